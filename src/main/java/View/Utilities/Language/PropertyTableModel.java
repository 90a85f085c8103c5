package View.Utilities.Language;

import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import Model.Language.LocationTransform;

/**
 * Tabellenmodell einer Sprachdatei: Spalte 0 Schlüssel, Spalte 1 Wert. Die Einträge liegen in einem Vector, der direkt
 * bearbeitet werden kann.
 */
public class PropertyTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private Vector<Map.Entry<Object, Object>> propertieVector;

	/**
	 * Übernimmt die Einträge der Properties, nach Schlüssel sortiert.
	 * 
	 * @param prop
	 */
	public PropertyTableModel(Properties prop) {
		propertieVector = new Vector<Map.Entry<Object, Object>>();
		for (String key : new TreeSet<String>(prop.stringPropertyNames())) {
			propertieVector.add(new PropEntry(key, prop.getProperty(key)));
		}
	}

	/**
	 * Verwendet den übergebenen Vector als Datenbestand.
	 * 
	 * @param propertieVector Vector mit Map.Entry Einträgen
	 */
	public PropertyTableModel(Vector<Map.Entry<Object, Object>> propertieVector) {
		this.propertieVector = propertieVector;
	}

	public Vector<Map.Entry<Object, Object>> getPropertieVector() {
		return propertieVector;
	}

	public int getRowCount() {
		return propertieVector.size();
	}

	public int getColumnCount() {
		return 2;
	}

	public String getColumnName(int column) {
		if (column == 0)
			return LocationTransform.getInstance().getLangValue("PropertyTableModelKey", "Schlüssel");
		return LocationTransform.getInstance().getLangValue("PropertyTableModelValue", "Wert");
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Map.Entry<Object, Object> ent = propertieVector.get(rowIndex);
		if (columnIndex == 0)
			return ent.getKey();
		return ent.getValue();
	}

}
