/*
 * Sends single command frames to a receiver over a plain serial connection and parses its logger
 * readout. Each public method builds a frame of 0xB2 0xBC, a command letter, parameters, an XOR
 * checksum and 0xBE, then opens the connection, writes, in some cases reads the reply, and closes
 * it again, so no connection is held between calls. getLastLogger alone interprets a reply:
 * parseStringForC splits it into records and turns each into an AcousticLogger with up to fourteen
 * daily measured values and a leak state.
 */
package Model.com.Az;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Project.CalculateLocationState;
import Model.Utilities.ConverterUtilities;
import Model.Utilities.LoggerReadingResult;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AZALocal200Connection {
    private SerialConnectionInterface connection;

    public AZALocal200Connection(SerialConnectionInterface serialConnection) {
        connection = serialConnection;
    }

    private void communicationEnd() {
        connection.closeConnection();
    }

    /**
     * If opening throws SerialConnectionException, nothing is written and the caller's method ends
     * there.
     */
    private void initCommunication() throws SerialConnectionException {
        connection.openConnection();
    }

    /**
     * Parses the readout into at most 10 loggers, each paired with its value map at the same index
     * of the two result arrays; unused slots stay null in both.
     */
    private LoggerReadingResult parseStringForC(String values) {
        Calendar calreciver = new GregorianCalendar();
        Calendar callogger = new GregorianCalendar();
        DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale("de", "DE"));
        AcousticLogger log;
        AcousticLogger[] loggerArray = new AcousticLogger[10];
        MeasuredValuesMap[] measuredValuesMapArray = new MeasuredValuesMap[10];
        MeasuredValuesMap valMap;
        MeasuredValue val;
        int verstaerkung,
                minPegel,
                maxPegel,
                pos,
                loggerZeitMinute,
                loggerZeitStunde,
                serialnumber,
                quali,
                level,
                arrayIndex = 0,
                i,
                x; 
        int[] serialnumbers = new int[10];
        int[] levelarray, quality;
        String init;
        boolean serIn = false;

        // -1 marks a free slot, so a serial number of 0 still compares as a real entry.
        for (i = 0; i < serialnumbers.length; i++) {
            serialnumbers[i] = -1;
        }
        // Each pass handles one record of at least 23 characters; the loop ends when 20 or fewer
        // characters remain, when no record start is found, or when 10 loggers have been
        // collected.
        while (values.length() > 20) {
            if (!values.equals("")) {
                init = "Ù";
                init += 'Ý';
                // Text before the next marker pair is skipped; with no marker indexOf returns -1,
                // nothing is cut, and the start check below fails and ends the loop.
                pos = values.indexOf(init);
                if (pos > 0) {
                    values = values.substring(pos, values.length());
                }
            }
            // Record layout by offset: 2-3 serial number, 4-17 one value per day, 18 minimum
            // level, 19 maximum level, 20 reinforcement, 21 hour and 22 minute of the logger
            // clock.
            if (values.length() > 22 && (values.charAt(0) == 'Ù') && (values.charAt(1) == 'Ý')) {
                // High byte times 256 plus low byte, e.g. chars 0x01 and 0x2C give 1*256+44 = 300.
                serialnumber = (values.charAt(2) * 256) + values.charAt(3);
                minPegel = values.charAt(18);
                maxPegel = values.charAt(19);
                verstaerkung = values.charAt(20);
                loggerZeitStunde = values.charAt(21); // Hour Value
                loggerZeitMinute = values.charAt(22); // Minute Value
                log = new AcousticLogger(serialnumber, 14, true);
                // setze Daten ein
                log.setCurrentHigh(maxPegel);
                log.setCurrentLow(minPegel);
                log.setStatusReinforcement(verstaerkung);
                log.setBaseLevel(0);
                log.setChecksum(0);
                log.setInfoText(serialnumber + "");
                // Reciver Zeit Datum
                calreciver.setTime(new Date());
                calreciver.set(Calendar.SECOND, 0);
                calreciver.set(Calendar.MILLISECOND, 0);
                log.setDateTimeReciver(calreciver.getTime());
                // Logger Zeit korrigieren
                callogger.setTime(new Date());
                callogger.set(Calendar.HOUR_OF_DAY, loggerZeitStunde);
                callogger.set(Calendar.MINUTE, loggerZeitMinute);
                callogger.set(Calendar.SECOND, 0);
                callogger.set(Calendar.MILLISECOND, 0);
                log.setTimeLogger(callogger.getTime());
                // Ermittle Setdays
                log.setDaysSince2000(geDaysSince2000(log.getDateTimeReciver()));
                // Lese Messwerte des Loggers
                levelarray = new int[14];
                quality = new int[14];
                x = 0;
                valMap = new MeasuredValuesMap();

                // Day values run backwards from today: offset 4 is dated today, offset 5 the day
                // before, and so on over 14 days, the calendar stepping back one day after each
                // value.
                for (i = 4; i < 18; i++) {
                    // Bit 7 is the quality flag and the low 7 bits the level; char 0xB2 gives
                    // quality 1 and level 0x32 = 50.
                    quali = values.charAt(i) >> 7;
                    level = setBit((byte) values.charAt(i)) & 0x7F;

                    // Levels of 100 or more are left out of the value map and keep 0 in both
                    // arrays, yet still use up their day.
                    if (level < 100) {
                        val = new MeasuredValue(log, new Date(calreciver.getTimeInMillis()),
                                level, quali);
                        val.setReinforcement(log.getStatusReinforcement());
                        // Values are keyed by the receiver date in medium German date format,
                        // giving one entry per day.
                        valMap.put(formater.format(new Date(calreciver.getTimeInMillis())), val);
                        levelarray[x] = level;
                        quality[x] = quali;
                    }
                    x++;
                    calreciver.add(Calendar.DATE, -1);
                    calreciver.setTime(calreciver.getTime());
                }
                // Ermittle Undichtigkeitszustand
                log.setStatusLeak(new CalculateLocationState().calculateLeakState(levelarray, quality,
                        log.getStatusReinforcement(), 0, 0));
                // Only 22 characters are dropped, so the next search starts at this record's
                // minute character and relies on the marker search to skip it.
                values = values.substring(22, values.length());
                // nur Bloecke mit Inhalt uebernehmen
                loggerZeitStunde = loggerZeitStunde + loggerZeitMinute
                        + verstaerkung + maxPegel + minPegel + serialnumber;

                if (loggerZeitStunde > 0) {
                    // A serial number already collected keeps its first record; later duplicates
                    // are ignored.
                    for (i = 0; i < serialnumbers.length; i++) {
                        if (serialnumbers[i] == serialnumber) {
                            serIn = true;
                            break;
                        }
                    }
                    if (serIn == false) {
                        serialnumbers[arrayIndex] = serialnumber;
                        loggerArray[arrayIndex] = log;
                        measuredValuesMapArray[arrayIndex] = valMap;
                        arrayIndex++;
                    }
                    serIn = false;
                    // Once all 10 slots are filled the remaining text is cleared, ending the loop,
                    // so further records are not parsed.
                    if (arrayIndex == 10) {
                        values = "";
                    }
                }
            } else {
                values = "";
            }
        }
        return new LoggerReadingResult(loggerArray, measuredValuesMapArray);
    }

/////////////////////////////////////////
//Method which are published to the User//
/////////////////////////////////////////
    public void lockSerialNumbers(int fromSerial, int toSerial)
            throws SerialConnectionException {
        int qerSum = 0,
                lb,
                hb;
        // Frame 'A' carries a serial range and flag 0; unlockSerialNumbers sends the same layout
        // with flag 1.
        byte[] tmp = new byte[10];

        // Each serial number is split into high and low byte: 1000 gives 1000/256 = 3 and 1000&255
        // = 232; the byte cast keeps only 8 bits of the high part, so numbers above 65535 do not
        // survive.
        hb = fromSerial / 256;
        lb = fromSerial & 255;
        tmp[0] = (byte) 0xB2;
        tmp[1] = (byte) 0xBC;
        tmp[2] = (byte) 'A';
        tmp[3] = (byte) hb; // High-Byte
        tmp[4] = (byte) lb; // Low-Byte
        hb = toSerial / 256;
        lb = toSerial & 255;
        tmp[5] = (byte) hb; // High-Byte
        tmp[6] = (byte) lb; // Low-Byte
        tmp[7] = (byte) 0;
        // XOR over signed bytes still yields the right checksum, because sign extension only
        // touches bits that the cast back to byte removes.
        qerSum = tmp[2] ^ tmp[3] ^ tmp[4] ^ tmp[5] ^ tmp[6] ^ tmp[7];
        tmp[8] = (byte) qerSum;
        tmp[9] = (byte) 0xBE;

        initCommunication();
        connection.write(tmp);
        communicationEnd();
    }

    public void unlockSerialNumbers(int fromSerial, int toSerial)
            throws SerialConnectionException {
        int qerSum = 0,
                lb,
                hb;
        byte[] tmp = new byte[10];

        hb = fromSerial / 256;
        lb = fromSerial & 255;
        tmp[0] = (byte) 0xB2;
        tmp[1] = (byte) 0xBC;
        tmp[2] = (byte) 'A';
        tmp[3] = (byte) hb; // High-Byte
        tmp[4] = (byte) lb; // Low-Byte
        hb = toSerial / 256;
        lb = toSerial & 255;
        tmp[5] = (byte) hb; // High-Byte
        tmp[6] = (byte) lb; // Low-Byte
        // This flag value is the only difference from lockSerialNumbers.
        tmp[7] = (byte) 1;
        qerSum = tmp[2] ^ tmp[3] ^ tmp[4] ^ tmp[5] ^ tmp[6] ^ tmp[7];
        tmp[8] = (byte) qerSum;
        tmp[9] = (byte) 0xBE;

        initCommunication();
        connection.write(tmp);
        communicationEnd();
    }

    public LoggerReadingResult getLastLogger() throws SerialConnectionException {
        StringBuffer temp = new StringBuffer();
        int qerSum = 0;
        byte[] tmp = new byte[5];

        // command
        tmp[0] = (byte) 0xB2;
        tmp[1] = (byte) 0xBC;
        tmp[2] = (byte) 'c';
        // checksum
        qerSum = tmp[2];
        tmp[3] = (byte) qerSum;
        tmp[4] = (byte) 0xBE;

        initCommunication();
        // schicke anfrage den letzten Logger auszulesen
        connection.write(tmp);
        // synchronous reading
        connection.read(temp);
        communicationEnd();

        // An empty reply yields null instead of an empty result.
        if (temp.length() < 1) {
            return null;
        }
        return parseStringForC(temp.toString());
    }

    public void setReceiverOn() throws SerialConnectionException {
        byte[] tmp = new byte[6];
        int qerSum = 0;

        // command
        tmp[0] = (byte) 0xB2;
        tmp[1] = (byte) 0xBC;
        tmp[2] = (byte) 'B';
        tmp[3] = (byte) 1;
        // 'B' 1 gives checksum 0x42^0x01 = 0x43; setReceiverOff sends 'B' 0 with checksum 0x42.
        qerSum = tmp[2] ^ tmp[3];
        // checksum
        tmp[4] = (byte) qerSum;
        tmp[5] = (byte) 0xBE;

        initCommunication();
        // schicke Befehl, den Empfaenger einzuschalten
        connection.write(tmp);

        communicationEnd();
    }

    public void setReceiverOff() throws SerialConnectionException {
        byte[] tmp = new byte[6];
        int qerSum = 0;

        // command
        tmp[0] = (byte) 0xB2;
        tmp[1] = (byte) 0xBC;
        tmp[2] = (byte) 'B';
        tmp[3] = (byte) 0;
        qerSum = tmp[2] ^ tmp[3];
        // checksum
        tmp[4] = (byte) qerSum;
        tmp[5] = (byte) 0xBE;

        initCommunication();
        // schicke Befehl, den Empfaenger auszuschalten
        connection.write(tmp);

        communicationEnd();
    }

    public void setMainPowerOn(boolean batManagementOn)
            throws SerialConnectionException {
        StringBuffer temp = new StringBuffer();
        byte[] tmp = new byte[7];
        int qerSum = 0;

        // command
        tmp[0] = (byte) 0xB2;
        tmp[1] = (byte) 0xBC;
        tmp[2] = (byte) 'F';
        tmp[3] = (byte) 1;
        // Byte 4 carries the same flag in setMainPowerOff; only byte 3 differs between the two
        // methods.
        if (batManagementOn) {
            tmp[4] = (byte) 1;
        } else {
            tmp[4] = (byte) 0;
        }
        qerSum = tmp[2] ^ tmp[3] ^ tmp[4];
        // checksum
        tmp[5] = (byte) qerSum;
        tmp[6] = (byte) 0xBE;

        initCommunication();
        // schicke Befehl, die Hauptversorgung einzuschalten
        connection.write(tmp);
        // synchronous reading
        connection.read(temp);

        communicationEnd();
    }

    public void setMainPowerOff(boolean batManagementOn)
            throws SerialConnectionException {
        byte[] tmp = new byte[7];
        int qerSum = 0;

        // command
        tmp[0] = (byte) 0xB2;
        tmp[1] = (byte) 0xBC;
        tmp[2] = (byte) 'F';
        tmp[3] = (byte) 0;
        if (batManagementOn) {
            tmp[4] = (byte) 1;
        } else {
            tmp[4] = (byte) 0;
        }
        qerSum = tmp[2] ^ tmp[3] ^ tmp[4];
        // checksum
        tmp[5] = (byte) qerSum;
        tmp[6] = (byte) 0xBE;

        initCommunication();
        // schicke Befehl, die Hauptversorgung auszuschalten
        connection.write(tmp);

        communicationEnd();
    }

    public void setLoggerFilterOn() throws SerialConnectionException {
        byte[] tmp = new byte[6];
        int qerSum = 0;

        // command
        tmp[0] = (byte) 0xB2;
        tmp[1] = (byte) 0xBC;
        tmp[2] = (byte) 'G';
        tmp[3] = (byte) 1;
        // 'G' 1 gives checksum 0x47^0x01 = 0x46; setLoggerFilterOff sends 'G' 0 with checksum
        // 0x47.
        qerSum = tmp[2] ^ tmp[3];
        // checksum
        tmp[4] = (byte) qerSum;
        tmp[5] = (byte) 0xBE;

        initCommunication();
        // schicke Befehl, den Loggerfilter einzuschalten
        connection.write(tmp);
        communicationEnd();

    }

    public void setLoggerFilterOff() throws SerialConnectionException {
        byte[] tmp = new byte[6];
        int qerSum = 0;

        // command
        tmp[0] = (byte) 0xB2;
        tmp[1] = (byte) 0xBC;
        tmp[2] = (byte) 'G';
        tmp[3] = (byte) 0;
        qerSum = tmp[2] ^ tmp[3];
        // checksum
        tmp[4] = (byte) qerSum;
        tmp[5] = (byte) 0xBE;

        initCommunication();
        // schicke Befehl, den Loggerfilter auszuschalten
        connection.write(tmp);
        communicationEnd();

    }

//////////////////////////////////////////
//Private methods to interpret the answers
//////////////////////////////////////////
    private int setBit(byte n) {
        return n & 255;
    }

    /**
     * Day count of the receiver date, taken from ConverterUtilities.getDaysSince2000.
     */
    private int geDaysSince2000(Date loggerDate) {
        return ConverterUtilities.getDaysSince2000(loggerDate);
    }
}
