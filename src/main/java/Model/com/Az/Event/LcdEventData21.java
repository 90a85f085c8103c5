/*
 * Holds one record of logger readings: a receive time, sixteen per-day level and quality slots,
 * and scalar readings for leak state, amplification, serial number and actual high/low values. It
 * has no base level and no copy constructor. Each scalar starts at -1 to mark it unset, and isInit
 * checks five of them. getLevelForDate maps a date to a day slot by its offset from the receive
 * time, and equality and hashing rest on the serial number alone.
 */
package Model.com.Az.Event;

import View.LoggerControl.LCD.OnlyDateComparator;

import java.text.DateFormat;
import java.util.Date;

public class LcdEventData21 {

    private Date reciveTime;
    // one value per day, indexed by the day offset from reciveTime
    private short[] level;
    /**
     * Parallel to level, so quality[i] belongs to the same day as level[i]. toString indexes both
     * arrays with level's length, so their lengths must match.
     */
    private short[] quality;
    private int actualHigh;
    private int actualLow;
    private int leakState;
    private int amply;
    private String info;
    private int serialNumber;
    private String dayVersion;

    /**
     * Fills all sixteen days with level 112 and quality 1 and sets the numeric scalars to -1 so
     * that isInit reports false until they are filled in.
     */
    public LcdEventData21() {
        this.reciveTime = new Date();
        this.level = new short[16];
        this.quality = new short[16];
        for (int i = 0; i < level.length; i++) {
            level[i] = 112;
            quality[i] = 1;
        }
        this.actualHigh = -1;
        this.actualLow = -1;
        this.leakState = -1;
        this.amply = -1;
        this.info = "";
        this.serialNumber = -1;
        this.dayVersion = "";
    }

    /**
     * Ignores info, dayVersion, the receive time and the day arrays; only leak state,
     * amplification, serial number and the high/low values must be 0 or more.
     */
    public boolean isInit() {
        if (this.leakState > -1
                && this.amply > -1
                && this.serialNumber > -1
                && this.actualHigh > -1
                && this.actualLow > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 for a null date or receive time, a date the comparator ranks before the receive
     * time, or an offset outside the sixteen slots. For example, an offset of 15 gives level[15],
     * while 16 gives -1.
     */
    public int getLevelForDate(Date date) {
        int ret = -1;
        OnlyDateComparator comp = new OnlyDateComparator();
        if (this.reciveTime != null && date != null && comp.compare(this.reciveTime, date) <= 0) {
            int offset = comp.getDayOffset(this.reciveTime, date);
            if (this.level != null && this.level.length > 0 && offset < this.level.length && offset >= 0) {
                ret = this.level[offset];
            }
        }
        return ret;
    }

    public void setLeakState(int leakState) {
        this.leakState = leakState;
    }

    public void setAmply(int amply) {
        this.amply = amply;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setReciveTime(Date reciveTime) {
        this.reciveTime = reciveTime;
    }

    public void setActualHigh(int actualHigh) {
        this.actualHigh = actualHigh;
    }

    public void setActualLow(int actualLow) {
        this.actualLow = actualLow;
    }

    public void setDayVersion(String dayVersion) {
        this.dayVersion = dayVersion;
    }

    /**
     * Silently ignores any index at or past sixteen instead of growing the array.
     */
    public void setLevel(int index, short value) {
        if (index < this.level.length) {
            this.level[index] = value;
        }
    }

    public void setQuality(int index, short value) {
        if (index < this.quality.length) {
            this.quality[index] = value;
        }
    }

    public int getLeakState() {
        return this.leakState;
    }

    public int getAmply() {
        return this.amply;
    }

    public String getInfo() {
        return this.info;
    }

    public int getSerialNumber() {
        return this.serialNumber;
    }

    public Date getReciveTime() {
        return this.reciveTime;
    }

    public int getActualHigh() {
        return this.actualHigh;
    }

    public int getActualLow() {
        return this.actualLow;
    }

    public String getDayVersion() {
        return this.dayVersion;
    }

    /**
     * Returns -1 for an index at or past the length, which is indistinguishable from a stored
     * level of -1.
     */
    public int getLevel(int index) {
        if (index < this.level.length) {
            return this.level[index];
        } else {
            return -1;
        }
    }

    /**
     * Hands out the internal array, so changes made by a caller alter this record directly.
     */
    public short[] getLevelArray() {
        return this.level;
    }

    public int getQuality(int index) {
        if (index < this.quality.length) {
            return this.quality[index];
        } else {
            return -1;
        }
    }

    public short[] getQualityArray() {
        return this.quality;
    }

    /**
     * Produces the same layout as the 14-day record minus the base level:
     * date|serial|leak|amply|info|low/high|, followed by one [level/quality]; pair for each of the
     * sixteen days.
     */
    @Override
    public String toString() {

        DateFormat form = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

        StringBuffer temp = new StringBuffer();
        String date = "---";
        // A null receive time makes format throw and leaves ---. For other failures, the catch
        // falls back to Date.toString.
        try {
            date = form.format(this.reciveTime);
        } catch (Exception e) {
            if (this.reciveTime != null) {
                date = this.reciveTime.toString();
            }
        }

        temp.append(date).append("|").append(this.serialNumber).append("|");
        temp.append(this.leakState).append("|");
        temp.append(this.amply).append("|").append(this.info).append("|");
        temp.append(this.actualLow).append("/").append(this.actualHigh).append("|");
        for (int i = 0; i < this.level.length; i++) {
            temp.append("[");
            temp.append(this.level[i]).append("/").append(this.quality[i]);
            temp.append("]").append("; ");
        }

        return temp.toString();
    }

    /**
     * Compares only the serial number, so unset records (serial -1) are all equal to each other.
     * hashCode matches this by returning the serial.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj instanceof LcdEventData21) {
            LcdEventData21 lcd = (LcdEventData21) obj;
            if (lcd.serialNumber == serialNumber) {
                return true;
            } else {

                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return serialNumber;
    }
}
