/*
 * Registers listeners for the base document under integer keys and routes each target event to the
 * one listener whose key the event's target reports. The key returned by add is what
 * getEventListKey on a target must return for that target's events to reach the listener. A key
 * below zero stands for no listener, so nothing is looked up.
 */
package Model.Events.JpgEvents;

import Model.JPG.EventTarget;

import java.util.HashMap;
import java.util.Iterator;

/**
 * @Description Hier wird der Mutlicaster für das Grunddokument beschrieben
 * 
 */
public class JpgEventMulticaster implements JpgEventListener{
	
	protected HashMap<Integer, JpgEventListener> listener = new HashMap<Integer, JpgEventListener>(); 
	
	private static JpgEventMulticaster instance;

	/**
	 * Static counter shared by all calls; the first key handed out is 1, and keys freed by remove
	 * are not reused.
	 */
	private static int index = 0;
	
	private JpgEventMulticaster(){}
	
	public static synchronized JpgEventMulticaster getInstance(){
		if(instance == null){
			instance = new JpgEventMulticaster();
		}
		return instance;
	}

	public int add(JpgEventListener l){
        // Registering the same listener again returns its existing key, found by scanning the
        // keys, instead of creating a new one.
        if ( !listener.containsValue(l)) {
        	index++;
        	listener.put(new Integer(index), l);
        	return index;        	
        }else{        	
        	Iterator<Integer> it = listener.keySet().iterator();
        	Integer key;
        	while(it.hasNext()){
        		key = it.next();
        		if(l.equals(listener.get(key))){
        			return key.intValue();
        		}
        	}
        }
        return -1;
	}
	
	public JpgEventListener remove(JpgEventListener l){
        if ( listener.containsValue(l) ) {
        	Integer key = null;
        	boolean flag = false;
        	Iterator<Integer> it = listener.keySet().iterator();
        	while(it.hasNext()){
        		key = it.next();
        		if(l.equals(listener.get(key))){
        			flag = true;
        			break;
        		}
        	}
        	// The flag makes sure key is the matching entry and not just the last key the loop
        	// visited.
        	if(key != null && flag){
        		return listener.remove(key);
        	}
        	return null;
        	
        }
        return null;
	}
	
	public JpgEventListener getJpgEventListener(EventTarget e){
		if(e.getEventListKey() > -1){
			return listener.get(new Integer(e.getEventListKey()));
		}
		return null;
	}
	
	@Override
	public void handelEvent(TargetEvent e){
		if(e.getTarget().getEventListKey() > -1){
			listener.get(
				new Integer(e.getTarget().getEventListKey())).handelEvent(e);
		}
	}
}
