/*
 * Shows an opened district with its own JPG picture. A split pane holds the district tree and
 * location fields on the left and the picture canvas on the right, with a toolbar above. The
 * canvas is linked to the tree of the embedded table panel, and the toolbar buttons forward to
 * canvas operations. updateData, print and clear delegate to the table panel, the canvas and the
 * click handler.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.District;
import Model.JPG.JpgCanvas;
import Model.JPG.OnClickDistrictAction;
import Model.Language.LocationTransform;
import Model.Print.MapPrintable;
import Model.Properties.ProgramProperties;
import View.GuiProjekt.MapPanelTools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * <p>Überschrift: GuiJpgSelectedDistrictPanel<p/>
 * <p/>
 * <p>Beschreibung: Der geoeffnete Bezirk mit seinem eigenen Bild: Baum und Felder
 * (GuiTabelSelectedDistrictPanel) neben der Karte, Werkzeugleiste fuer Zoom, Verschieben,
 * Zoom auf den Standort, Zuruecksetzen und Drucken.<p/>
 */
public class GuiJpgSelectedDistrictPanel extends JPanel implements SelectedDistrictPanelInterface, ActionListener {

    private District district = null;
    private JpgCanvas canvas = null;
    private OnClickDistrictAction handler = null;
    private GuiTabelSelectedDistrictPanel tablePanel = null;
    private JButton zoomInButton = new JButton();
    private JButton zoomOutButton = new JButton();
    private JToggleButton moveButton = new JToggleButton();
    private JButton locationButton = new JButton();
    private JButton resetButton = new JButton();
    private JButton printButton = new JButton();

    /**
     * The table panel is built first because its tree is handed to the canvas. The locations are
     * loaded only after the canvas has that tree.
     */
    public GuiJpgSelectedDistrictPanel(District district, JpgCanvas canvas, int dayVersion, OnClickDistrictAction handler) {
        this.district = district;
        this.canvas = canvas;
        this.handler = handler;
        this.tablePanel = new GuiTabelSelectedDistrictPanel(district, dayVersion, "");
        canvas.setDistrictTree(tablePanel.getDistrictTree());
        canvas.loadLocations();

        // createToolBar receives the canvas and both zoom buttons. The remaining buttons are added
        // afterwards with this panel as their listener.
        JToolBar bar = MapPanelTools.createToolBar(canvas, zoomInButton, zoomOutButton);
        MapPanelTools.addButton(bar, moveButton, "MapMove", "Verschieben", this);
        MapPanelTools.addButton(bar, locationButton, "MapZoomToLocation", "Zum Standort", this);
        MapPanelTools.addButton(bar, resetButton, "MapReset", "Zurücksetzen", this);
        MapPanelTools.addButton(bar, printButton, "MapPrint", "Drucken", this);
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, canvas), BorderLayout.CENTER);
    }

    public GuiTabelSelectedDistrictPanel getTablePanel() {
        return tablePanel;
    }

    /**
     * Reloads the tree, logger list and fields, then recomputes the colour of every location in
     * the district.
     */
    @Override
    public void updateData() {
        tablePanel.updateData();
        tablePanel.calculateLocationStates();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == moveButton) {
            // The toggle's selected state switches moving the map on the canvas on and off.
            canvas.setMoveMapFlag(moveButton.isSelected());
        } else if (e.getSource() == locationButton) {
            canvas.zoomToLocation();
        } else if (e.getSource() == resetButton) {
            canvas.resetPic();
        } else if (e.getSource() == printButton) {
            actionPrintMapButton();
        }
    }

    /**
     * The print title joins the current project name and the district name, for example 'Stadt -
     * Nord'.
     */
    @Override
    public void actionPrintMapButton() {
        String project = ProgramProperties.getInstance().getProperty("Currentprojectname");
        MapPanelTools.showPrintPreview(new MapPrintable(canvas, project + " - " + district.getName(),
                LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite")));
    }

    /**
     * Releases the table panel first, which also unregisters it from location events. It then
     * releases the canvas and finally tells the click handler that the district is closed.
     */
    @Override
    public void clear() {
        tablePanel.clear();
        canvas.clear();
        handler.onClickDistrictClear();
    }
}
