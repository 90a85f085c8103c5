/*
 * Wraps a HashMap of locations keyed by name and forwards each call to it unchanged.
 */
package Model;

import java.util.Collection;
import java.util.HashMap;

/**
 * Persistente Menge der Messorte eines Bezirks, Schluessel ist der Name des Messortes.
 */
public class LocationMap {
	private HashMap<String, Location> values;

	public LocationMap() {
		this.values = new HashMap<String, Location>();
	}

	public boolean containsKey(Object key) {
		return values.containsKey(key);
	}

	public Location get(Object key) {
		return values.get(key);
	}

	/**
	 * A second put under the same name replaces the entry and returns the previous location.
	 */
	public Location put(String key, Location value) {
		return values.put(key, value);
	}

	public Location remove(Object key) {
		return values.remove(key);
	}

	public Collection<Location> values() {
		return values.values();
	}
}
