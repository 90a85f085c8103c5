package View.Utilities.Language.Event;

import java.util.EventObject;

import View.Utilities.Language.PropEntry;

/**
 * Ereignis einer PropertyTable: angeklickter Eintrag und Anzahl der Klicks.
 */
public class PropertyChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private int clickCount;
	private PropEntry propertyEntry;

	/**
	 * @param source Tabelle, in der geklickt wurde
	 * @param clickCount Anzahl der Mausklicks
	 * @param propertyEntry Eintrag der angeklickten Zeile
	 */
	public PropertyChangeEvent(Object source, int clickCount, PropEntry propertyEntry) {
		super(source);
		this.clickCount = clickCount;
		this.propertyEntry = propertyEntry;
	}

	public int getClickCount() {
		return clickCount;
	}

	public PropEntry getPropertyEntry() {
		return propertyEntry;
	}

}
