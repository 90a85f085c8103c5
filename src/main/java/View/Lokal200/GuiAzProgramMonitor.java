/*
 * Panel that shows the state a Lokal200 box reports while a logger is being programmed: six
 * labelled values and a column of read-only flag boxes. The constructor builds the layout and
 * titles the hosting dialog. updateData then refreshes every field from one event object. It may
 * be called from any thread, because it moves itself onto the event dispatch thread.
 */
package View.Lokal200;

import Model.Language.LocationTransform;
import Model.com.Az.Event.LcdSpecialEventData14;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Live view of a logger that is being programmed at a Lokal200 box:
 * serial, mode, logger time, battery, minimum level, calibration number and flags.
 */
public class GuiAzProgramMonitor extends JPanel {

    /**
     * Bit masks tested against the flag word. FLAGS and FLAG_TEXTS are parallel arrays of equal
     * length, so a new flag needs an entry in both at the same index.
     */
    private static final int[] FLAGS = {LcdSpecialEventData14.FLAG_INT_1, LcdSpecialEventData14.FLAG_SAVE,
        LcdSpecialEventData14.FLAG_INT_0, LcdSpecialEventData14.FLAG_LOGGER_ON, LcdSpecialEventData14.FLAG_EXT_RESET,
        LcdSpecialEventData14.FLAG_TEST_MESSUNG, LcdSpecialEventData14.FLAG_AMPLI, LcdSpecialEventData14.FLAG_FUNK_OFF};
    private static final String[] FLAG_TEXTS = {"INT 1", "Save", "INT 0", "Logger an", "Ext. Reset", "Testmessung",
        "Verstärker", "Funk aus"};
    /**
     * Indexed by the mode number; modes outside 0..12 are shown as the raw number instead.
     */
    private static final String[] MODE_TEXTS = {"keine Umschaltung", "Logger ein/aus", "Schalter ein/aus", "Zeitanzeige",
        "Stunde ändern", "Minute ändern", "Zeitanzeige 1", "Zeitanzeige 2", "Messung/Test wählen", "Testmessung aktiviert",
        "Verstärker ändern", "Verstärker geändert", "Programmieren beendet"};

    private JLabel serial;
    private JLabel mode;
    private JLabel time;
    private JLabel battery;
    private JLabel minLevel;
    private JLabel calibration;
    private JCheckBox[] flags;

    public GuiAzProgramMonitor(JDialog host) {
        super(new BorderLayout(10, 10));
        LocationTransform lt = LocationTransform.getInstance();
        // Six rows of caption and value, matching the six addRow calls below.
        JPanel values = new JPanel(new GridLayout(6, 2, 5, 5));
        serial = addRow(values, lt.getLangValue("GuiAzProgramMonitorSerial", "Logger:"));
        mode = addRow(values, lt.getLangValue("GuiAzProgramMonitorMode", "Modus:"));
        time = addRow(values, lt.getLangValue("GuiAzProgramMonitorTime", "Loggerzeit:"));
        battery = addRow(values, lt.getLangValue("GuiAzProgramMonitorBattery", "Batterie:"));
        minLevel = addRow(values, lt.getLangValue("GuiAzProgramMonitorMinLevel", "Min. Pegel:"));
        calibration = addRow(values, lt.getLangValue("GuiAzProgramMonitorCalibration", "Kalibriernummer:"));
        JPanel flagPanel = new JPanel(new GridLayout(FLAGS.length, 1));
        flagPanel.setBorder(BorderFactory.createTitledBorder(lt.getLangValue("GuiAzProgramMonitorFlags", "Zustand")));
        flags = new JCheckBox[FLAGS.length];
        for (int i = 0; i < FLAGS.length; i++) {
            flags[i] = new JCheckBox(FLAG_TEXTS[i]);
            // Disabled so that the boxes only display the state and cannot be toggled.
            flags[i].setEnabled(false);
            flagPanel.add(flags[i]);
        }
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(values, BorderLayout.CENTER);
        add(flagPanel, BorderLayout.EAST);
        // Without a host dialog no title is set.
        if (host != null) {
            host.setTitle(lt.getLangValue("GuiAzProgramMonitorTitel", "Logger wird programmiert"));
        }
    }

    /**
     * Adds a fixed caption and an empty value label side by side, and returns the value label so
     * updateData can fill it.
     */
    private JLabel addRow(JPanel pan, String text) {
        pan.add(new JLabel(text));
        JLabel lab = new JLabel("");
        pan.add(lab);
        return lab;
    }

    public void updateData(final LcdSpecialEventData14 data) {
        // Calls from other threads are re-posted with invokeLater and return at once, so the
        // fields change later on the event dispatch thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateData(data);
                }
            });
            return;
        }
        serial.setText(Integer.toString(data.getSerialNumber()));
        int m = data.getMode();
        // Example: mode 2 shows "Schalter ein/aus", while mode 20 shows "20".
        mode.setText(m >= 0 && m < MODE_TEXTS.length ? MODE_TEXTS[m] : Integer.toString(m));
        // A missing logger time leaves the field empty.
        time.setText(data.getDateTime() == null ? "" : new SimpleDateFormat("dd.MM.yyyy HH:mm").format(data.getDateTime()));
        battery.setText(Integer.toString(data.getBat()));
        minLevel.setText(Integer.toString(data.getMinPegel()));
        calibration.setText(Integer.toString(data.getCalibrationNumber()));
        for (int i = 0; i < FLAGS.length; i++) {
            // A box is ticked when any bit of its mask is set in the flag word.
            flags[i].setSelected((data.getFlag() & FLAGS[i]) != 0);
        }
    }
}
