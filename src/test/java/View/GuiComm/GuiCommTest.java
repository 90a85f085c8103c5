/*
 * Drives the serial settings dialog on the event thread: it collects the combo boxes and the
 * button in layout order, picks new values and clicks the button. It then checks that the dialog
 * closed, that the listener got the chosen port and rate, and that a fresh SerialParametersAz
 * reads all seven saved settings back, also after a round trip through the Serialio configuration.
 * The finally block puts every key back to its earlier value, or removes it, and saves, so a run
 * leaves the stored properties as it found them.
 */
package View.GuiComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import Model.Properties.ProgramProperties;
import Model.com.SerialParameterInterface;
import Model.com.SerialParameters;
import Model.com.SerialParametersAz;
import Model.com.SerialIo.SerialConfigWrapper;
import Model.com.SerialIo.SerialParameterWrapper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The serial settings dialog saves where SerialParametersAz reads and reports the new parameters (under Xvfb). */
public class GuiCommTest {
    /**
     * The property keys the dialog writes; their earlier values are kept before the test and
     * restored in finally.
     */
    private static final String[] KEYS = {SerialParametersAz.PORT_NAME, SerialParametersAz.BAUD_RATE, SerialParametersAz.DATABITS,
            SerialParametersAz.STOPBITS, SerialParametersAz.PARITY, SerialParametersAz.FLOW_CONTROL_IN, SerialParametersAz.FLOW_CONTROL_OUT};

    /**
     * Depth-first walk in component order that collects combo boxes and buttons without descending
     * into them, so the test can rely on indexes 0 to 5 being the combo boxes and index 6 the
     * button that saves.
     */
    private static void collect(Container c, List<Component> out) {
        for (Component x : c.getComponents()) {
            if (x instanceof JComboBox || x instanceof JButton) {
                out.add(x);
            } else if (x instanceof Container) {
                collect((Container) x, out);
            }
        }
    }

    @Test
    public void okSavesTheParametersAndFiresThem() throws Exception {
        ProgramProperties prop = ProgramProperties.getInstance();
        String[] before = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            before[i] = prop.getProperty(KEYS[i]);
        }
        final SerialParameters[] fired = new SerialParameters[1];
        final GuiComm[] gui = new GuiComm[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Built without an owner and not modal, so the click below runs and returns inside
                // the same invokeAndWait.
                gui[0] = new GuiComm((Frame) null, false);
                gui[0].addComPortChangeListener(e -> fired[0] = e.getSerialParameter());
                List<Component> c = new ArrayList<Component>();
                // The port is typed into the first combo's editor; the others are chosen by value,
                // such as 115200, or by index.
                collect(gui[0].getContentPane(), c);
                ((JComboBox<?>) c.get(0)).getEditor().setItem("/tmp/w3-ttyAZA");
                ((JComboBox<?>) c.get(1)).setSelectedItem(115200);
                ((JComboBox<?>) c.get(2)).setSelectedItem(7);
                ((JComboBox<?>) c.get(3)).setSelectedItem(2);
                ((JComboBox<?>) c.get(4)).setSelectedIndex(2);
                ((JComboBox<?>) c.get(5)).setSelectedIndex(1);
                ((JButton) c.get(6)).doClick();
            });
            // Checked right after invokeAndWait, so both the dispose and the listener call must
            // have happened within the click.
            assertFalse(gui[0].isDisplayable());
            assertEquals(115200, fired[0].getBaudRate());
            assertEquals("/tmp/w3-ttyAZA", fired[0].getPortName());

            // A new instance reads the stored properties, so these checks show the values were
            // saved and not only passed to the listener.
            SerialParametersAz az = new SerialParametersAz();
            assertEquals("/tmp/w3-ttyAZA", az.getPortName());
            assertEquals(115200, az.getBaudRate());
            assertEquals(7, az.getDatabits());
            assertEquals(2, az.getStopbits());
            assertEquals(2, az.getParity());
            assertEquals(1, az.getFlowControlIn());
            assertEquals(2, az.getFlowControlOut());
            // the Serialio config holds index codes, so the Local 200 rate comes back as 115200
            SerialParameterInterface back = new SerialParameterWrapper(new SerialConfigWrapper(az).getSerialConfig()).getSerialParameter();
            assertEquals(115200, back.getBaudRate());
            assertEquals(7, back.getDatabits());
            assertEquals(2, back.getStopbits());
            assertEquals(2, back.getParity());
        } finally {
            // Null means the key was absent before, so it is removed rather than stored as an
            // empty value.
            for (int i = 0; i < KEYS.length; i++) {
                if (before[i] == null) {
                    prop.remove(KEYS[i]);
                } else {
                    prop.setProperty(KEYS[i], before[i]);
                }
            }
            prop.saveProperties();
        }
    }
}
