package View.GuiProjekt.District;

import Model.Language.LocationTransform;
import Model.Project.ColorChooser;
import Model.Project.DistrictInterface;
import View.GuiProjekt.MapPanelTools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * <p>Überschrift: MapDistrictPanel<p/>
 * <p/>
 * <p>Beschreibung: Was GuiJPGDistrictPanel und GuiSvgDistrictPanel gemeinsam haben: Werkzeugleiste
 * (Zoom, Zuruecksetzen, Verschieben, Bezirk zeichnen, Bezirk loeschen, Farbe), Zeichnen mit der Maus
 * und das Umschalten der Modi. Die Modus-Flags bleiben statisch in den beiden Klassen, wo ihre
 * OnClickDistrictAction sie abfragt.<p/>
 */
abstract class MapDistrictPanel<C extends JComponent & DistrictInterface> extends JPanel implements ActionListener {

    C canvas = null;
    JButton zoomInButton = new JButton();
    JButton zoomOutButton = new JButton();
    JButton resetButton = new JButton();
    JToggleButton moveButton = new JToggleButton();
    JToggleButton createButton = new JToggleButton();
    JToggleButton removeButton = new JToggleButton();

    MapDistrictPanel(C canvas) {
        this.canvas = canvas;
    }

    /**
     * @return ob "Bezirk zeichnen" eingeschaltet ist
     */
    abstract boolean isCreateMode();

    /**
     * Uebernimmt die Modi nach einem Knopfdruck.
     */
    abstract void setModes(boolean create, boolean remove, boolean move);

    /**
     * Im Zeichenmodus setzt ein Linksklick einen Eckpunkt, ein Rechtsklick schliesst den Bezirk ab.
     */
    void addDrawingMouse() {
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (isCreateMode()) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        canvas.paintDistrictPolygon(ColorChooser.getInstance().getChosenColor());
                    } else if (SwingUtilities.isLeftMouseButton(e)) {
                        canvas.paintDistrictPoint(e.getPoint());
                    }
                }
            }

            public void mouseMoved(MouseEvent e) {
                if (isCreateMode()) {
                    canvas.paintMoveLine(e.getPoint());
                }
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
    }

    /**
     * Werkzeugleiste oben, Karte in der Mitte.
     *
     * @param resetListener hoert auf "Zurücksetzen", null: der Knopf hat eine Action der Karte
     */
    void addToolBarAndMap(ActionListener resetListener) {
        JToolBar bar = MapPanelTools.createToolBar(canvas, zoomInButton, zoomOutButton);
        MapPanelTools.addButton(bar, resetButton, "MapReset", "Zurücksetzen", resetListener);
        MapPanelTools.addButton(bar, moveButton, "MapMove", "Verschieben", this);
        MapPanelTools.addButton(bar, createButton, "MapCreateDistrict", "Bezirk zeichnen", this);
        MapPanelTools.addButton(bar, removeButton, "MapRemoveDistrict", "Bezirk löschen", this);
        bar.add(ColorChooser.getInstance());
        LocationTransform.getInstance().addToolTipItem(createButton, "MapCreateDistrictToolTip");
        createButton.setToolTipText(LocationTransform.getInstance().getLangValue("MapCreateDistrictToolTip",
                "Linksklick: Eckpunkt, Rechtsklick: Bezirk abschließen"));
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(canvas, BorderLayout.CENTER);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == createButton && createButton.isSelected() || src == removeButton && removeButton.isSelected()
                || src == moveButton && moveButton.isSelected()) {
            // only one mode at a time
            if (src != createButton) createButton.setSelected(false);
            if (src != removeButton) removeButton.setSelected(false);
            if (src != moveButton) moveButton.setSelected(false);
        }
        if (!createButton.isSelected()) {
            canvas.clearPoints();
        }
        setModes(createButton.isSelected(), removeButton.isSelected(), moveButton.isSelected());
    }
}
