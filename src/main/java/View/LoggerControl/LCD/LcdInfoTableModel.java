/*
 * Table model for the info part of the logger window, holding each received logger once with a
 * select flag beside it. Loggers are kept in the order received, but every display row is mapped
 * to list index size - 1 - row, so the newest logger is shown on top. addLoggerValue for either
 * telegram type goes through addLogger, which replaces an equal entry in place or appends a new
 * one and fires the matching table event. getValueAt reads the columns from whichever data type
 * the entry has, and the leak-state column is recalculated with CalculateLocationState once a
 * reset date is known for that serial. The day version is taken from the first logger added.
 */
package View.LoggerControl.LCD;

import Model.Language.LocationTransform;
import Model.Project.CalculateLocationState;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Info part (row header) of the logger table: one row per received logger,
 * the newest logger on top. Columns: 0 select box, 1 serial, 2 leak state
 * ("0","1","2"), 3 reception time, 4 amplification ("0" high, "1" low),
 * 5 actual low, 6 actual high, 7 info text.
 */
public class LcdInfoTableModel extends AbstractTableModel {

    /**
     * Holds LcdEventData14 or LcdEventData21 objects, oldest first; selected is index-aligned with
     * it, and both grow together only in addLogger.
     */
    private Vector<Object> loggers;
    private Vector<Boolean> selected;
    private HashMap<Integer, Date> resetDates;
    private String dayVersion;

    public LcdInfoTableModel() {
        loggers = new Vector<Object>();
        selected = new Vector<Boolean>();
        resetDates = new HashMap<Integer, Date>();
        dayVersion = "";
    }

    public void setResetDates(HashMap<Integer, Date> resetDates) {
        // A null map is replaced by an empty one, so getLeakState can always look up a serial.
        if (resetDates == null) {
            resetDates = new HashMap<Integer, Date>();
        }
        this.resetDates = resetDates;
        if (loggers.size() > 0) {
            // Every row is reported changed because the leak-state column of any logger may depend
            // on the new reset dates.
            fireTableRowsUpdated(0, loggers.size() - 1);
        }
    }

    /** the logger at the given index of the list (display row = rows-1-index) */
    public Object getObjectForRow(int index) {
        if (index < 0 || index >= loggers.size()) {
            return null;
        }
        return loggers.get(index);
    }

    public String getDayVersion() {
        return dayVersion;
    }

    public void addLoggerValue(LcdEventData14 data) {
        addLogger(data, data.getDayVersion());
    }

    public void addLoggerValue(LcdEventData21 data) {
        addLogger(data, data.getDayVersion());
    }

    private void addLogger(Object data, String version) {
        // indexOf finds an entry by the data objects' equals; a match is replaced in place, so its
        // position and select flag are kept.
        int index = loggers.indexOf(data);
        if (index > -1) {
            loggers.set(index, data);
            // The list index is turned into a display row: with 3 loggers, index 0 (the oldest) is
            // row 2.
            int row = loggers.size() - 1 - index;
            fireTableRowsUpdated(row, row);
        } else {
            // Only the first logger added sets dayVersion; later loggers never change it, and a
            // null version leaves the empty string.
            if (loggers.size() == 0 && version != null) {
                dayVersion = version;
            }
            loggers.add(data);
            selected.add(Boolean.FALSE);
            // The new entry is at the end of the list, which is display row 0, so the insertion is
            // reported at row 0.
            fireTableRowsInserted(0, 0);
        }
    }

    public int getRowForSerial(int serial) {
        for (int i = 0; i < loggers.size(); i++) {
            // The first match from the oldest end is returned as a display row; -1 means no logger
            // has that serial.
            if (getSerial(loggers.get(i)) == serial) {
                return loggers.size() - 1 - i;
            }
        }
        return -1;
    }

    /** the loggers whose select box is ticked */
    public Object[] getSelectedValues() {
        Vector<Object> vec = new Vector<Object>();
        // Walking the list from its end returns the ticked loggers in display order, newest first.
        for (int i = loggers.size() - 1; i >= 0; i--) {
            if (selected.get(i).booleanValue()) {
                vec.add(loggers.get(i));
            }
        }
        return vec.toArray();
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
        return 8;
    }

    @Override
    public String getColumnName(int column) {
        LocationTransform lt = LocationTransform.getInstance();
        switch (column) {
            case 0: return "";
            case 1: return lt.getLangValue("LcdInfoTableSerial", "Logger");
            case 2: return lt.getLangValue("LcdInfoTableLeak", "Status");
            case 3: return lt.getLangValue("LcdInfoTableTime", "Empfangen");
            case 4: return lt.getLangValue("LcdInfoTableAmply", "Verst.");
            case 5: return lt.getLangValue("LcdInfoTableAL", "AL");
            case 6: return lt.getLangValue("LcdInfoTableAH", "AH");
            case 7: return lt.getLangValue("LcdInfoTableInfo", "Info");
        }
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (column == 0) {
            return Boolean.class;
        }
        return String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Rows are mapped to list indexes the same way as in getValueAt; a value that is not a
        // Boolean, another column or an out-of-range row is ignored.
        int index = loggers.size() - 1 - row;
        if (column == 0 && value instanceof Boolean && index >= 0 && index < selected.size()) {
            selected.set(index, (Boolean) value);
            fireTableCellUpdated(row, column);
        }
    }

    public Object getValueAt(int row, int column) {
        int index = loggers.size() - 1 - row;
        // A row outside the list gives null for every column.
        if (index < 0 || index >= loggers.size()) {
            return null;
        }
        Object obj = loggers.get(index);
        if (column == 0) {
            return selected.get(index);
        }
        // A new formatter is created for each call that gets past column 0.
        SimpleDateFormat form = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        if (obj instanceof LcdEventData14) {
            LcdEventData14 data = (LcdEventData14) obj;
            switch (column) {
                case 1: return Integer.toString(data.getSerialNumber());
                // The leak state goes through getLeakState, so a reset date can override the state
                // the logger reported.
                case 2: return Integer.toString(getLeakState(data.getSerialNumber(), data.getReciveTime(),
                        data.getLevelArray(), data.getQualityArray(), data.getAmply(), data.getBaseLevel(), data.getLeakState()));
                case 3: return data.getReciveTime() == null ? "" : form.format(data.getReciveTime());
                case 4: return Integer.toString(data.getAmply());
                case 5: return Integer.toString(data.getActualLow());
                case 6: return Integer.toString(data.getActualHigh());
                case 7: return data.getInfo();
            }
        } else if (obj instanceof LcdEventData21) {
            LcdEventData21 data = (LcdEventData21) obj;
            switch (column) {
                case 1: return Integer.toString(data.getSerialNumber());
                case 2: return Integer.toString(getLeakState(data.getSerialNumber(), data.getReciveTime(),
                        data.getLevelArray(), data.getQualityArray(), data.getAmply(), 0, data.getLeakState()));
                case 3: return data.getReciveTime() == null ? "" : form.format(data.getReciveTime());
                case 4: return Integer.toString(data.getAmply());
                case 5: return Integer.toString(data.getActualLow());
                case 6: return Integer.toString(data.getActualHigh());
                case 7: return data.getInfo();
            }
        }
        // A column number outside 1 to 7 falls through the switch and gives null, as does an entry
        // of another type.
        return null;
    }

    /**
     * The leak state of a logger; with a reset date the days before it count
     * as "no value" (112) and the state is calculated again on a copy of the levels.
     */
    private int getLeakState(int serial, Date reciveTime, short[] level, short[] quality, int amply, int baseLevel, int state) {
        // Without a reset date, a reception time or levels, the state reported by the logger is
        // returned unchanged.
        Date reset = resetDates.get(Integer.valueOf(serial));
        if (reset == null || reciveTime == null || level == null) {
            return state;
        }
        OnlyDateComparator comp = new OnlyDateComparator();
        // The levels are cloned so the marking below does not alter the array held by the event
        // object.
        short[] copy = level.clone();
        // Entries with an index above this day offset are set to 112; with offset 3 and seven
        // levels, indexes 4 to 6 become 112 and 0 to 3 are kept.
        int offset = comp.getDayOffset(reciveTime, reset);
        for (int i = 0; i < copy.length; i++) {
            if (i > offset) {
                copy[i] = 112;
            }
        }
        // The state is calculated on the marked copy with the logger's quality array,
        // amplification and base level.
        return new CalculateLocationState().calculateLeakState(copy, quality, amply, baseLevel, 0);
    }

    /**
     * Gives -1 for any object of another type, so getRowForSerial never matches it unless asked
     * for serial -1.
     */
    private int getSerial(Object obj) {
        if (obj instanceof LcdEventData14) {
            return ((LcdEventData14) obj).getSerialNumber();
        }
        if (obj instanceof LcdEventData21) {
            return ((LcdEventData21) obj).getSerialNumber();
        }
        return -1;
    }
}
