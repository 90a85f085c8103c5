/*
 * Wraps a HashMap from Integer keys to AcousticLogger values so a JDO persistence layer can store
 * and track it, and exposes the usual map operations from AcousticLoggerMapInterface. Each map
 * operation reaches the map through jdoGetvalues, which reads the field directly while no state
 * manager is attached and otherwise lets the state manager load it first. The static block
 * registers the class and its single managed field with JDOImplHelper. A StateManager later
 * attaches through jdoNewInstance or jdoReplaceStateManager and moves the field in and out through
 * the replace, provide and copy methods.
 */
package Model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.jdo.spi.PersistenceCapable;

public class AcousticLoggerMap implements PersistenceCapable, AcousticLoggerMapInterface {
	/**
	 * The only persisted field; the map methods of this class reach it only through jdoGetvalues
	 * and jdoSetvalues, so an attached state manager can load it or record writes.
	 */
	private HashMap<Integer, AcousticLogger> values;

	/**
	 * Names, types and flags are parallel arrays indexed by managed field number; index 0 is
	 * values, matching the count of 1 from jdoGetManagedFieldCount.
	 */
	private static java.lang.String[] jdoFieldNames = { "values" };

	/**
	 * Resolves HashMap's Class on first use through loadClass and caches it in hashMapClass.
	 */
	private static java.lang.Class[] jdoFieldTypes = { (AcousticLoggerMap.hashMapClass != null) ? AcousticLoggerMap.hashMapClass : (AcousticLoggerMap.hashMapClass = AcousticLoggerMap.loadClass("java.util.HashMap")) };

	private static byte[] jdoFieldFlags = { 26 };

	/**
	 * Zero because jdoPersistenceCapableSuperclass stays null, so absolute and local field numbers
	 * are the same.
	 */
	private static int jdoInheritedFieldCount = 0;

	private static java.lang.Class jdoPersistenceCapableSuperclass;

	/**
	 * Null while the object is unmanaged; the accessors and status methods test it and fall back
	 * to direct field access or default answers.
	 */
	protected transient javax.jdo.spi.StateManager jdoStateManager;

	protected transient byte jdoFlags;

	static java.lang.Class hashMapClass;

	static java.lang.Class acousticLoggerMapClass;

	static {
		// Registers the class at load time, passing a fresh instance that JDOImplHelper can later
		// use to create more through jdoNewInstance.
		javax.jdo.spi.JDOImplHelper.registerClass(((acousticLoggerMapClass != null) ? acousticLoggerMapClass : (acousticLoggerMapClass = AcousticLoggerMap.loadClass("Model.AcousticLoggerMap"))), AcousticLoggerMap.jdoFieldNames, AcousticLoggerMap.jdoFieldTypes, AcousticLoggerMap.jdoFieldFlags, AcousticLoggerMap.jdoPersistenceCapableSuperclass, new AcousticLoggerMap());
	}

	public AcousticLoggerMap() {
		// No state manager is attached during construction, so this stores the empty map straight
		// into the field.
		AcousticLoggerMap.jdoSetvalues(this, new HashMap<Integer, AcousticLogger>());
	}

	public void clear() {
		AcousticLoggerMap.jdoGetvalues(this).clear();
	}

	public boolean containsKey(Object key) {
		return AcousticLoggerMap.jdoGetvalues(this).containsKey(key);
	}

	public boolean containsValue(AcousticLogger value) {
		// The test fails only for null, so a null value is reported as absent without querying the
		// map.
		if (value instanceof AcousticLogger)
			return AcousticLoggerMap.jdoGetvalues(this).containsValue(value);
		return false;
	}

	public Set<Map.Entry<Integer, AcousticLogger>> entrySet() {
		return AcousticLoggerMap.jdoGetvalues(this).entrySet();
	}

	public boolean equals(Object o) {
		// Unwraps another AcousticLoggerMap to its HashMap so two wrappers compare by entries; any
		// other object is compared with the HashMap as it is, so a plain Map with the same entries
		// also counts as equal.
		if (o instanceof AcousticLoggerMap)
			o = AcousticLoggerMap.jdoGetvalues((AcousticLoggerMap) o);
		return AcousticLoggerMap.jdoGetvalues(this).equals(o);
	}

	public int hashCode() {
		return AcousticLoggerMap.jdoGetvalues(this).hashCode();
	}

	public AcousticLogger get(Object key) {
		return AcousticLoggerMap.jdoGetvalues(this).get(key);
	}

	public boolean isEmpty() {
		return AcousticLoggerMap.jdoGetvalues(this).isEmpty();
	}

	public Set<Integer> keySet() {
		return AcousticLoggerMap.jdoGetvalues(this).keySet();
	}

	public AcousticLogger put(Integer key, AcousticLogger value) {
		// A null value fails this test, so nothing is stored and null is returned.
		if (value instanceof AcousticLogger)
			return AcousticLoggerMap.jdoGetvalues(this).put(key, value);
		return null;
	}

	public AcousticLogger remove(Object key) {
		return AcousticLoggerMap.jdoGetvalues(this).remove(key);
	}

	public int size() {
		return AcousticLoggerMap.jdoGetvalues(this).size();
	}

	public Collection<AcousticLogger> values() {
		return AcousticLoggerMap.jdoGetvalues(this).values();
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so the static initializers that
	 * call this need no checked exception and fail class loading instead.
	 */
	static java.lang.Class loadClass(java.lang.String s) {
		try {
			return java.lang.Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/**
	 * The constructor runs first with no manager, giving a fresh empty map; then the given manager
	 * and flags are set. Copying key fields from oid has no effect because those methods are
	 * empty.
	 */
	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager stateManager, Object oid) {
		AcousticLoggerMap acousticLoggerMap = new AcousticLoggerMap();
		acousticLoggerMap.jdoStateManager = stateManager;
		acousticLoggerMap.jdoFlags = 1;
		acousticLoggerMap.jdoCopyKeyFieldsFromObjectId(oid);
		return acousticLoggerMap;
	}

	public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager stateManager) {
		AcousticLoggerMap acousticLoggerMap = new AcousticLoggerMap();
		acousticLoggerMap.jdoStateManager = stateManager;
		acousticLoggerMap.jdoFlags = 1;
		return acousticLoggerMap;
	}

	protected static int jdoGetManagedFieldCount() {
		return 1;
	}

	public void jdoReplaceField(int i) {
		// Converts the absolute field number to a local one; with no inherited fields, 0 selects
		// values and any other number throws, e.g. 1 gives IllegalArgumentException.
		i -= AcousticLoggerMap.jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			// Stores whatever the state manager supplies, such as a map loaded from the store.
			this.values = (HashMap) this.jdoStateManager.replacingObjectField(this, i + AcousticLoggerMap.jdoInheritedFieldCount);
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
		i -= AcousticLoggerMap.jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			// Hands the current map to the state manager.
			this.jdoStateManager.providedObjectField(this, i + AcousticLoggerMap.jdoInheritedFieldCount, this.values);
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoProvideFields(int[] is) {
		for (int i = 0; i < is.length; i++)
			this.jdoProvideField(is[i]);
	}

	protected void jdoCopyField(AcousticLoggerMap acousticLoggerMap, int i) {
		i -= AcousticLoggerMap.jdoInheritedFieldCount;
		if (i < 0)
			throw new IllegalArgumentException();
		switch (i) {
		case 0:
			// Copies the reference, so both objects then share one HashMap.
			this.values = acousticLoggerMap.values;
			return;
		default:
			throw new IllegalArgumentException();
		}
	}

	public void jdoCopyFields(Object other, int[] is) {
		AcousticLoggerMap acousticLoggerMap = (AcousticLoggerMap) other;
		// Both objects must share one non-null state manager: a mismatch throws
		// IllegalArgumentException, and none at all throws IllegalStateException.
		if (acousticLoggerMap.jdoStateManager != this.jdoStateManager)
			throw new IllegalArgumentException();
		if (this.jdoStateManager == null)
			throw new IllegalStateException();
		for (int i = 0; i < is.length; i++)
			this.jdoCopyField(acousticLoggerMap, is[i]);
	}

	public javax.jdo.PersistenceManager jdoGetPersistenceManager() {
		// An unmanaged object reports no persistence manager, object id or transactional id.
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
	 * String keys go to the String overload, which returns null, so every key yields null.
	 */
	public Object jdoNewObjectIdInstance(Object key) { return key instanceof String ? jdoNewObjectIdInstance((String) key) : null; }
	public boolean jdoIsDeleted() {
		// Status queries answer false while unmanaged and defer to the state manager otherwise.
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
	 * Synchronized so two threads cannot attach managers at once. An attached manager decides its
	 * own replacement; on first attachment an installed SecurityManager must grant
	 * SET_STATE_MANAGER, otherwise a SecurityException is thrown.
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
	 * Empty, so there is nothing to copy between this object and an id.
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
	 * Returns the field when unmanaged or already loaded; otherwise calls getObjectField with the
	 * current value, so the manager can fetch the map lazily before use.
	 */
	private static final HashMap<Integer, AcousticLogger> jdoGetvalues(
			AcousticLoggerMap acousticLoggerMap) {
		if (acousticLoggerMap.jdoStateManager == null)
			return acousticLoggerMap.values;
		int i = AcousticLoggerMap.jdoInheritedFieldCount + 0;
		if (acousticLoggerMap.jdoStateManager.isLoaded(acousticLoggerMap, i))
			return acousticLoggerMap.values;
		else
			return (HashMap<Integer, AcousticLogger>) acousticLoggerMap.jdoStateManager
					.getObjectField(acousticLoggerMap, i, acousticLoggerMap.values);
	}

	/**
	 * Unmanaged objects take the new map directly; managed ones pass the old and new maps to
	 * setObjectField and leave the store to the state manager.
	 */
	private static final void jdoSetvalues(
			AcousticLoggerMap acousticLoggerMap,
			HashMap<Integer, AcousticLogger> values) {
		if (acousticLoggerMap.jdoStateManager == null)
			acousticLoggerMap.values = values;
		else
			acousticLoggerMap.jdoStateManager.setObjectField(acousticLoggerMap, AcousticLoggerMap.jdoInheritedFieldCount + 0,
					acousticLoggerMap.values, values);
	}
}
