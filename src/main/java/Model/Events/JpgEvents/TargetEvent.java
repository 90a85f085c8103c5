/*
 * Event carrying a point and the EventTarget it concerns; JpgEventMulticaster reads the target's
 * list key to pick the listener that receives it.
 */
package Model.Events.JpgEvents;

import Model.JPG.EventTarget;

import java.awt.Point;
import java.util.EventObject;

/**
 * @Description Hier wird das Event für das Grunddokument beschrieben
 */
public class TargetEvent extends EventObject{

	private Point point = null;
	private EventTarget target = null;
	
	public TargetEvent(Object source, Point point, EventTarget target){
		super(source);
		this.point = point;
		this.target = target;
	}
	
	public Point getPoint(){
		return this.point;
	}
	
	public EventTarget getTarget(){
		return this.target;
	}
}
