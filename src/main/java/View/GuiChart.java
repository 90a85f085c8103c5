package View;

import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;

/**
 * <p>Überschrift: GuiChart<p/>
 * <p/>
 * <p>Beschreibung: Internes Fenster mit dem Diagramm der Messwerte des gewaehlten Ortes. Sie ist als Singelton implementiert.<p/>
 */
public class GuiChart extends JInternalFrame {

    /**
     * Singleton Instanz.
     */
    private static GuiChart instance = null;

    private GuiChart() {
        super("", true, false, true, true);
        this.getContentPane().setLayout(new BorderLayout());
        LocationTransform.getInstance().addItem(this, "GuiChartTitel");
    }

    /**
     * Leert die Anzeige.
     */
    public void clearPanel() {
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
            this.setBounds(0, desktopSize.height * 3 / 5, desktopSize.width * 2 / 5, desktopSize.height - desktopSize.height * 3 / 5);
        } else {
            this.setBounds(desktopSize.width * 2 / 5, desktopSize.height * 3 / 5, desktopSize.width - desktopSize.width * 2 / 5, desktopSize.height - desktopSize.height * 3 / 5);
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized GuiChart getInstance() {
        if (instance == null) {
            instance = new GuiChart();
        }
        return instance;
    }
}
