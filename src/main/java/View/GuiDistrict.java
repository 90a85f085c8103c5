package View;

import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * <p>Überschrift: GuiDistrict<p/>
 * <p/>
 * <p>Beschreibung: Internes Fenster mit der Uebersicht des Projekts (Karte oder Tabelle der Bezirke).
 * Sie ist als Singelton implementiert.<p/>
 */
public class GuiDistrict extends JInternalFrame {

    /**
     * Singleton Instanz.
     */
    private static GuiDistrict instance = null;

    /**
     * Das angezeigte Bezirkspanel des Projekts.
     */
    private JPanel districtPanel = null;

    private GuiDistrict() {
        // Resizable, maximizable and iconifiable, but not closable.
        super("", true, false, true, true);
        this.getContentPane().setLayout(new BorderLayout());
        LocationTransform.getInstance().addItem(this, "GuiDistrictTitel");
    }

    /**
     * Setzt das Bezirkspanel des Projekts.
     *
     * @param panel GuiSvgDistrictPanel, GuiJPGDistrictPanel oder GuiTablePanel
     */
    public void setDistrictPannel(JPanel panel) {
        // Clearing first keeps at most one district panel in the content pane.
        clearPanel();
        districtPanel = panel;
        this.getContentPane().add(panel, BorderLayout.CENTER);
        this.validate();
        this.repaint();
    }

    /**
     * Entfernt das Bezirkspanel.
     */
    public void clearPanel() {
        if (districtPanel != null) {
            this.getContentPane().remove(districtPanel);
            districtPanel = null;
        }
        // Also removes any other component in the content pane, not only the district panel.
        this.getContentPane().removeAll();
        this.validate();
        this.repaint();
    }

    /**
     * Setzt den Anfangszustand fuer die Ansicht.
     *
     * @param view 0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2
     */
    public void setInitPosition(int view) {
        // Visible in every view; the view is not used.
        this.setVisible(true);
    }

    /**
     * Setzt die Groesse des Fensters als Anteil des Desktops.
     *
     * @param view        0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2
     * @param desktopSize Groesse des Desktops
     */
    public void resizePosition(int view, Dimension desktopSize) {
        if (view == 0) {
            // Example: a 1000x800 desktop gives 500x480 in view 0 and 400x400 otherwise, both in
            // the top left corner.
            this.setBounds(0, 0, desktopSize.width / 2, desktopSize.height * 3 / 5);
        } else {
            this.setBounds(0, 0, desktopSize.width * 2 / 5, desktopSize.height / 2);
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized GuiDistrict getInstance() {
        if (instance == null) {
            instance = new GuiDistrict();
        }
        return instance;
    }
}
