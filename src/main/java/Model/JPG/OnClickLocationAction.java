/*
 * Selects a location's node in a district tree when its JPG event target is clicked. Equality
 * compares the district and location names.
 */
package Model.JPG;

import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.TargetEvent;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.util.Objects;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class OnClickLocationAction implements JpgEventListener {

    private DistrictTree2 tree;
    private String locationName = "";
    private String districtName = "";

    public OnClickLocationAction(String districtName, String locationName,
            DistrictTree2 tree) {
        this.locationName = locationName;
        this.tree = tree;
        this.districtName = districtName;
    }

    @Override
    public void handelEvent(TargetEvent e) {
        // Only acts when the tree's root is a district node. The node is looked up by locationName
        // alone, and districtName plays no part.
        if (tree.isDistrict((DefaultMutableTreeNode) tree.getModel().getRoot())) {
            DefaultMutableTreeNode node = tree.getLocation((DefaultMutableTreeNode) tree.getModel().getRoot(), locationName);
            // An unknown location yields null and the click is ignored.
            if (node != null) {
                // Focus is requested before the selection changes.
                tree.requestFocusInWindow();
                tree.setSelectionPath(new TreePath(node.getPath()));
            }
        }
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public String getDistrictName() {
        return this.districtName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof OnClickLocationAction)) {
            return false;
        }
        OnClickLocationAction oCLA = (OnClickLocationAction) obj;
        // Objects.equals lets a null name match another null name without throwing.
        if (!Objects.equals(this.locationName, oCLA.locationName)) {
            return false;
        } else if (!Objects.equals(this.districtName, oCLA.districtName)) {
            return false;
        }
        return true;
    }
}
