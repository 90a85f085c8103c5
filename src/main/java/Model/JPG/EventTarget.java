/*
 * Describes a clickable spot on a picture: a polygon or an ellipse, a color, the key under which
 * its listener was registered with the shared JpgEventMulticaster, and an optional logger serial
 * number. Hit testing works on whichever shape is set. Equality depends on the identity of the
 * color and shape objects.
 */
package Model.JPG;

import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.JpgEventMulticaster;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;

public class EventTarget{
	
	/**
	 * Each constructor sets only one shape. If setPosition later sets the other shape as well, the
	 * polygon takes precedence in isPointIn.
	 */
	private Polygon positionPoly = null;
	private Ellipse2D postionElips = null;
	
	private Color color = null;
	
	/**
	 * -1 until a listener is added, and -1 again after removal.
	 */
	private int eventListKey = -1;
	/**
	 * -1 until setLoggerSerialnumber is called.
	 */
	private int loggerSerialnumber = -1;
	
	
	public EventTarget(Polygon position, Color color) {
		positionPoly = position;
		this.color = color;
	}
	
	public  EventTarget(Ellipse2D.Float position, Color color){
		postionElips = position;
		this.color = color;
	}
	
	
	public void addJpgEventListener (JpgEventListener l) {
		// Stores the key the multicaster returns; adding a second listener replaces the stored
		// key.
		eventListKey = JpgEventMulticaster.getInstance().add(l);
	}
	
	public void removeJpgEventListener(JpgEventListener l){
		JpgEventMulticaster.getInstance().remove(l);
		eventListKey = -1;
	}
	
	public void setPosition(Polygon position) {
		positionPoly = position;
	}

	public void setPosition(Ellipse2D.Float position) {
		postionElips = position;
	}
	
	
	public void setColor (Color col) {
		color = col;
	}
	
	public void setLoggerSerialnumber(int loggerSerialnumber) {
		this.loggerSerialnumber = loggerSerialnumber;
	}

	
	
	public Polygon getPolygon () {
		return positionPoly;
	}
	
	public Ellipse2D getEllipse(){
		return postionElips;
	}
	
	public boolean isPolygon(){
		if(positionPoly != null){
			return true;
		}else{
			return false;
		}
	}

	public boolean isElipse(){
		if(postionElips != null){
			return true;
		}else{
			return false;
		}
	}
	
	public Color getColor() {
		return color;
	}
	
	public int getEventListKey() {
		return eventListKey;
	}

	public int getLoggerSerialnumber() {
		return loggerSerialnumber;
	}
	
	/**
	 * Tests the polygon first, then the ellipse; with neither set, no point is inside.
	 */
	public boolean isPointIn(Point point) {
		if(positionPoly != null){
			if(positionPoly.contains(point)){
				return true;
			}else{
				return false;
			}
		}else if(postionElips != null){
			if(postionElips.contains(point)){
				return true;
			}else{
				return false;
			}
		}else {
			return false;
		}
	}
	
	/**
	 * Compares the color and both shapes by reference, so two targets built from equal but
	 * separate Color or shape objects are not equal.
	 */
	@Override
	public  boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (!(obj instanceof EventTarget))
			return false;

		EventTarget target = (EventTarget) obj;

		if (!(this.color ==  target.color))
			return false;
		if (!(this.positionPoly ==  target.positionPoly))
			return false;
		if (!(this.postionElips ==  target.postionElips))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		// Identity hash codes match the reference comparison in equals; a null field hashes to 0.
		return System.identityHashCode(color) ^ System.identityHashCode(positionPoly) ^ System.identityHashCode(postionElips);
	}
	
}
