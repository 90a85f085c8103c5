package View;

import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JInternalFrame;

/**
 * <p>Überschrift: GuiValueList<p/>
 * <p/>
 * <p>Beschreibung: Internes Fenster mit der Tabelle der Messwerte des gewaehlten Ortes. Sie ist als Singelton implementiert.<p/>
 */
public class GuiValueList extends JInternalFrame {

    /**
     * Singleton Instanz.
     */
    private static GuiValueList instance = null;

    private GuiValueList() {
        super("", true, false, true, true);
        this.getContentPane().setLayout(new BorderLayout());
        LocationTransform.getInstance().addItem(this, "GuiValueListTitel");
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
            this.setBounds(desktopSize.width * 2 / 5, desktopSize.height * 3 / 5, desktopSize.width * 7 / 10 - desktopSize.width * 2 / 5, desktopSize.height - desktopSize.height * 3 / 5);
        } else {
            this.setBounds(0, desktopSize.height / 2, desktopSize.width * 2 / 5, desktopSize.height - desktopSize.height / 2);
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized GuiValueList getInstance() {
        if (instance == null) {
            instance = new GuiValueList();
        }
        return instance;
    }
}
