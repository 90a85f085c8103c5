package View.Utilities.Language.Event;

import java.util.EventListener;

/**
 * Listener für Mausklicks auf Einträge einer PropertyTable.
 */
public interface PropertyChangedListener extends EventListener {

	public void propertyChanged(PropertyChangeEvent e);

}
