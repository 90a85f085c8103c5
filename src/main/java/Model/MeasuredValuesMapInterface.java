package Model;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Implementations parse string keys with the pattern "dd.MM.yyyy", where MM is the month;
 * entrySet, keySet and values return live views of the backing HashMap.
 */
public interface MeasuredValuesMapInterface {

	/**
	 * Entfernt alle Werte aus der Schnittstelle.
	 */
	public void clear();

	/**
	 * Überprüft, ob ein bestimmter Key in der Schnittstelle vorhanden ist. Der Key kann vom Typ Date, oder String Sein.
	 * Der String muss vom Format (dd.mm.yyyy) sein. 
	 * 
	 * @param key Key.
	 * @return true - wenn Key in Schnittstelle vorkommt, false wenn nicht.
	 */
	public boolean containsKey(Object key);

	/**
	 * Überprüft, ob ein bestimmter Wert in der Schnittstelle vorkommt. 
	 * 
	 * @param value MesuredValue
	 * @return true - wenn Wert vorkommt, false wenn nicht.
	 */
	public boolean containsValue(MeasuredValue value);

	/**
	 * Gibt eine Menge von Objektpaaren in der Form <Date,MeasuredValue> zurück.
	 *  
	 * @return Objektpaarmenge <Date,MeasuredValue>
	 */
	public Set<Map.Entry<Date, MeasuredValue>> entrySet();
	
	/**
	 * Überprüft on 2 Schnittstellen gleich sind.
	 * 
	 * @param obj MeasuredValuesMap
	 * @return true - wenn gleich, false - wenn ungleich.
	 */
	@Override
	public boolean equals(Object obj);

	/**
	 * Gibt den MesuredValue zurück, welcher den Key besitzt, key kann als Date-Objekt oder als String übergeben werden wobei dann das Datum (dd.mm.yyyy)
	 * entsprechen muss.
	 * 
	 * @param key Key
	 * @return MesuredValue, falls vorhanden sonst null.
	 */
	public MeasuredValue get(Object key);

	/**
	 * Überprüft ob Werte in der Schnittstelle vorhanden sind.
	 * 
	 * @return true - Schnittstelle ist leer, false - Schnittstelle enthält Werte.
	 */
	public boolean isEmpty();

	/**
	 * Gibt alle Key von den enthalten MeasuredValue zurück.
	 * 
	 * @return Set<Date> Key Menge
	 */
	public Set<Date> keySet();

	/**
	 * Fügt den übergebene MesuredValue zum übergebene Key in die Schnittstelle ein. Key kann als String oder als Date-Objekt übergeben werden, wobei der String im
	 * Format (dd.mm.yyyy) erwartet wird.
	 * 
	 * @param key Key
	 * @param value MesuredValue
	 * @return alter MesuredValue wenn schon einer mit den Key besteht, sonst null.
	 */
	public MeasuredValue put(Object key, MeasuredValue value);

	/**
	 * Entfernt den MesuredValue des übergebenen Key, key kann als String oder als Date-Objekt übergeben werden, wobei der String im Format (dd.mm.yyyy) erwartet
	 * wird.
	 * 
	 * @param key
	 * @return Einen MesuredValue wenn zuvor einer mit diesem Key bestanden hat, sonst null.
	 */
	public MeasuredValue remove(Object key);

	/**
	 * Zurück wie viele MesuredValues in der Schnittstelle enthalten sind.
	 * 
	 * @return Anzahl der MesuredValues.
	 */
	public int size();

	/**
	 * Gibt alle enthaltenen MesuredValues zurück.
	 * 
	 * @return Collection<MesuredValue>
	 */
	public Collection<MeasuredValue> values();

}
