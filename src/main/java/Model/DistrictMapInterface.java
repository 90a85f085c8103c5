/*
 * Declares the map operations DistrictMap offers over String keys and District values, with
 * containsValue and put typed to District.
 */
package Model;

import java.util.Collection;
import java.util.Set;

public interface DistrictMapInterface {
	public void clear();
	public boolean containsKey(Object key);
	public boolean containsValue(District value);
	public Set<java.util.Map.Entry<String, District>> entrySet();
	public boolean equals(Object obj);
	public District get(Object key);
	public boolean isEmpty();
	public Set<String> keySet();
	public District put(String key, District value);
	public District remove(Object key);
	public int size();
	public Collection<District> values();
}
