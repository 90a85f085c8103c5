/*
 * Table model of the daily level columns shown beside the logger list, filled from 14- and 21-day
 * event objects. addLoggerValue stores or replaces a logger and widens the shared day columns
 * through addDays so that every logger's span is covered. It then fires either a row event or,
 * when the columns changed, a full structure change. Rows are read back in reverse storage order,
 * so the newest logger is row 0. getValueAt blanks a cell that lies before the logger's reset date
 * or whose level is outside 0..99.
 */
package View.LoggerControl.LCD;

import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Value part of the logger table: one column per day (newest day first),
 * the rows in the same order as the LcdInfoTableModel (newest logger on top).
 * A cell holds the level of that day as Integer, or "" when there is no value
 * or the day lies before the logger's reset date.
 */
public class LcdValueTableModel extends AbstractTableModel {

    /**
     * One day in milliseconds; stepping by it can land on the wrong calendar day across a summer
     * time change, which addDays corrects.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Logger objects in arrival order; table row r maps to index size-1-r.
     */
    private Vector<Object> loggers;
    /**
     * Column dates, newest first; only their calendar day counts.
     */
    private Vector<Date> days;
    private HashMap<Integer, Date> resetDates;

    public LcdValueTableModel() {
        loggers = new Vector<Object>();
        days = new Vector<Date>();
        resetDates = new HashMap<Integer, Date>();
    }

    /**
     * A null map is replaced by an empty one, and every row is repainted because any cell may
     * change.
     */
    public void setResetDates(HashMap<Integer, Date> resetDates) {
        if (resetDates == null) {
            resetDates = new HashMap<Integer, Date>();
        }
        this.resetDates = resetDates;
        if (loggers.size() > 0) {
            fireTableRowsUpdated(0, loggers.size() - 1);
        }
    }

    public void addLoggerValue(LcdEventData14 data) {
        addLogger(data, data.getReciveTime(), data.getLevelArray().length);
    }

    public void addLoggerValue(LcdEventData21 data) {
        addLogger(data, data.getReciveTime(), data.getLevelArray().length);
    }

    /**
     * A logger already present, judged by equals of the data object, keeps its index and only its
     * row is refreshed. A new one is appended and, being newest, shows as row 0. When the columns
     * changed, a single structure event replaces these row events.
     */
    private void addLogger(Object data, Date reciveTime, int dayCount) {
        boolean newDays = addDays(reciveTime, dayCount);
        int index = loggers.indexOf(data);
        if (index > -1) {
            loggers.set(index, data);
            if (!newDays) {
                int row = loggers.size() - 1 - index;
                fireTableRowsUpdated(row, row);
            }
        } else {
            loggers.add(data);
            if (!newDays) {
                fireTableRowsInserted(0, 0);
            }
        }
        if (newDays) {
            fireTableStructureChanged();
        }
    }

    /** adds the missing day columns from reciveTime back dayCount days; true if a column was added */
    private boolean addDays(Date reciveTime, int dayCount) {
        if (reciveTime == null) {
            return false;
        }
        OnlyDateComparator comp = new OnlyDateComparator();
        Date newest = days.isEmpty() ? reciveTime : days.firstElement();
        // This logger's span runs from the reception day back dayCount-1 days; reception on 10.05
        // with 14 days gives 27.04.
        Date oldest = new Date(reciveTime.getTime() - (dayCount - 1) * DAY);
        // Columns only grow: an existing older last column or newer first column is kept.
        if (!days.isEmpty() && comp.compare(days.lastElement(), oldest) > 0) {
            oldest = days.lastElement();
        }
        if (comp.compare(reciveTime, newest) < 0) {
            newest = reciveTime;
        }
        // After a 14-day logger received on 10.05, a 21-day logger received on 11.05 gives newest
        // 11.05 and oldest 21.04, so the count is 20+1 = 21 columns.
        int count = comp.getDayOffset(newest, oldest) + 1;
        // An unchanged column count is taken as unchanged columns, so no structure event is
        // needed.
        if (count == days.size()) {
            return false;
        }
        Vector<Date> vec = new Vector<Date>();
        for (int i = 0; i < count; i++) {
            vec.add(new Date(newest.getTime() - i * DAY));
        }
        // keep the exact calendar day when a summer time change lies in between
        for (int i = 0; i < vec.size(); i++) {
            // Stepping one hour at a time until the calendar offset equals i puts each column on
            // its own day, so no day shows twice or is skipped.
            while (comp.getDayOffset(newest, vec.get(i)) < i) {
                vec.set(i, new Date(vec.get(i).getTime() - DAY / 24));
            }
            while (comp.getDayOffset(newest, vec.get(i)) > i) {
                vec.set(i, new Date(vec.get(i).getTime() + DAY / 24));
            }
        }
        days = vec;
        return true;
    }

    public Vector<String> getHeaderData() {
        Vector<String> head = new Vector<String>();
        for (int i = 0; i < getColumnCount(); i++) {
            head.add(getColumnName(i));
        }
        return head;
    }

    public int getRowCount() {
        return loggers.size();
    }

    public int getColumnCount() {
        return days.size();
    }

    @Override
    public String getColumnName(int column) {
        // Headers show day and month only, for example "10.05.".
        return new SimpleDateFormat("dd.MM.").format(days.get(column));
    }

    public Object getValueAt(int row, int column) {
        // Rows are stored oldest first but shown newest first; a cell outside the table returns
        // null.
        int index = loggers.size() - 1 - row;
        if (index < 0 || index >= loggers.size() || column < 0 || column >= days.size()) {
            return null;
        }
        Object obj = loggers.get(index);
        Date day = days.get(column);
        // An object of neither type keeps serial -1 and level -1, which shows as an empty cell.
        int serial = -1;
        int level = -1;
        if (obj instanceof LcdEventData14) {
            serial = ((LcdEventData14) obj).getSerialNumber();
            level = ((LcdEventData14) obj).getLevelForDate(day);
        } else if (obj instanceof LcdEventData21) {
            serial = ((LcdEventData21) obj).getSerialNumber();
            level = ((LcdEventData21) obj).getLevelForDate(day);
        }
        Date reset = resetDates.get(Integer.valueOf(serial));
        // The comparator sorts newest first, so a result above zero means the column lies on a day
        // before the reset day, and that cell is blanked.
        if (reset != null && new OnlyDateComparator().compare(day, reset) > 0) {
            return "";
        }
        // Levels outside 0..99 count as no value.
        if (level < 0 || level > 99) {
            return "";
        }
        return Integer.valueOf(level);
    }
}
