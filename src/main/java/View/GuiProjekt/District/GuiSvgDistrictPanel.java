package View.GuiProjekt.District;

import Model.Language.LocationTransform;
import Model.Project.ColorChooser;
import Model.SVG.SvgCanvas;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;

/**
 * <p>Überschrift: GuiSvgDistrictPanel<p/>
 * <p/>
 * <p>Beschreibung: Die SVG-Karte des Projekts mit Werkzeugleiste: Zoom, Karte verschieben,
 * Bezirk zeichnen (Linksklick setzt Eckpunkte, Rechtsklick schliesst den Bezirk ab; Farbe aus
 * dem ColorChooser) und Bezirk loeschen (Klick auf den Bezirk).<p/>
 */
public class GuiSvgDistrictPanel extends JPanel implements ActionListener {

    private static boolean createDistrictFlag = false;
    private static boolean removeDistrictFlag = false;

    private SvgCanvas canvas = null;
    private int dayVersion = 0;
    private boolean districtsLoaded = false;
    private JButton zoomInButton = new JButton();
    private JButton zoomOutButton = new JButton();
    private JButton resetButton = new JButton();
    private JToggleButton moveButton = new JToggleButton();
    private JToggleButton createButton = new JToggleButton();
    private JToggleButton removeButton = new JToggleButton();

    public GuiSvgDistrictPanel(SvgCanvas canvas, int dayVersion) {
        this.canvas = canvas;
        this.dayVersion = dayVersion;
        createDistrictFlag = false;
        removeDistrictFlag = false;
        canvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {
            public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
                if (!districtsLoaded) {
                    districtsLoaded = true;
                    GuiSvgDistrictPanel.this.canvas.loadDistricts(ColorChooser.getInstance());
                }
            }
        });
        MouseAdapter mouse = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (createDistrictFlag) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        GuiSvgDistrictPanel.this.canvas.paintDistrictPolygon(ColorChooser.getInstance().getChosenColor());
                    } else if (SwingUtilities.isLeftMouseButton(e)) {
                        GuiSvgDistrictPanel.this.canvas.paintDistrictPoint(e.getPoint());
                    }
                }
            }

            public void mouseMoved(MouseEvent e) {
                if (createDistrictFlag) {
                    GuiSvgDistrictPanel.this.canvas.paintMoveLine(e.getPoint());
                }
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        canvas.zoomIn(zoomInButton);
        canvas.zoomOut(zoomOutButton);
        resetButton.setAction(canvas.getActionMap().get("ResetTransform"));
        addButton(bar, zoomInButton, "MapZoomIn", "+");
        addButton(bar, zoomOutButton, "MapZoomOut", "-");
        addButton(bar, resetButton, "MapReset", "Zurücksetzen");
        addButton(bar, moveButton, "MapMove", "Verschieben");
        addButton(bar, createButton, "MapCreateDistrict", "Bezirk zeichnen");
        addButton(bar, removeButton, "MapRemoveDistrict", "Bezirk löschen");
        bar.add(ColorChooser.getInstance());
        LocationTransform.getInstance().addToolTipItem(createButton, "MapCreateDistrictToolTip");
        createButton.setToolTipText(LocationTransform.getInstance().getLangValue("MapCreateDistrictToolTip",
                "Linksklick: Eckpunkt, Rechtsklick: Bezirk abschließen"));
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(canvas, BorderLayout.CENTER);
    }

    private void addButton(JToolBar bar, AbstractButton button, String key, String text) {
        button.setText(LocationTransform.getInstance().getLangValue(key, text));
        LocationTransform.getInstance().addItem(button, key);
        if (button instanceof JToggleButton) {
            button.addActionListener(this);
        }
        bar.add(button);
    }

    public SvgCanvas getCanvas() {
        return canvas;
    }

    public int getDayVersion() {
        return dayVersion;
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
        createDistrictFlag = createButton.isSelected();
        removeDistrictFlag = removeButton.isSelected();
        canvas.setMoveMapFlag(moveButton.isSelected());
    }

    public static boolean getCreateDistrictFlag() {
        return createDistrictFlag;
    }

    public static boolean getRemoveDistrictFlag() {
        return removeDistrictFlag;
    }
}
