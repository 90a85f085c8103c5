/*
 * Serial settings of the receiver kept in ProgramProperties under fixed keys. The no-argument
 * constructor starts from the SerialParameters defaults and replaces each value found in the
 * properties; saveParameters writes the same keys, so a later new SerialParametersAz() reads what
 * was saved.
 */
package Model.com;

import Model.Properties.ProgramProperties;

/**
 * Die eingestellte serielle Schnittstelle des AZA-Empfaengers<br>
 * Der Standardkonstruktor liest die Werte, die der Dialog GuiComm in den
 * Programmeinstellungen speichert.
 */
public class SerialParametersAz extends SerialParameters {
    /**
     * Keys shared by the reading constructor and saveParameters; renaming one leaves values stored
     * under the old key unread.
     */
    public static final String PORT_NAME = "SerialPortName";
    public static final String BAUD_RATE = "SerialBaudRate";
    public static final String FLOW_CONTROL_IN = "SerialFlowControlIn";
    public static final String FLOW_CONTROL_OUT = "SerialFlowControlOut";
    public static final String DATABITS = "SerialDatabits";
    public static final String STOPBITS = "SerialStopbits";
    public static final String PARITY = "SerialParity";

    public SerialParametersAz() {
        super();
        ProgramProperties prop = ProgramProperties.getInstance();
        // Without a ProgramProperties instance the defaults set by super() stay in place.
        if (prop != null) {
            // The port name is taken as stored, without trimming, while the numbers go through
            // getValue.
            setPortName(prop.getProperty(PORT_NAME, getPortName()));
            setBaudRate(getValue(prop, BAUD_RATE, getBaudRate()));
            setFlowControlIn(getValue(prop, FLOW_CONTROL_IN, getFlowControlIn()));
            setFlowControlOut(getValue(prop, FLOW_CONTROL_OUT, getFlowControlOut()));
            setDatabits(getValue(prop, DATABITS, getDatabits()));
            setStopbits(getValue(prop, STOPBITS, getStopbits()));
            setParity(getValue(prop, PARITY, getParity()));
        }
    }

    public SerialParametersAz(String portName, int baudRate, int flowControlIn, int flowControlOut, int databits, int stopbits, int parity) {
        super(portName, baudRate, flowControlIn, flowControlOut, databits, stopbits, parity);
    }

    /**
     * Speichert die Parameter in den Programmeinstellungen, wo sie der Standardkonstruktor liest
     *
     * @param p Parameter
     */
    public static void saveParameters(SerialParameterInterface p) {
        ProgramProperties prop = ProgramProperties.getInstance();
        // Numbers are stored as decimal strings; GuiComm calls saveProperties afterwards to
        // persist them.
        prop.setProperty(PORT_NAME, p.getPortName());
        prop.setProperty(BAUD_RATE, String.valueOf(p.getBaudRate()));
        prop.setProperty(FLOW_CONTROL_IN, String.valueOf(p.getFlowControlIn()));
        prop.setProperty(FLOW_CONTROL_OUT, String.valueOf(p.getFlowControlOut()));
        prop.setProperty(DATABITS, String.valueOf(p.getDatabits()));
        prop.setProperty(STOPBITS, String.valueOf(p.getStopbits()));
        prop.setProperty(PARITY, String.valueOf(p.getParity()));
    }

    private static int getValue(ProgramProperties prop, String key, int defaultValue) {
        try {
            // A missing key yields the default's own string and so the default; spaces are
            // trimmed, e.g. " 115200 " gives 115200.
            return Integer.parseInt(prop.getProperty(key, String.valueOf(defaultValue)).trim());
        } catch (NumberFormatException ex) {
            // Non-numeric text such as "fast" falls back to the default instead of failing the
            // constructor.
            return defaultValue;
        }
    }
}
