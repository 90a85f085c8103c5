/*
 * Declares the map operations AcousticLoggerMap offers over Integer keys and AcousticLogger
 * values, with containsValue and put taking typed values rather than Object.
 */
package Model;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface AcousticLoggerMapInterface {
	public void clear();
	public boolean containsKey(Object key);
	public boolean containsValue(AcousticLogger value);
	public Set<Map.Entry<Integer, AcousticLogger>> entrySet();
	public boolean equals(Object object);
	public AcousticLogger get(Object key);
	public boolean isEmpty();
	public Set<Integer> keySet();
	public AcousticLogger put(Integer key, AcousticLogger value);
	public AcousticLogger remove(Object key);
	public int size();
	public Collection<AcousticLogger> values();
}
