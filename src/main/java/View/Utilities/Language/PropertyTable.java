package View.Utilities.Language;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;

import View.Utilities.Language.Event.PropertyChangeEvent;
import View.Utilities.Language.Event.PropertyChangedListener;

/**
 * Tabelle einer Sprachdatei. Färbt die Zeilen nach dem Vergleich mit der anderen Tabelle (0 = gleich, 1 = anderer
 * Wert, 2 = Schlüssel fehlt dort) und meldet Mausklicks auf Zeilen an die PropertyChangedListener.
 */
public class PropertyTable extends JTable {

	private static final long serialVersionUID = 1L;

	/** Farbe für Schlüssel mit anderem Wert in der anderen Tabelle */
	public static final Color DIFFERENT_VALUE_COLOR = new Color(255, 230, 140);
	/** Farbe für Schlüssel, die in der anderen Tabelle fehlen */
	public static final Color MISSING_KEY_COLOR = new Color(255, 170, 170);

	private HashMap<?, ?> compareVector = new HashMap<Object, Object>();
	private Vector<PropertyChangedListener> listeners = new Vector<PropertyChangedListener>();

	public PropertyTable() {
		super(new PropertyTableModel(new Vector<Map.Entry<Object, Object>>()));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setDefaultRenderer(Object.class, new CompareRenderer());
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (row > -1 && getModel() instanceof PropertyTableModel) {
					Map.Entry<Object, Object> ent = ((PropertyTableModel) getModel()).getPropertieVector().get(row);
					firePropertyChanged(new PropertyChangeEvent(PropertyTable.this, e.getClickCount(),
							new PropEntry(ent.getKey(), ent.getValue())));
				}
			}
		});
	}

	public void addPropertyChangedListener(PropertyChangedListener listener) {
		listeners.add(listener);
	}

	/**
	 * Setzt das Vergleichsergebnis: Schlüssel -> Integer 0 (gleich), 1 (anderer Wert), 2 (fehlt in der anderen
	 * Tabelle).
	 * 
	 * @param compareVector
	 */
	public void setCompareVector(HashMap<?, ?> compareVector) {
		this.compareVector = compareVector;
		repaint();
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	private void firePropertyChanged(PropertyChangeEvent e) {
		for (PropertyChangedListener listener : new Vector<PropertyChangedListener>(listeners)) {
			listener.propertyChanged(e);
		}
	}

	private class CompareRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			if (!isSelected) {
				Object key = table.getModel().getValueAt(row, 0);
				Object state = key != null ? compareVector.get(key.toString()) : null;
				if (Integer.valueOf(1).equals(state))
					comp.setBackground(DIFFERENT_VALUE_COLOR);
				else if (Integer.valueOf(2).equals(state))
					comp.setBackground(MISSING_KEY_COLOR);
				else
					comp.setBackground(table.getBackground());
			}
			return comp;
		}
	}

}
