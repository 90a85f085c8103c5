package View;

import Model.Language.LocationTransform;
import View.GuiProjekt.SelectetDistrict.SelectedDistrictPanelInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JInternalFrame;

/**
 * <p>Überschrift: GuiSelectedDistrict<p/>
 * <p/>
 * <p>Beschreibung: Internes Fenster mit dem geoeffneten Bezirk. Sie ist als Singelton implementiert.<p/>
 */
public class GuiSelectedDistrict extends JInternalFrame {

    /**
     * Singleton Instanz.
     */
    private static GuiSelectedDistrict instance = null;

    /**
     * Das angezeigte Panel des Bezirks.
     */
    private SelectedDistrictPanelInterface panel = null;

    private GuiSelectedDistrict() {
        super("", true, false, true, true);
        this.getContentPane().setLayout(new BorderLayout());
        LocationTransform.getInstance().addItem(this, "GuiSelectedDistrictTitel");
    }

    /**
     * Zeigt das Panel des geoeffneten Bezirks.
     *
     * @param p das Panel (eine JPanel Unterklasse)
     */
    public void setPanel(SelectedDistrictPanelInterface p) {
        if (p != panel) {
            clearPanel();
        }
        this.getContentPane().removeAll();
        panel = p;
        this.getContentPane().add((Component) p, BorderLayout.CENTER);
        this.validate();
        this.repaint();
    }

    /**
     * Entfernt das Panel, wenn es das angezeigte ist.
     *
     * @param p das Panel, kann null sein
     */
    public void removePanel(SelectedDistrictPanelInterface p) {
        if (p != null && p == panel) {
            clearPanel();
        }
    }

    /**
     * Gets panel.
     *
     * @return das angezeigte Panel oder null
     */
    public SelectedDistrictPanelInterface getPanel() {
        return panel;
    }

    /**
     * Entfernt das angezeigte Panel.
     */
    public void clearPanel() {
        if (panel != null) {
            SelectedDistrictPanelInterface old = panel;
            panel = null;
            old.clear();
        }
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
            this.setBounds(desktopSize.width / 2, 0, desktopSize.width - desktopSize.width / 2,
                    desktopSize.height * 3 / 5);
        } else {
            this.setBounds(desktopSize.width * 2 / 5, 0, desktopSize.width - desktopSize.width * 2 / 5,
                    desktopSize.height * 3 / 5);
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized GuiSelectedDistrict getInstance() {
        if (instance == null) {
            instance = new GuiSelectedDistrict();
        }
        return instance;
    }
}
