/*
 * Represents a named place that can carry an on-screen position and colour, a district, a base
 * level and an acoustic logger, and persists it through JDO. Every field is read and written only
 * through the static jdo accessor pairs near the end. When no StateManager is attached they touch
 * the field directly; otherwise they route through the StateManager so it can load values on
 * demand and record changes. The public setters and getters wrap these accessors.
 * setAcousticLogger also links measured values to this location through a query on the shared
 * persistence manager. Identity rests on Oid: equals, hashCode and the nested LocationId id class
 * all use it, and the static initializer registers the field metadata with JDOImplHelper.
 */
package Model;

import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

import javax.jdo.Query;

/**
 * 
 * Location is a definition for a specific place. any Location can measure 
 * the accoustic emission value of their surroundings using an assigned 
 * AcousticLoggger for Location defintiton, position, and color are 
 * optional. 
 */



public class Location implements PersistenceCapable,Comparable{
    /*
     * the object id of a location, see class LocationId
     */
    private long Oid;
    /*
     * the name of the location
     */
    private String name;
    /*
     * the position of the location on screen, null if not defined
     */
    private SerializPoint position;
    
    /*
     * the color of the location on screen, null if not defined
     */
    private Color color;
    
    /*
     * the AcousticLogger attachd to the location, null if not available
     */
    private AcousticLogger acousticLogger;
    /*
     * the District of the location, null if not available
     */
    private District district;
    /*
     * the Base Level of the location, default = 0
     */
    private int baseLevel;
    
    /*
     * set the Base Level of the location
     */
    public void setBaseLevel(int baseLevel){
        // Goes through the accessor rather than assigning baseLevel, so a managed instance reports
        // the change to its StateManager.
        jdoSetbaseLevel(this,baseLevel);
    }
    
    /*
     * set the name of the location
     */
    public void setName(String name){
        jdoSetname(this,name);
    }
    /*
     * set the position of the location
     */
    public void setPosition(Point2D position){
        // The point is stored wrapped in a SerializPoint; because getPosition returns that value
        // as a Point2D, SerializPoint is a Point2D subtype.
        jdoSetposition(this,new SerializPoint(position));
    }
    /*
     * set the color of the location
     */
    public void setColor(Color color){
        jdoSetcolor(this,color);
    }
    /* 
     * set Color name by string
     */ 
    
    public void setColor(String col){
        // Each name is tested on its own with exact, case-sensitive matching, so "Red" or an
        // unknown name leaves the current colour unchanged, and a null argument throws
        // NullPointerException here. The names are the same ones getColorString returns, so
        // "darkGray" becomes Color.darkGray and maps back to "darkGray".
        if (col.equals("yellow")){
            jdoSetcolor(this,Color.yellow);
        } 
        if (col.equals("white")){
            jdoSetcolor(this,Color.white);
        } 
        if (col.equals("red")){
            jdoSetcolor(this,Color.red);
        } 
        if (col.equals("pink")){
            jdoSetcolor(this,Color.pink);
        } 
        if (col.equals("orange")){
            jdoSetcolor(this,Color.orange);
        } 
        if (col.equals("magenta")){
            jdoSetcolor(this,Color.magenta);
        } 
        if (col.equals("lightGray")){
            jdoSetcolor(this,Color.lightGray);
        } 
        if (col.equals("green")){
            jdoSetcolor(this,Color.green);
        } 
        if (col.equals("darkGray")){
            jdoSetcolor(this,Color.darkGray);
        } 
        if (col.equals("cyan")){
            jdoSetcolor(this,Color.cyan);
        } 
        if (col.equals("blue")){
            jdoSetcolor(this,Color.blue);
        } 
        if (col.equals("black")){
            jdoSetcolor(this,Color.black);
        } 
    }

    
    
    /*
     * Set the assigned district
     */
    
    public void setDistrict(District district){
        jdoSetdistrict(this,district);
    }
    /*
     * setAcousticLogger, set a new Acoustic Logger and assign its measured values
     * of this district that have no location yet to this location
     */ 
    
    public void setAcousticLogger(AcousticLogger acousticLogger){
        // The logger is stored first so that the query below reads the new value through the
        // accessor.
        jdoSetacousticLogger(this,acousticLogger);
        // Linking runs only when both a logger and a district are set; otherwise only the field
        // changes.
        if(jdoGetacousticLogger(this) != null && jdoGetdistrict(this) != null){
            javax.jdo.PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            // JDOQL filter with implicit parameters: execute binds its arguments in order, the
            // logger to ttl and the district to ttx, and only values whose location is still null
            // match.
            Query query = pm.newQuery(MeasuredValue.class,"log == :ttl & district == :ttx & location == null");
            Collection mags = (Collection) query.execute(jdoGetacousticLogger(this),jdoGetdistrict(this));
            Iterator itr = mags.iterator();
            while(itr.hasNext()){
                MeasuredValue val = (MeasuredValue) itr.next();
                // Each matching value is given this location, so after the loop no value for this
                // logger and district is left without one.
                val.setLocation(this);
            }
            // Closes this result collection so the query can release what it holds for it.
            query.close(mags);
        }
    }
    
    /*
     * set the object id of the location
     */
    public void setOid(long Oid){
        jdoSetOid(this,Oid);
    }
    
    
    /*
     * @return the name of the location
     */
    public String getName(){
        return  jdoGetname(this);
    }
    /*
     * @return the position of the location, null if not defined
     */
    public Point2D getPosition(){
        return  jdoGetposition(this);
    }
    /*
     * @return the color defined by the location, null if not defined
     */
    public Color getColor(){
        return  jdoGetcolor(this);
    }
    /*
     * @return the color of the location by its color name, empty if it has no name
     */
    public String getColorString(){
       // Color.equals compares the RGB and alpha values, so any colour with the same components as
       // a named constant, not only the constant itself, yields its name. A null colour matches
       // none of the tests.
       if(Color.black.equals(jdoGetcolor(this))){return "black";}
       if(Color.blue.equals(jdoGetcolor(this))){return "blue";}
       if(Color.cyan.equals(jdoGetcolor(this))){return "cyan";}
       if(Color.darkGray.equals(jdoGetcolor(this))){return "darkGray";}
       if(Color.green.equals(jdoGetcolor(this))){return "green";}
       if(Color.lightGray.equals(jdoGetcolor(this))){return "lightGray";}
       if(Color.magenta.equals(jdoGetcolor(this))){return "magenta";}
       if(Color.orange.equals(jdoGetcolor(this))){return "orange";}
       if(Color.pink.equals(jdoGetcolor(this))){return "pink";}
       if(Color.red.equals(jdoGetcolor(this))){return "red";}
       if(Color.white.equals(jdoGetcolor(this))){return "white";}
       if(Color.yellow.equals(jdoGetcolor(this))){return "yellow";}
       

       // Reached for a null colour or any colour outside the twelve names, for example new
       // Color(1, 2, 3).
       return "";
    }
    /*
     * @return the AcousticLogger of the location, null if not defined
     */
    public AcousticLogger getAcousticLogger(){
        return  jdoGetacousticLogger(this);
    }
    
    /*
     * @return the District of the location, null if not defined
     */
    
    public District getDistrict(){
        return  jdoGetdistrict(this);
    }
    
    /**
     * Returns 0 unless setBaseLevel was called, because every constructor resets the field to 0.
     */
    public  int getBaseLevel(){
        return jdoGetbaseLevel(this);
    }
    
    /*
     * @return the object id of the location
     */
    public long getOid(){
        return  jdoGetOid(this);
    }
    
    /*
     * @return true if the location has an AcousticLoggger attached
     */
    public boolean hasAcousticLogger(){
        // Reads through the accessor, so on a managed instance this may load the logger field from
        // the store.
        if(jdoGetacousticLogger(this) == null){return false;}else{return true;}
    }
    
    /*
     * @return true if the location has a position defined
     */
    public boolean hasPosition(){
        if(jdoGetposition(this) == null){return false;}else{return true;}
    }
    
    /*
     * deletion of the AcousticLogger, the district of the location is also
     * removed from the districts of the AcousticLogger
     */
    
    
    public void deleteAcousticLogger(){
        // Only when both a logger and a district are set is the district's entry removed from the
        // logger's districts map. Presence is checked by value, and the entry is then removed by
        // the district's name as key.
        if(jdoGetacousticLogger(this) != null && jdoGetdistrict(this) != null){
            if (jdoGetacousticLogger(this).getDistricts().containsValue(jdoGetdistrict(this))){
                jdoGetacousticLogger(this).getDistricts().remove(jdoGetdistrict(this).getName());
            }
            
        }
        // The logger is cleared in every case, including when no district is set.
        jdoSetacousticLogger(this,null);
        
    }
    
    
    /*
     * compareTo by name, implements the comperator function of class Comparable
     * @return int 
     */ 
    
        @Override
    public int compareTo(Object o){
        // Orders by name, lexicographically and case-sensitively; a null name on this location
        // throws NullPointerException.
        if (o instanceof Location){
            Location loc = (Location) o;
            return this.getName().compareTo(loc.getName());
        } 
        // Any object that is not a Location compares as equal.
        return 0; 
    }
    /*
     * public equals() method of locations, equals if object ids of both equals are identical
     */ 
   
     
    public  boolean equals(Object obj){
        if (this == obj) return true;
        if (!(obj instanceof Location)) return false;
        final Location location = (Location) obj;
        // Only the object id counts, so two new locations that both still hold Oid 0 are equal.
        if (Location.jdoGetOid(this)!= jdoGetOid(location)) return false;
        return true;
    }
    
    /*
     * public hashCode() method of locations, a hash code of an object id is just the
     * identifier of the Object id
     */
    @Override
    public int hashCode(){
        // Truncates the long id to its low 32 bits, for example 4294967297 gives 1; equal Oids
        // always give equal hashes, which keeps this consistent with equals.
        return (int) Location.jdoGetOid(this);
    }

    
    /**
     * Cached Class objects, filled lazily by the conditional expressions in jdoFieldTypes and the
     * static initializer.
     */
    static Class acousticLoggerClass;
    static Class colorClass;
    static Class districtClass;
    static Class stringClass;
    static Class serializPointClass;
    static Class locationClass;
    /**
     * Field names in the order that defines each field's index: Oid is 0 and position is 6. The
     * switch cases, jdoFieldTypes and jdoFieldFlags all follow this same order.
     */
    private static String[] jdoFieldNames = { "Oid", "acousticLogger", "baseLevel", "color", "district", "name", "position" };
    /**
     * Types parallel to jdoFieldNames, with primitives given as Long.TYPE and Integer.TYPE.
     * Because this initializer appears before the static block, the array is filled when
     * registerClass reads it.
     */
    private static Class[] jdoFieldTypes = { Long.TYPE, acousticLoggerClass != null?acousticLoggerClass:(acousticLoggerClass = classForName("Model.AcousticLogger")), Integer.TYPE, colorClass != null?colorClass:(colorClass = classForName("java.awt.Color")), districtClass != null?districtClass:(districtClass = classForName("Model.District")), stringClass != null?stringClass:(stringClass = classForName("java.lang.String")), serializPointClass != null?serializPointClass:(serializPointClass = classForName("Model.SerializPoint")) };
    /**
     * One flag byte per field, in the jdoFieldNames order, handed unchanged to registerClass.
     */
    private static byte[] jdoFieldFlags = { 24, 10, 21, 26, 10, 21, 26 };
    /**
     * Never assigned, so registration passes null for the superclass.
     */
    private static Class jdoPersistenceCapableSuperclass;
    /**
     * Null while the instance is unmanaged. Every accessor checks it first and falls back to plain
     * field access.
     */
    protected transient StateManager jdoStateManager;
    /**
     * Zero after construction and set to 1 by jdoNewInstance; afterwards jdoReplaceFlags takes the
     * value from the StateManager. The name and baseLevel accessors test it before consulting the
     * StateManager.
     */
    protected transient byte jdoFlags;

    /**
     * Used by the static initializer and by jdoNewInstance. With no StateManager and jdoFlags 0,
     * each setter here writes its field directly, leaving Oid 0, name empty, baseLevel 0 and the
     * rest null.
     */
    protected Location(){
        this.jdoSetOid(this,0);
        this.jdoSetname(this,"");
        this.jdoSetposition(this,null);
        this.jdoSetcolor(this,null);
        this.jdoSetacousticLogger(this,null);
        this.jdoSetdistrict(this,null);
        this.jdoSetbaseLevel(this,0);
           
    }
    
    
    
    /**
     * Each public constructor first applies the same defaults as the no-argument constructor and
     * then overwrites the fields given. This one sets only the name and district.
     */
    public Location(String name , District dis){
      this.jdoSetOid(this,0);
      this.jdoSetname(this,"");
      this.jdoSetposition(this,null);
      this.jdoSetcolor(this,null);
      this.jdoSetacousticLogger(this,null);
      this.jdoSetdistrict(this,null);
      this.jdoSetbaseLevel(this,0);
        
        
        this.jdoSetname(this,name);
        this.jdoSetdistrict(this,dis);

 
    }
    
    /**
     * The position is wrapped in a SerializPoint, as in setPosition; no logger is set.
     */
    public Location(String name , District dis , Point2D position , Color color){
      this.jdoSetOid(this,0);
      this.jdoSetname(this,"");
      this.jdoSetposition(this,null);
      this.jdoSetcolor(this,null);
      this.jdoSetacousticLogger(this,null);
      this.jdoSetdistrict(this,null);
      this.jdoSetbaseLevel(this,0);
        
        
        
        this.jdoSetname(this,name);
        this.jdoSetposition(this,new SerializPoint(position));
        this.jdoSetcolor(this,color);
        this.jdoSetdistrict(this,dis);

 
    }
    
    /**
     * Leaves the position null.
     */
    public Location(String name , District dis , Color color){
      this.jdoSetOid(this,0);
      this.jdoSetname(this,"");
      this.jdoSetposition(this,null);
      this.jdoSetcolor(this,null);
      this.jdoSetacousticLogger(this,null);
      this.jdoSetdistrict(this,null);
      this.jdoSetbaseLevel(this,0);
        
        this.jdoSetname(this,name);
        this.jdoSetcolor(this,color);
        this.jdoSetdistrict(this,dis);

 
    }
     
    /**
     * The colour goes through setColor(String), so an unrecognised name leaves it null and a null
     * name throws NullPointerException.
     */
    public Location(String name , District dis , String color){
      this.jdoSetOid(this,0);
      this.jdoSetname(this,"");
      this.jdoSetposition(this,null);
      this.jdoSetcolor(this,null);
      this.jdoSetacousticLogger(this,null);
      this.jdoSetdistrict(this,null);
      this.jdoSetbaseLevel(this,0);
        
        this.jdoSetname(this,name);
        this.setColor(color);
        this.jdoSetdistrict(this,dis);

 
    }
     
     
    /**
     * The logger is assigned with the raw accessor, not setAcousticLogger, so no measured values
     * are linked to the new location.
     */
    public Location(String name , District dis , AcousticLogger logger){
      this.jdoSetOid(this,0);
      this.jdoSetname(this,"");
      this.jdoSetposition(this,null);
      this.jdoSetcolor(this,null);
      this.jdoSetacousticLogger(this,null);
      this.jdoSetdistrict(this,null);
      this.jdoSetbaseLevel(this,0);
        
        this.jdoSetname(this,name);
        this.jdoSetacousticLogger(this,logger);

        this.jdoSetdistrict(this,dis);

 
    }
    
    /**
     * Sets every field except Oid and baseLevel, which stay 0; as above, no measured values are
     * linked.
     */
    public Location(String name , District dis , AcousticLogger logger,Point2D position , Color color){
      this.jdoSetOid(this,0);
      this.jdoSetname(this,"");
      this.jdoSetposition(this,null);
      this.jdoSetcolor(this,null);
      this.jdoSetacousticLogger(this,null);
      this.jdoSetdistrict(this,null);
      this.jdoSetbaseLevel(this,0);
        
        this.jdoSetname(this,name);
        this.jdoSetposition(this,new SerializPoint(position));
        this.jdoSetcolor(this,color);
        this.jdoSetacousticLogger(this,logger);
        this.jdoSetdistrict(this,dis);

 
    }
    
    
    /*
     * static initializer of class Location, registers the class with the jdo implementation
     */
    
    
    static
    {
        // Runs once, when the class is loaded, after the static field initializers above. It
        // registers the field metadata together with a prototype instance, built by the protected
        // constructor, that the JDO runtime can call jdoNewInstance on.
        JDOImplHelper.registerClass((locationClass != null?locationClass:(locationClass = classForName("Model.Location")))
, jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass, new Location());
    }
    
    
    /*
     * object id attributes of class Location, represents the identifier of an instance
     */
    public static class LocationId {
        /**
         * The only key field, mirroring Location.Oid.
         */
        public long Oid;

        public LocationId(){
            
        }
        /**
         * Parses the digits before the first colon, or the whole text if there is none; "42:x" and
         * "42" both give 42. Non-numeric text throws NumberFormatException.
         */
        public LocationId(String text){
            int idx = text.indexOf(':');
            this.Oid = new Long(idx < 0 ? text : text.substring(0 , idx)).longValue();
            
        }
        
        @Override
        public String toString(){
            // Gives only the number, so new LocationId(id.toString()) rebuilds an equal id.
            return String.valueOf(Oid);
        }

        /**
         * Ids are equal exactly when their Oid values match, the same rule Location.equals uses.
         */
        public boolean equals(Object obj){
            if (this == obj) return true;
            if (!(obj instanceof LocationId))return false;
            
		final LocationId other = (LocationId)obj;
            if (Oid != other.Oid)return false;
            
            return true;
        }
        @Override
        public int hashCode(){
            // Same truncation to the low 32 bits as Location.hashCode.
            return (int)Oid;
        }
    }
    
    
    /*
     * methods for the jdo implementation of the Class Location
     */
    static Class classForName(String className)
    {
        try
        {
            // The checked exception becomes an Error, so this can be called from static
            // initializers.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ce)
        {
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }
    
    /**
     * Builds a managed instance with jdoFlags 1 and the given StateManager, then copies the key
     * from oid, which must be a LocationId or a ClassCastException results.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm, Object oid){
        Location result = new Location();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        result.jdoCopyKeyFieldsFromObjectId(oid);
        return result;
    }

    /**
     * Same as the other overload, but the key stays 0.
     */
    public PersistenceCapable jdoNewInstance(StateManager sm){
        Location result = new Location();
        result.jdoFlags = 1;
        result.jdoStateManager = sm;
        return result;
    }
    
      /**
       * Zero because there is no persistence-capable superclass, so absolute field numbers equal
       * the local indexes 0 to 6.
       */
      private static int jdoInheritedFieldCount = 0;
      

    /**
     * Matches the seven entries of jdoFieldNames.
     */
    protected static int jdoGetManagedFieldCount(){
        return 7;
    }
    /**
     * Pulls a new value for one field from the StateManager and assigns it directly. An index
     * below 0 or above 6 throws IllegalArgumentException.
     */
    public void jdoReplaceField(int index){
        index -= jdoInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index){
        case 0:
            this.Oid = jdoStateManager.replacingLongField(this, index + jdoInheritedFieldCount);
            return;
        case 1:
            acousticLogger = (AcousticLogger)jdoStateManager.replacingObjectField(this, index + jdoInheritedFieldCount);
            return;
        case 2:
            baseLevel = jdoStateManager.replacingIntField(this, index + jdoInheritedFieldCount);
            return;
        case 3:
            color = (java.awt.Color)jdoStateManager.replacingObjectField(this, index + jdoInheritedFieldCount);
            return;
        case 4:
            district = (District)jdoStateManager.replacingObjectField(this, index + jdoInheritedFieldCount);
            return;
        case 5:
            name = jdoStateManager.replacingStringField(this, index + jdoInheritedFieldCount);
            return;
        case 6:
            position = (SerializPoint)jdoStateManager.replacingObjectField(this, index + jdoInheritedFieldCount);
            return;
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * Fields are replaced in array order; an invalid index throws after the earlier fields have
     * already changed.
     */
    public void jdoReplaceFields(int fields[] ){
        for (int i = 0; i < fields.length; i++)
            jdoReplaceField(fields[i]);

    }

    /**
     * Hands the raw field value to the StateManager. Reading the field directly, not through an
     * accessor, avoids calling back into the StateManager for a load.
     */
    public void jdoProvideField(int index){
        index -= jdoInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index){
        case 0:
            jdoStateManager.providedLongField(this, index + jdoInheritedFieldCount, this.Oid);
            return;
        case 1:
            jdoStateManager.providedObjectField(this, index + jdoInheritedFieldCount, acousticLogger);
            return;
        case 2:
            jdoStateManager.providedIntField(this, index + jdoInheritedFieldCount, baseLevel);
            return;
        case 3:
            jdoStateManager.providedObjectField(this, index + jdoInheritedFieldCount, color);
            return;
        case 4:
            jdoStateManager.providedObjectField(this, index + jdoInheritedFieldCount, district);
            return;
        case 5:
            jdoStateManager.providedStringField(this, index + jdoInheritedFieldCount, name);
            return;
        case 6:
            jdoStateManager.providedObjectField(this, index + jdoInheritedFieldCount, position);
            return;
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * Same in-order behaviour as jdoReplaceFields: an invalid index throws after the earlier
     * fields have been provided.
     */
    public void jdoProvideFields(int fields[]){
        for (int i = 0; i < fields.length; i++)
            jdoProvideField(fields[i]);

    }
    
    /**
     * Copies one raw field from obj, bypassing the accessors, so nothing is marked dirty.
     */
    protected void jdoCopyField(Location obj, int index){
        index -= jdoInheritedFieldCount;
        if (index < 0)
            throw new IllegalArgumentException();
        switch (index){
        case 0:
            this.Oid = obj.Oid;
            return;
        case 1:
            acousticLogger = obj.acousticLogger;
            return;
        case 2:
            baseLevel = obj.baseLevel;
            return;
        case 3:
            color = obj.color;
            return;
        case 4:
            district = obj.district;
            return;
        case 5:
            name = obj.name;
            return;
        case 6:
            position = obj.position;
            return;
        }
        throw new IllegalArgumentException();
    }
    
    /**
     * The argument must be a Location, or a ClassCastException results. It must also share this
     * instance's StateManager, which must not be null. Both checks run before any field is copied.
     */
    public void jdoCopyFields(Object jdo_parm_obj, int fields[]){
        Location obj = (Location)jdo_parm_obj;
        if (obj.jdoStateManager != jdoStateManager)
            throw new IllegalArgumentException();
        if (jdoStateManager == null)
            throw new IllegalStateException();
        for (int i = 0; i < fields.length; i++) jdoCopyField(obj, fields[i]);

    }
    
    /**
     * For an unmanaged instance this and the state queries below give defaults: null ids and false
     * flags.
     */
    public javax.jdo.PersistenceManager jdoGetPersistenceManager(){
        if (jdoStateManager == null)
            return null;
        else
            return jdoStateManager.getPersistenceManager(this);
    }
    
    public Object jdoGetObjectId(){
        if (jdoStateManager == null)
            return null;
        else
            return jdoStateManager.getObjectId(this);
    }
    
    public Object jdoGetTransactionalObjectId(){
        if (jdoStateManager == null)
            return null;
        else
            return jdoStateManager.getTransactionalObjectId(this);
    }
    
    /**
     * No version is tracked and the instance never reports itself as detached.
     */
    public Object jdoGetVersion() { return null; }
    public boolean jdoIsDetached() { return false; }
    /**
     * Only a String key produces an id, by parsing it as in LocationId(String); any other key
     * gives null.
     */
    public Object jdoNewObjectIdInstance(Object key) { return key instanceof String ? jdoNewObjectIdInstance((String) key) : null; }
    public boolean jdoIsDeleted(){
        if (jdoStateManager == null)
            return false;
        else
            return jdoStateManager.isDeleted(this);
    }
    
    public boolean jdoIsDirty(){
        if (jdoStateManager == null)
            return false;
        else
            return jdoStateManager.isDirty(this);
    }
    
    public boolean jdoIsNew(){
        if (jdoStateManager == null)
            return false;
        else
            return jdoStateManager.isNew(this);
    }
    
    public boolean jdoIsPersistent(){
        if (jdoStateManager == null)
            return false;
        else
            return jdoStateManager.isPersistent(this);
    }
    
    public boolean jdoIsTransactional(){
        if (jdoStateManager == null)
            return false;
        else
            return jdoStateManager.isTransactional(this);
    }
    
    /**
     * This and the two methods below do nothing on an unmanaged instance.
     */
    public void jdoPreSerialize(){
        if (jdoStateManager == null)
            return;
        else{
            jdoStateManager.preSerialize(this);
            return;
        }
    }
    
    /**
     * Marks the field with the given name dirty.
     */
    public void jdoMakeDirty(String s){
        if (jdoStateManager == null)
            return;
        else{
            jdoStateManager.makeDirty(this, s);
            return;
        }
    }
    
    public void jdoReplaceFlags(){
        if (jdoStateManager == null)
            return;
        else{
            jdoFlags = jdoStateManager.replacingFlags(this);
            return;
        }
    }
    
    /**
     * Synchronized so two threads cannot attach StateManagers at once. An attached StateManager
     * decides its own replacement. The first attachment checks JDOPermission.SET_STATE_MANAGER
     * when a SecurityManager is installed.
     */
    public synchronized void jdoReplaceStateManager(StateManager sm) throws SecurityException{
        if (jdoStateManager != null){
            jdoStateManager = jdoStateManager.replacingStateManager(this, sm);
        }else{
            SecurityManager security = System.getSecurityManager();
            if (security != null)
                security.checkPermission(JDOPermission.SET_STATE_MANAGER);
            jdoStateManager = sm;
        }
    }
    
    /**
     * Field number 0 is Oid, the only key field.
     */
    public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier fs, Object oid){
        LocationId o = (LocationId)oid;
        o.Oid = fs.fetchLongField(jdoInheritedFieldCount + 0);
    }
    
    /**
     * oid must be a LocationId; only its Oid is written.
     */
    public void jdoCopyKeyFieldsToObjectId(Object oid){
        LocationId o = (LocationId)oid;
        o.Oid	= this.Oid;
    }
    
    /**
     * Passes the id's Oid to the consumer as field 0.
     */
    public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer fc, Object oid){
        LocationId o = (LocationId)oid;
        fc.storeLongField(jdoInheritedFieldCount + 0, o.Oid);
    }
    
    /**
     * Used by jdoNewInstance to restore the key of a fetched instance.
     */
    public void jdoCopyKeyFieldsFromObjectId(Object oid){
        LocationId o = (LocationId)oid;
        this.Oid = o.Oid;
    }
    
    public Object jdoNewObjectIdInstance(String s){
        return new LocationId(s);
    }
    
    public Object jdoNewObjectIdInstance(){
        return new LocationId();
    }
    
    
    
    
    /**
     * Unlike the other getters, this reads Oid directly and never consults the StateManager.
     */
    private static final long jdoGetOid(Location obj){
        return obj.Oid;
    }
    /**
     * When the instance is managed, the StateManager receives both the old and the new value and
     * decides what to store.
     */
    private static final void jdoSetOid(Location obj, long newValue){
        if (obj.jdoStateManager == null)
            obj.Oid = newValue;
        else
            obj.jdoStateManager.setLongField(obj, jdoInheritedFieldCount + 0, obj.Oid, newValue);
    }
    /**
     * This getter pattern repeats below. Without a StateManager, or when the field is already
     * loaded, it returns the field; otherwise the StateManager supplies the value, given the
     * current one.
     */
    private static final AcousticLogger jdoGetacousticLogger(Location obj){
        if (obj.jdoStateManager == null)
            return obj.acousticLogger;
        int f = jdoInheritedFieldCount + 1;
        if (obj.jdoStateManager.isLoaded(obj, f))
            return obj.acousticLogger;
        else
            return (AcousticLogger)obj.jdoStateManager.getObjectField(obj, f, obj.acousticLogger);
    }
    private static final void jdoSetacousticLogger(Location obj, AcousticLogger newValue){
        if (obj.jdoStateManager == null)
            obj.acousticLogger = newValue;
        else
            obj.jdoStateManager.setObjectField(obj, jdoInheritedFieldCount + 1, obj.acousticLogger, newValue);
    }
    /**
     * A jdoFlags value of 0 or less skips the StateManager entirely, before the usual null and
     * loaded checks.
     */
    private static final int jdoGetbaseLevel(Location obj){
        if (obj.jdoFlags <= 0)
            return obj.baseLevel;
        if (obj.jdoStateManager == null)
            return obj.baseLevel;
        int f = jdoInheritedFieldCount + 2;
        if (obj.jdoStateManager.isLoaded(obj, f))
            return obj.baseLevel;
        else
            return obj.jdoStateManager.getIntField(obj, f, obj.baseLevel);
    }
    /**
     * With jdoFlags exactly 0 the value is written directly, even when a StateManager is attached.
     */
    private static final void jdoSetbaseLevel(Location obj, int newValue){
        if (obj.jdoFlags == 0){
            obj.baseLevel = newValue;
            return;
        }
        if (obj.jdoStateManager == null)
            obj.baseLevel = newValue;
        else
            obj.jdoStateManager.setIntField(obj, jdoInheritedFieldCount + 2, obj.baseLevel, newValue);
    }
    private static final Color jdoGetcolor(Location obj){
        if (obj.jdoStateManager == null)
            return obj.color;
        int f = jdoInheritedFieldCount + 3;
        if (obj.jdoStateManager.isLoaded(obj, f))
            return obj.color;
        else
            return (Color)obj.jdoStateManager.getObjectField(obj, f, obj.color);
    }
    private static final void jdoSetcolor(Location obj, Color newValue){
        if (obj.jdoStateManager == null)
            obj.color = newValue;
        else
            obj.jdoStateManager.setObjectField(obj, jdoInheritedFieldCount + 3, obj.color, newValue);
    }
    private static final District jdoGetdistrict(Location obj){
        if (obj.jdoStateManager == null)
            return obj.district;
        int f = jdoInheritedFieldCount + 4;
        if (obj.jdoStateManager.isLoaded(obj, f))
            return obj.district;
        else
            return (District)obj.jdoStateManager.getObjectField(obj, f, obj.district);
    }
    private static final void jdoSetdistrict(Location obj, District newValue){
        if (obj.jdoStateManager == null)
            obj.district = newValue;
        else
            obj.jdoStateManager.setObjectField(obj, jdoInheritedFieldCount + 4, obj.district, newValue);
    }
    /**
     * Same flag shortcut as the baseLevel getter, then the usual StateManager path with a String
     * field.
     */
    private static final String jdoGetname(Location obj){
        if (obj.jdoFlags <= 0)
            return obj.name;
        if (obj.jdoStateManager == null)
            return obj.name;
        int f = jdoInheritedFieldCount + 5;
        if (obj.jdoStateManager.isLoaded(obj, f))
            return obj.name;
        else
            return obj.jdoStateManager.getStringField(obj, f, obj.name);
    }
    /**
     * Same flag shortcut as the baseLevel setter.
     */
    private static final void jdoSetname(Location obj, String newValue){
        if (obj.jdoFlags == 0){
            obj.name = newValue;
            return;
        }
        if (obj.jdoStateManager == null)
            obj.name = newValue;
        else
            obj.jdoStateManager.setStringField(obj, jdoInheritedFieldCount + 5, obj.name, newValue);
    }
    /**
     * Follows the general getter pattern, with no flag shortcut.
     */
    private static final SerializPoint jdoGetposition(Location obj){
        if (obj.jdoStateManager == null)
            return obj.position;
        int f = jdoInheritedFieldCount + 6;
        if (obj.jdoStateManager.isLoaded(obj, f))
            return obj.position;
        else
            return (SerializPoint)obj.jdoStateManager.getObjectField(obj, f, obj.position);
    }
    private static final void jdoSetposition(Location obj, SerializPoint newValue){
        if (obj.jdoStateManager == null)
            obj.position = newValue;
        else
            obj.jdoStateManager.setObjectField(obj, jdoInheritedFieldCount + 6, obj.position, newValue);
    }
    
    /*
     * end of jdo implementation
     */
 
}
