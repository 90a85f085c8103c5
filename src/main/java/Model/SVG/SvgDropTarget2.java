/*
 * Lets the user drag a location from the district tree onto the SVG canvas to place or move it.
 * The dragged item is the tree's current selection. A drag is accepted only if that node is a
 * location and the pointer, mapped into SVG user space, lies inside the district polygon. On drop,
 * the location's position is stored through a JDO transaction, and a circle marker with a click
 * listener is added to the Locations group via Batik's update queue. Moving an already placed
 * location first announces deletion of its old marker, keyed by the old coordinates.
 */
package Model.SVG;

import Model.District;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Location;
import Model.Properties.ProgramProperties;

import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;

/**
 * Drop Target Listener for adding newly created Loctations in a District
 */
public class SvgDropTarget2 implements DropTargetListener {
	DropTarget target = null;
    SvgCanvas can = null;
	   
    /**
     * Constructing the DropTarget registers this listener on the canvas; nothing more is needed to
     * activate it.
     */
    public SvgDropTarget2(SvgCanvas can) {
    	this.can = can;
    	this.target = new DropTarget(this.can, this);
    }
    
    /**
     * The drag payload is not read; the dragged node is taken to be the last component of the
     * tree's selection path, or null when nothing is selected.
     */
    private DefaultMutableTreeNode getOldNodeForEvent(DropTargetDragEvent dtde) {
    	if (can.getDistrictTree().getSelectionPath() == null) return null;
    	return (DefaultMutableTreeNode)can.getDistrictTree().getSelectionPath().getLastPathComponent();
    }
    
    private DefaultMutableTreeNode getOldNodeForEvent(DropTargetDropEvent dtde) {
    	if (can.getDistrictTree().getSelectionPath() == null) return null;
    	return (DefaultMutableTreeNode)can.getDistrictTree().getSelectionPath().getLastPathComponent();
    }
    
	@Override
	public void dragEnter(DropTargetDragEvent dtde) {}

	@Override
	public void dragExit(DropTargetEvent dte) {}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
    	DefaultMutableTreeNode oldNode = getOldNodeForEvent(dtde);	
    	
    	// Accepts the drag only while both checks hold; otherwise the cursor is reset and the drag
    	// rejected, so the feedback matches the rule applied in drop.
    	if (can.getDistrictTree().isLocation(oldNode) && isInDistrict(dtde.getLocation(), can.getDistrictTree())){
			can.setCursor(DragSource.DefaultCopyDrop);
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
			dtde.acceptDrag(dtde.getDropAction());
		} else {
			can.setCursor(Cursor.getDefaultCursor());
			dtde.rejectDrag();
		}
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		DefaultMutableTreeNode oldNode = getOldNodeForEvent(dtde);	
		
    	// The same test as in dragOver, repeated at the actual drop point.
    	if (!(can.getDistrictTree().isLocation(oldNode) && isInDistrict(dtde.getLocation(), can.getDistrictTree()))) { 
    		dtde.rejectDrop();
    		return;
    	}
    	
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		 
		final Location loc = (Location)oldNode.getUserObject();
		
		// A location without a position is being placed for the first time.
		if (loc != null && !loc.hasPosition()){
			pm.currentTransaction().begin();
			Point pt = dtde.getLocation();
			AffineTransform at = null;
			
			final SVGDocument  doc = can.getSVGDocument();
			final Element  svgRoot = doc.getDocumentElement();
			String svgNS = "http://www.w3.org/2000/svg"; 
			
			try {
	            // The view box transform maps SVG user units to canvas pixels, and its inverse
	            // turns the drop point into map coordinates. Example: if it scales by 2 and shifts
	            // x by 10, pixel (30,40) maps to (10,20).
	            at = can.getViewBoxTransform().createInverse();
	        } catch (NoninvertibleTransformException ex) {
	        	dtde.rejectDrop();
	        	return;
	        }
			
			// With a null destination and a java.awt.Point source, AffineTransform returns a
			// Point2D.Float, which is why the cast in setPosition holds.
			final Point2D p2d = at.transform(pt,null);
			
			loc.setPosition((Point2D.Float)p2d);
			// DOM changes to a live Batik canvas are queued on its update thread rather than made
			// on the Swing event thread.
			can.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable () {
				@Override
				public void run(){
			    	// Finds the g element with id Locations; if there is none, no marker is drawn,
			    	// though the position is still stored.
			    	final NodeList nodeList = svgRoot.getElementsByTagName("g"); 
					Node node = null;
		    		for( int i = 0; i<nodeList.getLength(); i++){
						node = nodeList.item(i);
						if (node.getAttributes().getNamedItem("id") != null)
							if (node.getAttributes().getNamedItem("id").getNodeValue().equals("Locations")){
								break;
							}
						node = null;
					}
					if ( node != null ){
						Element circle = doc.createElementNS("http://www.w3.org/2000/svg","circle");
						// The id and the listener map key are both the position as x:y;
						// concatenating a double and calling Double.toString give the same text,
						// so they match.
						circle.setAttribute("id",loc.getPosition().getX()+":"+loc.getPosition().getY());
						circle.setAttribute("cx",new Double(p2d.getX()).toString());
						circle.setAttribute("cy",new Double(p2d.getY()).toString());
						circle.setAttribute("r","3");
						circle.setAttribute("style", "fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:"+loc.getColorString()+";");
						node.appendChild(circle);
						
						final OnClickLocationAction el = new OnClickLocationAction(loc.getDistrict().getName(), loc.getName(), can.getDistrictTree());
						can.getLocationListener().put(new Double(loc.getPosition().getX()).toString()+":"+new Double(loc.getPosition().getY()).toString(),el);
						EventTarget t = (EventTarget)circle;
						t.addEventListener("click",el,false);
						
						// Reports the location as selected once its marker is in the DOM.
						can.selectLocation(new SelectLocationEvent(this,SelectLocationEvent.SELECT_LOCATION_SUCCEEDED,loc,false));
					}
				}
			});
	        
	        // The commit happens right after queuing, so the position is saved even before the
	        // marker is drawn.
	        dtde.dropComplete(true);
	        pm.currentTransaction().commit();
	        
	        can.getDistrictTree().updateUI();
	        
	       return;
	    
		}
		
		if ( loc != null && loc.hasPosition() ) {
			
			// The event carries the old coordinates as x:y plus the district name, so listeners
			// can find the old marker before the position changes.
			LocationEventMulticaster.getInstance().deleteLocationSucceeded(new DeleteLocationEvent(this,
					  																															DeleteLocationEvent.DELETE_LOCATION_SUCCEEDED,
					  																															loc.getPosition().getX()+":"+loc.getPosition().getY(),
					  																															loc.getDistrict().getName()));
			
			pm.currentTransaction().begin();
			Point pt = dtde.getLocation();
			AffineTransform at = null;
			try {
			    at = can.getViewBoxTransform().createInverse();
			} catch ( NoninvertibleTransformException ex ) {	
				dtde.rejectDrop();
				return;
			}
			
			final SVGDocument  doc = can.getSVGDocument();
			final Element  svgRoot = doc.getDocumentElement();
			String svgNS = "http://www.w3.org/2000/svg"; 
			
			Point2D p2d = at.transform(pt,null);
			loc.setPosition((Point2D.Float)p2d);
			// makeDirty forces JDO to treat the position field as changed when the transaction
			// commits.
			JDOHelper.makeDirty(loc,"position");
			dtde.dropComplete(true);
			
			pm.currentTransaction().commit();
			// Reloads the persistent objects held by the manager after the commit.
			pm.refreshAll();
			
			
			// ---------------------------------------------------- Updating SVG-Icon for moved location
			
			can.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable () {
				@Override
				public void run(){
			    	final NodeList nodeList = svgRoot.getElementsByTagName("g"); 
					Node node = null;
		    		for( int i = 0; i<nodeList.getLength(); i++){
						node = nodeList.item(i);
						if (node.getAttributes().getNamedItem("id") != null)
							if (node.getAttributes().getNamedItem("id").getNodeValue().equals("Locations")){
								break;
							}
						node = null;
					}
					if ( node != null ){
						Element circle = doc.createElementNS("http://www.w3.org/2000/svg","circle");
						circle.setAttribute("id",loc.getPosition().getX()+":"+loc.getPosition().getY());
						circle.setAttribute("cx",new Double(p2d.getX()).toString());
						circle.setAttribute("cy",new Double(p2d.getY()).toString());
						circle.setAttribute("r","3");
						circle.setAttribute("style", "fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:"+loc.getColorString()+";");
						node.appendChild(circle);
						
						final OnClickLocationAction el = new OnClickLocationAction(loc.getDistrict().getName(), loc.getName(), can.getDistrictTree());
						can.getLocationListener().put(new Double(loc.getPosition().getX()).toString()+":"+new Double(loc.getPosition().getY()).toString(),el);
						EventTarget t = (EventTarget)circle;
						t.addEventListener("click",el,false);
						
						can.selectLocation(new SelectLocationEvent(this,SelectLocationEvent.SELECT_LOCATION_SUCCEEDED,loc,false));
					}
				}
			});
			
			can.setPrintImage(null);
			
			return;
		}
		
		// Reached when the selected node holds no location.
		dtde.rejectDrop();
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {}
	
	/**
	 * Returns false when the transform cannot be inverted or the tree has no district. Otherwise
	 * it tests the mapped point against the district polygon in map coordinates.
	 */
	public boolean isInDistrict(Point p, DistrictTree2 tree) {
		AffineTransform at = null;
		
		try {
		    at = can.getViewBoxTransform().createInverse();
		} catch ( NoninvertibleTransformException ex ) {
			return false;
		}
		
		Point2D p2d = at.transform(p,null);
		
		District dis = tree.getDistrict();
		if ( dis == null )
			return false;
		
		return dis.getPosition().contains(p2d);
	}
}
