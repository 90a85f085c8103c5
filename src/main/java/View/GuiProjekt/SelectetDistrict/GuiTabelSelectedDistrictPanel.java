/*
 * Edits the locations of one opened district without a map. It shows a tree of locations, fields
 * for the selected location, and buttons for creating and deleting locations, assigning loggers
 * and calculating states. Tree selections arrive as events from the shared
 * LocationEventMulticaster and fill the fields through showLocation. Enter in a field goes through
 * enterTyped and buttons through actionPerformed, and both write through the program's
 * PersistenceManager in short transactions. After a change the location's colour is recomputed and
 * broadcast as a state event, which this panel also receives to repaint the tree node.
 */
package View.GuiProjekt.SelectetDistrict;

import Model.AcousticLogger;
import Model.District;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Events.SelectedDistrict.TreeLocationListener;
import Model.JPG.JpgLoadPicture;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Project.CalculateLocationState;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.SelectedDistrictKeyAdapter;
import Model.Utilities.SelectedDistrictKeyAdapterInterface;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * <p>Überschrift: GuiTabelSelectedDistrictPanel<p/>
 * <p/>
 * <p>Beschreibung: Der geoeffnete Bezirk ohne Karte: Baum der Standorte und die Felder des
 * gewaehlten Standorts (Name, Grundpegel, Infotext, Auswertekorrektur, Logger). Die Karten-Panels
 * zeigen es neben ihrer Karte.<p/>
 */
public class GuiTabelSelectedDistrictPanel extends JPanel implements SelectedDistrictPanelInterface,
        TreeLocationListener, SelectedDistrictKeyAdapterInterface, ActionListener {

    private District district = null;
    /**
     * The day version as a number. loadFreeLogger maps 1 and 21 to their constants and every other
     * value to the 14-day version.
     */
    private int dayVersion = 0;
    /**
     * The picture button is added only when this is "Jpg_Map_Version".
     */
    private String mapVersion = "";
    private DistrictTree2 tree = null;
    /**
     * The location shown in the fields, or null when none is selected. enterTyped and the buttons
     * act on it.
     */
    private Location location = null;

    private JTextField nameField = new JTextField();
    private JTextField baseLevelField = new JTextField();
    private JTextField infoTextField = new JTextField();
    private JTextField correctionField = new JTextField();
    private JLabel loggerLabel = new JLabel();
    /**
     * Holds AcousticLogger objects. The renderer below shows each one's serial number instead of
     * its toString text.
     */
    private JComboBox loggerBox = new JComboBox();
    private JButton newLocationButton = new JButton();
    private JButton deleteLocationButton = new JButton();
    private JButton assignButton = new JButton();
    private JButton unassignButton = new JButton();
    private JButton stateButton = new JButton();
    private JButton pictureButton = new JButton();

    /**
     * Builds the tree from the district, then the rows and buttons, then registers with the shared
     * multicaster. updateData runs last to fill the logger list and the fields.
     */
    public GuiTabelSelectedDistrictPanel(District district, int dayVersion, String mapVersion) {
        this.district = district;
        this.dayVersion = dayVersion;
        this.mapVersion = mapVersion;
        this.tree = new DistrictTree2(district);
        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);

        // Zero rows with two columns lets the grid grow by one row per label-and-component pair.
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 2));
        addRow(fields, "SelectedDistrictLocationName", "Standort", nameField);
        addRow(fields, "SelectedDistrictBaseLevel", "Grundpegel", baseLevelField);
        addRow(fields, "SelectedDistrictInfoText", "Infotext", infoTextField);
        addRow(fields, "SelectedDistrictEvaluationCorrection", "Auswertekorrektur", correctionField);
        addRow(fields, "SelectedDistrictLogger", "Logger", loggerLabel);
        addRow(fields, "SelectedDistrictFreeLogger", "Freie Logger", loggerBox);
        // The key adapters call back into this panel, and enterTyped tells the fields apart by the
        // source object.
        nameField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LISTEN_LOCATION_CHANGING, this));
        baseLevelField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LISTEN_BASENOISE_CHANGING, this));
        infoTextField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LISTEN_INFOTEXT_CHANGING, this));
        correctionField.addKeyListener(new SelectedDistrictKeyAdapter(SelectedDistrictKeyAdapter.LISTEN_BASENOISE_CHANGING, this));
        loggerBox.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean foc) {
                Object text = value instanceof AcousticLogger ? ((AcousticLogger) value).getSerialNumber() : value;
                return super.getListCellRendererComponent(list, text, index, sel, foc);
            }
        });

        JPanel buttons = new JPanel(new GridLayout(0, 2, 4, 2));
        addButton(buttons, newLocationButton, "DistrictTreeNewLocation", "Neuer Standort");
        addButton(buttons, deleteLocationButton, "DistrictTreeDeleteLocation", "Standort löschen");
        addButton(buttons, assignButton, "SelectedDistrictAssignLogger", "Logger zuordnen");
        addButton(buttons, unassignButton, "SelectedDistrictUnassignLogger", "Logger entfernen");
        addButton(buttons, stateButton, "SelectedDistrictCalculateState", "Zustand berechnen");
        if ("Jpg_Map_Version".equals(mapVersion)) {
            addButton(buttons, pictureButton, "SelectedDistrictLoadPicture", "Bild laden");
        }
        JPanel south = new JPanel(new BorderLayout());
        south.add(fields, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);
        // The panel now receives selection, rename and state events for all districts. clear must
        // unregister it, and selectLocation filters out other districts.
        LocationEventMulticaster.getInstance().add(this);
        updateData();
    }

    private void addRow(JPanel panel, String key, String text, Component comp) {
        JLabel label = new JLabel(LocationTransform.getInstance().getLangValue(key, text));
        // The label is registered with LocationTransform under the same key that supplied its
        // text.
        LocationTransform.getInstance().addItem(label, key);
        panel.add(label);
        panel.add(comp);
    }

    private void addButton(JPanel panel, JButton button, String key, String text) {
        button.setText(LocationTransform.getInstance().getLangValue(key, text));
        LocationTransform.getInstance().addItem(button, key);
        button.addActionListener(this);
        panel.add(button);
    }

    public DistrictTree2 getDistrictTree() {
        return tree;
    }

    /**
     * Fuellt die Felder mit dem Standort (oder leert sie).
     */
    private void showLocation(Location loc) {
        // Enabling depends on two flags. Without a location, every input except the correction
        // field is off. With a location but no logger, the info text field and the unassign button
        // stay off. Assign also needs at least one free logger in the box, so loggerBox must be
        // filled before this runs.
        location = loc;
        boolean hasLocation = loc != null;
        boolean hasLogger = hasLocation && loc.hasAcousticLogger();
        nameField.setText(hasLocation ? loc.getName() : "");
        baseLevelField.setText(hasLocation ? String.valueOf(loc.getBaseLevel()) : "");
        infoTextField.setText(hasLogger && loc.getAcousticLogger().getInfoText() != null ? loc.getAcousticLogger().getInfoText() : "");
        loggerLabel.setText(hasLogger ? String.valueOf(loc.getAcousticLogger().getSerialNumber()) : "");
        // The correction belongs to the district, so it is shown even when no location is
        // selected.
        correctionField.setText(district != null ? String.valueOf(district.getEvaluationCorrection()) : "");
        nameField.setEnabled(hasLocation);
        baseLevelField.setEnabled(hasLocation);
        infoTextField.setEnabled(hasLogger);
        deleteLocationButton.setEnabled(hasLocation);
        assignButton.setEnabled(hasLocation && loggerBox.getItemCount() > 0);
        unassignButton.setEnabled(hasLogger);
        stateButton.setEnabled(hasLocation);
    }

    /**
     * Liest die freien Logger der Tagesversion: Logger mit Messwerten ohne Bezirk.
     */
    private void loadFreeLogger() {
        loggerBox.removeAllItems();
        // For example, dayVersion 21 gives TWENTYONE_DAY_VERSION, 1 gives ONE_DAY_VERSION, and 14
        // or any other number gives FOURTEEN_DAY_VERSION.
        String version = dayVersion == 1 ? "ONE_DAY_VERSION" : dayVersion == 21 ? "TWENTYONE_DAY_VERSION" : "FOURTEEN_DAY_VERSION";
        AcousticLogger[] logger = DatabaseUtilities.getLoggerFromDb(version);
        // A null result leaves the box empty, which in turn disables the assign button.
        if (logger != null) {
            for (int i = 0; i < logger.length; i++) {
                loggerBox.addItem(logger[i]);
            }
        }
    }

    /**
     * The logger list is reloaded before showLocation because the assign button's state depends on
     * its item count. The tree model is reloaded so that added or removed locations appear before
     * the selection is read.
     */
    @Override
    public void updateData() {
        loadFreeLogger();
        ((DefaultTreeModel) tree.getModel()).reload();
        showLocation(tree.getSelectedLocation());
    }

    /**
     * Berechnet den Zustand (Farbe) aller Standorte des Bezirks und meldet ihn den Karten.
     */
    public void calculateLocationStates() {
        // Iterates over a copy of the district's locations, so the loop does not walk the live map
        // while each step commits a transaction and fires events.
        Iterator<Location> it = new ArrayList<Location>(district.getLocations().values()).iterator();
        while (it.hasNext()) {
            calculateLocationState(it.next());
        }
    }

    /**
     * Computes the colour from the location's base level, the district's evaluation correction and
     * the day version. It stores the colour in its own transaction and broadcasts a succeeded
     * event, which this panel also receives through the event overload below to repaint the tree
     * node.
     */
    public void calculateLocationState(Location loc) {
        Color color = new CalculateLocationState().calculateState(loc, loc.getBaseLevel(),
                district.getEvaluationCorrection(), dayVersion);
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        loc.setColor(color);
        pm.currentTransaction().commit();
        LocationEventMulticaster.getInstance().calculateLocationState(new CalculateLocationStateEvent(this,
                CalculateLocationStateEvent.CALCULATE_LOCATION_STATE_SUCCEEDED, loc));
    }

    /**
     * Ordnet dem Standort einen Logger zu: seine Messwerte ohne Bezirk kommen in den Bezirk
     * und, ueber Location.setAcousticLogger, an den Standort.
     */
    public void assignLogger(Location loc, AcousticLogger log) {
        // All changes happen in one transaction. The logger's measured values without a district
        // move to this district, the logger is added to the district keyed by serial number, the
        // district is added to the logger keyed by its name, and the logger is set on the
        // location. Afterwards the state is recalculated and updateData refreshes the free loggers
        // and the fields.
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        // The implicit parameter ttl is bound to the logger passed to execute.
        Query query = pm.newQuery(MeasuredValue.class, "log == :ttl & district == null");
        Collection<MeasuredValue> values = (Collection<MeasuredValue>) query.execute(log);
        Iterator<MeasuredValue> it = values.iterator();
        while (it.hasNext()) {
            it.next().setDistrict(district);
        }
        // Closing the query releases its result collection once every value has been moved.
        query.close(values);
        district.getAcousticsLogger().put(Integer.valueOf(log.getSerialNumber()), log);
        log.getDistricts().put(district.getName(), district);
        loc.setAcousticLogger(log);
        pm.currentTransaction().commit();
        calculateLocationState(loc);
        updateData();
    }

    /**
     * Nimmt dem Standort seinen Logger; die Messwerte bleiben beim Standort.
     */
    public void unassignLogger(Location loc) {
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        // The serial number is read before deleteAcousticLogger, because the location's logger is
        // needed to find the district's entry.
        district.getAcousticsLogger().remove(Integer.valueOf(loc.getAcousticLogger().getSerialNumber()));
        loc.deleteAcousticLogger();
        pm.currentTransaction().commit();
        calculateLocationState(loc);
        updateData();
    }

    @Override
    public void enterTyped(Object source) {
        // Without a selected location, only the district-wide correction field is processed.
        if (location == null && source != correctionField) {
            return;
        }
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        if (source == nameField) {
            // renameLocation refreshes the fields when a rename event for the shown location
            // arrives.
            tree.renameLocation(location, nameField.getText());
        } else if (source == baseLevelField && baseLevelField.getText().trim().length() > 0) {
            int baseLevel = Integer.parseInt(baseLevelField.getText().trim());
            pm.currentTransaction().begin();
            location.setBaseLevel(baseLevel);
            pm.currentTransaction().commit();
            calculateLocationState(location);
        } else if (source == infoTextField && location.hasAcousticLogger()) {
            pm.currentTransaction().begin();
            location.getAcousticLogger().setInfoText(infoTextField.getText());
            pm.currentTransaction().commit();
        } else if (source == correctionField && correctionField.getText().trim().length() > 0) {
            int correction = Integer.parseInt(correctionField.getText().trim());
            pm.currentTransaction().begin();
            district.setEvaluationCorrection(correction);
            pm.currentTransaction().commit();
            calculateLocationStates();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == newLocationButton) {
            // Suggests the localized location word plus the next number, for example 'Standort 4'
            // when the district has three locations.
            String name = javax.swing.JOptionPane.showInputDialog(this, newLocationButton.getText(),
                    LocationTransform.getInstance().getLangValue("DistrictTreeLocationName", "Standort") + " "
                    + (district.getLocations().values().size() + 1));
            tree.createLocation(name);
        } else if (src == deleteLocationButton && location != null) {
            tree.deleteLocation(location);
        } else if (src == assignButton && location != null && loggerBox.getSelectedItem() != null) {
            assignLogger(location, (AcousticLogger) loggerBox.getSelectedItem());
        } else if (src == unassignButton && location != null && location.hasAcousticLogger()) {
            unassignLogger(location);
        } else if (src == stateButton && location != null) {
            calculateLocationState(location);
        } else if (src == pictureButton) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new ExtensionFileFilter("jpg", "JPG Images"));
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                loadPicture(chooser.getSelectedFile().getPath());
            }
        }
    }

    /**
     * Laedt ein eigenes Bild fuer den Bezirk (JPG-Projekte) und zeigt ihn damit.
     */
    public void loadPicture(String path) {
        Model.JPG.OnClickDistrictAction handler = new Model.JPG.OnClickDistrictAction(district, null, dayVersion);
        // The district's viewing property is set to MAP_VIEWING and saved before the picture is
        // loaded. A save failure is only logged, and the picture is still loaded.
        try {
            ProjectProperties.getInstance().setProperty("District" + district.getName() + "Viewing", "MAP_VIEWING");
            ProjectProperties.getInstance().saveProperties();
        } catch (IOException ex) {
            ProgramProperties.getInstance().loggException("GuiTabelSelectedDistrictPanel loadPicture Methode", ex);
        }
        // run is called directly, so the picture is loaded on the calling thread.
        new JpgLoadPicture(path, handler).run();
    }

    /**
     * Left empty because this panel has no map to print.
     */
    @Override
    public void actionPrintMapButton() {
    }

    /**
     * Unregistering first stops a closed panel from reacting to events for later districts.
     */
    @Override
    public void clear() {
        LocationEventMulticaster.getInstance().remove(this);
        tree.clear();
    }

    public void selectLocation(SelectLocationEvent e) {
        Location loc = e.getLocation();
        // Events for locations of another district are ignored. A null location clears the fields
        // and disables them.
        if (loc == null || (district != null && district.equals(loc.getDistrict()))) {
            showLocation(loc);
        }
    }

    public void renameLocation(RenameLocationEvent e) {
        // This is a reference comparison, so only a rename of the displayed location refreshes the
        // fields.
        if (e.getLocation() == location) {
            showLocation(location);
        }
    }

    public void deleteLocationSucceeded(DeleteLocationEvent e) {
    }

    public void calculateLocationState(CalculateLocationStateEvent e) {
        // Looks up the tree node by location name, starting from the root. If the node is found,
        // the model is told it changed so it is repainted. A location that is not in this tree is
        // ignored.
        DefaultMutableTreeNode node = tree.getLocation((DefaultMutableTreeNode) tree.getModel().getRoot(),
                e.getLocation().getName());
        if (node != null) {
            ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
        }
    }
}
