/*
 * Mutable holder for the seven serial settings, with a default set and a full constructor. The
 * setters store values without any range check, so callers must keep to the codes of
 * SerialParameterInterface.
 */
package Model.com;

/**
 * Parameter einer seriellen Schnittstelle<br>
 */
public class SerialParameters implements SerialParameterInterface {
    private String portName;
    private int baudRate;
    /**
     * In and out are separate codes, so RTS/CTS is stored as in 1 and out 2, XON/XOFF as in 4 and
     * out 8.
     */
    private int flowControlIn;
    private int flowControlOut;
    private int databits;
    private int stopbits;
    private int parity;

    public SerialParameters() {
        // Defaults: empty port name, 9600 baud, no flow control either way, 8 data bits, 1 stop
        // bit, no parity, in the interface's number coding.
        this("", 9600, 0, 0, 8, 1, 0);
    }

    public SerialParameters(String portName, int baudRate, int flowControlIn, int flowControlOut, int databits, int stopbits, int parity) {
        this.portName = portName;
        this.baudRate = baudRate;
        this.flowControlIn = flowControlIn;
        this.flowControlOut = flowControlOut;
        this.databits = databits;
        this.stopbits = stopbits;
        this.parity = parity;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public int getFlowControlIn() {
        return flowControlIn;
    }

    public void setFlowControlIn(int flowControlIn) {
        this.flowControlIn = flowControlIn;
    }

    public int getFlowControlOut() {
        return flowControlOut;
    }

    public void setFlowControlOut(int flowControlOut) {
        this.flowControlOut = flowControlOut;
    }

    public int getDatabits() {
        return databits;
    }

    public void setDatabits(int databits) {
        this.databits = databits;
    }

    public int getStopbits() {
        return stopbits;
    }

    public void setStopbits(int stopbits) {
        this.stopbits = stopbits;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }
}
