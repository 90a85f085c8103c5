/*
 * Turns the logger rows ticked in the window back into AcousticLogger objects with their daily
 * measured values and stores them in one database call, on a worker thread. run converts each 14-
 * or 21-day event object through setLoggerData and getValues into parallel logger and value
 * arrays. It then passes both arrays, together with one day version, to DatabaseUtilities. Errors
 * are only logged, so the caller gets no result back from here.
 */
package View.LoggerControl.LCD;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.LoggerReadingResult;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * "Übernehmen": writes the ticked loggers with their daily levels into the
 * database of the program.
 */
public class LcdWriterThread extends Thread {

    /**
     * Held by reference and read only when run starts; entries of any other type leave null slots
     * at their index in both arrays.
     */
    private Object[] selectedLoggers;

    public LcdWriterThread(Object[] selectedLoggers) {
        this.selectedLoggers = selectedLoggers;
    }

    @Override
    public void run() {
        try {
            AcousticLogger[] loggers = new AcousticLogger[selectedLoggers.length];
            MeasuredValuesMap[] maps = new MeasuredValuesMap[selectedLoggers.length];
            // Stays empty when no entry has a known type; otherwise the day version of the last
            // matching entry is used for the whole batch.
            String dayVersion = "";
            for (int i = 0; i < selectedLoggers.length; i++) {
                Object obj = selectedLoggers[i];
                if (obj instanceof LcdEventData14) {
                    LcdEventData14 data = (LcdEventData14) obj;
                    dayVersion = data.getDayVersion();
                    AcousticLogger log = new AcousticLogger(data.getSerialNumber(), 14, true);
                    log.setBaseLevel(data.getBaseLevel());
                    setLoggerData(log, data.getReciveTime(), data.getActualHigh(), data.getActualLow(),
                            data.getAmply(), data.getLeakState(), data.getInfo());
                    loggers[i] = log;
                    maps[i] = getValues(log, data.getReciveTime(), data.getLevelArray(), data.getQualityArray());
                } else if (obj instanceof LcdEventData21) {
                    LcdEventData21 data = (LcdEventData21) obj;
                    dayVersion = data.getDayVersion();
                    AcousticLogger log = new AcousticLogger(data.getSerialNumber(), 21, true);
                    // 21-day data carries no base level, so 0 is stored.
                    log.setBaseLevel(0);
                    setLoggerData(log, data.getReciveTime(), data.getActualHigh(), data.getActualLow(),
                            data.getAmply(), data.getLeakState(), data.getInfo());
                    loggers[i] = log;
                    maps[i] = getValues(log, data.getReciveTime(), data.getLevelArray(), data.getQualityArray());
                }
            }
            DatabaseUtilities.writeLoggerInDb(new LoggerReadingResult(loggers, maps), dayVersion);
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("LcdWriterThread run Methode", ex);
        }
    }

    private void setLoggerData(AcousticLogger log, Date recive, int high, int low, int amply, int leak, String info) {
        log.setDateTimeReciver(recive);
        log.setCurrentHigh(high);
        log.setCurrentLow(low);
        log.setStatusReinforcement(amply);
        log.setStatusLeak(leak);
        log.setInfoText(info);
        // The checksum is set to 0 for every logger built here.
        log.setChecksum(0);
    }

    /** the levels of the days before the reception, level[i] belongs to reception day - i */
    private MeasuredValuesMap getValues(AcousticLogger log, Date recive, short[] level, short[] quality) {
        MeasuredValuesMap map = new MeasuredValuesMap();
        Calendar cal = new GregorianCalendar();
        for (int i = 0; i < level.length; i++) {
            // Levels outside 0..99 mean no value for that day and create no entry.
            if (level[i] >= 0 && level[i] <= 99) {
                // level[i] belongs to the reception day minus i calendar days, with the time of
                // day kept: reception on 10.05 at 14:00 and i=3 give 07.05 at 14:00. Calendar.add
                // keeps this correct across a summer time change.
                cal.setTime(recive);
                cal.add(Calendar.DATE, -i);
                // Any positive quality becomes 1 and anything else 0; the value also takes the
                // logger's amplifier state.
                MeasuredValue val = new MeasuredValue(log, cal.getTime(), level[i], quality[i] > 0 ? 1 : 0);
                val.setReinforcement(log.getStatusReinforcement());
                map.put(cal.getTime(), val);
            }
        }
        return map;
    }
}
