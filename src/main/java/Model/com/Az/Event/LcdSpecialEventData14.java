/*
 * Holds one special-event record from a logger: a serial number, a timestamp, a mode code, a flag
 * byte, a battery byte, a minimum level and a calibration number. The MODE_ constants name the
 * mode codes, and the FLAG_ constants are single-bit masks over the flag byte. Every field starts
 * at -1 or null, and isInit reports true only once all seven have been set.
 */
package Model.com.Az.Event;

import java.util.Date;

public class LcdSpecialEventData14 {

    public static final byte MODE_NO_SWITSCHING = 0;                // NO SWITSCHING
    public static final byte MODE_LOGGER_ON_OFF = 1;                // Loggerzustandswechsel
    public static final byte MODE_SWITCH_ON_OFF = 2;
    public static final byte MODE_SHOW_TIME = 3;
    public static final byte MODE_CHANGE_HOUR_POSSIBLE = 4;         // Stunde Aendern Moeglich
    public static final byte MODE_CHANGE_MINUTE_POSSIBLE = 5;       // Minute Aendern Moeglich
    public static final byte MODE_SHOW_TIME_1 = 6;
    public static final byte MODE_SHOW_TIME_2 = 7;
    public static final byte MODE_CHANGE_TEST_POSSIBLE = 8;         // Modus: Messung/Test
    public static final byte MODE_TEST_ACTIVATED = 9;               // Testmessung Aktiviert
    public static final byte MODE_CHANGE_AMPLYFI_POSSIBLE = 10;     // Verstaerker veraendern
    public static final byte MODE_AMPLYFI_CHANGED = 11;             // Verstaerker veraendert
    public static final byte MODE_PROGRAMMING_END = 12;             // Programmieren beendet
    /**
     * Each FLAG_ value is a distinct bit, so several can be on at once; test one with (getFlag() &
     * FLAG_AMPLI) != 0.
     */
    public static final int FLAG_INT_1 = 0x01;
    public static final int FLAG_SAVE = 0x02;
    public static final int FLAG_INT_0 = 0x04;
    public static final int FLAG_LOGGER_ON = 0x08;
    public static final int FLAG_EXT_RESET = 0x10;
    public static final int FLAG_TEST_MESSUNG = 0x20;
    public static final int FLAG_AMPLI = 0x40;
    public static final int FLAG_FUNK_OFF = 0x80;
    private int serialNumber;
    private Date dateTime;
    private byte mode;
    /**
     * Kept as an int so that setFlag can store the unsigned value 0..255; -1 means not yet set.
     */
    private int Flag;
    private byte bat;
    private short minPegel;
    private short calibrationNumber;

    public LcdSpecialEventData14() {
        serialNumber = -1;
        mode = -1;
        Flag = -1;
        bat = -1;
        minPegel = -1;
        calibrationNumber = -1;
        dateTime = null;
    }

    /**
     * Because mode and bat are bytes, isInit needs them in 0..127. Any value stored through
     * setFlag passes because of its 0xFF mask.
     */
    public boolean isInit() {
        if (serialNumber > -1
                && mode > -1
                && Flag > -1
                && bat > -1
                && minPegel > -1
                && calibrationNumber > -1
                && dateTime != null) {
            return true;
        } else {
            return false;
        }
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setBat(byte bat) {
        this.bat = bat;
    }

    public void setMinPegel(short minPegel) {
        this.minPegel = minPegel;
    }

    public void setCalibrationNumber(short calibrationNumber) {
        this.calibrationNumber = calibrationNumber;
    }

    /**
     * Masking with 0xFF turns a negative byte into its unsigned value. For example, (byte) 0x88,
     * which is -120, is stored as 136, so isInit sees the flag as set.
     */
    public void setFlag(byte Flag) {
        this.Flag = Flag & 0xFF;
    }

    public int getSerialNumber() {
        return this.serialNumber;
    }

    public Date getDateTime() {
        return this.dateTime;
    }

    public byte getMode() {
        return this.mode;
    }

    public byte getBat() {
        return this.bat;
    }

    public short getMinPegel() {
        return this.minPegel;
    }

    public short getCalibrationNumber() {
        return this.calibrationNumber;
    }

    /**
     * Casts back to byte, so a stored 136 comes back as -120; mask the result with 0xFF to read it
     * as 0..255.
     */
    public byte getFlag() {
        return (byte) this.Flag;
    }
}
