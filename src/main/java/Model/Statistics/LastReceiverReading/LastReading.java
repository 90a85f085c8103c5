/*
 * Holds the acoustic loggers from the last receiver reading, keyed by serial number, with a
 * reading date and a day version that picks the report layout. getHeaderInformation and getData
 * both branch on dayVersion == 1, so the header list and the data columns always have the same
 * count: six columns for the one-day layout, seven for the fourteen-day layout. The data methods
 * walk the loggers in ascending serial order and query MeasuredValue for each logger's newest
 * value. All field access goes through static jdoGet/jdoSet helpers, which defer to a JDO
 * StateManager once one is attached; the class implements the PersistenceCapable contract and
 * registers its field metadata when the class loads.
 */
package Model.Statistics.LastReceiverReading;

import Model.AcousticLogger;
import Model.Language.LocationTransform;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

public class LastReading implements PersistenceCapable{
	/**
	 * Maps serial number to logger, so a second logger with the same serial replaces the first.
	 * This is managed field index 1.
	 */
	private HashMap<Integer, AcousticLogger> readedObjects;
	/**
	 * Managed field index 2. It can be null after loading, which getReadingDate handles.
	 */
	private Date readingDate;
	/**
	 * Managed field index 0. The value 1 selects the one-day report; any other value, including
	 * the -1 set by the no-argument constructor, selects the fourteen-day report.
	 */
	private int dayVersion;
	
	 /**
	  * Used by jdoNewInstance and by the static registration. The state manager then replaces
	  * these defaults with stored values through jdoReplaceField.
	  */
	 protected LastReading()
    {
        this.dayVersion = 0;
	    this.readedObjects = new HashMap<Integer, AcousticLogger>();
	    this.readingDate = new Date();
	    this.dayVersion = -1;
    }
	 
	 public LastReading(Date pReadingDate, int pDayVersion)
	    {
		 this.dayVersion = 0;
		 this.readedObjects = new HashMap<Integer, AcousticLogger>();
		 this.readingDate = pReadingDate;
		 this.dayVersion = pDayVersion;
	    }
	 
	 /**
	  * The reading date is taken from the moment of construction.
	  */
	 public LastReading(int pDayVersion)
	    {
		 	this.dayVersion = 0;
		    this.readedObjects = new HashMap<Integer, AcousticLogger>();
		    this.readingDate = new Date();
		    this.dayVersion = pDayVersion;
	    }
	 
	 
	 /**
	  * Runs its own transaction on the shared persistence manager, so no transaction may already
	  * be active there. The map is cleared in place rather than through a setter, so makeDirty is
	  * what tells JDO the field changed before the commit. refreshAll then reloads the managed
	  * instances from the store.
	  */
	 public void clearReadedLogger(){
		 PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		 Transaction trans = pm.currentTransaction();
		 trans.begin();
		 jdoGetreadedObjects(this).clear();
		 JDOHelper.makeDirty(this,"readedObjects");
		 trans.commit();
		 pm.refreshAll();
	 }
	 
	
	 public void setReadingDate(Date pReadingDate){
		 jdoSetreadingDate(this, pReadingDate);
	 }
	 
	 public void setDayVersion(int pDayVersion){
		 jdoSetdayVersion(this, pDayVersion);
	 }
	 
	 /**
	  * The serial number becomes the key, and an earlier entry with the same serial is
	  * overwritten.
	  */
	 public void addReadedLogger(AcousticLogger pLogger){
		 jdoGetreadedObjects(this).put(new Integer(pLogger.getSerialNumber()), pLogger);
	 }
	 
	 
	 /**
	  * The pattern gives a two-digit day and month, a four-digit year, a bar, then the 24-hour
	  * time, for example "dd.MM.yyyy | HH:mm". A null date yields an empty string rather than an
	  * exception.
	  */
	 public String getReadingDate(){
		 SimpleDateFormat dateForm = new SimpleDateFormat("dd.MM.yyyy | HH:mm");
		 if(jdoGetreadingDate(this) != null){
			 return dateForm.format(jdoGetreadingDate(this));
		 }
		 return "";
	 }


	 /**
	  * Must branch on the same test as getData so that each header lines up with its data column.
	  */
	 public Vector<String> getHeaderInformation(){
		 if(jdoGetdayVersion(this) == 1){
			 return this.getOnDayHeader();
		 }
		 else{
			 return this.getFourteenDayHeder();
		 }
	 }
	 
	 /**
	  * The seven labels follow the column order of getFourteenDayData: serial, leak state, AL, AH,
	  * read date, level date, last level. Each label comes from LocationTransform, with the German
	  * text as the fallback default.
	  */
	 private Vector<String> getFourteenDayHeder(){
		 Vector<String> vec = new Vector<String>();
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportSerNum","Seriennummer"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportLeakState","Leckstatus"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportActLow","AL"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportActHigh","AH"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportReceivedDay","Auslesedatum"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportLastDateLevel","Pegel Datum"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportLastLevel","letzter Pegel"));
		 
		 return vec;
	 }
	 
	 /**
	  * The six labels follow the column order of getOneDayData: serial, leak state, read date,
	  * level, history level, quality.
	  */
	 private Vector<String> getOnDayHeader(){
		 Vector<String> vec = new Vector<String>();
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportSerNum","Seriennummer"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportLeakState","Leckstatus"));
		 // Einsetzen der der Header-Information für die einzelen Spalchen
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportReceivedDay","Auslesedatum"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportLevel","Pegel"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportHistoryLevel","historik Pegel"));
		 vec.add(LocationTransform.getInstance().getLangValue("LastReadingReportQuality","Qualit\u00e4t"));
		 return vec;
	 }
	 
	 
	 /**
	  * Returns columns, not rows: element c is one column, and its entry r belongs to the r-th
	  * logger in serial order. Returns null when no logger has been added.
	  */
	 public Vector<Object>[] getData(){
		 if(jdoGetdayVersion(this) == 1){
			 return getOneDayData();
		 }
		 return getFourteenDayData();
	 }	 
	 
	 
	 /**
	  * Sorting the keys fixes the row order; for example, loggers 17 and 4 give row 0 for serial 4
	  * and row 1 for serial 17. For each logger a fresh query lists its MeasuredValue rows by
	  * selectionDay, newest first, and only the first row is used.
	  */
	 private Vector<Object>[] getOneDayData(){
		 if(jdoGetreadedObjects(this) != null && !jdoGetreadedObjects(this).isEmpty()){
			 Vector[] vec = new Vector[6];
			 for(int i = 0; i < vec.length; i++){
				 vec[i] = new Vector<Object>();
			 }
			 SimpleDateFormat dateForm = new SimpleDateFormat("dd.MM.yyyy | HH:mm");
			 PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			 ArrayList<Integer> keys = new ArrayList<Integer>(jdoGetreadedObjects(this).keySet());
			 Collections.sort(keys);
			 Iterator<Integer> iter = keys.iterator();
			 while(iter.hasNext()){
				 Integer key = iter.next();
				 AcousticLogger log = (AcousticLogger)jdoGetreadedObjects(this).get(key);
				 vec[0].add(new Integer(log.getSerialNumber()));
				 vec[1].add(this.getLeakState(log.getStatusLeak()));
				 vec[2].add(dateForm.format(log.getDateTimeReciver()));
				 Query query = pm.newQuery(MeasuredValue.class, "log == :val");
				 query.setOrdering("selectionDay descending");
				 Collection<MeasuredValue> mags = (Collection<MeasuredValue>)query.execute(log);
				 // A logger with no measured values still gets empty strings in columns 3 to 5, so
				 // every column keeps the same length as the serial column.
				 if(mags != null && !mags.isEmpty()){
					 Iterator<MeasuredValue> itr = mags.iterator();
					 if(itr.hasNext()){
						 MeasuredValue val = itr.next();
						 vec[3].add(val.getLevel()+"");
						 vec[4].add(val.getLevelHitory()+"");
						 vec[5].add(val.getQuality()+"");
					 }
				 }
				 else{
					 vec[3].add("");
					 vec[4].add("");
					 vec[5].add("");
				 }
				 // The query is built anew for each logger, so each result is closed in the same
				 // pass to release it.
				 query.close(mags);
			 }
			 return vec;
		 }
		 else{
			 return null;
		 }
	 }
	 
	 
	 /**
	  * Same row order and newest-value lookup as getOneDayData, but the columns differ. It adds
	  * the logger's current low and high, and it shows the selection day of the newest value
	  * instead of history and quality.
	  */
	 private Vector<Object>[] getFourteenDayData(){
		 if(jdoGetreadedObjects(this) != null && !jdoGetreadedObjects(this).isEmpty()){
			 Vector[] vec = new Vector[7];
			 for(int i = 0; i < vec.length; i++){
				 vec[i] = new Vector<Object>();
			 }
			 SimpleDateFormat dateForm = new SimpleDateFormat("dd.MM.yyyy | HH:mm");
			 SimpleDateFormat dayForm = new SimpleDateFormat("dd.MM.yyyy");
			 PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			 ArrayList<Integer> keys = new ArrayList<Integer>(jdoGetreadedObjects(this).keySet());
			 Collections.sort(keys);
			 Iterator<Integer> iter = keys.iterator();
			 while(iter.hasNext()){
				 Integer key = iter.next();
				 AcousticLogger log = (AcousticLogger)jdoGetreadedObjects(this).get(key);
				 vec[0].add(new Integer(log.getSerialNumber()));
				 vec[1].add(this.getLeakState(log.getStatusLeak()));
				 vec[2].add(new Integer(log.getCurrentLow()));
				 vec[3].add(new Integer(log.getCurrentHigh()));
				 vec[4].add(dateForm.format(log.getDateTimeReciver()));
				 Query query = pm.newQuery(MeasuredValue.class, "log == :val");
				 query.setOrdering("selectionDay descending");
				 Collection<MeasuredValue> mags = (Collection<MeasuredValue>)query.execute(log);
				 if(mags != null && !mags.isEmpty()){
					 Iterator<MeasuredValue> itr = mags.iterator();
					 if(itr.hasNext()){
						 MeasuredValue val = itr.next();
						 // Day-only format, since the selection day carries no meaningful time of
						 // day.
						 vec[5].add(dayForm.format(val.getSelectionDay()));
						 vec[6].add(val.getLevel()+"");
					 }
				 }
				 else{
					 // Empty placeholders keep all seven columns the same length when a logger has
					 // no measured value.
					 vec[5].add("");
					 vec[6].add("");
				 }
				 query.close(mags);
			 }
			 return vec;
		 }
		 else{
			 return null;
		 }
	 }
	 
	 
	 /**
	  * Codes 0 and 3 give "no leak", 1 and 4 give "possible leak", and 2 and 5 give "leak", each
	  * through a localized key. Any other code shows "--".
	  */
	 private String getLeakState(int pState){
		 switch (pState) {
		case 0:
			return LocationTransform.getInstance().getLangValue("LastReadingReportNoLeak", "kein Leck");
		case 1:
			return LocationTransform.getInstance().getLangValue("LastReadingReportPosLeak", "m\u00f6gliches Leck");
		case 2:
			return LocationTransform.getInstance().getLangValue("LastReadingReportLeak", "Leck");
		case 3:
			return LocationTransform.getInstance().getLangValue("LastReadingReportNoLeak", "kein Leck");
		case 4:
			return LocationTransform.getInstance().getLangValue("LastReadingReportPosLeak", "m\u00f6gliches Leck");
		case 5:
			return LocationTransform.getInstance().getLangValue("LastReadingReportLeak", "Leck");
		default:
			return "--";
		}
	 }
	 
	public int getDayVersion(){
		return jdoGetdayVersion(this);
	}
	 
	 /**
	  * Turns a checked ClassNotFoundException into an Error, so the static field initializers
	  * below can call it without a try block.
	  */
	 private static Class classForName(String pClass){
			try{
				return Class.forName(pClass);
			}
			catch(ClassNotFoundException e){
				throw new NoClassDefFoundError(e.getMessage());
			}
		}		
	
	/**
	 * Static initializers run in the order they are written, so these Class objects must come
	 * before jdoFieldTypes, which reads them.
	 */
	private static Class hashMapClass=classForName("java.util.HashMap");
	private static Class dateClass=classForName("java.util.Date");
	private static Class lastReadingClass=classForName("Model.Statistics.LastReceiverReading.LastReading");
	
	private static int jdoInheritedFieldCount=0;
	/**
	 * The array order fixes the field indices 0, 1 and 2 that every switch and jdoGet/jdoSet
	 * helper below uses. Reordering the array without changing those helpers would mix up the
	 * fields.
	 */
	private static String[] jdoFieldNames={"dayVersion","readedObjects","readingDate"};
	private static Class[] jdoFieldTypes={Integer.TYPE, hashMapClass, dateClass};
	/**
	 * One flag byte per field, in the same order as jdoFieldNames, passed unchanged to the
	 * registration.
	 */
	private static byte[] jdoFieldFlags=new byte[]{21,26,21};
	private static Class jdoPersistenceCapableSuperclass=null;

	// registers the persistent field metadata with the JDO implementation
	static {
		// The prototype built by the protected constructor is what JDOImplHelper can call
		// jdoNewInstance on to create managed instances.
		JDOImplHelper.registerClass(lastReadingClass, jdoFieldNames, jdoFieldTypes, jdoFieldFlags,
				jdoPersistenceCapableSuperclass, new LastReading());
	}

/**
 * Reads the local field directly when the flags are not positive, when no state manager is
 * attached, or when the field is already loaded. Otherwise it asks the state manager, passing the
 * current local value.
 */
private static final int jdoGetdayVersion(LastReading pInst) {
	if (pInst.jdoFlags<=0) return pInst.dayVersion;
	if (pInst.jdoStateManager==null) return pInst.dayVersion;
	int i=jdoInheritedFieldCount+0;
	if (pInst.jdoStateManager.isLoaded(pInst,i)) return pInst.dayVersion;
	return pInst.jdoStateManager.getIntField(pInst,i,pInst.dayVersion);
}

	
	/**
	 * Writes straight to the field when the flags are zero or no state manager is attached.
	 * Otherwise it goes through setIntField, so the manager sees both the old and the new value.
	 */
	private static final void jdoSetdayVersion(LastReading pInst,int pdayVersion) {
		int fid=0;
		if (pInst.jdoFlags==0) {
			pInst.dayVersion=pdayVersion;
			return;
		}
		if (pInst.jdoStateManager==null) {
			pInst.dayVersion=pdayVersion;
			return;
		}
		pInst.jdoStateManager.setIntField(pInst,fid+jdoInheritedFieldCount,pInst.dayVersion,pdayVersion);
	}


/**
 * Checks only whether a state manager is attached, and uses the local map whenever the manager
 * reports the field as loaded.
 */
private final static HashMap jdoGetreadedObjects(LastReading lastReading)
{
if (lastReading.jdoStateManager == null)
	return lastReading.readedObjects;
else {
	int i=jdoInheritedFieldCount+1;
	if (lastReading.jdoStateManager.isLoaded(lastReading,i))
		return lastReading.readedObjects;
	return (HashMap)lastReading.
			jdoStateManager.getObjectField(lastReading,i,lastReading.readedObjects);
	}
}


/**
 * With a state manager attached, the new map is handed to setObjectField together with the old one
 * instead of being assigned directly.
 */
private final static void jdoSetreadedObjects(LastReading lastReading, HashMap readedObjects)
{
	if(lastReading.jdoStateManager == null)
		lastReading.readedObjects = readedObjects;
	else
		lastReading.jdoStateManager.
			setObjectField(lastReading,jdoInheritedFieldCount+1,
			         lastReading.readedObjects, readedObjects);
}


/**
 * Follows the same fallback order as jdoGetdayVersion, for field index 2.
 */
private final static Date jdoGetreadingDate(LastReading lastReading)
{
if (lastReading.jdoFlags<=0) return lastReading.readingDate;
if (lastReading.jdoStateManager == null)
	return lastReading.readingDate;
else {
	int i=jdoInheritedFieldCount+2;
	if (lastReading.jdoStateManager.isLoaded(lastReading,i))
		return lastReading.readingDate;
	return (Date)lastReading.
			jdoStateManager.getObjectField(lastReading,i,lastReading.readingDate);
	}
}


/**
 * Follows the same pattern as jdoSetdayVersion, for field index 2.
 */
private final static void jdoSetreadingDate(LastReading lastReading, Date readingDate)
{
	if (lastReading.jdoFlags==0)
	{
	  lastReading.readingDate = readingDate;
	  return;
	}
	if(lastReading.jdoStateManager == null)
		lastReading.readingDate = readingDate;
	else
		lastReading.jdoStateManager.
			setObjectField(lastReading,jdoInheritedFieldCount+2,
			         lastReading.readingDate, readingDate);
}

/**
 * Does nothing for an instance that no state manager handles.
 */
public void jdoMakeDirty(String fieldName) {
	if (jdoStateManager==null) return;
	jdoStateManager.makeDirty(this,fieldName);
}
/**
 * Both fields are transient, so they are never serialized. They are set by jdoNewInstance,
 * jdoReplaceStateManager and jdoReplaceFlags.
 */
protected transient javax.jdo.spi.StateManager jdoStateManager;
protected transient byte jdoFlags;


/**
 * Builds a fresh instance bound to the given manager with flags set to 1, so the jdoGet helpers
 * consult that manager. The key-copy call here is empty.
 */
public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm, Object oid) {
	LastReading result = new LastReading();
	result.jdoStateManager=sm;
	result.jdoFlags=1;
	result.jdoCopyKeyFieldsFromObjectId(oid);
	return result;
}


public javax.jdo.spi.PersistenceCapable jdoNewInstance(javax.jdo.spi.StateManager sm) {
	LastReading result = new LastReading();
	result.jdoStateManager=sm;
	result.jdoFlags=1;
	return result;
}


	/**
	 * Matches the three entries in jdoFieldNames.
	 */
	protected static int jdoGetManagedFieldCount() { return 3; }


/**
 * field_num is an absolute index. Subtracting the inherited count, which is zero here, gives the
 * local index, and any index outside 0 to 2 throws IllegalArgumentException. Each case pulls its
 * value from the state manager.
 */
public void jdoReplaceField(int field_num) {
	int temp=(field_num-jdoInheritedFieldCount);
	if (temp<0) throw new IllegalArgumentException();
	switch(temp) {
		case 0:
			this.dayVersion=jdoStateManager.replacingIntField(this,field_num);
			break;
		case 1:
			this.readedObjects=(HashMap)jdoStateManager.replacingObjectField(this,field_num);
			break;
		case 2:
			this.readingDate=(Date)jdoStateManager.replacingObjectField(this,field_num);
			break;
		default:
			throw new IllegalArgumentException();
	}
}

public void jdoReplaceFields(int[] fn) {
	for (int i=0; i<fn.length; i++) jdoReplaceField(fn[i]);
}


/**
 * The reverse of jdoReplaceField: it pushes the current local value of the field to the state
 * manager.
 */
public void jdoProvideField(int field_num) {
	int temp=(field_num-jdoInheritedFieldCount);
	if (temp<0) throw new IllegalArgumentException();
	switch(temp) {
		case 0:
			jdoStateManager.providedIntField(this,field_num,this.dayVersion);
			break;
		case 1:
			jdoStateManager.providedObjectField(this,field_num,this.readedObjects);
			break;
		case 2:
			jdoStateManager.providedObjectField(this,field_num,this.readingDate);
			break;
		default:
			throw new IllegalArgumentException();
	}
}


public void jdoProvideFields(int[] fn) {
	for (int i=0; i<fn.length; i++) jdoProvideField(fn[i]);
}

/**
 * Assigns references, so after copying both instances share the same map and Date objects.
 */
protected void jdoCopyField(LastReading sc,int field_num) {
	int temp=(field_num-jdoInheritedFieldCount);
	if (temp<0) throw new IllegalArgumentException();
	switch(temp) {
		case 0:
			this.dayVersion=sc.dayVersion;
			break;
		case 1:
			this.readedObjects=sc.readedObjects;
			break;
		case 2:
			this.readingDate=sc.readingDate;
			break;
		default:
			throw new IllegalArgumentException();
	}
}


/**
 * Both instances must share one state manager, and that manager must not be null; otherwise an
 * exception is thrown before any field is copied.
 */
public void jdoCopyFields(Object from,int[] fn) {
	LastReading sd=(LastReading)from;
	if (sd.jdoStateManager!=jdoStateManager) throw new IllegalArgumentException();
	if (jdoStateManager==null) throw new IllegalStateException();
	for (int i=0; i<fn.length; i++) {
		jdoCopyField(sd,fn[i]);
	}
}


public javax.jdo.PersistenceManager jdoGetPersistenceManager() {
	if (jdoStateManager==null) return null;
	return jdoStateManager.getPersistenceManager(this);
}


public Object jdoGetObjectId() {
	if (jdoStateManager==null) return null;
	return jdoStateManager.getObjectId(this);
}


public Object jdoGetTransactionalObjectId() {
	if (jdoStateManager==null) return null;
	return jdoStateManager.getTransactionalObjectId(this);
}


/**
 * No version object is kept, and the instance never reports itself detached. A String key is
 * passed to jdoNewObjectIdInstance(String), which returns null, so every call returns null.
 */
public Object jdoGetVersion() { return null; }
public boolean jdoIsDetached() { return false; }
public Object jdoNewObjectIdInstance(Object key) { return key instanceof String ? jdoNewObjectIdInstance((String) key) : null; }
/**
 * This and the following state queries all return false when no state manager is attached.
 */
public boolean jdoIsDeleted() {
	if (jdoStateManager==null) return false;
	return jdoStateManager.isDeleted(this);
}


public boolean jdoIsDirty() {
	if (jdoStateManager==null) return false;
	return jdoStateManager.isDirty(this);
}


public boolean jdoIsNew() {
	if (jdoStateManager==null) return false;
	return jdoStateManager.isNew(this);
}


public boolean jdoIsPersistent() {
	if (jdoStateManager==null) return false;
	return jdoStateManager.isPersistent(this);
}


public boolean jdoIsTransactional() {
	if (jdoStateManager==null) return false;
	return jdoStateManager.isTransactional(this);
}


/**
 * Lets the state manager load fields before serialization; does nothing when no manager is
 * attached.
 */
public void jdoPreSerialize() {
	if (jdoStateManager==null) return;
	jdoStateManager.preSerialize(this);
}

public void jdoReplaceFlags() {
	if (jdoStateManager==null) return;
	jdoFlags=jdoStateManager.replacingFlags(this);
}

	/**
	 * If a manager is already attached, that manager decides on its replacement. The first
	 * attachment instead checks the JDO SET_STATE_MANAGER permission whenever a security manager
	 * is installed.
	 */
	public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException {
	if (jdoStateManager!=null) {
		jdoStateManager=jdoStateManager.replacingStateManager(this,sm);
		return;
		}
	SecurityManager sec=System.getSecurityManager();
	if (sec!=null) sec.checkPermission(JDOPermission.SET_STATE_MANAGER);
	jdoStateManager=sm;
}


	/**
	 * Empty: no field of this class is copied to or from an object id, here or in the three
	 * overloads below.
	 */
	public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier fs, Object oid) {
	}


	public void jdoCopyKeyFieldsToObjectId(Object o) {
	}


	public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer fc, Object oid) {
	}


	public void jdoCopyKeyFieldsFromObjectId(Object o) {
	}


	/**
	 * No object id instance is produced; this always returns null.
	 */
	public Object jdoNewObjectIdInstance() {
		return null;
	}


	public Object jdoNewObjectIdInstance(String s) {
		return null;
	}

}
