package View.GuiProjekt.District;

import Model.Project.ColorChooser;
import Model.JPG.JpgCanvas;

import java.awt.event.ActionEvent;

/**
 * <p>Überschrift: GuiJPGDistrictPanel<p/>
 * <p/>
 * <p>Beschreibung: Die JPG-Karte des Projekts mit Werkzeugleiste: Zoom, Karte verschieben,
 * Bezirk zeichnen (Linksklick setzt Eckpunkte, Rechtsklick schliesst den Bezirk ab; Farbe aus
 * dem ColorChooser) und Bezirk loeschen (Klick auf den Bezirk).<p/>
 */
public class GuiJPGDistrictPanel extends MapDistrictPanel<JpgCanvas> {

    /**
     * The flags are static, so they are shared by all instances and read through the static
     * getters. The constructor resets them, so a new panel starts with no mode active.
     */
    private static boolean createDistrictFlag = false;
    private static boolean removeDistrictFlag = false;

    public GuiJPGDistrictPanel(JpgCanvas canvas, int dayVersion) {
        super(canvas);
        createDistrictFlag = false;
        removeDistrictFlag = false;
        // The districts are loaded right away, before the mouse handling and toolbar are added.
        canvas.loadDistricts(ColorChooser.getInstance());
        addDrawingMouse();
        addToolBarAndMap(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reset is handled here through resetPic. All other buttons go to the base class.
        if (e.getSource() == resetButton) {
            canvas.resetPic();
            return;
        }
        super.actionPerformed(e);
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
