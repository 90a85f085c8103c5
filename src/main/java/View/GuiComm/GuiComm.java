/*
 * Modal dialog that edits the receiver's serial settings. jbInit fills combo boxes from new
 * SerialParametersAz() and lists candidate device files under /dev. OK turns the selections back
 * into a SerialParameters, stores them with SerialParametersAz.saveParameters and
 * ProgramProperties.saveProperties, then sends them in a ComPortChangeEvent to every added
 * listener. OK and Cancel both close the dialog.
 */
package View.GuiComm;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.com.SerialParameters;
import Model.com.SerialParametersAz;
import Model.com.Az.Event.ComPortChangeEvent;
import Model.com.Az.Event.ComPortChangeEventListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog fuer die Einstellung der seriellen Schnittstelle des AZA-Empfaengers<br>
 * OK speichert die Parameter dort, wo <code>new SerialParametersAz()</code> sie liest,
 * und meldet sie den ComPortChangeEventListenern.
 */
public class GuiComm extends JDialog implements ActionListener {
    /**
     * Only these rates are offered; a stored rate outside the list, e.g. 230400, leaves the first
     * entry selected because the box is not editable.
     */
    private static final Integer[] BAUD_RATES = {1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200};
    private static final Integer[] DATABITS = {5, 6, 7, 8};
    private static final Integer[] STOPBITS = {1, 2};

    private JComboBox<String> portBox;
    private JComboBox<Integer> baudBox;
    private JComboBox<Integer> databitsBox;
    private JComboBox<Integer> stopbitsBox;
    private JComboBox<String> parityBox;
    private JComboBox<String> flowBox;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Listeners are called in the order they were added, each with the same event on OK.
     */
    private Vector<ComPortChangeEventListener> listeners = new Vector<ComPortChangeEventListener>();

    public GuiComm() {
        this((Frame) null, true);
    }

    public GuiComm(Frame owner, boolean modal) {
        super(owner, LocationTransform.getInstance().getLangValue("GuiCommFrameTitel", "Einstellung serielle Schnittstelle"), modal);
        jbInit();
    }

    private void jbInit() {
        LocationTransform lt = LocationTransform.getInstance();
        SerialParametersAz para = new SerialParametersAz();

        Vector<String> ports = new Vector<String>();
        // The stored port goes first so it stays selectable even when it is not a /dev entry found
        // below.
        if (para.getPortName().length() > 0) {
            ports.add(para.getPortName());
        }
        // list() returns null when /dev is missing or unreadable; then only the stored port is
        // offered.
        String[] devices = new File("/dev").list();
        if (devices != null) {
            Arrays.sort(devices);
            for (String d : devices) {
                // Only ttyS, ttyUSB and ttyACM names are taken, in sorted order, skipping one
                // equal to the stored port.
                if (d.startsWith("ttyS") || d.startsWith("ttyUSB") || d.startsWith("ttyACM")) {
                    if (!ports.contains("/dev/" + d)) {
                        ports.add("/dev/" + d);
                    }
                }
            }
        }
        portBox = new JComboBox<String>(ports);
        // Editable so a path not listed can be typed; the prototype only fixes the box width.
        portBox.setEditable(true);
        portBox.setPrototypeDisplayValue("/dev/ttyUSB0 (/tmp/ttyAZA)");
        portBox.setSelectedItem(para.getPortName());

        baudBox = new JComboBox<Integer>(BAUD_RATES);
        baudBox.setSelectedItem(para.getBaudRate());
        databitsBox = new JComboBox<Integer>(DATABITS);
        databitsBox.setSelectedItem(para.getDatabits());
        stopbitsBox = new JComboBox<Integer>(STOPBITS);
        stopbitsBox.setSelectedItem(para.getStopbits());
        parityBox = new JComboBox<String>(new String[] {
                lt.getLangValue("GuiCommParityNone", "keine"),
                lt.getLangValue("GuiCommParityOdd", "ungerade"),
                lt.getLangValue("GuiCommParityEven", "gerade")});
        // A stored parity outside 0..2 shows the first entry, none.
        parityBox.setSelectedIndex(para.getParity() >= 0 && para.getParity() <= 2 ? para.getParity() : 0);
        flowBox = new JComboBox<String>(new String[] {
                lt.getLangValue("GuiCommFlowNone", "keine"), "RTS/CTS", "XON/XOFF"});
        // Only the in code decides the flow box: 1 shows RTS/CTS, 4 shows XON/XOFF, anything else
        // none.
        if (para.getFlowControlIn() == 1) {
            flowBox.setSelectedIndex(1);
        } else if (para.getFlowControlIn() == 4) {
            flowBox.setSelectedIndex(2);
        }

        // Six rows for the six addRow calls, label left and box right.
        JPanel fields = new JPanel(new GridLayout(6, 2, 8, 6));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        addRow(fields, "GuiCommPort", portBox);
        addRow(fields, "GuiCommBaudRate", baudBox);
        addRow(fields, "GuiCommDatabits", databitsBox);
        addRow(fields, "GuiCommStopbits", stopbitsBox);
        addRow(fields, "GuiCommParity", parityBox);
        addRow(fields, "GuiCommFlowControl", flowBox);

        okButton = new JButton();
        lt.addItem(okButton, "GuiCommOk");
        okButton.addActionListener(this);
        cancelButton = new JButton();
        lt.addItem(cancelButton, "GuiCommCancel");
        cancelButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);

        lt.updateAllObjects();

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void addRow(JPanel panel, String key, JComboBox<?> box) {
        JLabel label = new JLabel();
        // The label is created empty; its text comes from LocationTransform under the given key.
        LocationTransform.getInstance().addItem(label, key);
        panel.add(label);
        panel.add(box);
    }

    public void addComPortChangeListener(ComPortChangeEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            int flow = flowBox.getSelectedIndex();
            // The editor item is read rather than getSelectedItem, so text typed but not yet
            // confirmed with Enter is used; null becomes an empty name.
            Object port = portBox.getEditor().getItem();
            // Flow index maps back to code pairs: 1 gives in 1 and out 2 (RTS/CTS), 2 gives 4 and
            // 8 (XON/XOFF), 0 gives 0 and 0; parity is the box index 0..2.
            SerialParameters para = new SerialParameters(port == null ? "" : port.toString().trim(),
                    (Integer) baudBox.getSelectedItem(),
                    flow == 1 ? 1 : (flow == 2 ? 4 : 0),
                    flow == 1 ? 2 : (flow == 2 ? 8 : 0),
                    (Integer) databitsBox.getSelectedItem(),
                    (Integer) stopbitsBox.getSelectedItem(),
                    parityBox.getSelectedIndex());
            // Saving before the event means a listener that builds new SerialParametersAz already
            // reads the new values.
            SerialParametersAz.saveParameters(para);
            try {
                ProgramProperties.getInstance().saveProperties();
            } catch (IOException ex) {
                // A failed write is only logged; the listeners are still notified.
                ProgramProperties.getInstance().loggException("GuiComm actionPerformed Methode", ex);
            }
            ComPortChangeEvent event = new ComPortChangeEvent(this, para);
            for (ComPortChangeEventListener l : listeners) {
                l.comPortParameterChaned(event);
            }
        }
        // Reached for both buttons, so Cancel closes without saving.
        dispose();
    }
}
