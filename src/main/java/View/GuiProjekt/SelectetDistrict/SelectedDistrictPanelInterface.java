package View.GuiProjekt.SelectetDistrict;

/**
 * <p>Überschrift: SelectedDistrictPanelInterface<p/>
 * <p/>
 * <p>Beschreibung: Gemeinsamer Typ der Panels (Svg, Jpg, Tabelle), die der
 * GuiSelectedDistrict fuer den geoeffneten Bezirk anzeigt. Die Panels sind
 * JPanel Unterklassen.<p/>
 */
public interface SelectedDistrictPanelInterface {

    /**
     * Aktualisiert den Baum und die Felder des Bezirks.
     */
    public void updateData();

    /**
     * Druckt die Karte des Bezirks.
     */
    public void actionPrintMapButton();

    /**
     * Gibt das Panel frei, wenn der GuiSelectedDistrict es nicht mehr anzeigt
     * (Karten Panels rufen dabei onClickDistrictClear() ihres Handlers auf).
     */
    public void clear();
}
