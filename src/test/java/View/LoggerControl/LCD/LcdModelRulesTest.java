/*
 * Checks the logger table models and event data with plain JUnit assertions and no window. The
 * tests cover newest-first row order and in-place update in LcdInfoTableModel, how
 * OnlyDateComparator places each level on a day before reception, how reset dates blank levels in
 * LcdValueTableModel, and how the event data copies and hashes. Every logger comes from the logger
 * helper, so thresholds, leak state and info are fixed in one place.
 */
package View.LoggerControl.LCD;

import static org.junit.Assert.*;

import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.event.TableModelEvent;

import org.junit.Test;

/** The rules of the table models the logger window rests on. */
public class LcdModelRulesTest {
    /**
     * One day in milliseconds; reception dates are shifted by whole multiples of it.
     */
    private static final long DAY = 86400000L;

    /**
     * Builds a 14-day logger with low 10, high 40, leak state 2 and info "Info <serial>". Level i
     * is the level for i days before reception, as levelBelongsToTheDayBeforeReception shows:
     * index 0 matches the reception date and index 3 matches three days earlier. Only the levels
     * passed are set.
     */
    private static LcdEventData14 logger(int serial, Date recive, int... levels) {
        LcdEventData14 d = new LcdEventData14();
        d.setSerialNumber(serial);
        d.setReciveTime(recive);
        d.setLeakState(2);
        d.setAmply(0);
        d.setActualHigh(40);
        d.setActualLow(10);
        d.setBaseLevel(0);
        d.setInfo("Info " + serial);
        d.setDayVersion(AzaLcdEvent.FOURTEEN_DAY_VERSION);
        for (int i = 0; i < levels.length; i++) {
            d.setLevel(i, (short) levels[i]);
        }
        return d;
    }

    @Test
    public void newestOnTopAndKnownLoggerUpdatedInPlace() {
        LcdInfoTableModel model = new LcdInfoTableModel();
        // A one-element array, so the lambda can count structure events (first row HEADER_ROW);
        // the in-place update below must not fire one.
        int[] structure = {0};
        model.addTableModelListener(e -> {
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                structure[0]++;
            }
        });
        Date now = new Date();
        model.addLoggerValue(logger(3471, now, 20));
        model.addLoggerValue(logger(3472, now, 30));
        model.addLoggerValue(logger(3473, now, 40));
        // Column 1 holds the serial as a string, and the logger added last appears in row 0.
        assertEquals("3473", model.getValueAt(0, 1));
        assertEquals("3471", model.getValueAt(2, 1));
        assertEquals(0, model.getRowForSerial(3473));
        // the display row r is element rows-1-r of the list
        assertEquals(3471, ((LcdEventData14) model.getObjectForRow(0)).getSerialNumber());
        // A second event for a known serial replaces that row: the count stays 3, the row keeps
        // position 2, and column 7 shows the new info.
        LcdEventData14 again = logger(3471, now, 25);
        again.setInfo("neu");
        model.addLoggerValue(again);
        assertEquals(3, model.getRowCount());
        assertEquals(2, model.getRowForSerial(3471));
        assertEquals("neu", model.getValueAt(2, 7));
        assertEquals(0, structure[0]);
        // Column 0 is the selection flag; selecting row 2 yields the replacing object, not the
        // first one.
        model.setValueAt(Boolean.TRUE, 2, 0);
        assertArrayEquals(new Object[] {again}, model.getSelectedValues());
        assertEquals(8, model.getHeaderData().size());
    }

    @Test
    public void levelBelongsToTheDayBeforeReception() {
        OnlyDateComparator comp = new OnlyDateComparator();
        Date recive = new Date();
        Date threeDaysAgo = new Date(recive.getTime() - 3 * DAY);
        // The later date sorts first, and getDayOffset counts whole days, here 3.
        assertTrue(comp.compare(recive, threeDaysAgo) < 0);
        assertEquals(3, comp.getDayOffset(recive, threeDaysAgo));
        // Levels 10, 11, 12, 13 and 112 sit at offsets 0 to 4; a date one day after reception has
        // no level and gives -1.
        LcdEventData14 d = logger(3471, recive, 10, 11, 12, 13, 112);
        assertEquals(10, d.getLevelForDate(recive));
        assertEquals(13, d.getLevelForDate(threeDaysAgo));
        assertEquals(-1, d.getLevelForDate(new Date(recive.getTime() + DAY)));

        LcdValueTableModel values = new LcdValueTableModel();
        values.addLoggerValue(d);
        values.addLoggerValue(logger(3472, new Date(recive.getTime() - DAY), 20));
        assertEquals(15, values.getColumnCount());
        // Logger 3471 was added first, so it is row 1. Column c is c days before the newest
        // reception: column 3 gives 13, and column 4, where 112 is stored, shows as an empty
        // string.
        assertEquals(Integer.valueOf(13), values.getValueAt(1, 3));
        assertEquals("", values.getValueAt(1, 4));
        // the second logger, received a day earlier, has its first level in the second column
        assertEquals("", values.getValueAt(0, 0));
        assertEquals(Integer.valueOf(20), values.getValueAt(0, 1));
    }

    @Test
    public void resetDateBlanksEarlierDaysAndRecalculatesLeakState() {
        Date recive = new Date();
        // Three levels of 5 for offsets 0 to 2, then eleven levels of 60.
        LcdEventData14 d = logger(3471, recive, 5, 5, 5, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60);
        LcdInfoTableModel model = new LcdInfoTableModel();
        LcdValueTableModel values = new LcdValueTableModel();
        model.addLoggerValue(d);
        values.addLoggerValue(d);
        HashMap<Integer, Date> reset = new HashMap<Integer, Date>();
        reset.put(3471, new Date(recive.getTime() - 2 * DAY));
        model.setResetDates(reset);
        values.setResetDates(reset);
        // With a reset two days before reception, column 2 keeps its 5 and column 3 turns blank,
        // and the info model shows leak state "0" instead of the stored 2.
        assertEquals(Integer.valueOf(5), values.getValueAt(0, 2));
        assertEquals("", values.getValueAt(0, 3));
        assertEquals("0", model.getValueAt(0, 2));
        // the received levels themselves stay untouched
        reset.clear();
        assertEquals(Integer.valueOf(60), values.getValueAt(0, 3));
        assertEquals("2", model.getValueAt(0, 2));
    }

    @Test
    public void copiesKeepTheirOwnLevelsAndEqualLoggersHashAlike() {
        LcdEventData14 d = logger(3471, new Date(), 20);
        // Changing a copy's level leaves the original at 20, so the copy has its own level
        // storage.
        new LcdEventData14(d).setLevel(0, (short) 30);
        assertEquals(20, d.getLevel(0));
        LcdEventData21 a = new LcdEventData21();
        LcdEventData21 b = new LcdEventData21();
        a.setSerialNumber(123);
        b.setSerialNumber(123);
        // Two otherwise default 21-day events with equal serials collapse into one HashSet
        // element.
        assertEquals(1, new HashSet<Object>(Arrays.asList(a, b)).size());
    }
}
