package Model.Events.District;

import java.util.EventListener;

/**
 * Dieser Listener übernimmt die Farben der Gebiet, anhand der auswahl in der Liste
 * 
 */
public interface ColorChancheEventListener extends EventListener{
	/**
	 * The multicaster calls this on every registered listener in the order they were added.
	 */
	public void handelColorChancheEvent(ColorChancheEvent colorEvent);
}
