/*
 * Lets a location be dropped onto a district picture shown by a JpgCanvas. The dragged item is not
 * read from the drop data; dragOver and drop both take the node selected in the canvas's district
 * tree. They accept only when that node is a location and the pointer is over the image. A drop
 * stores the location's new position inside a JDO transaction, places a circular marker with a
 * click action on the canvas and selects the location. If the location already had a position, a
 * delete event for the old position is fired first.
 */
package Model.JPG;

import Model.AcousticLogger;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Location;
import Model.Properties.ProgramProperties;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.Ellipse2D;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class JpgDropTarget implements DropTargetListener{
	DropTarget target = null;
	JpgCanvas can = null;
	
	/**
	 * Registering the DropTarget on the canvas routes the canvas's drag-and-drop events to this
	 * object.
	 */
	public JpgDropTarget (JpgCanvas can) {
		this.can = can;
		this.target = new DropTarget(this.can,this);
	}
	
	/**
	 * Returns null when nothing is selected in the district tree; the event argument is not used.
	 */
	private DefaultMutableTreeNode getOldNodeForEvent (DropTargetDragEvent dtde) {
		if(can.getDistrictTree().getSelectionPath() == null) return null;
		return ((DefaultMutableTreeNode) can.getDistrictTree().getSelectionPath().getLastPathComponent());
	}
	
	private DefaultMutableTreeNode getOldNodeForEvent (DropTargetDropEvent dtde) {
		if(can.getDistrictTree().getSelectionPath() == null) return null;
		return ((DefaultMutableTreeNode) can.getDistrictTree().getSelectionPath().getLastPathComponent());
	}
	

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		return;
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		return;
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		DefaultMutableTreeNode oldNode = getOldNodeForEvent(dtde);
		
		
		// Each decision also sets the cursor: the copy-drop cursor for a location over the image,
		// the default cursor otherwise.
		if((((can.getDistrictTree().isLocation(oldNode))) && (can.isPointOverImage(dtde.getLocation())))) {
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
		
		
		if((!(can.getDistrictTree().isLocation(oldNode))) || (!(can.isPointOverImage(dtde.getLocation())))) {
			can.setCursor(Cursor.getDefaultCursor());
			dtde.rejectDrop();
			return;
		} else {
			
			
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			
			Location loc = (Location)oldNode.getUserObject();
			// A location with no position yet is placed for the first time, and one that has a
			// position is moved. A null user object falls through to the rejection at the end.
			if(loc != null && !loc.hasPosition()){
				pm.currentTransaction().begin();

				// The canvas converts the drop point into picture coordinates before it is stored.
				Point pt = can.getTransformedPoint(dtde.getLocation());
				loc.setPosition(pt);

				OnClickLocationAction el = new OnClickLocationAction(loc.getDistrict().getName(),loc.getName(),can.getDistrictTree());

				// The marker is a 30 by 30 circle centred on the position: a location at (120, 45)
				// gets a box from (105, 30) to (135, 60).
				Ellipse2D.Float elips = new Ellipse2D.Float(
						(float)loc.getPosition().getX()-15, (float)loc.getPosition().getY()-15, 30.0f, 30.0f);
				
				EventTarget evTar = new EventTarget(elips,loc.getColor());
				evTar.addJpgEventListener(el);
				
				AcousticLogger log = loc.getAcousticLogger();
				if (log != null){
					evTar.setLoggerSerialnumber(log.getSerialNumber());
				}

				// The map key is the position as two doubles joined by a colon, e.g. '120.0:45.0'.
				// This is the same text the move branch builds from Point.getX and getY for its
				// delete event.
				can.getLocationListener().put((new Double(loc.getPosition().getX()) + ":" + new Double(loc.getPosition().getY())), el);
				can.addEventTarget(evTar);
				
				can.updateUI();
				can.setCursor(Cursor.getDefaultCursor());
				dtde.dropComplete(true);
				
				can.selectLocation(new SelectLocationEvent(this, SelectLocationEvent.SELECT_LOCATION_SUCCEEDED, loc, false));
				
				pm.currentTransaction().commit();

				
				can.getDistrictTree().updateUI();
				return;
			}else if(loc != null && loc.hasPosition()){
				
				// Fired before the position changes, so the key still names the old position.
				LocationEventMulticaster.getInstance().deleteLocationSucceeded(
						new DeleteLocationEvent(this,DeleteLocationEvent.DELETE_LOCATION_SUCCEEDED,
								(loc.getPosition().getX()+":"+loc.getPosition().getY()),
								loc.getDistrict().getName()));
				
				pm.currentTransaction().begin();
				
				Point pt = can.getTransformedPoint(dtde.getLocation());
				loc.setPosition(pt);

				
				// Marks the position field as changed so that the commit writes it.
				JDOHelper.makeDirty (loc, "position");
				
				dtde.dropComplete(true);
				
				pm.currentTransaction().commit();
				
				// Reloads the persistent objects after the commit, before the new marker is built
				// from the location.
				pm.refreshAll();
				
				// Rebuilds the marker exactly as in the first-placement branch, now at the new
				// position.
				OnClickLocationAction el = new OnClickLocationAction(loc.getDistrict().getName(),loc.getName(),can.getDistrictTree());
				Ellipse2D.Float elips = new Ellipse2D.Float(
						(float)loc.getPosition().getX()-15, (float)loc.getPosition().getY()-15, 30.0f, 30.0f);
				
				EventTarget evTar = new EventTarget(elips,loc.getColor());
				evTar.addJpgEventListener(el);
				
				AcousticLogger log = loc.getAcousticLogger();
				if (log != null){
					evTar.setLoggerSerialnumber(log.getSerialNumber());
				}
				can.getLocationListener().put((new Double(loc.getPosition().getX()) + ":" + new Double(loc.getPosition().getY())), el);
				can.addEventTarget(evTar);
				
				can.updateUI();
				can.setCursor(Cursor.getDefaultCursor());
				can.selectLocation(new SelectLocationEvent(this, SelectLocationEvent.SELECT_LOCATION_SUCCEEDED, loc, false));
				
				return;
			}
		}
		
		// Reached only when the selected node's user object is null.
		can.setCursor(Cursor.getDefaultCursor());
		dtde.rejectDrop();
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		return;
	}

}
