package View.GuiProjekt.SelectetDistrict.DisTree;

import Model.District;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * <p>Überschrift: DistrictTree2<p/>
 * <p/>
 * <p>Beschreibung: Baum des geoeffneten Bezirks mit seinen Standorten. Er ist die Drag-Quelle
 * fuer das Setzen eines Standorts auf die Karte, legt Standorte an, benennt sie um und loescht
 * sie und meldet die Auswahl eines Standorts an den LocationEventMulticaster.<p/>
 */
public class DistrictTree2 extends JTree implements TreeSelectionListener, DragGestureListener, ActionListener {

    private District district = null;
    private DefaultMutableTreeNode root = null;
    private JPopupMenu popup = new JPopupMenu();
    private JMenuItem newItem = new JMenuItem();
    private JMenuItem renameItem = new JMenuItem();
    private JMenuItem deleteItem = new JMenuItem();

    public DistrictTree2(District district) {
        super(new DefaultTreeModel(new DefaultMutableTreeNode(district)));
        this.district = district;
        this.root = (DefaultMutableTreeNode) getModel().getRoot();
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        loadLocations();
        addTreeSelectionListener(this);
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
        newItem.setText(LocationTransform.getInstance().getLangValue("DistrictTreeNewLocation", "Neuer Standort"));
        renameItem.setText(LocationTransform.getInstance().getLangValue("DistrictTreeRenameLocation", "Standort umbenennen"));
        deleteItem.setText(LocationTransform.getInstance().getLangValue("DistrictTreeDeleteLocation", "Standort löschen"));
        newItem.addActionListener(this);
        renameItem.addActionListener(this);
        deleteItem.addActionListener(this);
        popup.add(newItem);
        popup.add(renameItem);
        popup.add(deleteItem);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            TreePath path = getPathForLocation(e.getX(), e.getY());
            if (path != null) {
                setSelectionPath(path);
            }
            boolean locationSelected = isLocation(getSelectedNode());
            renameItem.setEnabled(locationSelected);
            deleteItem.setEnabled(locationSelected);
            popup.show(this, e.getX(), e.getY());
        }
    }

    /**
     * Fuellt den Baum mit den Standorten des Bezirks, nach Namen sortiert.
     */
    private void loadLocations() {
        root.removeAllChildren();
        ArrayList<Location> list = new ArrayList<Location>(district.getLocations().values());
        Collections.sort(list);
        Iterator<Location> it = list.iterator();
        while (it.hasNext()) {
            root.add(new DefaultMutableTreeNode(it.next(), false));
        }
        ((DefaultTreeModel) getModel()).reload();
    }

    @Override
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof DefaultMutableTreeNode) {
            Object obj = ((DefaultMutableTreeNode) value).getUserObject();
            if (obj instanceof Location) {
                Location loc = (Location) obj;
                if (loc.hasAcousticLogger()) {
                    return loc.getName() + " (" + loc.getAcousticLogger().getSerialNumber() + ")";
                }
                return loc.getName();
            }
            if (obj instanceof District) {
                return ((District) obj).getName();
            }
        }
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }

    public boolean isDistrict(DefaultMutableTreeNode node) {
        return node != null && node.getUserObject() instanceof District;
    }

    public boolean isLocation(DefaultMutableTreeNode node) {
        return node != null && node.getUserObject() instanceof Location;
    }

    public DefaultMutableTreeNode getLocation(DefaultMutableTreeNode root, String locationName) {
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
            if (isLocation(node) && ((Location) node.getUserObject()).getName().equals(locationName)) {
                return node;
            }
        }
        return null;
    }

    public District getDistrict() {
        return district;
    }

    public DefaultMutableTreeNode getSelectedNode() {
        TreePath path = getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    /**
     * @return der ausgewaehlte Standort oder null
     */
    public Location getSelectedLocation() {
        DefaultMutableTreeNode node = getSelectedNode();
        return isLocation(node) ? (Location) node.getUserObject() : null;
    }

    /**
     * Meldet die Auswahl eines Standorts (oder des Bezirks: kein Standort) an alle Listener.
     */
    public void valueChanged(TreeSelectionEvent e) {
        LocationEventMulticaster.getInstance().selectLocation(new SelectLocationEvent(this,
                SelectLocationEvent.SELECT_LOCATION_SUCCEEDED, getSelectedLocation(), false));
    }

    public void dragGestureRecognized(DragGestureEvent dge) {
        Location loc = getSelectedLocation();
        if (loc != null) {
            dge.startDrag(DragSource.DefaultCopyDrop, new StringSelection(loc.getName()));
        }
    }

    private boolean checkName(String name) {
        if (name == null || name.trim().equals("")) {
            return false;
        }
        if (name.trim().length() > 35 || getLocation(root, name.trim()) != null) {
            JOptionPane.showMessageDialog(this,
                    LocationTransform.getInstance().getLangValue("DistrictTreeNameExists",
                            "Der Name ist bereits vergeben oder länger als 35 Zeichen."),
                    LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrictFrameText", "Benennungsfehler"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Legt einen neuen Standort im Bezirk an und speichert ihn.
     *
     * @param name Name des Standorts
     * @return der neue Standort, null wenn der Name leer oder vergeben ist
     */
    public Location createLocation(String name) {
        if (!checkName(name)) {
            return null;
        }
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        Location loc = new Location(name.trim(), district, Color.blue);
        district.incrementNumCreateedLocations();
        district.getLocations().put(loc.getName(), loc);
        pm.makePersistent(loc);
        pm.currentTransaction().commit();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(loc, false);
        ((DefaultTreeModel) getModel()).insertNodeInto(node, root, root.getChildCount());
        setSelectionPath(new TreePath(node.getPath()));
        return loc;
    }

    /**
     * Benennt einen Standort um und meldet es den Karten.
     */
    public boolean renameLocation(Location loc, String name) {
        if (loc == null || !checkName(name)) {
            return false;
        }
        String oldName = loc.getName();
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        district.getLocations().remove(oldName);
        loc.setName(name.trim());
        district.getLocations().put(loc.getName(), loc);
        pm.currentTransaction().commit();
        DefaultMutableTreeNode node = getLocation(root, loc.getName());
        if (node != null) {
            ((DefaultTreeModel) getModel()).nodeChanged(node);
        }
        LocationEventMulticaster.getInstance().renameLocation(new RenameLocationEvent(this,
                RenameLocationEvent.RENAME_LOCATION_SUCCEEDED, loc, oldName));
        return true;
    }

    /**
     * Loescht einen Standort; seine Messwerte bleiben ohne Standort erhalten.
     */
    public void deleteLocation(Location loc) {
        if (loc == null) {
            return;
        }
        if (loc.hasPosition()) {
            LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this,
                    DeleteLocationEvent.DELETE_LOCATION_SUCCEEDED,
                    loc.getPosition().getX() + ":" + loc.getPosition().getY(), district.getName()));
        }
        DefaultMutableTreeNode node = getLocation(root, loc.getName());
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        pm.currentTransaction().begin();
        Query query = pm.newQuery(MeasuredValue.class, "location == :loc");
        Collection<MeasuredValue> values = (Collection<MeasuredValue>) query.execute(loc);
        Iterator<MeasuredValue> it = values.iterator();
        while (it.hasNext()) {
            it.next().setLocation(null);
        }
        query.close(values);
        loc.deleteAcousticLogger();
        district.getLocations().remove(loc.getName());
        pm.deletePersistent(loc);
        pm.currentTransaction().commit();
        if (node != null) {
            ((DefaultTreeModel) getModel()).removeNodeFromParent(node);
        }
        setSelectionPath(new TreePath(root.getPath()));
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == newItem) {
            String name = JOptionPane.showInputDialog(this, newItem.getText(),
                    LocationTransform.getInstance().getLangValue("DistrictTreeLocationName", "Standort") + " "
                    + (root.getChildCount() + 1));
            createLocation(name);
        } else if (e.getSource() == renameItem) {
            Location loc = getSelectedLocation();
            if (loc != null) {
                renameLocation(loc, JOptionPane.showInputDialog(this, renameItem.getText(), loc.getName()));
            }
        } else if (e.getSource() == deleteItem) {
            Location loc = getSelectedLocation();
            if (loc != null && JOptionPane.showConfirmDialog(this, deleteItem.getText() + ": " + loc.getName(),
                    deleteItem.getText(), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
                deleteLocation(loc);
            }
        }
    }

    /**
     * Gibt den Baum frei.
     */
    public void clear() {
        removeTreeSelectionListener(this);
        root.removeAllChildren();
        district = null;
    }
}
