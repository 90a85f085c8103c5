/*
 * Reads the loggers held by a receiver over the serial port on a worker thread and hands each one
 * to the window as an LCD event. run picks the protocol from the configured baud rate. It then
 * turns every logger and its measured values into a 14- or 21-day data object through getEventData
 * and setLevels. Each event is posted with invokeAndWait, so the window handles them one at a time
 * in read order. A failure goes to the matching error display of the window, and the finish notice
 * is posted last in every case.
 */
package View.LoggerControl.LCD;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Utilities.LoggerReadingResult;
import Model.com.Az.AZALocal200Connection;
import Model.com.Az.Aza100Connection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.SerialConnectionException;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;
import Model.com.SerialIo.SerialIoConnection;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * "Logger auslesen": reads the loggers stored in the receiver (at 115200 baud the
 * last loggers of a Lokal200 box, otherwise all loggers of an AZA 100 receiver)
 * and hands each one to the window on the event thread.
 */
public class LcdReadThread extends Thread {

    /**
     * Window that receives the events, the error reports and the finish notice; every call to it
     * is made on the event dispatch thread.
     */
    private GuiLcdEvent gui;

    public LcdReadThread(GuiLcdEvent gui) {
        this.gui = gui;
    }

    @Override
    public void run() {
        try {
            SerialParametersAz para = new SerialParametersAz();
            SerialIoConnection conn = new SerialIoConnection(para);
            LoggerReadingResult result;
            String dayVersion;
            // A baud rate of 115200 selects the Lokal200 protocol, whose data is treated as 14-day
            // data. Any other rate talks to an AZA 100 receiver, which is first asked for its day
            // version and then told to use it, so reading and getEventData agree on the layout.
            if (para.getBaudRate() == 115200) {
                result = new AZALocal200Connection(conn).getLastLogger();
                dayVersion = AzaLcdEvent.FOURTEEN_DAY_VERSION;
            } else {
                Aza100Connection aza = new Aza100Connection(conn, "");
                dayVersion = aza.getReciverDayVersion();
                aza.setDayVersion(dayVersion);
                result = aza.getAllLogger();
            }
            // A null result or a null logger array means there is nothing to show; only the finish
            // notice is then sent.
            if (result != null && result.getAcousticLoggerArray() != null) {
                AcousticLogger[] logger = result.getAcousticLoggerArray();
                MeasuredValuesMap[] values = result.getMeasuredValuesMapArray();
                for (int i = 0; i < logger.length; i++) {
                    if (logger[i] != null) {
                        // The values map is taken from the same index as the logger; a null or
                        // shorter map array gives null here, which leaves the level arrays
                        // untouched.
                        Object data = getEventData(logger[i], values != null && i < values.length ? values[i] : null, dayVersion);
                        // getEventData returns null for day versions other than 14 and 21, so such
                        // loggers are skipped.
                        if (data != null) {
                            final AzaLcdEvent event = new AzaLcdEvent(gui, data);
                            // Waiting keeps the events in read order and keeps this thread from
                            // running ahead of the display. If the wait throws, the loop ends in
                            // the general handler below and the remaining loggers are not shown.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    gui.reciveLcdEvent(event);
                                }
                            });
                        }
                    }
                }
            }
        } catch (final Aza100ConnectionException ex) {
            runOnGui(new Runnable() {
                public void run() {
                    gui.showAZAException(ex);
                }
            });
        } catch (final TimeoutException ex) {
            runOnGui(new Runnable() {
                public void run() {
                    gui.showTimeOutException(ex);
                }
            });
        } catch (final SerialConnectionException ex) {
            runOnGui(new Runnable() {
                public void run() {
                    gui.showSerialException(ex);
                }
            });
        } catch (final Exception ex) {
            runOnGui(new Runnable() {
                public void run() {
                    gui.showOtherExceptions(ex);
                }
            });
        } finally {
            // Runs after success and after any handled error, so the finish notice always comes
            // after any error message.
            runOnGui(new Runnable() {
                public void run() {
                    gui.lcdReaderThreadFinishEvent();
                }
            });
        }
    }

    /**
     * Posts the task to the event dispatch thread and waits for it; if the wait throws, for
     * example when interrupted, the task is queued with invokeLater instead so it still runs.
     */
    private void runOnGui(Runnable run) {
        try {
            SwingUtilities.invokeAndWait(run);
        } catch (Exception e) {
            SwingUtilities.invokeLater(run);
        }
    }

    /** turns a read logger into the data object of the window (null for one-day loggers) */
    static Object getEventData(AcousticLogger log, MeasuredValuesMap map, String dayVersion) {
        // A logger without a reception time is dated to now, and that date becomes day 0 of its
        // level arrays.
        Date recive = log.getDateTimeReciver() != null ? log.getDateTimeReciver() : new Date();
        // Only the 14-day object carries a base level; both kinds share the other fields and fill
        // their levels the same way.
        if (AzaLcdEvent.FOURTEEN_DAY_VERSION.equals(dayVersion)) {
            LcdEventData14 data = new LcdEventData14();
            data.setSerialNumber(log.getSerialNumber());
            data.setReciveTime(recive);
            data.setLeakState(log.getStatusLeak());
            data.setAmply(log.getStatusReinforcement());
            data.setActualHigh(log.getCurrentHigh());
            data.setActualLow(log.getCurrentLow());
            data.setBaseLevel(log.getBaseLevel());
            data.setInfo(log.getInfoText());
            data.setDayVersion(dayVersion);
            setLevels(data.getLevelArray(), data.getQualityArray(), map, recive);
            return data;
        }
        if (AzaLcdEvent.TWENTYONE_DAY_VERSION.equals(dayVersion)) {
            LcdEventData21 data = new LcdEventData21();
            data.setSerialNumber(log.getSerialNumber());
            data.setReciveTime(recive);
            data.setLeakState(log.getStatusLeak());
            data.setAmply(log.getStatusReinforcement());
            data.setActualHigh(log.getCurrentHigh());
            data.setActualLow(log.getCurrentLow());
            data.setInfo(log.getInfoText());
            data.setDayVersion(dayVersion);
            setLevels(data.getLevelArray(), data.getQualityArray(), map, recive);
            return data;
        }
        return null;
    }

    /** puts the values of the map into the level and quality arrays of the data object, indexed by the day offset from recive */
    private static void setLevels(short[] level, short[] quality, MeasuredValuesMap map, Date recive) {
        // A null map leaves the arrays as they are.
        if (map != null) {
            OnlyDateComparator comp = new OnlyDateComparator();
            Iterator<Map.Entry<Date, MeasuredValue>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                MeasuredValue val = iter.next().getValue();
                // The offset counts calendar days back from the reception day: reception on 10.05
                // and a value for 08.05 give offset 2, so it goes to level[2]. Values dated after
                // reception, or older than the array covers, fall outside 0..length-1 and are
                // dropped; two values for one day leave the later one in iteration order.
                int offset = comp.getDayOffset(recive, val.getSelectionDay());
                if (offset >= 0 && offset < level.length) {
                    level[offset] = (short) val.getLevel();
                    quality[offset] = (short) val.getQuality();
                }
            }
        }
    }
}
