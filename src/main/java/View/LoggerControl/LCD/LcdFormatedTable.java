package View.LoggerControl.LCD;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

/**
 * Table of the logger window. Two of them are linked: the info table (row header)
 * and the value table (scrolled body). Columns keep their places (no reordering,
 * no sorting), the widths follow the contents, and while data are received the
 * table can be locked against editing the select boxes.
 */
public class LcdFormatedTable extends JTable {

    private JTable valueTable;
    private JTable infoTable;
    private boolean lookTable;
    private Font tableFont;

    public LcdFormatedTable() {
        super();
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        setTableFont(getFont());
    }

    public void setValueTable(JTable valueTable) {
        this.valueTable = valueTable;
    }

    public void setInfoTable(JTable infoTable) {
        this.infoTable = infoTable;
    }

    public Font getTableFont() {
        return tableFont;
    }

    public void setTableFont(Font font) {
        if (font == null) {
            return;
        }
        tableFont = font;
        setFont(font);
        getTableHeader().setFont(font);
        FontMetrics fm = getFontMetrics(font);
        setRowHeight(fm.getHeight() + 4);
        packColumns();
    }

    /** true locks the select boxes while data arrive */
    public void setLookTable(boolean look) {
        lookTable = look;
        if (look && isEditing()) {
            getCellEditor().cancelCellEditing();
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        if (lookTable) {
            return false;
        }
        return super.isCellEditable(row, column);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        packColumns();
        if (infoTable != null && infoTable.getRowHeight() != getRowHeight()) {
            setRowHeight(infoTable.getRowHeight());
        }
        if (valueTable != null && valueTable.getRowHeight() != getRowHeight()) {
            valueTable.setRowHeight(getRowHeight());
        }
    }

    /** sets each column as wide as its header and its cells */
    private void packColumns() {
        if (getColumnModel() == null || getTableHeader() == null || getModel() == null) {
            return;
        }
        FontMetrics fm = getFontMetrics(getFont());
        for (int c = 0; c < getColumnCount(); c++) {
            TableColumn col = getColumnModel().getColumn(c);
            int width = fm.stringWidth(String.valueOf(getColumnName(c))) + 12;
            for (int r = 0; r < getRowCount(); r++) {
                Component comp = prepareRenderer(getCellRenderer(r, c), r, c);
                width = Math.max(width, comp.getPreferredSize().width + 8);
            }
            col.setPreferredWidth(width);
            col.setWidth(width);
        }
    }
}
