/*
 * Wraps a HashMap from Date to MeasuredValue so callers can use either a Date or a dd.MM.yyyy
 * string as key. containsKey, get, put and remove each turn the key into a Date, stored in the
 * shared date field, before using the map. Any other key type or an unparsable string gives false
 * or null instead of an exception.
 */
package Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MeasuredValuesMap implements MeasuredValuesMapInterface{

	private HashMap<Date,MeasuredValue> values;
	/**
	 * A parsed string becomes midnight in the local time zone, so a Date key with a time of day
	 * never matches a key made from a string. Parsing is lenient by default, so "32.01.2020" is
	 * read as 1 February 2020.
	 */
	private SimpleDateFormat formater;
	/**
	 * Holds the last converted key and only has meaning inside the call that set it.
	 */
	private Date date;

	/**
	 * Konstruktor
	 */
	public MeasuredValuesMap(){

		this.values = new HashMap<Date, MeasuredValue>();
		this.formater = new SimpleDateFormat("dd.MM.yyyy");
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#clear()
	 */
	public void clear(){
		this.values.clear();
		
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object key){
		if(key instanceof String){
			try {
				this.date = this.formater.parse((String)key);
			} catch (ParseException ex) {
				return false;
			}
		}else{
			if(key instanceof Date){
				this.date = (Date)key;
			}else{
				return false;
			}
		}
		
		return this.values.containsKey(date);
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#containsValue(Model.MeasuredValue)
	 */
	public boolean containsValue(MeasuredValue value){
		// Only fails for null, so containsValue(null) returns false without asking the map.
		if(value instanceof MeasuredValue){
			return this.values.containsValue(value);
		}else{
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#entrySet()
	 */
	public Set<Map.Entry<Date, MeasuredValue>> entrySet(){
		// The returned set is backed by the map, so removing entries through it changes this
		// object.
		return this.values.entrySet();
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj){
		// Takes the inner map of another MeasuredValuesMap, so a plain Map with the same entries
		// also counts as equal.
		if (obj instanceof MeasuredValuesMap)
			obj = ((MeasuredValuesMap) obj).values;
		return this.values.equals(obj);
	}

	/**
	 * Uses the inner map's hash, so it matches equals.
	 */
	@Override
	public int hashCode(){
		return this.values.hashCode();
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#get(java.lang.Object)
	 */
	public MeasuredValue get (Object key){
		
		//Key an ein Date-Objekt wandeln!!!
		if(key instanceof String){
			try {
				this.date = this.formater.parse((String)key);
			} catch (ParseException ex) {
				return null;
			}
		}else{
			if(key instanceof Date){
				this.date = (Date)key;
			}else{
				return null;
			}
		}
		
		return this.values.get(this.date);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#isEmpty()
	 */
	public boolean isEmpty(){
		return this.values.isEmpty();
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#keySet()
	 */
	public Set<Date> keySet(){
		return this.values.keySet();
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#put(java.lang.Object, Model.MeasuredValue)
	 */
	public MeasuredValue put (Object key , MeasuredValue value){
		// A null value stores nothing and returns null, the same result as a new key.
		if(value instanceof MeasuredValue){
			if(key instanceof String){
				try {
					this.date = this.formater.parse((String)key);
				} catch (ParseException ex) {
					return null;
				}
			}else{
				if(key instanceof Date){
					this.date = (Date)key;
				}else{
					return null;
				}
			}
		}else{
			return null;
		}
		// Returns the value previously stored under that date, or null.
		return this.values.put(this.date, value);
	}
	/**
	 * Fügt eine Hashmap mit MeasuredValues in die Schnittstelle ein.
	 * @param map
	 */
	public void putAll(Map<Date, MeasuredValue> map){
		// Copies the keys without any conversion, so they must already be Date objects.
		this.values.putAll(map);
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#remove(java.lang.Object)
	 */
	public MeasuredValue remove (Object key ){
		//Key an ein Date-Objekt wandeln!!!
		if(key instanceof String){
			try {
				this.date = this.formater.parse((String)key);
			} catch (ParseException ex) {
				return null;
			}
		}else{
			if(key instanceof Date){
				this.date = (Date)key;
			}else{
				return null;
			}
		}
		return this.values.remove(this.date);
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#size()
	 */
	public int size(){
		return this.values.size();
	}
	/*
	 * (non-Javadoc)
	 *
	 * @see Model.MeasuredValuesMapInterface#values()
	 */
	public Collection<MeasuredValue> values(){
		return this.values.values();
	}
}
