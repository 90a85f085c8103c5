/*
 * Singleton internal frame that lists the measured values of one location in a read-only
 * four-column table: date, level, quality and logger serial. The constructor builds the table,
 * registers the frame with LocationTransform for its title and with LocationEventMulticaster, so
 * location events reach the listener methods below. showLocation empties the rows, loads the
 * location's MeasuredValue objects through the JDO persistence manager, newest first, and fills
 * one row per value. The location field remembers what is shown, so a recalculation event reloads
 * only when it concerns that location; clearPanel resets both the rows and that field.
 */
package View;

import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Events.SelectedDistrict.TreeLocationListener;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * <p>Überschrift: GuiValueList<p/>
 * <p/>
 * <p>Beschreibung: Internes Fenster mit der Tabelle der Messwerte des gewaehlten Ortes (neuester zuerst).
 * Sie ist als Singelton implementiert.<p/>
 */
public class GuiValueList extends JInternalFrame implements TreeLocationListener {

    /**
     * Singleton Instanz.
     */
    private static GuiValueList instance = null;

    /**
     * Starts with zero rows and four columns; showLocation rebuilds its rows on every call.
     */
    private DefaultTableModel model;

    private JTable table;

    /**
     * Der angezeigte Ort oder null.
     */
    private Location location = null;

    private GuiValueList() {
        super("", true, false, true, true);
        // The anonymous subclass answers false for every cell, so the table can be selected but
        // never edited.
        model = new DefaultTableModel(0, 4) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        table = new JTable(model);
        setColumnNames();
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        LocationTransform.getInstance().addItem(this, "GuiValueListTitel");
        // From here on, the multicaster's location events call selectLocation and
        // calculateLocationState on this frame.
        LocationEventMulticaster.getInstance().add(this);
    }

    private void setColumnNames() {
        LocationTransform lt = LocationTransform.getInstance();
        model.setColumnIdentifiers(new Object[]{lt.getLangValue("GuiValueListDate", "Datum"),
                lt.getLangValue("GuiValueListLevel", "Pegel"),
                lt.getLangValue("GuiValueListQuality", "Qualität"),
                lt.getLangValue("GuiValueListLogger", "Logger")});
    }

    /**
     * Der Titel wird bei jedem Sprachwechsel von LocationTransform gesetzt; die Spaltennamen folgen ihm.
     */
    public void setTitle(String title) {
        super.setTitle(title);
        // model is assigned only after the super constructor has returned, so this guard keeps a
        // setTitle call made before then from touching a null model.
        if (model != null) {
            setColumnNames();
        }
    }

    /**
     * Zeigt die Messwerte des Ortes.
     */
    private void showLocation(Location loc) {
        model.setRowCount(0);
        // Column names are set again on each load, so the headers follow the current language even
        // without a title change.
        setColumnNames();
        location = loc;
        // With null the table stays empty and location stays null, so later calculateLocationState
        // events do nothing.
        if (loc == null) {
            return;
        }
        String good = LocationTransform.getInstance().getLangValue("GuiValueListQualityGood", "gut");
        String bad = LocationTransform.getInstance().getLangValue("GuiValueListQualityBad", "schlecht");
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // The JDOQL filter uses the named parameter :loc, which is bound to loc by execute;
        // ordering by selectionDay descending puts the newest value in the first row.
        Query query = pm.newQuery(MeasuredValue.class, "location == :loc");
        query.setOrdering("selectionDay descending");
        Collection<MeasuredValue> mags = (Collection<MeasuredValue>) query.execute(loc);
        Iterator<MeasuredValue> itr = mags.iterator();
        while (itr.hasNext()) {
            MeasuredValue val = itr.next();
            // A value without a logger gets an empty serial cell instead of failing on the null
            // logger.
            String serial = val.getLogger() == null ? "" : Integer.toString(val.getLogger().getSerialNumber());
            // Quality 0 shows the translated "good" text; every other quality value shows the
            // "bad" text.
            model.addRow(new Object[]{val.getSelectionDayString(), Integer.valueOf(val.getLevel()),
                    val.getQuality() == 0 ? good : bad, serial});
        }
        // The query result is closed only after all rows have been copied into the model.
        query.close(mags);
    }

    /**
     * Gets table.
     *
     * @return die Tabelle der Messwerte
     */
    public JTable getTable() {
        return table;
    }

    public void selectLocation(SelectLocationEvent e) {
        showLocation(e.getLocation());
    }

    /**
     * Renaming leaves the measured values of the shown location unchanged, so nothing is reloaded.
     */
    public void renameLocation(RenameLocationEvent e) {
    }

    public void deleteLocationSucceeded(DeleteLocationEvent e) {
        // auch beim Verschieben eines Ortes gesendet: die Anzeige bleibt
    }

    public void calculateLocationState(CalculateLocationStateEvent e) {
        // The test compares references, so only a recalculation of the very location on screen
        // triggers a reload.
        if (location != null && location == e.getLocation()) {
            showLocation(location);
        }
    }

    /**
     * Leert die Anzeige.
     */
    public void clearPanel() {
        // Unlike showLocation, the column names are not refreshed here.
        model.setRowCount(0);
        location = null;
    }

    /**
     * Setzt den Anfangszustand fuer die Ansicht.
     *
     * @param view 0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2
     */
    public void setInitPosition(int view) {
        this.setVisible(true);
    }

    /**
     * Setzt die Groesse des Fensters als Anteil des Desktops.
     *
     * @param view        0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2
     * @param desktopSize Groesse des Desktops
     */
    public void resizePosition(int view, Dimension desktopSize) {
        if (view == 0) {
            // Each far edge is computed by subtracting the integer share, so rounding never leaves
            // a gap; for a 1000x800 desktop view 0 gives x 400, y 480, width 700 - 400 = 300,
            // height 800 - 480 = 320.
            this.setBounds(desktopSize.width * 2 / 5, desktopSize.height * 3 / 5, desktopSize.width * 7 / 10 - desktopSize.width * 2 / 5, desktopSize.height - desktopSize.height * 3 / 5);
        } else {
            // For a 1000x800 desktop view 1 gives x 0, y 400, width 400, height 400: the lower
            // left part of the desktop.
            this.setBounds(0, desktopSize.height / 2, desktopSize.width * 2 / 5, desktopSize.height - desktopSize.height / 2);
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized GuiValueList getInstance() {
        // Created lazily on the first call; the method is synchronized, so concurrent first calls
        // still create one frame.
        if (instance == null) {
            instance = new GuiValueList();
        }
        return instance;
    }
}
