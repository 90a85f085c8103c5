/*
 * Event carrying a Location and an id chosen by the sender, such as
 * CALCULATE_LOCATION_STATE_SUCCEEDED, and delivered through
 * TreeLocationListener.calculateLocationState.
 */
package Model.Events.SelectedDistrict;

import Model.Location;

import java.util.EventObject;

public class CalculateLocationStateEvent extends EventObject {

	//Weiterleitungskennung
	public static final int CALCULATE_LOCATION_STATE_SUCCEEDED = 65978;
	
	protected int id;
	private Location location = null;
	
	public CalculateLocationStateEvent(Object source, int id, Location loc){
		super(source);
		this.location = loc;
		this.id = id;
	}
	
	public Location getLocation(){
		return this.location;
	}
	
	public int getId(){
		return this.id;
	}
}
