/*
 * Represents a named district within a project, holding its outline polygon, display colour, an
 * acoustic logger map, a location map and two int counters, and lets a JDO persistence layer
 * manage those fields. Every read and write of a managed field goes through a static jdoGet/jdoSet
 * helper. The helper touches the field directly while no StateManager is attached, and otherwise
 * delegates to that manager by field number. The pair name and projectName is the identity:
 * equals, hashCode and the nested DistrictId key class all use it, and DistrictId converts to and
 * from the text form "name:projectName". The static block at the end registers field names, types
 * and flags with JDOImplHelper, so the persistence layer can create blank instances through the
 * protected constructor.
 */
package Model;

import java.awt.Color;
import java.awt.Polygon;
import java.util.Iterator;
import java.util.Set;

import javax.jdo.PersistenceManager;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.JDOPermission;
import javax.jdo.spi.PersistenceCapable;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer;
import javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier;
import javax.jdo.spi.StateManager;

/**
 * Managed field numbers run 0 to 7 in the alphabetical order of jdoFieldNames, not in declaration
 * order, and every switch further down relies on that numbering.
 */
public class District implements PersistenceCapable {
    /**
     * The name of the district
     */
    private String name;
    /**
     * Second half of the identity; together with name it forms the key copied into and out of
     * DistrictId.
     */
    private String projectName;
    /**
     * The real world coordinates of the district.
     */
    private Polygon position;
    /**
     * Only colours that getColorString knows map back to a name; any other colour, or null, yields
     * an empty string there.
     */
    private Color color;

    /**
     * Keyed by Integer; clear() empties each logger in it and then drops the map.
     */
    private AcousticLoggerMap acousticsLogger;

    private LocationMap location;
    /**
     * Counter advanced by incrementNumCreateedLocations; every constructor starts it at 0.
     */
    private int numCreateedLocations;
    /**
     * Persisted as an int; inside this class only its accessors read or write it.
     */
    private int evaluationCorrection;

    /**
     * Used by jdoNewInstance and by the class registration. It leaves both maps null, unlike the
     * public constructors, so the persistence layer has to supply them.
     */
    protected District() {
        jdoSetprojectName(this, "");
        jdoSetname(this, "");
        jdoSetcolor(this, null);
        jdoSetposition(this, null);
        jdoSetlocation(this, null);
        jdoSetnumCreateedLocations(this, 0);
        jdoSetevaluationCorrection(this, 0);
    }

    /**
     * Constructor of the District.
     *
     * @param _name      The name of the district
     * @param _position  The real world coordinates of the district
     */
    public District(String _projectName, String _name, Polygon _position, Color _col) {
        // Each public constructor first resets every field to a default before applying the
        // arguments; with no StateManager attached these calls are plain assignments.
        jdoSetprojectName(this, "");
        jdoSetname(this, "");
        jdoSetcolor(this, null);
        jdoSetposition(this, null);
        jdoSetlocation(this, null);
        jdoSetnumCreateedLocations(this, 0);
        jdoSetevaluationCorrection(this, 0);
        jdoSetname(this, _name);

        jdoSetprojectName(this, _projectName);
        jdoSetposition(this, _position);
        jdoSetcolor(this, _col);
        jdoSetacousticsLogger(this, new AcousticLoggerMap());
        jdoSetlocation(this, new LocationMap());
    }

    public District(String _projectName, String _name, Polygon _position, String color) {
        jdoSetprojectName(this, "");
        jdoSetname(this, "");
        jdoSetcolor(this, null);
        jdoSetposition(this, null);
        jdoSetlocation(this, null);
        jdoSetnumCreateedLocations(this, 0);
        jdoSetevaluationCorrection(this, 0);
        jdoSetname(this, _name);

        jdoSetprojectName(this, _projectName);
        jdoSetposition(this, _position);
        // Goes through the name lookup, so an unrecognised name leaves color at the null set
        // above, and a null name throws NullPointerException.
        this.setColor(color);
        jdoSetacousticsLogger(this, new AcousticLoggerMap());
        jdoSetlocation(this, new LocationMap());
    }

    /**
     * The acoustic logger map is stored exactly as passed, while a fresh empty LocationMap is
     * created.
     */
    public District(String _projectName, String _name, Polygon _position, Color _col, AcousticLoggerMap _acousticsLogger) {
        jdoSetprojectName(this, "");
        jdoSetname(this, "");
        jdoSetcolor(this, null);
        jdoSetposition(this, null);
        jdoSetlocation(this, null);
        jdoSetnumCreateedLocations(this, 0);
        jdoSetevaluationCorrection(this, 0);
        jdoSetname(this, _name);

        jdoSetprojectName(this, _projectName);
        jdoSetposition(this, _position);
        jdoSetacousticsLogger(this, _acousticsLogger);
        jdoSetlocation(this, new LocationMap());
        jdoSetcolor(this, _col);
    }

    /**
     * Both maps are stored as passed; a null map stays null in the field.
     */
    public District(String _projectName, String _name, Polygon _position, Color _col, AcousticLoggerMap _acousticsLogger, LocationMap locationMap) {
        jdoSetprojectName(this, "");
        jdoSetname(this, "");
        jdoSetcolor(this, null);
        jdoSetposition(this, null);
        jdoSetlocation(this, null);
        jdoSetnumCreateedLocations(this, 0);
        jdoSetevaluationCorrection(this, 0);
        jdoSetname(this, _name);

        jdoSetprojectName(this, _projectName);
        jdoSetposition(this, _position);
        jdoSetacousticsLogger(this, _acousticsLogger);
        jdoSetlocation(this, locationMap);
        jdoSetcolor(this, _col);
    }

    /**
     * Setter for all attributes
     */
    public void setName(String name) {
        jdoSetname(this, name);
    }

    public void setPosition(Polygon position) {
        jdoSetposition(this, position);
    }

    public void setColor(Color col) {
        jdoSetcolor(this, col);
    }

    /**
     * Tests every known name in turn. At most one matches because the names are distinct. Matching
     * is case-sensitive, so "Red" matches nothing and the current colour stays. A null argument
     * throws NullPointerException at the first equals call.
     */
    public void setColor(String col) {
        if (col.equals("yellow"))
            jdoSetcolor(this, Color.yellow);
        if (col.equals("white"))
            jdoSetcolor(this, Color.white);
        if (col.equals("red"))
            jdoSetcolor(this, Color.red);
        if (col.equals("pink"))
            jdoSetcolor(this, Color.pink);
        if (col.equals("orange"))
            jdoSetcolor(this, Color.orange);
        if (col.equals("magenta"))
            jdoSetcolor(this, Color.magenta);
        if (col.equals("lightGray"))
            jdoSetcolor(this, Color.lightGray);
        if (col.equals("green"))
            jdoSetcolor(this, Color.green);
        if (col.equals("darkGray"))
            jdoSetcolor(this, Color.darkGray);
        if (col.equals("cyan"))
            jdoSetcolor(this, Color.cyan);
        if (col.equals("blue"))
            jdoSetcolor(this, Color.blue);
        if (col.equals("black"))
            jdoSetcolor(this, Color.black);
        // These five names have no Color constant and are built from RGB values that
        // getColorString checks for too, so "coral" is stored as (255,127,80) and reads back as
        // "coral".
        if (col.equals("steelblue"))
            jdoSetcolor(this, new Color(70, 130, 180));
        if (col.equals("khaki"))
            jdoSetcolor(this, new Color(230, 240, 140));
        if (col.equals("coral"))
            jdoSetcolor(this, new Color(255, 127, 80));
        if (col.equals("lightseagreen"))
            jdoSetcolor(this, new Color(32, 178, 170));
        if (col.equals("tan"))
            jdoSetcolor(this, new Color(210, 180, 140));
    }

    public void setAcousticsLogger(AcousticLoggerMap acousticsLogger) {
        jdoSetacousticsLogger(this, acousticsLogger);
    }

    public void setLocation(LocationMap location) {
        jdoSetlocation(this, location);
    }

    public void setProjectName(String projectName) {
        jdoSetprojectName(this, projectName);
    }

    /**
     * Protected, so outside this class and its package only subclasses change the counter other
     * than by incrementing it.
     */
    protected void setNumCreateedLocations(int numCreateedLocations) {
        jdoSetnumCreateedLocations(this, numCreateedLocations);
    }

    public void setEvaluationCorrection(int evaluationCorrection) {
        jdoSetevaluationCorrection(this, evaluationCorrection);
    }

    public String getName() {
        return jdoGetname(this);
    }

    public Polygon getPosition() {
        return jdoGetposition(this);
    }

    public Color getColor() {
        return jdoGetcolor(this);
    }

    /**
     * Inverse of setColor(String). It returns the first name, in this fixed order, whose Color
     * equals the stored one. Color.equals compares RGB and alpha, so new Color(255,0,0) yields
     * "red". A null or unlisted colour such as (1,2,3) returns "".
     */
    public String getColorString() {
        if (Color.black.equals(jdoGetcolor(this))) return "black";
        if (Color.blue.equals(jdoGetcolor(this))) return "blue";
        if (Color.cyan.equals(jdoGetcolor(this))) return "cyan";
        if (Color.darkGray.equals(jdoGetcolor(this))) return "darkGray";
        if (Color.green.equals(jdoGetcolor(this))) return "green";
        if (Color.lightGray.equals(jdoGetcolor(this))) return "lightGray";
        if (Color.magenta.equals(jdoGetcolor(this))) return "magenta";
        if (Color.orange.equals(jdoGetcolor(this))) return "orange";
        if (Color.pink.equals(jdoGetcolor(this))) return "pink";
        if (Color.red.equals(jdoGetcolor(this))) return "red";
        if (Color.white.equals(jdoGetcolor(this))) return "white";
        if (Color.yellow.equals(jdoGetcolor(this))) return "yellow";
        if (new Color(70, 130, 180).equals(jdoGetcolor(this))) return "steelblue";
        if (new Color(230, 240, 140).equals(jdoGetcolor(this))) return "khaki";
        if (new Color(255, 127, 80).equals(jdoGetcolor(this))) return "coral";
        if (new Color(32, 178, 170).equals(jdoGetcolor(this))) return "lightseagreen";
        if (new Color(210, 180, 140).equals(jdoGetcolor(this))) return "tan";
        else return "";
    }

    public AcousticLoggerMap getAcousticsLogger() {
        return jdoGetacousticsLogger(this);
    }

    public String getProjectName() {
        return jdoGetprojectName(this);
    }

    protected int getNumCreateedLocations() {
        return jdoGetnumCreateedLocations(this);
    }

    public int getEvaluationCorrection() {
        return jdoGetevaluationCorrection(this);
    }

    public LocationMap getLocations() {
        return jdoGetlocation(this);
    }

    /**
     * Builds "x1,y1,x2,y2,..." from the polygon vertices; a null polygon yields "".
     */
    public String getPolygonPoints() {
        String tempString = "";
        if (jdoGetposition(this) != null) {
            for (int i = 0; i < jdoGetposition(this).npoints; i++) {
                // points with a zero coordinate are left out
                if ((jdoGetposition(this).xpoints[i] != 0) & (jdoGetposition(this).ypoints[i] != 0)) {
                    // The first kept vertex starts the string without a leading comma; each later
                    // one is appended after a comma.
                    if (tempString.equals(""))
                        tempString = jdoGetposition(this).xpoints[i] + "," + jdoGetposition(this).ypoints[i];
                    else
                        tempString = tempString + "," + jdoGetposition(this).xpoints[i] + "," + jdoGetposition(this).ypoints[i];
                }
            }
            return tempString;
        } else
            return tempString;
    }

    /**
     * Drops the location map, then clears every AcousticLogger in the acoustic map before dropping
     * that map as well; a null or empty acoustic map is left in the field untouched.
     */
    public void clear() {
        jdoSetlocation(this, null);
        // The null check comes first so isEmpty is never called on a null map.
        if (jdoGetacousticsLogger(this) != null && !jdoGetacousticsLogger(this).isEmpty()) {
            Set<Integer> keys = jdoGetacousticsLogger(this).keySet();
            for (Iterator<Integer> iterator = keys.iterator(); iterator.hasNext();) {
                AcousticLogger log = jdoGetacousticsLogger(this).get(iterator.next());
                // A null value stored under a key would throw NullPointerException here.
                log.clear();
            }
            jdoSetacousticsLogger(this, null);
        }
    }

    /**
     * Increments the counter of the location that is used to creat locations and returns the old value
     *
     * @return the counter value before incrementing
     */
    public int incrementNumCreateedLocations() {
        // The old value is read before the write so it can be returned: a counter of 3 returns 3
        // and stores 4. At Integer.MAX_VALUE the stored value wraps to Integer.MIN_VALUE.
        int numCreateedLocations = jdoGetnumCreateedLocations(this);
        jdoSetnumCreateedLocations(this, jdoGetnumCreateedLocations(this) + 1);
        return numCreateedLocations;
    }


    /**
     * Districts are equal when name and projectName match, whatever their position, colour or
     * maps; a null name or projectName on this object throws NullPointerException.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof District))
            return false;
        District district = (District) obj;
        if (!(jdoGetname(this).equals(jdoGetname(district))))
            return false;
        if (!(jdoGetprojectName(this).equals(jdoGetprojectName(district))))
            return false;
        return true;
    }

    /**
     * Hashes the same two fields that equals compares, so equal districts share a hash code.
     */
    public int hashCode() {
        return java.util.Objects.hash(jdoGetname(this), jdoGetprojectName(this));
    }

    public String toString() {
        // Reads the fields directly and gives the same "name:projectName" text that
        // DistrictId(String) parses.
        return this.name + ":" + this.projectName;
    }

/**
 * Object-id class carrying the two key fields; its text form is "name:projectName".
 */
public static class DistrictId implements java.io.Serializable {
    public String name;
    public String projectName;

    static {
        Class c = District.class;
    }

    public DistrictId() {
    }

    /**
     * Splits at the first colon, so "Centre:North:East" gives name "Centre" and projectName
     * "North:East". A string without a colon makes indexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    public DistrictId(String str) {
        int idx = str.indexOf(':');
        this.name = str.substring(0, idx);
        this.projectName = str.substring(idx+1);
    }

    public String toString() {
        return this.name + ":" + projectName;
    }

    /**
     * Compares name, then projectName; a null field on this id throws NullPointerException.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DistrictId)) {
            return false;
        }
        DistrictId o = (DistrictId)obj; 
        if (!(this.name.equals(o.name))){
          return false;
        }
        if (!(this.projectName.equals(o.projectName))){
          return false;
        }
        return true;
    }

    /**
     * A null field contributes 0, so an id created by the empty constructor can still be hashed.
     */
    public int hashCode() {
        return ((this.name == null) ? 0 : this.name.hashCode()) +
        ((this.projectName == null) ? 0 : this.projectName.hashCode()) % Integer.MAX_VALUE;

    }
}
/**
 * Returns the raw field when no StateManager is attached or when the manager reports it loaded.
 * Otherwise the manager supplies the value. The number is the inherited count plus 0, the index of
 * "acousticsLogger" in jdoFieldNames.
 */
private static final AcousticLoggerMap jdoGetacousticsLogger(District objPC) {
    if (objPC.jdoStateManager == null) {
        return objPC.acousticsLogger;
    }
    int fieldNumber = jdoInheritedFieldCount + 0;
    if (objPC.jdoStateManager.isLoaded(objPC, fieldNumber)) {
        return objPC.acousticsLogger;
    }
    return (AcousticLoggerMap) objPC.jdoStateManager.getObjectField(objPC, fieldNumber, objPC.acousticsLogger);
}

/**
 * Without a StateManager it assigns directly. With one, old and new value are handed to the
 * manager, which decides how the field is updated.
 */
private static final void jdoSetacousticsLogger(District objPC, AcousticLoggerMap o) {
    if (objPC.jdoStateManager == null) {
        objPC.acousticsLogger = o;
        return;
    }
    objPC.jdoStateManager.setObjectField(objPC, jdoInheritedFieldCount + 0, objPC.acousticsLogger, o);
}

/**
 * Same pattern as the acoustic logger getter, for field number 1.
 */
private static final Color jdoGetcolor(District objPC) {
    if (objPC.jdoStateManager == null) {
        return objPC.color;
    }
    int fieldNumber = jdoInheritedFieldCount + 1;
    if (objPC.jdoStateManager.isLoaded(objPC, fieldNumber)) {
        return objPC.color;
    }
    return (Color) objPC.jdoStateManager.getObjectField(objPC, fieldNumber, objPC.color);
}

private static final void jdoSetcolor(District objPC, Color o) {
    if (objPC.jdoStateManager == null) {
        objPC.color = o;
        return;
    }
    objPC.jdoStateManager.setObjectField(objPC, jdoInheritedFieldCount + 1, objPC.color, o);
}

/**
 * The int fields also test jdoFlags: a value of zero or less returns the raw field before any
 * StateManager is consulted. jdoNewInstance sets the flags to 1, so instances it creates take the
 * manager path.
 */
private static final int jdoGetevaluationCorrection(District objPC) {
    if (objPC.jdoFlags <= 0) {
        return objPC.evaluationCorrection;
    }
    if (objPC.jdoStateManager == null) {
        return objPC.evaluationCorrection;
    }
    int fieldNumber = jdoInheritedFieldCount + 2;
    if (objPC.jdoStateManager.isLoaded(objPC, fieldNumber)) {
        return objPC.evaluationCorrection;
    }
    return objPC.jdoStateManager.getIntField(objPC, fieldNumber, objPC.evaluationCorrection);
}

/**
 * Writes directly when jdoFlags is exactly 0 or no StateManager is attached; otherwise the manager
 * receives old and new value for field number 2.
 */
private static final void jdoSetevaluationCorrection(District objPC, int o) {
    if (objPC.jdoFlags == 0) {
        objPC.evaluationCorrection = o;
        return;
    }
    if (objPC.jdoStateManager == null) {
        objPC.evaluationCorrection = o;
        return;
    }
    objPC.jdoStateManager.setIntField(objPC, jdoInheritedFieldCount + 2, objPC.evaluationCorrection, o);
}

/**
 * Same pattern as the other object fields, for field number 3.
 */
private static final LocationMap jdoGetlocation(District objPC) {
    if (objPC.jdoStateManager == null) {
        return objPC.location;
    }
    int fieldNumber = jdoInheritedFieldCount + 3;
    if (objPC.jdoStateManager.isLoaded(objPC, fieldNumber)) {
        return objPC.location;
    }
    return (LocationMap) objPC.jdoStateManager.getObjectField(objPC, fieldNumber, objPC.location);
}

private static final void jdoSetlocation(District objPC, LocationMap o) {
    if (objPC.jdoStateManager == null) {
        objPC.location = o;
        return;
    }
    objPC.jdoStateManager.setObjectField(objPC, jdoInheritedFieldCount + 3, objPC.location, o);
}

/**
 * The key fields are read straight from the field, without asking the StateManager.
 */
private static final String jdoGetname(District objPC) {
    return objPC.name;
}

/**
 * With a manager attached the write goes through setStringField as field number 4.
 */
private static final void jdoSetname(District objPC, String o) {
    if (objPC.jdoStateManager == null) {
        objPC.name = o;
        return;
    }
    objPC.jdoStateManager.setStringField(objPC, jdoInheritedFieldCount + 4, objPC.name, o);
}

/**
 * Same flag and manager checks as evaluationCorrection, for field number 5.
 */
private static final int jdoGetnumCreateedLocations(District objPC) {
    if (objPC.jdoFlags <= 0) {
        return objPC.numCreateedLocations;
    }
    if (objPC.jdoStateManager == null) {
        return objPC.numCreateedLocations;
    }
    int fieldNumber = jdoInheritedFieldCount + 5;
    if (objPC.jdoStateManager.isLoaded(objPC, fieldNumber)) {
        return objPC.numCreateedLocations;
    }
    return objPC.jdoStateManager.getIntField(objPC, fieldNumber, objPC.numCreateedLocations);
}

private static final void jdoSetnumCreateedLocations(District objPC, int o) {
    if (objPC.jdoFlags == 0) {
        objPC.numCreateedLocations = o;
        return;
    }
    if (objPC.jdoStateManager == null) {
        objPC.numCreateedLocations = o;
        return;
    }
    objPC.jdoStateManager.setIntField(objPC, jdoInheritedFieldCount + 5, objPC.numCreateedLocations, o);
}

/**
 * Same pattern as the other object fields, for field number 6.
 */
private static final Polygon jdoGetposition(District objPC) {
    if (objPC.jdoStateManager == null) {
        return objPC.position;
    }
    int fieldNumber = jdoInheritedFieldCount + 6;
    if (objPC.jdoStateManager.isLoaded(objPC, fieldNumber)) {
        return objPC.position;
    }
    return (Polygon) objPC.jdoStateManager.getObjectField(objPC, fieldNumber, objPC.position);
}

private static final void jdoSetposition(District objPC, Polygon o) {
    if (objPC.jdoStateManager == null) {
        objPC.position = o;
        return;
    }
    objPC.jdoStateManager.setObjectField(objPC, jdoInheritedFieldCount + 6, objPC.position, o);
}

/**
 * Like name, the second key field is always read directly.
 */
private static final String jdoGetprojectName(District objPC) {
    return objPC.projectName;
}

private static final void jdoSetprojectName(District objPC, String o) {
    if (objPC.jdoStateManager == null) {
        objPC.projectName = o;
        return;
    }
    objPC.jdoStateManager.setStringField(objPC, jdoInheritedFieldCount + 7, objPC.projectName, o);
}
/**
 * The array index is the relative field number used by the switches below, for example "name" is 4
 * and "projectName" is 7.
 */
private static String[] jdoFieldNames = { "acousticsLogger", "color", "evaluationCorrection", "location", "name", "numCreateedLocations", "position", "projectName" };

/**
 * Types follow the order of jdoFieldNames. Each Class is looked up once through classForName and
 * cached in the static fields declared further down, which are still null while this initializer
 * runs.
 */
private static Class[] jdoFieldTypes = { (District.acousticLoggerMapClass!= null ? District.acousticLoggerMapClass : (District.acousticLoggerMapClass = classForName("Model.AcousticLoggerMap"))), ( District.colorClass!= null ? District.colorClass : (District.colorClass = classForName("java.awt.Color"))), Integer.TYPE, (District.locationMapClass!= null ? District.locationMapClass : (District.locationMapClass = classForName("Model.LocationMap"))), ( District.stringClass!= null ? District.stringClass : (District.stringClass = classForName("java.lang.String"))), Integer.TYPE, (District.polygonClass!= null ? District.polygonClass : (District.polygonClass = classForName("java.awt.Polygon"))), ( District.stringClass!= null ? District.stringClass : (District.stringClass = classForName("java.lang.String"))) };

/**
 * One flag byte per field, in the same order, handed unchanged to JDOImplHelper.registerClass.
 */
private static byte[] jdoFieldFlags = { 10, 26, 21, 10, 24, 21, 26, 24 };

/**
 * Null because District has no persistence-capable superclass.
 */
private static Class jdoPersistenceCapableSuperclass = null;
 
/**
 * Hands the id's name and projectName to the consumer as fields 4 and 7; an oid that is not a
 * DistrictId throws ClassCastException.
 */
public void jdoCopyKeyFieldsFromObjectId(ObjectIdFieldConsumer fm,Object oid) {
DistrictId o = (DistrictId)oid;
int base = jdoInheritedFieldCount;
fm.storeStringField(4 + base, o.name);
fm.storeStringField(7 + base, o.projectName);
}

/**
 * Writes the key straight into the fields, bypassing the StateManager; jdoNewInstance(sm, oid)
 * relies on this.
 */
public void jdoCopyKeyFieldsFromObjectId(Object oid) {
DistrictId o = (DistrictId)oid;
this.name = o.name;
this.projectName = o.projectName;
}

/**
 * Opposite direction: fills the id from the supplier's values for fields 4 and 7.
 */
public void jdoCopyKeyFieldsToObjectId(ObjectIdFieldSupplier fm,Object oid) {
DistrictId o = (DistrictId)oid;
int base = jdoInheritedFieldCount;
o.name = fm.fetchStringField(4 + base);
o.projectName = fm.fetchStringField(7 + base);
}

/**
 * Fills the id straight from this object's own key fields.
 */
public void jdoCopyKeyFieldsToObjectId(Object oid) {
DistrictId o = (DistrictId)oid;
int base = jdoInheritedFieldCount;
o.name = this.name;
o.projectName = this.projectName;
}

/**
 * Null while no manager is attached, and every accessor above then takes its direct path.
 */
protected transient StateManager jdoStateManager;

/**
 * Read by the int field accessors; jdoNewInstance sets it to 1 and jdoReplaceFlags replaces it
 * with the manager's value.
 */
protected transient byte jdoFlags;

/**
 * Never assigned in this class, so it stays 0 and relative and absolute field numbers coincide.
 */
private static int jdoInheritedFieldCount;

/**
 * Parses "name:projectName" into a new id.
 */
public Object jdoNewObjectIdInstance(String key) {
    return new DistrictId(key);
}

public Object jdoNewObjectIdInstance() {
    return new DistrictId();
}

/**
 * Builds the instance through the protected constructor and then attaches the manager. The flags
 * are set to 1 so the int accessors consult that manager.
 */
public PersistenceCapable jdoNewInstance(StateManager sm) {
    District result = new District();
    result.jdoFlags = 1;
    result.jdoStateManager = sm;
    return result;
}

/**
 * Also copies name and projectName from the given id into the new instance.
 */
public PersistenceCapable jdoNewInstance(StateManager sm,Object oID) {
    District result = new District();
    result.jdoFlags = 1;
    result.jdoStateManager = sm;
    result.jdoCopyKeyFieldsFromObjectId(oID);
    return result;
}

/**
 * Matches the eight entries of jdoFieldNames, numbered 0 to 7.
 */
protected static int jdoGetManagedFieldCount() {
    return 8;
}

/**
 * Asks the StateManager for one field's new value and stores it raw. Relative numbers below 0 or
 * above 7 throw IllegalArgumentException. A manager must be attached, or the call throws
 * NullPointerException.
 */
public void jdoReplaceField(int fieldNumber) {
    int relativeField = fieldNumber - jdoInheritedFieldCount;
    if (relativeField < 0) {
        throw new IllegalArgumentException();
    }
    switch (relativeField) {
    case 0:
       this.acousticsLogger = (AcousticLoggerMap)this.jdoStateManager.replacingObjectField(this, fieldNumber);
      break;
    case 1:
       this.color = (Color)this.jdoStateManager.replacingObjectField(this, fieldNumber);
      break;
    case 2:
       this.evaluationCorrection = this.jdoStateManager.replacingIntField(this, fieldNumber);
      break;
    case 3:
       this.location = (LocationMap)this.jdoStateManager.replacingObjectField(this, fieldNumber);
      break;
    case 4:
       this.name = (String)this.jdoStateManager.replacingStringField(this, fieldNumber);
      break;
    case 5:
       this.numCreateedLocations = this.jdoStateManager.replacingIntField(this, fieldNumber);
      break;
    case 6:
       this.position = (Polygon)this.jdoStateManager.replacingObjectField(this, fieldNumber);
      break;
    case 7:
       this.projectName = (String)this.jdoStateManager.replacingStringField(this, fieldNumber);
      break;
    default:
        throw new IllegalArgumentException();

    }
}

/**
 * Works in array order; an invalid number stops the loop, leaving the earlier fields already
 * replaced.
 */
public void jdoReplaceFields(int[] fieldNumbers) {
    int numFields = fieldNumbers.length;
    for (int i =0;i <numFields;i++) {
        jdoReplaceField(fieldNumbers[i]);
        }
}

/**
 * Reverse of jdoReplaceField: hands the current raw value of one field to the StateManager, with
 * the same range checks.
 */
public void jdoProvideField(int fieldNumber) {
    int relativeField = fieldNumber - jdoInheritedFieldCount;
    if (relativeField < 0) {
        throw new IllegalArgumentException();
    }
    switch (relativeField) {
    case 0:
       this.jdoStateManager.providedObjectField(this, fieldNumber, this.acousticsLogger);
      break;
    case 1:
       this.jdoStateManager.providedObjectField(this, fieldNumber, this.color);
      break;
    case 2:
       this.jdoStateManager.providedIntField(this, fieldNumber, this.evaluationCorrection);
      break;
    case 3:
       this.jdoStateManager.providedObjectField(this, fieldNumber, this.location);
      break;
    case 4:
       this.jdoStateManager.providedStringField(this, fieldNumber, this.name);
      break;
    case 5:
       this.jdoStateManager.providedIntField(this, fieldNumber, this.numCreateedLocations);
      break;
    case 6:
       this.jdoStateManager.providedObjectField(this, fieldNumber, this.position);
      break;
    case 7:
       this.jdoStateManager.providedStringField(this, fieldNumber, this.projectName);
      break;
    default:
        throw new IllegalArgumentException();

    }
}

/**
 * In array order; an invalid number stops the loop after the earlier fields were provided.
 */
public void jdoProvideFields(int[] fieldNumbers) {
    int numFields = fieldNumbers.length;
    for (int i =0;i <numFields;i++) {
        jdoProvideField(fieldNumbers[i]);
        }
}

/**
 * Copies one raw field from another District; the maps, polygon and colour are shared by
 * reference, not duplicated.
 */
protected void jdoCopyField(District obj,int fieldNumber) {
    int relativeField = fieldNumber - jdoInheritedFieldCount;
    if (relativeField < 0) {
        throw new IllegalArgumentException();
    }
    switch (relativeField) {
    case 0:
       this.acousticsLogger = obj.acousticsLogger;
      break;
    case 1:
       this.color = obj.color;
      break;
    case 2:
       this.evaluationCorrection = obj.evaluationCorrection;
      break;
    case 3:
       this.location = obj.location;
      break;
    case 4:
       this.name = obj.name;
      break;
    case 5:
       this.numCreateedLocations = obj.numCreateedLocations;
      break;
    case 6:
       this.position = obj.position;
      break;
    case 7:
       this.projectName = obj.projectName;
      break;
    default:
        throw new IllegalArgumentException();

    }
}

/**
 * Both objects must share one StateManager, else IllegalArgumentException, and it must not be
 * null, else IllegalStateException; only then is each listed field copied.
 */
public void jdoCopyFields(Object obj,int[] fieldNumbers) {
    District other = (District)obj;
    if (other.jdoStateManager != jdoStateManager) {
            throw new IllegalArgumentException();
        }
    if (jdoStateManager == null) {
            throw new IllegalStateException();
        }
    int numFields = fieldNumbers.length;
    for (int i =0;i <numFields;i++) {
            jdoCopyField(other, fieldNumbers[i]);
        }
}

/**
 * This and the following state queries return null or false while no StateManager is attached, and
 * otherwise delegate to it.
 */
public PersistenceManager jdoGetPersistenceManager() {
    if (jdoStateManager == null) {
                return null;
                }
    return jdoStateManager.getPersistenceManager(this);
}

public Object jdoGetObjectId() {
    if (jdoStateManager == null) {
                return null;
                }
    return jdoStateManager.getObjectId(this);
}

public Object jdoGetTransactionalObjectId() {
    if (jdoStateManager == null) {
                return null;
                }
    return jdoStateManager.getTransactionalObjectId(this);
}

/**
 * No version is tracked, and instances never report themselves detached.
 */
public Object jdoGetVersion() { return null; }
public boolean jdoIsDetached() { return false; }
/**
 * Only a String key is parsed; a key of any other type yields null.
 */
public Object jdoNewObjectIdInstance(Object key) { return key instanceof String ? jdoNewObjectIdInstance((String) key) : null; }
public boolean jdoIsDeleted() {
    if (jdoStateManager == null) {
                return false;
                }
    return jdoStateManager.isDeleted(this);
}

public boolean jdoIsDirty() {
    if (jdoStateManager == null) {
                return false;
                }
    return jdoStateManager.isDirty(this);
}

public boolean jdoIsNew() {
    if (jdoStateManager == null) {
                return false;
                }
    return jdoStateManager.isNew(this);
}

public boolean jdoIsPersistent() {
    if (jdoStateManager == null) {
                return false;
                }
    return jdoStateManager.isPersistent(this);
}

public boolean jdoIsTransactional() {
    if (jdoStateManager == null) {
                return false;
                }
    return jdoStateManager.isTransactional(this);
}

public void jdoPreSerialize() {
    if (jdoStateManager != null) {
                jdoStateManager.preSerialize(this);
                }
}

/**
 * Without an attached manager the request is ignored.
 */
public void jdoMakeDirty(String fieldName) {
    if (jdoStateManager != null) {
                jdoStateManager.makeDirty(this, fieldName);
                }
}

public void jdoReplaceFlags() {
    if (jdoStateManager != null) {
                jdoFlags = jdoStateManager.replacingFlags(this);
                }
}

/**
 * Synchronized so concurrent replacements cannot interleave. When a manager is present, that
 * manager returns the one to use. When none is present and a SecurityManager is installed,
 * SET_STATE_MANAGER is checked first, and a failed check throws SecurityException before the field
 * changes.
 */
public synchronized void jdoReplaceStateManager(StateManager sm)
                        throws SecurityException {
    if (jdoStateManager != null) {
       jdoStateManager = this.jdoStateManager.replacingStateManager(this, sm);

    } else {
       SecurityManager sec = System.getSecurityManager();
       if (sec != null) {
        sec.checkPermission(JDOPermission.SET_STATE_MANAGER);
    }
       jdoStateManager = sm;
    }
}


    /**
     * Lazy caches for the Class objects used in jdoFieldTypes and in the registration below.
     */
    static Class acousticLoggerMapClass;
    static Class colorClass;
    static Class locationMapClass;
    static Class stringClass;
    static Class polygonClass;
    static Class districtClass;

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError with the same message, so static
     * initialisation fails instead of continuing with a null type.
     */
    static Class classForName(String className) {
        try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
    }

    static {
        // Runs after the array initializers above because static initialisers execute in textual
        // order, and moving it earlier would register null arrays. The blank District passed here
        // comes from the protected constructor.
        JDOImplHelper.registerClass(( District.districtClass!= null ? District.districtClass : (District.districtClass = classForName("Model.District"))), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPersistenceCapableSuperclass,  new District ());
    }

}
