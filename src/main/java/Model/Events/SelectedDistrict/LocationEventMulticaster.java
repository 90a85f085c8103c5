package Model.Events.SelectedDistrict;

import java.util.Vector;

/**
 * Hier wird ein Listenermultiplexer abgespeichert, der dafür verantwortlich
 * ist, dass alle Listener benachrichtigt werden von den momentan laufenden
 * Prozess des LocationObjekts.
 * 
 * @see #getInstance()
 */
public class LocationEventMulticaster implements TreeLocationListener { 
        
	/**
	 * This is one shared list for all four notifications. Each event goes to every listener in the
	 * order they were added.
	 */
	protected Vector<TreeLocationListener> listener = new Vector<TreeLocationListener>(); 
	
	private static LocationEventMulticaster instance;
	
	private LocationEventMulticaster(){
		// Leere Methode, damit kein instanziieren möglich ist.
	}
	
	/**
	 * Diese Methode hole sich die einzige Instanz des Objekts.
	 * @return
	 */
	public static synchronized LocationEventMulticaster getInstance(){
		if(instance == null){
			instance = new LocationEventMulticaster();			
		}
		return instance;
	}
	
	public void remove(TreeLocationListener l){
		// Removing a listener that was never added does nothing.
		this.listener.remove(l);
	}

	@Override
	public void deleteLocationSucceeded(DeleteLocationEvent e){
		// The size is read again on each pass. Listeners added during dispatch are called too, and
		// one removed shifts the rest down.
		for(int i = 0; i < listener.size(); i++){
			listener.elementAt(i).deleteLocationSucceeded(e);
		}
	}
	
	/**
	 * In dieser Methode werden die Eventlistener über die Auswahl
	 * einer Location notifiziert.
	 */
	@Override
	public void selectLocation(SelectLocationEvent e){
		for(int i = 0; i < listener.size(); i++){
			listener.elementAt(i).selectLocation(e);
		}
	}
	
	/**
	 * In dieser Methode werden die Eventlistener über die Umbenennung
	 * einer Location benachrichtigt.
	 */
	@Override
	public void renameLocation(RenameLocationEvent e){
		for(int i = 0; i < listener.size(); i ++){
			listener.elementAt(i).renameLocation(e);
		}
	}
	
	/**
	 * Ein Listener wird hinzugefügt.
	 * @param l
	 */
	public void add(TreeLocationListener l){
        // Adding the same listener again is ignored, as the check uses equals.
        if ( !listener.contains(l)) {
            listener.addElement(l);
        }		
	}
	
	/**
	 * Leitet das Event zur Berechnung des Location-Zustands an alle Listener weiter.
	 * @param e
	 */
	@Override
	public void calculateLocationState(CalculateLocationStateEvent e){
		// Like the other notifications, this is forwarded to every listener in the order they were
		// added.
		for(int i = 0; i < listener.size(); i++){
			listener.elementAt(i).calculateLocationState(e);
		}
	}
}
