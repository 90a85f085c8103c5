package View.Utilities;

import Model.District;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * <p>Überschrift: DistrictInputDialogs<p/>
 * <p/>
 * <p>Beschreibung: Eingabedialog fuer den Namen eines Bezirks. Die vorhandenen Bezirke stehen
 * in einer editierbaren Auswahlliste, damit ein gezeichnetes Polygon auch einem vorhandenen
 * Bezirk zugeordnet werden kann.<p/>
 */
public class DistrictInputDialogs {

    /**
     * Zeigt den Eingabedialog.
     *
     * @param message           Text des Dialogs
     * @param title             Titel des Dialogs
     * @param options           Beschriftung der Knoepfe (OK, Abbrechen)
     * @param existingDistricts vorhandene Bezirke (District Objekte oder Namen)
     * @return der eingegebene oder gewaehlte Name, null bei Abbruch
     */
    public static Object showInputDialog(String message, String title, Object[] options, Object[] existingDistricts) {
        Vector<String> names = new Vector<String>();
        if (existingDistricts != null) {
            for (int i = 0; i < existingDistricts.length; i++) {
                if (existingDistricts[i] instanceof District) {
                    names.add(((District) existingDistricts[i]).getName());
                } else if (existingDistricts[i] != null) {
                    names.add(existingDistricts[i].toString());
                }
            }
        }
        JComboBox box = new JComboBox(names);
        box.setEditable(true);
        box.setSelectedItem("");
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(box, BorderLayout.CENTER);
        int result = JOptionPane.showOptionDialog(null, panel, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (result != 0) {
            return null;
        }
        Object item = box.getEditor().getItem();
        return item == null ? "" : item.toString();
    }
}
