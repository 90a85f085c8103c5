package View.Utilities.Language;

import java.util.AbstractMap;

/**
 * Ein Schlüssel/Wert-Paar einer Sprachdatei, dessen Wert geändert werden kann.
 */
public class PropEntry extends AbstractMap.SimpleEntry<Object, Object> {

	private static final long serialVersionUID = 1L;

	public PropEntry(Object key, Object value) {
		super(key, value);
	}

}
