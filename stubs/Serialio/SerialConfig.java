/*
 * Stand-in for the class Serialio.SerialConfig of the commercial "SerialPort" library (Serialio),
 * which cannot be had here. Only the members the program calls, and the library's index codes
 * that SerialParameterWrapper relies on. The setters and getters hold the index codes, not the real numbers.
 */
package Serialio;

public class SerialConfig {
    public static final int BR_110 = 0;
    public static final int BR_150 = 1;
    public static final int BR_300 = 2;
    public static final int BR_600 = 3;
    public static final int BR_1200 = 4;
    public static final int BR_2400 = 5;
    public static final int BR_4800 = 6;
    public static final int BR_9600 = 7;
    public static final int BR_19200 = 8;
    public static final int BR_38400 = 9;
    public static final int BR_57600 = 10;
    public static final int BR_115200 = 11;
    public static final int BR_230400 = 12;
    public static final int BR_460800 = 13;
    public static final int BR_921600 = 14;

    public static final int LN_5BITS = 0;
    public static final int LN_6BITS = 1;
    public static final int LN_7BITS = 2;
    public static final int LN_8BITS = 3;

    public static final int ST_1BITS = 0;
    public static final int ST_2BITS = 1;

    public static final int PY_NONE = 0;
    public static final int PY_ODD = 1;
    public static final int PY_EVEN = 2;
    public static final int PY_MARK = 3;
    public static final int PY_SPACE = 4;

    public static final int HS_NONE = 0;
    public static final int HS_XONXOFF = 1;
    public static final int HS_CTSRTS = 2;
    public static final int HS_DSRDTR = 3;
    public static final int HS_HARD_IN = 16;
    public static final int HS_HARD_OUT = 32;
    public static final int HS_SOFT_IN = 64;
    public static final int HS_SOFT_OUT = 128;

    /** the real baud rates of the index codes BR_110 .. BR_921600 */
    static final int[] BIT_RATES = {110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400, 460800, 921600};

    private String portName;
    private int bitRate = BR_9600;
    private int dataBits = LN_8BITS;
    private int stopBits = ST_1BITS;
    private int parity = PY_NONE;
    private int handshake = HS_NONE;

    public SerialConfig(String portName) {
        this.portName = portName;
    }

    public String getPortNameString() {
        return portName;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public int getDataBits() {
        return dataBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public int getStopBits() {
        return stopBits;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public int getHandshake() {
        return handshake;
    }

    public void setHandshake(int handshake) {
        this.handshake = handshake;
    }
}
