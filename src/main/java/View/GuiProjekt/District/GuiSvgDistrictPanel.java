package View.GuiProjekt.District;

import Model.Project.ColorChooser;
import Model.SVG.SvgCanvas;

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;

/**
 * <p>Überschrift: GuiSvgDistrictPanel<p/>
 * <p/>
 * <p>Beschreibung: Die SVG-Karte des Projekts mit Werkzeugleiste: Zoom, Karte verschieben,
 * Bezirk zeichnen (Linksklick setzt Eckpunkte, Rechtsklick schliesst den Bezirk ab; Farbe aus
 * dem ColorChooser) und Bezirk loeschen (Klick auf den Bezirk).<p/>
 */
public class GuiSvgDistrictPanel extends MapDistrictPanel<SvgCanvas> {

    /**
     * The flags are static, so they are shared by all instances and read through the static
     * getters. The constructor resets them, so a new panel starts with no mode active.
     */
    private static boolean createDistrictFlag = false;
    private static boolean removeDistrictFlag = false;

    /**
     * Rendering completes again after every zoom or pan. The flag makes the districts load only
     * after the first rendering.
     */
    private boolean districtsLoaded = false;

    public GuiSvgDistrictPanel(SvgCanvas canvas, int dayVersion) {
        super(canvas);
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
        addDrawingMouse();
        // Reset uses the canvas's "ResetTransform" action instead of the base class's handling.
        resetButton.setAction(canvas.getActionMap().get("ResetTransform"));
        addToolBarAndMap(null);
    }

    @Override
    boolean isCreateMode() {
        return createDistrictFlag;
    }

    @Override
    void setModes(boolean create, boolean remove, boolean move) {
        createDistrictFlag = create;
        removeDistrictFlag = remove;
        canvas.setMoveMapFlag(move);
    }

    public static boolean getCreateDistrictFlag() {
        return createDistrictFlag;
    }

    public static boolean getRemoveDistrictFlag() {
        return removeDistrictFlag;
    }
}
