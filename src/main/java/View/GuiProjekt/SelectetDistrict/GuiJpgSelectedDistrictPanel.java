package View.GuiProjekt.SelectetDistrict;

import Model.District;
import Model.JPG.JpgCanvas;
import Model.JPG.OnClickDistrictAction;
import Model.Language.LocationTransform;
import Model.Print.MapPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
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

    public GuiJpgSelectedDistrictPanel(District district, JpgCanvas canvas, int dayVersion, OnClickDistrictAction handler) {
        this.district = district;
        this.canvas = canvas;
        this.handler = handler;
        this.tablePanel = new GuiTabelSelectedDistrictPanel(district, dayVersion, "");
        canvas.setDistrictTree(tablePanel.getDistrictTree());
        canvas.loadLocations();

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        canvas.zoomIn(zoomInButton);
        canvas.zoomOut(zoomOutButton);
        addButton(bar, zoomInButton, "MapZoomIn", "+");
        addButton(bar, zoomOutButton, "MapZoomOut", "-");
        addButton(bar, moveButton, "MapMove", "Verschieben");
        addButton(bar, locationButton, "MapZoomToLocation", "Zum Standort");
        addButton(bar, resetButton, "MapReset", "Zurücksetzen");
        addButton(bar, printButton, "MapPrint", "Drucken");
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, canvas), BorderLayout.CENTER);
    }

    private void addButton(JToolBar bar, AbstractButton button, String key, String text) {
        button.setText(LocationTransform.getInstance().getLangValue(key, text));
        LocationTransform.getInstance().addItem(button, key);
        if (button != zoomInButton && button != zoomOutButton) {
            button.addActionListener(this);
        }
        bar.add(button);
    }

    public GuiTabelSelectedDistrictPanel getTablePanel() {
        return tablePanel;
    }

    @Override
    public void updateData() {
        tablePanel.updateData();
        tablePanel.calculateLocationStates();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == moveButton) {
            canvas.setMoveMapFlag(moveButton.isSelected());
        } else if (e.getSource() == locationButton) {
            canvas.zoomToLocation();
        } else if (e.getSource() == resetButton) {
            canvas.resetPic();
        } else if (e.getSource() == printButton) {
            actionPrintMapButton();
        }
    }

    @Override
    public void actionPrintMapButton() {
        String project = ProgramProperties.getInstance().getProperty("Currentprojectname");
        PageFormatDinA4 page = new PageFormatDinA4();
        MyPageable book = new MyPageable();
        book.append(new MapPrintable(canvas, project + " - " + district.getName(),
                LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite")), page, 1);
        PreviewDialog prev = new PreviewDialog(LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken"), null, book);
        prev.setTextForCloseButton(LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen"));
        prev.setVisible(true);
    }

    @Override
    public void clear() {
        tablePanel.clear();
        canvas.clear();
        handler.onClickDistrictClear();
    }
}
