/*
 * Holds a HashMap from String keys to District values in a form a JDO persistence layer can store
 * and track, and offers the map operations of DistrictMapInterface. Each map operation goes
 * through jdoGetvalues, which returns the field itself while unmanaged and otherwise lets the
 * attached StateManager load it first. Class loading registers the one managed field with
 * JDOImplHelper. A StateManager then attaches through jdoNewInstance or jdoReplaceStateManager and
 * exchanges the field through the replace, provide and copy methods.
 */
package Model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.jdo.spi.PersistenceCapable;

public class DistrictMap implements PersistenceCapable, DistrictMapInterface {
	/**
	 * Sole managed field, field number 0; the map methods of this class access it through
	 * jdoGetvalues and jdoSetvalues rather than directly.
	 */
	private HashMap<String, District> values;

	private static java.lang.String[] jdoFieldNames = { "values" };

	/**
	 * Fills hashMapClass lazily through loadClass and reuses it afterwards.
	 */
	private static java.lang.Class[] jdoFieldTypes = { (DistrictMap.hashMapClass != null) ? DistrictMap.hashMapClass : (DistrictMap.hashMapClass = DistrictMap.loadClass("java.util.HashMap")) };

	private static byte[] jdoFieldFlags = { 26 };

	/**
	 * No persistent superclass is declared, so local field 0 is also absolute field 0.
	 */
	private static int jdoInheritedFieldCount = 0;

	private static java.lang.Class jdoPersistenceCapableSuperclass;

	/**
	 * Set only by jdoNewInstance or jdoReplaceStateManager; null means plain in-memory behaviour.
	 */
	protected transient javax.jdo.spi.StateManager jdoStateManager;

	protected transient byte jdoFlags;

	static java.lang.Class hashMapClass;

	static java.lang.Class districtMapClass;

	static {
		// Runs once when the class loads, registering names, types, flags and a prototype
		// instance.
		javax.jdo.spi.JDOImplHelper.registerClass(((districtMapClass != null) ? districtMapClass : (districtMapClass = DistrictMap.loadClass("Model.DistrictMap"))), DistrictMap.jdoFieldNames, DistrictMap.jdoFieldTypes, DistrictMap.jdoFieldFlags, DistrictMap.jdoPersistenceCapableSuperclass, new DistrictMap());
	}

	public DistrictMap() {
		// Assigned directly because a new object has no state manager yet.
		DistrictMap.jdoSetvalues(this, new HashMap<String, District>());
	}

	public void clear() {
		DistrictMap.jdoGetvalues(this).clear();
	}

	public boolean containsKey(Object key) {
		return DistrictMap.jdoGetvalues(this).containsKey(key);
	}

	public boolean containsValue(District value) {
		// Rejects only null, answering false without touching the map.
		if (value instanceof District)
			return DistrictMap.jdoGetvalues(this).containsValue(value);
		return false;
	}

	public Set<Map.Entry<String, District>> entrySet() {
		return DistrictMap.jdoGetvalues(this).entrySet();
	}

	public boolean equals(Object o) {
		// Another DistrictMap is compared by its inner map; anything else is compared with the
		// inner HashMap itself, so a Map holding the same entries is equal too.
		if (o instanceof DistrictMap)
			o = DistrictMap.jdoGetvalues((DistrictMap) o);
		return DistrictMap.jdoGetvalues(this).equals(o);
	}

	public int hashCode() {
		// Follows the inner map, keeping it consistent with equals.
		return DistrictMap.jdoGetvalues(this).hashCode();
	}

	public District get(Object key) {
		return DistrictMap.jdoGetvalues(this).get(key);
	}

	public boolean isEmpty() {
		return DistrictMap.jdoGetvalues(this).isEmpty();
	}

	public Set<String> keySet() {
		return DistrictMap.jdoGetvalues(this).keySet();
	}

	public District put(String key, District value) {
		// A null district is not stored and the call returns null.
		if (value instanceof District)
			return DistrictMap.jdoGetvalues(this).put(key, value);
		return null;
	}

	public District remove(Object key) {
		return DistrictMap.jdoGetvalues(this).remove(key);
	}

	public int size() {
		return DistrictMap.jdoGetvalues(this).size();
	}

	public Collection<District> values() {
		return DistrictMap.jdoGetvalues(this).values();
	}

	static java.lang.Class loadClass(java.lang.String s) {
		try {
			return java.lang.Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager stateManager, Object oid) {
		DistrictMap districtMap = new DistrictMap();
		districtMap.jdoStateManager = stateManager;
		districtMap.jdoFlags = 1;
		// This call has no effect because the key-field methods are empty.
		districtMap.jdoCopyKeyFieldsFromObjectId(oid);
		return districtMap;
	}

	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager stateManager) {
		DistrictMap districtMap = new DistrictMap();
		districtMap.jdoStateManager = stateManager;
		districtMap.jdoFlags = 1;
		return districtMap;
	}

	protected static int jdoGetManagedFieldCount() {
		return 1;
	}

	public void jdoReplaceField(int i) {
		// With no inherited fields, 0 is the only accepted number; negative or larger numbers
		// throw IllegalArgumentException.
		i -= DistrictMap.jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			// Replaces the map with the value the state manager supplies.
			this.values = (HashMap) this.jdoStateManager.replacingObjectField(this, i + DistrictMap.jdoInheritedFieldCount);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoReplaceFields(int[] is) {
		for (int i = 0; i < is.length; i++)
			this.jdoReplaceField(is[i]);
	}

	public void jdoProvideField(int i) {
		i -= DistrictMap.jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			// Gives the state manager the current map.
			this.jdoStateManager.providedObjectField(this, i + DistrictMap.jdoInheritedFieldCount, this.values);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoProvideFields(int[] is) {
		for (int i = 0; i < is.length; i++)
			this.jdoProvideField(is[i]);
	}

	protected void jdoCopyField(DistrictMap districtMap, int i) {
		i -= DistrictMap.jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			// Shares the other object's HashMap instead of copying its entries.
			this.values = districtMap.values;
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoCopyFields(Object other, int[] is) {
		DistrictMap districtMap = (DistrictMap) other;
		// Copying is allowed only between objects held by the same non-null state manager.
		if (districtMap.jdoStateManager != this.jdoStateManager)
			throw new IllegalArgumentException();
		if (this.jdoStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < is.length; i++)
			this.jdoCopyField(districtMap, is[i]);
	}

	public javax.jdo.PersistenceManager jdoGetPersistenceManager() {
		return (this.jdoStateManager == null) ? null : (javax.jdo.PersistenceManager) this.jdoStateManager.getPersistenceManager(this);
	}

	public Object jdoGetObjectId() {
		return (this.jdoStateManager == null) ? null : this.jdoStateManager.getObjectId(this);
	}

	public Object jdoGetTransactionalObjectId() {
		return (this.jdoStateManager == null) ? null : this.jdoStateManager.getTransactionalObjectId(this);
	}

	public Object jdoGetVersion() { return null; }
	public boolean jdoIsDetached() { return false; }
	/**
	 * Delegates String keys to the overload below, which returns null, so this never yields an id.
	 */
	public Object jdoNewObjectIdInstance(Object key) { return key instanceof String ? jdoNewObjectIdInstance((String) key) : null; }
	public boolean jdoIsDeleted() {
		return (this.jdoStateManager == null) ? false : this.jdoStateManager.isDeleted(this);
	}

	public boolean jdoIsDirty() {
		return (this.jdoStateManager == null) ? false : this.jdoStateManager.isDirty(this);
	}

	public boolean jdoIsNew() {
		return (this.jdoStateManager == null) ? false : this.jdoStateManager.isNew(this);
	}

	public boolean jdoIsPersistent() {
		return (this.jdoStateManager == null) ? false : this.jdoStateManager.isPersistent(this);
	}

	public boolean jdoIsTransactional() {
		return (this.jdoStateManager == null) ? false : this.jdoStateManager.isTransactional(this);
	}

	public void jdoPreSerialize() {
		if (this.jdoStateManager == null)
			return;
		else {
			this.jdoStateManager.preSerialize(this);
			return;
		}
	}

	public void jdoMakeDirty(java.lang.String s) {
		if (this.jdoStateManager == null)
			return;
		else {
			this.jdoStateManager.makeDirty(this, s);
			return;
		}
	}

	public void jdoReplaceFlags() {
		if (this.jdoStateManager == null)
			return;
		else {
			this.jdoFlags = this.jdoStateManager.replacingFlags(this);
			return;
		}
	}

	/**
	 * Either lets the current manager choose its successor, or on first attachment checks
	 * SET_STATE_MANAGER against any installed SecurityManager before storing the new one.
	 */
	public synchronized void jdoReplaceStateManager(javax.jdo.spi.StateManager stateManager) throws java.lang.SecurityException {
		if (this.jdoStateManager != null)
			this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, stateManager);
		else {
			java.lang.SecurityManager securitymanager = System.getSecurityManager();
			if (securitymanager != null)
				securitymanager.checkPermission(javax.jdo.spi.JDOPermission.SET_STATE_MANAGER);
			this.jdoStateManager = stateManager;
		}
	}

	/**
	 * No key fields exist, so these id copies do nothing.
	 */
	public void jdoCopyKeyFieldsToObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier fieldSupplier, Object oid) {
	}

	public void jdoCopyKeyFieldsToObjectId(Object oid) {
	}

	public void jdoCopyKeyFieldsFromObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer fieldConsumer, Object oid) {
	}

	public void jdoCopyKeyFieldsFromObjectId(Object oid) {
	}

	public Object jdoNewObjectIdInstance() {
		return null;
	}

	public Object jdoNewObjectIdInstance(java.lang.String s) {
		return null;
	}

	/**
	 * Skips the state manager when none is attached or the field is loaded; otherwise
	 * getObjectField receives the current map and returns the one to use.
	 */
	private static final HashMap<String, District> jdoGetvalues(
			DistrictMap districtMap) {
		if (districtMap.jdoStateManager == null)
			return districtMap.values;
		int i = DistrictMap.jdoInheritedFieldCount + 0;
		if (districtMap.jdoStateManager.isLoaded(districtMap, i))
			return districtMap.values;
		else
			return (HashMap<String, District>) districtMap.jdoStateManager
					.getObjectField(districtMap, i, districtMap.values);
	}

	/**
	 * Without a state manager the field is set directly; with one, setObjectField gets the old and
	 * new maps and handles the write.
	 */
	private static final void jdoSetvalues(DistrictMap districtMap,
			HashMap<String, District> values) {
		if (districtMap.jdoStateManager == null)
			districtMap.values = values;
		else
			districtMap.jdoStateManager.setObjectField(districtMap, DistrictMap.jdoInheritedFieldCount + 0,
					districtMap.values, values);
	}
}
