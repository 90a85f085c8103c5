package View.GuiMoveMeasurement;

import Model.District;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;

/**
 * <p>Überschrift: Trash<p/>
 * <p/>
 * <p>Beschreibung: Der Papierkorb der Messwerte. Messwerte eines Projekts, die vor einem Datum liegen,
 * werden einem Papierkorb-Bezirk zugeordnet (Projektname TRASH_PROJECT, Bezirksname = Name des Projekts)
 * und verlieren ihren Ort. So liefert keine Abfrage nach Bezirk oder Ort sie mehr, und sie gelten auch
 * nicht als neue, noch keinem Bezirk zugeordnete Messwerte. clearTrash() loescht sie endgueltig.
 * Sie ist als Singelton implementiert.<p/>
 */
public class Trash {

    /**
     * Der Projektname der Papierkorb-Bezirke.
     */
    public final static String TRASH_PROJECT = "#Papierkorb#";

    /**
     * Singleton Instanz.
     */
    private static Trash instance = null;

    private Trash() {
    }

    /**
     * Verschiebt alle Messwerte der Bezirke des Projekts, die vor dem Tag des Datums liegen, in den Papierkorb.
     *
     * @param projectName der Name des Projekts
     * @param before      das Datum; Messwerte vor diesem Tag werden verschoben
     */
    public void moveMeasureValuesInTrash(String projectName, Date before) {
        // Uses the shared persistence manager and its current transaction. If commit is not
        // reached, the finally block rolls back.
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        Transaction trans = pm.currentTransaction();
        try {
            trans.begin();
            District trashDistrict = getTrashDistrict(pm, projectName);
            Query query = pm.newQuery(MeasuredValue.class,
                    "district.projectName == :pName && selectionDay < :date");
            Collection<MeasuredValue> mags = (Collection<MeasuredValue>) query.execute(projectName, before);
            Iterator<MeasuredValue> itr = mags.iterator();
            while (itr.hasNext()) {
                MeasuredValue val = itr.next();
                val.setDistrict(trashDistrict);
                // Without a location, no query by location returns the value.
                val.setLocation(null);
            }
            query.close(mags);
            trans.commit();
        } catch (Exception ex) {
            // Errors are only logged. The caller gets no result and the rollback leaves all values
            // unchanged.
            ProgramProperties.getInstance().loggException("Trash moveMeasureValuesInTrash Methode", ex);
        } finally {
            if (trans.isActive()) {
                trans.rollback();
            }
        }
    }

    /**
     * Loescht alle Messwerte im Papierkorb und die Papierkorb-Bezirke endgueltig.
     */
    public void clearTrash() {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        Transaction trans = pm.currentTransaction();
        try {
            trans.begin();
            // Deletes trashed values of all projects, not of a single one.
            Query query = pm.newQuery(MeasuredValue.class, "district.projectName == :pName");
            Collection<MeasuredValue> mags = (Collection<MeasuredValue>) query.execute(TRASH_PROJECT);
            pm.deletePersistentAll(mags);
            query.close(mags);
            Query disQuery = pm.newQuery(District.class, "projectName == :pName");
            Collection<District> districts = (Collection<District>) disQuery.execute(TRASH_PROJECT);
            Iterator<District> it = districts.iterator();
            while (it.hasNext()) {
                District dis = it.next();
                // The district's locations and logger are deleted before the district itself.
                pm.deletePersistent(dis.getLocations());
                pm.deletePersistent(dis.getAcousticsLogger());
                pm.deletePersistent(dis);
            }
            disQuery.close(districts);
            trans.commit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("Trash clearTrash Methode", ex);
        } finally {
            if (trans.isActive()) {
                trans.rollback();
            }
        }
    }

    /**
     * Liefert den Papierkorb-Bezirk des Projekts und legt ihn bei Bedarf an.
     */
    private District getTrashDistrict(PersistenceManager pm, String projectName) {
        Query query = pm.newQuery(District.class, "projectName == :pName && name == :dName");
        // One trash district per project is expected. setUnique makes the query fail if there are
        // several.
        query.setUnique(true);
        District dis = (District) query.execute(TRASH_PROJECT, projectName);
        query.close(dis);
        if (dis == null) {
            // Created inside the caller's transaction, so a rollback discards it as well.
            dis = new District(TRASH_PROJECT, projectName, null, (Color) null);
            pm.makePersistent(dis);
        }
        return dis;
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized Trash getInstance() {
        if (instance == null) {
            instance = new Trash();
        }
        return instance;
    }
}
