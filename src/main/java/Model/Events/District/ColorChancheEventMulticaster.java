/*
 * Keeps one shared list of color-change listeners and forwards each color-change event to every
 * registered listener, in the order they were added.
 */
package Model.Events.District;

import java.util.Vector;

/**
 * Multicaster für die ColorChancheEventListener
 * 
 */
public class ColorChancheEventMulticaster implements ColorChancheEventListener{

	protected Vector<ColorChancheEventListener> listener = new Vector<ColorChancheEventListener>(); 

	private static ColorChancheEventMulticaster instance;
	
	private ColorChancheEventMulticaster(){}
	
	/**
	 * Diese Methode hole sich die einzige Instanz des Objekts.
	 * @return
	 */
	public static synchronized ColorChancheEventMulticaster getInstance(){
		if(instance == null){
			instance = new ColorChancheEventMulticaster();			
		}
		return instance;
	}
	
	public void add(ColorChancheEventListener l){
        // A listener already in the list, compared by equals, is not added again, so it receives
        // each event only once.
        if ( !listener.contains(l)) {
            listener.addElement(l);
        }
	}
	
	public void remove(ColorChancheEventListener l){
		listener.remove(l);
	}

	/**
	 * Because the multicaster is itself a listener, a source can hand events to it, and one call
	 * then reaches all registered listeners.
	 */
	@Override
	public void handelColorChancheEvent(ColorChancheEvent colorEvent){
		for(int i = 0; i < listener.size(); i++){
			listener.elementAt(i).handelColorChancheEvent(colorEvent);
		}
	}
}
