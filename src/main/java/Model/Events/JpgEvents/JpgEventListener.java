package Model.Events.JpgEvents;

import java.util.EventListener;

/**
 * @Description Hier wird der Interface des Eventlisteners für das Grunddokument beschrieben
 */
public interface JpgEventListener extends EventListener{
	/**
	 * JpgEventMulticaster calls only the one listener whose key the event target carries.
	 */
	public void handelEvent(TargetEvent e);
}
