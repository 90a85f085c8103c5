/*
 * DOM click listener for a location marker on the SVG map. It selects the matching location node
 * in the district tree and gives the tree keyboard focus.
 */
package Model.SVG;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * The action if the user clicks on a point in an image
 */
public class OnClickLocationAction implements EventListener {
	private DistrictTree2 tree;
	private String locationName = "";
	private String districtName = "";

	public OnClickLocationAction(String districtName, String locationName, DistrictTree2 tree) {
		this.locationName = locationName;
		this.tree = tree;
		this.districtName = districtName;
	}

	@Override
	public void handleEvent(Event evt) {
		DefaultMutableTreeNode look = null;
		// Acts only when the tree's root is a district. The node is found by location name under
		// that root, and nothing happens when no match exists.
		if(tree.isDistrict((DefaultMutableTreeNode) tree.getModel().getRoot())) {
    		look = tree.getLocation((DefaultMutableTreeNode) tree.getModel().getRoot(), this.locationName);
    		if (look != null) {
    			tree.requestFocusInWindow();
    			tree.setSelectionPath(new TreePath(look.getPath()));
    		}
		}
    }

	public void setLocationName(String locationName) {this.locationName = locationName;}
	public void setDistrictName(String districtName) {this.districtName = districtName;}
	
	public String getLocationName() {
		return locationName;
	}
	public String getDistrictName() {
		return districtName;
	}

}
