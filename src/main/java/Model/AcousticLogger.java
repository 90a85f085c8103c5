/*
 * Models one acoustic logger as a JDO persistent object whose stored serial number is its identity
 * key. That stored number is shifted by the day version (version 1 adds 10000, version 21 adds
 * 40000), and getSerialNumber removes the shift again. The constructors set version, serial
 * number, validity and districts. Some of them also persist a batch of measured values, each
 * linked back to the logger, through the PersistenceManager taken from ProgramProperties. Queries
 * on a manager from the same source fetch the logger's measured values per district and its stored
 * Location per district. Every field read or write goes through a static jdoGet or jdoSet helper,
 * which either touches the field directly or defers to the attached StateManager by field index;
 * the static initializer registers field names, types and flags with JDOImplHelper in that same
 * index order.
 */
package Model;

import Model.Properties.ProgramProperties;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.StateManager;

import javax.jdo.Query;

/**
 * Klasse zum Handling einzelner Geraete mit jeweiligen Messwerten.
 *
 */
public class AcousticLogger implements Comparable<Object>, PersistenceCapable
{

        /**
         *ID von AcousticLogger,kommt von logger
         */
        private int serialNumber;

        /**
        * Zeitstempel des Empfaengers.
        */
        private Date DateTimeReciver;

        /**
        * Zeitstempel des Loggers.
        */
        private Date  timeLogger;

        /**
        * Leckagestatus.
        */
        private int statusLeak;

	/**
	 * Verstaerkungsstatus.
	 */
	private int statusReinforcement;

        /**
         * Tage seit 01.01.2000.
         */
        private int daysSince2000;

        /**
        * AktuelleElastizitätUntergrenze.
        */
        private int currentLow;

        /**
         * AktuelleElastizitätObergrenze.
        */
        private int currentHigh;

        /**
        * AktuellesBaselevel.
        */
        private int baseLevel;

        /**
        * Infotext zu Logger.
        */
        private String infoText = "";

	/**
	 * Checksumme.
	 */
	private int checkSum;

	/**
	 * Gibt an, ob der Logger gueltig ist.
	 */
	private boolean valid;

        /**
	 * Zur Unterscheidung alte und neue Loggerversion.
	 */
	private int dayVersion = -1;

        /**
	 * Menge an Districts.
	 */
	private DistrictMap districtsMap;


	/**
	 * Erstellt einen leeren Logger.
	 */
	protected AcousticLogger()
	{
		// Defaults for an instance that the JDO runtime fills in later through jdoNewInstance and
		// jdoReplaceField; dayVersion -1 matches neither offset case, so getSerialNumber returns
		// the stored value unchanged.
		serialNumber = 0;
                DateTimeReciver = null;
                timeLogger = null;
		statusLeak = 0;
		statusReinforcement  = 0;
                daysSince2000 = 0;
		currentLow = 0;
                currentHigh = 0;
                baseLevel = 0;
		infoText = "";
                checkSum = 0;
                dayVersion = -1;
	}

	/**
	 * Erstellt einen Logger mit valueList.
	 * Je nach Version wird die Seriennummer verschoben gespeichert.
	 *
	 * @param serialNumber Serial-Nummer des Loggers.
	 * @param version Version des Loggers.
	 * @param valueList Liste an messwerten.
	 * @param valid Gueltigkeit des Loggers.
	 */
	public AcousticLogger(int serialNumber, int version, MeasuredValuesMap valueList, boolean valid)
	{
		// dayVersion must be set before the serial number because the branch below reads it back
		// to pick the offset; example: serial 123 with version 21 is stored as 40123, with version
		// 1 as 10123, with any other version as 123.
		jdoSetdayVersion(this, version);
                if (this.jdoGetdayVersion(this) == 1)   jdoSetserialNumber(this, serialNumber+10000);
	 	else if (this.jdoGetdayVersion(this) == 21) jdoSetserialNumber(this, serialNumber+40000);
                else     jdoSetserialNumber(this, serialNumber);
		// Runs after the serial number is set, so the logger already carries its key when the
		// values that reference it are persisted inside setMeasuredValues; a null list persists
		// nothing.
		setMeasuredValues(valueList);
                // Starts with an empty DistrictMap so getDistrictCount and getAssignedDistricts
                // work on a freshly built logger.
                this.jdoSetdistrictsMap(this, new DistrictMap());
                this.jdoSetvalid(this, valid);
        }

        /**
	 * Erstellt einen Logger mit valueList.
	 *
	 * @param serialNumber Serial-Nummer des Loggers.
	 * @param version Version des Loggers.
	 * @param valueList Liste an messwerten.
	 * @param disMap Zugewiesene Districts.
	 * @param valid Gueltigkeit des Loggers.
	 */
	public AcousticLogger(int serialNumber, int version, MeasuredValuesMap valueList, DistrictMap disMap, boolean valid)
	{
		// Same version-dependent offset as the other constructors; getSerialNumber undoes it,
		// while equals, hashCode and toString work with the offset value.
		jdoSetdayVersion(this, version);
                if (this.jdoGetdayVersion(this) == 1) jdoSetserialNumber(this, serialNumber+10000);
	 	else if (this.jdoGetdayVersion(this) == 21) jdoSetserialNumber(this, serialNumber+40000);
                else     jdoSetserialNumber(this, serialNumber);
		setMeasuredValues(valueList);
                this.jdoSetvalid(this, valid);
                // disMap is stored as given; a null map makes getDistrictCount and
                // getAssignedDistricts throw NullPointerException.
                this.jdoSetdistrictsMap(this, disMap);
        }

        /**
	 * Erstellt einen Logger mit Div Informationen.
	 *
	 * @param serialNumber Serial-Nummer des Loggers.
	 * @param version Version des Loggers.
	 * @param disMap Zugewiesene Districts.
	 * @param valid Gueltigkeit des Loggers.
	 */

        public AcousticLogger(int serialNumber, int version, DistrictMap disMap, boolean valid)
	{
		// Builds a logger without measured values; the version decides the stored offset exactly
		// as in the other constructors.
		jdoSetdayVersion(this, version );
                if (this.jdoGetdayVersion(this) == 1) jdoSetserialNumber(this, serialNumber+10000);
	 	else if (this.jdoGetdayVersion(this) == 21) jdoSetserialNumber(this, serialNumber+40000);
                else     jdoSetserialNumber(this, serialNumber);
                this.jdoSetvalid(this, valid);
                this.jdoSetdistrictsMap(this, disMap);
        }

       /**
        * Minimal variant: no measured values, a fresh empty DistrictMap and the usual
        * version-dependent serial offset.
        */
       public AcousticLogger(int serialNumber, int version,boolean valid)
	{
                jdoSetdayVersion(this, version);
                if (this.jdoGetdayVersion(this) == 1) jdoSetserialNumber(this, serialNumber+10000);
	 	else if (this.jdoGetdayVersion(this) == 21) jdoSetserialNumber(this, serialNumber+40000);
                else     jdoSetserialNumber(this, serialNumber);
                this.jdoSetvalid(this, valid);
                this.jdoSetdistrictsMap(this, new DistrictMap());
        }
        /**
         * Setzt die uebergebene Menge an Messwerten.
         *
         * @param measuredValues Menge an Messwerten.
         */
	public void setMeasuredValues(MeasuredValuesMap measuredValues)
	{
		// A null collection is ignored and no transaction is started.
		if (measuredValues != null)
		{
                    // Takes the PersistenceManager from the ProgramProperties singleton, the same
                    // source the queries in getMeasuredValuesMap and getDatabaseLocationValue use.
                    PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

                    Iterator<MeasuredValue> iter = measuredValues.values().iterator();

                    // All values are persisted inside one transaction that is committed only after
                    // the loop has handled every entry.
                    pm.currentTransaction().begin();
                    while(iter.hasNext())
                    {
                            MeasuredValue val = iter.next();
                            // Null entries are skipped; each other value gets this logger as its
                            // owner before makePersistent, so it is stored together with its link
                            // to this logger.
                            if(val != null)
                            {
                                    val.setLogger(this);
                                    pm.makePersistent(val);
                            }
                    }
                    pm.currentTransaction().commit();
		}
        }

        /**
         * Each setter below routes through its jdoSet helper so that a managed instance reports
         * the change to its StateManager instead of only writing the field.
         */
        public void setChecksum(int checksum)
	{
            this.jdoSetcheckSum(this, checksum);
            return;
        }

        public void setBaseLevel(int baseLevel)
	{
            this.jdoSetbaseLevel(this, baseLevel);
            return;
        }

        public void setCurrentHigh(int currentHigh)
	{
            this.jdoSetcurrentHigh(this, currentHigh);
            return;
        }

        public void setCurrentLow(int currentLow)
	{
            this.jdoSetcurrentLow(this, currentLow);
            return;
        }


        public void setDaysSince2000(int daysSince2000)
	{
            this.jdoSetdaysSince2000(this, daysSince2000);
            return;
        }

        public void setStatusReinforcement(int statusReinforcement)
	{
            this.jdoSetstatusReinforcement(this, statusReinforcement);
            return;
        }

        public void setStatusLeak(int statusLeak)
	{
            this.jdoSetstatusLeak(this, statusLeak);
            return;
        }

        public void setDateTimeReciver(Date timeReciver)
	{
            this.jdoSetDateTimeReciver(this, timeReciver);
            return;
        }

        public void setTimeLogger(Date timeLogger)
	{
            this.jdoSettimeLogger(this, timeLogger);
            return;
        }

        public void setValid(boolean valid)
	{
            this.jdoSetvalid(this, valid);
            return;
        }

        /**
         * Infotext von Logger
         * @param infoText
         */

        public void setInfoText(String infoText)
	{
            this.jdoSetinfoText(this, infoText);
            return;
        }

        /**
         * Protected, so only this package and subclasses can swap the district map; a null map has
         * the same effect as passing null to a constructor.
         */
        protected void setDistricts(DistrictMap districts)
	{
            this.jdoSetdistrictsMap(this, districts);
            return;
        }

        /**
         * Liefert die Messwerte des Loggers fuer einen District, neueste zuerst.
         * @param district District der Messwerte.
         * @param anz Maximale Anzahl, negativ fuer alle, 0 fuer keine.
         * @return Messwerte, nach Datum geschluesselt.
         */
	public MeasuredValuesMap getMeasuredValuesMap(District district, int anz)
	{
            // Returned even when nothing matches or anz is 0, so callers never receive null.
            MeasuredValuesMap map = new MeasuredValuesMap();
            // anz 0 skips the query entirely and yields an empty map.
            if(anz!=0)
            {
                // Keys are the selection day rendered in German medium date style, so two values
                // from the same calendar day produce the same key.
                DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM,new Locale("de","DE"));
                PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
                // The named parameters :ttl and :ttx bind in order to the two arguments of execute
                // below, this logger and the district.
                Query query = pm.newQuery(MeasuredValue.class, "log == :ttl & district == :ttx");
                // Descending order combined with the range keeps the newest entries: with anz 5
                // the query returns results 0 to 4 of the newest-first list.
                query.setOrdering("this.selectionDay descending");
                // Only a positive anz reaches this point, so it sets the limit; a negative anz
                // leaves the query unbounded.
                if(anz>-1)query.setRange(0, anz);
                Collection<MeasuredValue> mags = (Collection<MeasuredValue>) query.execute(this, district);
                Iterator<MeasuredValue> itr = mags.iterator();
                while(itr.hasNext())
                {
                    MeasuredValue val = itr.next();
                    // Insertion follows the newest-first order of the query result.
                    map.put(formater.format(val.getSelectionDay()), val);
                }
                // Releases the query result once all entries have been copied into the map.
                query.close(mags);
            }
            return map;
	}

        /**
         * Liefert serialNumber zurueck.
         * @return serialNumber.
         */
	public int getSerialNumber()
	{
            // Reverses the constructor offset using the stored dayVersion: stored 10123 with
            // version 1 gives 123, stored 40123 with version 21 gives 123, other versions return
            // the stored value.
            if (jdoGetdayVersion(this)==1)return this.jdoGetserialNumber(this) - 10000;
            else if(jdoGetdayVersion(this) == 21)return this.jdoGetserialNumber(this)-40000;
            else
            {
                return this.jdoGetserialNumber(this);
            }
        }

        /**
         * Liefert Checksumme des Loggers zurueck.
         * @return checksumme.
         */
	public int getChecksum()
	{
            return this.jdoGetcheckSum(this);
	}

        public int getBaseLevel()
	{
            return this.jdoGetbaseLevel(this);
	}

        public int getCurrentHigh()
	{
            return this.jdoGetcurrentHigh(this);
	}

        public int getCurrentLow()
	{
            return this.jdoGetcurrentLow(this);
	}

        public int getDaysSince2000()
	{
            return this.jdoGetdaysSince2000(this);
	}

        public int getStatusReinforcement()
	{
            return this.jdoGetstatusReinforcement(this);
	}

        public int getStatusLeak()
	{
            return this.jdoGetstatusLeak(this);
	}

        public Date getDateTimeReciver()
	{
            return this.jdoGetDateTimeReciver(this);
	}

        public Date getTimeLogger()
	{
            return this.jdoGettimeLogger(this);
	}

        public boolean isValid()
	{
            return this.jdoGetvalid(this);
	}

        public String getInfoText()
	{
            return this.jdoGetinfoText(this);
	}


	/**
	 * Liefert Anzahl der dem Logger zugewiesenen Districts zurueck.
	 *
	 * @return Anzahl der Districts.
	 */

	public int getDistrictCount()
	{
            // Size of the assigned district map; requires a non-null map, which the constructors
            // without a DistrictMap parameter always provide.
            return this.jdoGetdistrictsMap(this).size();
	}

        public DistrictMap getDistricts()
	{
            // Returns the stored map object itself, so changes made through it act on this
            // logger's districts.
            return this.jdoGetdistrictsMap(this);
	}

        public boolean getValid()
	{
            // Same value as isValid.
            return this.jdoGetvalid(this);
	}

         public int getDayVersion()
	{
            // Raw version given at construction; 1 and 21 are the values that shift the stored
            // serial number.
            return this.jdoGetdayVersion(this);
	}

        /**
	 * Liefert eine Liste der Ortsteilnamen
	 * welche mit dem Logger in Verbindung stehen.
	 *
	 * @return Liste an Districts.
	 */
	public String[] getAssignedDistricts()
	{
            // The array is sized from the map's value count and filled in the map's iteration
            // order; an empty map yields an empty array.
            Iterator<District> it = this.jdoGetdistrictsMap(this).values().iterator();
            String[] names = new String[this.jdoGetdistrictsMap(this).values().size()];
            int i = 0;
            while(it.hasNext())  {District dis = it.next(); names[i] = dis.getName(); i++; }
            return names;
	}

        /**
         * Looks up the Location persisted for this logger and the given district; the first
         * non-null match is returned, or null when there is none.
         */
        private Location getDatabaseLocationValue(District dis)
        {
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            // Parameters bind by position: :ttl to this logger, :ttx to dis.
            Query query = pm.newQuery(Location.class, "acousticLogger == :ttl & district == :ttx");
            Collection<Location> mags = (Collection<Location>) query.execute(this, dis);
            // The finally block closes all results of the query on every path, including the early
            // return from inside the loop.
            try {
            Iterator<Location> itr = mags.iterator();
            while(itr.hasNext())
            {
                Location loc = itr.next();
                if(loc != null)return loc;
                else loc = null;
            }
            return null;
            } finally { query.closeAll(); }
        }


        /**
	 * Liefert zurueck, ob fuer den District eine Location gespeichert ist.
	 *
	 * @return true wenn eine Location vorhanden ist.
         *
	 */
	public synchronized boolean hasLocation(District dis)
	{
            // Runs the same query as getLocation and is true exactly when that query finds a
            // non-null Location.
            Location loc = getDatabaseLocationValue(dis);
            if (loc !=  null)
            {
                return true;
            }
            else return false;
	}

        /**
	 * Liefert die gespeicherte Location fuer den District zurueck,
	 * oder null wenn keine vorhanden ist.
	 *
	 * @return location.
         *
	 */
	public Location getLocation(District dis)
	{
            // Queries the database on each call; no Location is cached on the logger.
            return getDatabaseLocationValue(dis);
	}

        /**
	 * Tut derzeit nichts.
	 */
	public void clear()
	{
	}

        /**
         * Liefert die Seriennummer zurueck.
         * @return Seriennummer als String
         */
	@Override
        public String toString()
        {
            // Uses the stored, offset serial number rather than getSerialNumber: version 1 with
            // serial 123 prints 10123.
            return String.valueOf(this.jdoGetserialNumber(this));
        }

        /**
         * Vergleich zweier Objekte jewals serial.
         * @param obj das zu vergleichende objekt
         * @return true wenn zwei Objekte den gleichen Inhalt haben
         */

	@Override
        public boolean equals(Object obj)
        {
            // Identity follows the stored serial number, the same value that forms the JDO object
            // id, so two loggers with raw serial 123 but versions 1 and 21 are not equal.
            if (this == obj)return true;
            if (!(obj instanceof AcousticLogger))return false;
            AcousticLogger other = (AcousticLogger) obj;
            if (this.jdoGetserialNumber(this) != other.jdoGetserialNumber(other))return false;
            return true;
        }

        /**
         * Liefert einen Hashwert zurueck.
         * @return hash wert
         */
        @Override
        public int hashCode()
        {
            // Consistent with equals: equal stored serial numbers give equal hash codes.
            return this.jdoGetserialNumber(this);
        }


        /**
         * Orders by infoText with String.compareTo; a null or non-AcousticLogger argument compares
         * as 0, and a null infoText on either side throws NullPointerException.
         */
        @Override
        public int compareTo(Object o)
        {
            if (o instanceof AcousticLogger)
		{
                    AcousticLogger log = (AcousticLogger)o;
                    return getInfoText().compareTo(log.getInfoText());
		}
		return 0;
        }

        /**
         * Class objects cached by the static initializer to build jdoFieldTypes.
         */
        static Class dateClass;
    	static Class districtMapClass;
        static Class stringClass;
        static Class acousticLoggerClass;
        /**
         * Parallel metadata arrays indexed by relative field number; the static initializer
         * replaces them before registration.
         */
        private static String[] jdoFieldNames = new String[0];
        private static Class[] jdoFieldTypes = new Class[0];
        private static byte[] jdoFieldFlags = new byte[0];
        /**
         * Never assigned, so it stays null and registration reports no persistent superclass.
         */
        private static Class jdoPersistenceCapableSuperclass;
        /**
         * Never assigned, so it stays 0 and every absolute field index equals the relative case
         * number used in the switches below.
         */
        private static int jdoInheritedFieldCount;
        /**
         * Transient, so the state manager and flags are left out of Java serialization and belong
         * only to the running persistence session.
         */
        protected transient StateManager jdoStateManager;
        /**
         * Selects the accessor path: at 0 or below getters read fields directly, at exactly 0
         * setters write directly; jdoNewInstance sets 1, and jdoReplaceFlags later takes the value
         * the state manager returns.
         */
        protected transient byte jdoFlags;

        /**
         * Resolves a class by name for the static initializer and turns a missing class into
         * NoClassDefFoundError, an unchecked error that can leave a static initializer.
         */
        static Class loadClass(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException exception) {
                throw new NoClassDefFoundError(exception.getMessage());
            }
        }

        /**
         * Creates a managed instance with the protected constructor, attaches sm, sets flags to 1,
         * then fills the key field serialNumber from oid, which must be an AcousticLoggerId.
         */
        public PersistenceCapable jdoNewInstance(StateManager sm, Object oid) {
            AcousticLogger result = new AcousticLogger();
            result.jdoStateManager = sm;
            result.jdoFlags = 1;
            result.jdoCopyKeyFieldsFromObjectId(oid);
            return result;
        }

        /**
         * Same as the variant above but leaves the key field at its default 0.
         */
        public PersistenceCapable jdoNewInstance(StateManager sm)
        {
            AcousticLogger result = new AcousticLogger();
            result.jdoStateManager = sm;
            result.jdoFlags = 1;
            return result;
        }

        /**
         * Read pattern shared by the getters: flags at or below 0, no state manager, or a field
         * the manager reports as loaded return the field as it is; otherwise the manager supplies
         * the value for index 0, given the current one as fallback.
         */
        private static final Date jdoGetDateTimeReciver(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.DateTimeReciver;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.DateTimeReciver;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 0))
            return c.DateTimeReciver;

            return (Date)sm.getObjectField(c, jdoInheritedFieldCount + 0, c.DateTimeReciver);

        }

        /**
         * Write pattern shared by the setters: flags exactly 0 or no state manager write the field
         * directly; otherwise the manager receives the old and new value for index 0 and decides
         * how the field is updated.
         */
        private static final void jdoSetDateTimeReciver(AcousticLogger c, Date value) {
            if (c.jdoFlags == 0) {
            c.DateTimeReciver = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.DateTimeReciver = value;
            return;
            }

            sm.setObjectField(c, jdoInheritedFieldCount + 0, c.DateTimeReciver, value);

        }

        /**
         * Same read pattern for baseLevel at index 1.
         */
        private static final int jdoGetbaseLevel(AcousticLogger c)
        {
            if (c.jdoFlags <= 0)
            return c.baseLevel;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.baseLevel;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 1))
            return c.baseLevel;

            return sm.getIntField(c, jdoInheritedFieldCount + 1, c.baseLevel);
        }

        private static final void jdoSetbaseLevel(AcousticLogger c, int value)
        {
            if (c.jdoFlags == 0) {
            c.baseLevel = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.baseLevel = value;
                return;
            }
            sm.setIntField(c, jdoInheritedFieldCount + 1, c.baseLevel, value);
        }

        /**
         * Same read pattern for checkSum at index 2.
         */
        private static final int jdoGetcheckSum(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.checkSum;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.checkSum;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 2))
            return c.checkSum;

            return sm.getIntField(c, jdoInheritedFieldCount + 2, c.checkSum);

        }

        private static final void jdoSetcheckSum(AcousticLogger c, int value) {
            if (c.jdoFlags == 0) {
            c.checkSum = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.checkSum = value;
            return;
            }

            sm.setIntField(c, jdoInheritedFieldCount + 2, c.checkSum, value);

        }

        /**
         * Same read pattern for currentHigh at index 3.
         */
        private static final int jdoGetcurrentHigh(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.currentHigh;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.currentHigh;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 3))
            return c.currentHigh;

            return sm.getIntField(c, jdoInheritedFieldCount + 3, c.currentHigh);

        }

        private static final void jdoSetcurrentHigh(AcousticLogger c, int value) {
            if (c.jdoFlags == 0) {
            c.currentHigh = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.currentHigh = value;
            return;
            }

            sm.setIntField(c, jdoInheritedFieldCount + 3, c.currentHigh, value);

        }

        /**
         * Same read pattern for currentLow at index 4.
         */
        private static final int jdoGetcurrentLow(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.currentLow;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.currentLow;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 4))
            return c.currentLow;

            return sm.getIntField(c, jdoInheritedFieldCount + 4, c.currentLow);

        }

        private static final void jdoSetcurrentLow(AcousticLogger c, int value) {
            if (c.jdoFlags == 0) {
            c.currentLow = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.currentLow = value;
            return;
            }

            sm.setIntField(c, jdoInheritedFieldCount + 4, c.currentLow, value);

        }

        /**
         * dayVersion at index 5; the constructors read it back through here to choose the serial
         * offset.
         */
        private static final int jdoGetdayVersion(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.dayVersion;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.dayVersion;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 5))
            return c.dayVersion;

            return sm.getIntField(c, jdoInheritedFieldCount + 5, c.dayVersion);

        }

        private static final void jdoSetdayVersion(AcousticLogger c, int value) {
            if (c.jdoFlags == 0) {
            c.dayVersion = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.dayVersion = value;
            return;
            }

            sm.setIntField(c, jdoInheritedFieldCount + 5, c.dayVersion, value);

        }

        /**
         * Same read pattern for daysSince2000 at index 6.
         */
        private static final int jdoGetdaysSince2000(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.daysSince2000;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.daysSince2000;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 6))
            return c.daysSince2000;

            return sm.getIntField(c, jdoInheritedFieldCount + 6, c.daysSince2000);

        }

        private static final void jdoSetdaysSince2000(AcousticLogger c, int value) {
            if (c.jdoFlags == 0) {
            c.daysSince2000 = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.daysSince2000 = value;
            return;
            }

            sm.setIntField(c, jdoInheritedFieldCount + 6, c.daysSince2000, value);

        }

        /**
         * Unlike the other getters this one ignores jdoFlags: without a state manager the field is
         * read directly, with one the loaded check decides.
         */
        private static final DistrictMap jdoGetdistrictsMap(AcousticLogger c)
        {
            if (c.jdoStateManager == null)
            return c.districtsMap;
            StateManager sm = c.jdoStateManager;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 7))
            return c.districtsMap;

            return (DistrictMap)sm.getObjectField(c, jdoInheritedFieldCount + 7, c.districtsMap);

        }

        /**
         * Also ignores jdoFlags; with a state manager every write goes through setObjectField for
         * index 7.
         */
        private static final void jdoSetdistrictsMap(AcousticLogger c, DistrictMap value) {
            if (c.jdoStateManager == null) {
            c.districtsMap = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            sm.setObjectField(c, jdoInheritedFieldCount + 7, c.districtsMap, value);

        }

        /**
         * infoText at index 8 uses the String-specific state manager calls.
         */
        private static final String jdoGetinfoText(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.infoText;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.infoText;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 8))
            return c.infoText;

            return (String)sm.getStringField(c, jdoInheritedFieldCount + 8, c.infoText);

        }

        private static final void jdoSetinfoText(AcousticLogger c, String value) {
            if (c.jdoFlags == 0) {
            c.infoText = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.infoText = value;
            return;
            }

            sm.setStringField(c, jdoInheritedFieldCount + 8, c.infoText, value);

        }

        /**
         * Reads the key field directly on every call; for managed instances it is filled from the
         * object id by jdoCopyKeyFieldsFromObjectId.
         */
        private static final int jdoGetserialNumber(AcousticLogger c) {
            return c.serialNumber;
        }

        /**
         * Writes directly only without a state manager; otherwise index 9 goes to the manager
         * regardless of jdoFlags.
         */
        private static final void jdoSetserialNumber(AcousticLogger c, int serialNumber) {
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.serialNumber = serialNumber;
                return;
            }

            sm.setIntField(c, jdoInheritedFieldCount + 9, c.serialNumber, serialNumber);

        }

        /**
         * Same read pattern for statusLeak at index 10.
         */
        private static final int jdoGetstatusLeak(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.statusLeak;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.statusLeak;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 10))
            return c.statusLeak;

            return sm.getIntField(c, jdoInheritedFieldCount + 10, c.statusLeak);

        }

        private static final void jdoSetstatusLeak(AcousticLogger c, int value) {
            if (c.jdoFlags == 0) {
            c.statusLeak = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.statusLeak = value;
            return;
            }

            sm.setIntField(c, jdoInheritedFieldCount + 10, c.statusLeak, value);

        }

        /**
         * Same read pattern for statusReinforcement at index 11.
         */
        private static final int jdoGetstatusReinforcement(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.statusReinforcement;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.statusReinforcement;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 11))
            return c.statusReinforcement;

            return sm.getIntField(c, jdoInheritedFieldCount + 11, c.statusReinforcement);

        }

        private static final void jdoSetstatusReinforcement(AcousticLogger c, int value) {
            if (c.jdoFlags == 0) {
            c.statusReinforcement = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.statusReinforcement = value;
            return;
            }

            sm.setIntField(c, jdoInheritedFieldCount + 11, c.statusReinforcement, value);

        }

        /**
         * Same read pattern for timeLogger at index 12.
         */
        private static final Date jdoGettimeLogger(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.timeLogger;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.timeLogger;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 12))
            return c.timeLogger;

            return (Date)sm.getObjectField(c, jdoInheritedFieldCount + 12, c.timeLogger);

        }

        private static final void jdoSettimeLogger(AcousticLogger c, Date value) {
            if (c.jdoFlags == 0) {
            c.timeLogger = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.timeLogger = value;
            return;
            }

            sm.setObjectField(c, jdoInheritedFieldCount + 12, c.timeLogger, value);

        }

        /**
         * valid at index 13 uses the boolean-specific state manager calls.
         */
        private static final boolean jdoGetvalid(AcousticLogger c) {
            if (c.jdoFlags <= 0)
            return c.valid;
            StateManager sm = c.jdoStateManager;
            if (sm == null)
            return c.valid;
            if (sm.isLoaded(c, jdoInheritedFieldCount + 13))
            return c.valid;

            return sm.getBooleanField(c, jdoInheritedFieldCount + 13, c.valid);

        }

        private static final void jdoSetvalid(AcousticLogger c, boolean value) {
            if (c.jdoFlags == 0) {
            c.valid = value;
            return;
            }
            StateManager sm = c.jdoStateManager;
            if (sm == null) {
                c.valid = value;
            return;
            }

            sm.setBooleanField(c, jdoInheritedFieldCount + 13, c.valid, value);

        }

        /**
         * 14 managed fields, matching the 14 entries of jdoFieldNames and the cases 0 to 13 below.
         */
        protected static int jdoGetManagedFieldCount() {
            return 14;
        }

        /**
         * Pulls a fresh value for one field from the state manager; the case numbers follow the
         * order of jdoFieldNames, and any other index throws IllegalArgumentException.
         */
        public void jdoReplaceField(int index)
        {
            switch (index - jdoInheritedFieldCount)
            {
                case 0:
                DateTimeReciver = (Date)jdoStateManager.replacingObjectField(this, index);break;
                case 1:
                baseLevel = jdoStateManager.replacingIntField(this, index);break;
                case 2:
                checkSum = jdoStateManager.replacingIntField(this, index);break;
                case 3:
                currentHigh = jdoStateManager.replacingIntField(this, index);break;
                case 4:
                currentLow = jdoStateManager.replacingIntField(this, index);break;
                case 5:
                dayVersion = jdoStateManager.replacingIntField(this, index);break;
                case 6:
                daysSince2000 = jdoStateManager.replacingIntField(this, index);break;
                case 7:
                districtsMap = (DistrictMap)jdoStateManager.replacingObjectField(this, index);break;
                case 8:
                infoText = (String)jdoStateManager.replacingStringField(this, index);break;
                case 9:
                serialNumber = jdoStateManager.replacingIntField(this, index);break;
                case 10:
                statusLeak = jdoStateManager.replacingIntField(this, index);break;
                case 11:
                statusReinforcement = jdoStateManager.replacingIntField(this, index);break;
                case 12:
                timeLogger = (Date)jdoStateManager.replacingObjectField(this, index);break;
                case 13:
                valid = jdoStateManager.replacingBooleanField(this, index);break;

                default:throw new IllegalArgumentException();

            }
        }

        /**
         * Applies jdoReplaceField to each index in array order; an invalid index stops the loop
         * with the exception, and fields handled before it stay replaced.
         */
        public void jdoReplaceFields(int[] argument)
        {
            for (int i = 0; i < argument.length; i++)
            jdoReplaceField(argument[i]);

        }

        /**
         * Hands the current value of one field to the state manager; same index order as
         * jdoReplaceField and the same IllegalArgumentException for unknown indices.
         */
        public void jdoProvideField(int index)
        {
            switch (index - jdoInheritedFieldCount)
            {
                case 0:
                jdoStateManager.providedObjectField(this, index, DateTimeReciver);break;
                case 1:
                jdoStateManager.providedIntField(this, index, baseLevel);break;
                case 2:
                jdoStateManager.providedIntField(this, index, checkSum);break;
                case 3:
                jdoStateManager.providedIntField(this, index, currentHigh);break;
                case 4:
                jdoStateManager.providedIntField(this, index, currentLow);break;
                case 5:
                jdoStateManager.providedIntField(this, index, dayVersion);break;
                case 6:
                jdoStateManager.providedIntField(this, index, daysSince2000);break;
                case 7:
                jdoStateManager.providedObjectField(this, index, districtsMap);break;
                case 8:
                jdoStateManager.providedStringField(this, index, infoText);break;
                case 9:
                jdoStateManager.providedIntField(this, index, serialNumber);break;
                case 10:
                jdoStateManager.providedIntField(this, index, statusLeak);break;
                case 11:
                jdoStateManager.providedIntField(this, index, statusReinforcement);break;
                case 12:
                jdoStateManager.providedObjectField(this, index, timeLogger);break;
                case 13:
                jdoStateManager.providedBooleanField(this, index, valid);break;
                default:throw new IllegalArgumentException();
            }
        }

        /**
         * Provides each listed field in turn, in array order.
         */
        public void jdoProvideFields(int[] argument) {
            for (int i = 0; i < argument.length; i++)
            jdoProvideField(argument[i]);

        }

        /**
         * Copies one field from another instance of this class by index; object fields such as
         * districtsMap and the Dates are copied as references.
         */
        protected void jdoCopyField(AcousticLogger obj, int index)
        {
            switch (index - jdoInheritedFieldCount)
            {
                case 0:
                DateTimeReciver = obj.DateTimeReciver;break;
                case 1:
                baseLevel = obj.baseLevel;break;
                case 2:
                checkSum = obj.checkSum;break;
                case 3:
                currentHigh = obj.currentHigh;break;
                case 4:
                currentLow = obj.currentLow;break;
                case 5:
                dayVersion = obj.dayVersion;break;
                case 6:
                daysSince2000 = obj.daysSince2000;break;
                case 7:
                districtsMap = obj.districtsMap;break;
                case 8:
                infoText = obj.infoText;break;
                case 9:
                serialNumber = obj.serialNumber;break;
                case 10:
                statusLeak = obj.statusLeak;break;
                case 11:
                statusReinforcement = obj.statusReinforcement;break;
                case 12:
                timeLogger = obj.timeLogger;break;
                case 13:
                valid = obj.valid;break;
                default:
                throw new IllegalArgumentException();
            }
        }

        /**
         * obj must be an AcousticLogger sharing this instance's state manager, else
         * IllegalArgumentException; two unmanaged instances pass that check but then fail with
         * IllegalStateException.
         */
        public void jdoCopyFields(Object obj, int[] argument) {
            AcousticLogger o = (AcousticLogger)obj;
            if (o.jdoStateManager != this.jdoStateManager) {
            throw new IllegalArgumentException();
            }

            if (this.jdoStateManager == null)
            throw new IllegalStateException();

            for (int i = 0; i < argument.length; i++)
            jdoCopyField(o, argument[i]);

        }

        /**
         * The identity and status queries below each handle an unmanaged instance: null for
         * manager and ids, false for every state check.
         */
        public PersistenceManager jdoGetPersistenceManager() {
            return (jdoStateManager == null) ? null : jdoStateManager.getPersistenceManager(this);
        }

        public Object jdoGetObjectId() {
            return (jdoStateManager == null) ? null : jdoStateManager.getObjectId(this);
        }

        public Object jdoGetTransactionalObjectId() {
            return (jdoStateManager == null) ? null : jdoStateManager.getTransactionalObjectId(this);
        }

        /**
         * No version value and no detached state are kept for this class.
         */
        public Object jdoGetVersion() { return null; }
        public boolean jdoIsDetached() { return false; }
        /**
         * Only String keys are parsed into an AcousticLoggerId; any other key type yields null.
         */
        public Object jdoNewObjectIdInstance(Object key) { return key instanceof String ? jdoNewObjectIdInstance((String) key) : null; }
        public boolean jdoIsDeleted() {
            return (jdoStateManager == null) ? false : jdoStateManager.isDeleted(this);
        }

        public boolean jdoIsDirty() {
            return (jdoStateManager == null) ? false : jdoStateManager.isDirty(this);
        }

        public boolean jdoIsNew() {
            return (jdoStateManager == null) ? false : jdoStateManager.isNew(this);
        }

        public boolean jdoIsPersistent() {
            return (jdoStateManager == null) ? false : jdoStateManager.isPersistent(this);
        }

        public boolean jdoIsTransactional() {
            return (jdoStateManager == null) ? false : jdoStateManager.isTransactional(this);
        }

        /**
         * Gives the state manager a chance to prepare the instance before Java serialization; does
         * nothing when unmanaged.
         */
        public void jdoPreSerialize() {
            if (jdoStateManager != null)
            jdoStateManager.preSerialize(this);

        }

        /**
         * Marks the named field dirty through the state manager; ignored when unmanaged.
         */
        public void jdoMakeDirty(String s) {
            if (jdoStateManager != null)
            jdoStateManager.makeDirty(this, s);

        }

        /**
         * Refreshes jdoFlags from the state manager, which switches the accessors between direct
         * and mediated access.
         */
        public void jdoReplaceFlags() {
            if (jdoStateManager != null)
            jdoFlags = jdoStateManager.replacingFlags(this);

        }

        /**
         * synchronized so two threads cannot install a state manager at the same time; an existing
         * manager decides its own replacement, while the first assignment needs JDOPermission
         * SET_STATE_MANAGER whenever a SecurityManager is installed.
         */
        public synchronized void jdoReplaceStateManager(StateManager sm)
        throws SecurityException
        {
            if (this.jdoStateManager != null)
            this.jdoStateManager = this.jdoStateManager.replacingStateManager(this, sm);
            else {
                SecurityManager sman = System.getSecurityManager();
                if (sman != null)
                    sman.checkPermission(JDOPermission.SET_STATE_MANAGER);
                this.jdoStateManager = sm;

            }
        }

        /**
         * Copies the key field, index 9 serialNumber, into an AcousticLoggerId through the
         * supplier; obj must be an AcousticLoggerId.
         */
        public void jdoCopyKeyFieldsToObjectId(PersistenceCapable.ObjectIdFieldSupplier fm, Object obj) {
            AcousticLoggerId o = (AcousticLoggerId)obj;
            o.serialNumber = fm.fetchIntField(9 + jdoInheritedFieldCount);

        }

        /**
         * Same copy taken straight from this instance's field, so the id holds the offset serial
         * number.
         */
        public void jdoCopyKeyFieldsToObjectId(Object obj) {
            AcousticLoggerId o = (AcousticLoggerId)obj;
            o.serialNumber = this.serialNumber;

        }

        /**
         * Reverse direction: the consumer receives the id's serialNumber as field 9.
         */
        public void jdoCopyKeyFieldsFromObjectId(PersistenceCapable.ObjectIdFieldConsumer fm, Object obj) {
            AcousticLoggerId o = (AcousticLoggerId)obj;
            fm.storeIntField(9 + jdoInheritedFieldCount, o.serialNumber);

        }

        /**
         * Sets the key field directly from the id, as jdoNewInstance with an object id relies on.
         */
        public void jdoCopyKeyFieldsFromObjectId(Object obj) {
            AcousticLoggerId o = (AcousticLoggerId)obj;
            this.serialNumber = o.serialNumber;

        }

        /**
         * Delegates parsing to AcousticLoggerId(String); for example "10123" becomes an id with
         * serial number 10123.
         */
        public Object jdoNewObjectIdInstance(String obj)
        {
            return new AcousticLoggerId(obj);

        }
        public Object jdoNewObjectIdInstance()
        {
            return new AcousticLoggerId();

        }
        static {
            // Each Class reference is loaded only if not yet set; a missing class raises
            // NoClassDefFoundError and aborts initialization of this class.
            dateClass = (Model.AcousticLogger.dateClass != null) ? Model.AcousticLogger.dateClass : (Model.AcousticLogger.dateClass = Model.AcousticLogger.loadClass("java.util.Date")); stringClass = (Model.AcousticLogger.stringClass != null) ? Model.AcousticLogger.stringClass : (Model.AcousticLogger.stringClass = Model.AcousticLogger.loadClass("java.lang.String")); acousticLoggerClass = (Model.AcousticLogger.acousticLoggerClass != null)? Model.AcousticLogger.acousticLoggerClass : (Model.AcousticLogger.acousticLoggerClass = Model.AcousticLogger.loadClass("Model.AcousticLogger")); districtMapClass = (Model.AcousticLogger.districtMapClass != null) ? Model.AcousticLogger.districtMapClass : (Model.AcousticLogger.districtMapClass = Model.AcousticLogger.loadClass("Model.DistrictMap"));
            // Names, types and flags must keep the same order as the case numbers of the accessors
            // and switches: position 9 is serialNumber, the key used by the object id methods.
            jdoFieldNames = (new String[] {
                "DateTimeReciver", "baseLevel", "checkSum", "currentHigh", "currentLow", "dayVersion", "daysSince2000", "districtsMap", "infoText", "serialNumber", "statusLeak", "statusReinforcement", "timeLogger", "valid"
            });
            jdoFieldTypes = (new Class[] {
                Model.AcousticLogger.dateClass, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Model.AcousticLogger.districtMapClass, Model.AcousticLogger.stringClass, Integer.TYPE, Integer.TYPE, Integer.TYPE, Model.AcousticLogger.dateClass, Boolean.TYPE
            });
            // One flag byte per managed field, in the same order as the names.
            jdoFieldFlags = (new byte[] {
                '\025', '\025', '\025', '\025', '\025', '\025', '\025', '\n', '\025', '\030', '\025', '\025', '\025', '\025'
            });
            // Registers the metadata together with a prototype built by the protected constructor,
            // whose jdoNewInstance methods the JDO runtime can then use to create instances.
            JDOImplHelper.registerClass(Model.AcousticLogger.acousticLoggerClass, jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new AcousticLogger());
        }

        /**
         * Object id class for AcousticLogger, holding the stored serial number (offset included)
         * as its only key field.
         */
        public static class AcousticLoggerId {

            public int serialNumber;

            static {
                // Referenziert die persistente Klasse.
                Class<AcousticLogger> loggerClass = AcousticLogger.class;
            }

            public AcousticLoggerId() {

            }
            /**
             * Parses the decimal string; a non-numeric value throws NumberFormatException.
             */
            public AcousticLoggerId(String s) {
                this.serialNumber = new Integer(s).intValue();

            }

            /**
             * Inverse of the String constructor: an id parsed from "10123" prints "10123" again.
             */
            public String toString() {
                return String.valueOf(serialNumber);

            }

            /**
             * Two ids are equal exactly when their serial numbers match, mirroring
             * AcousticLogger.equals.
             */
            public boolean equals(Object obj)
            {
                if (this == obj)
                return true;
                if (!(obj instanceof AcousticLoggerId))
                return false;
                AcousticLoggerId other = (AcousticLoggerId)obj;
                if (serialNumber != other.serialNumber)
                return false;
                return true;

            }

            /**
             * Matches equals by using the serial number as the hash.
             */
            public int hashCode() {
                return serialNumber;

            }
        }

        }
