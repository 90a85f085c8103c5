/*
 * Event delivered through TreeLocationListener.selectLocation, carrying the chosen Location, an id
 * and a boolean flag set by the sender and read back via isDisCchangedFlag.
 */
package Model.Events.SelectedDistrict;

import Model.Location;

import java.util.EventObject;

public class SelectLocationEvent extends EventObject {

	//Weiterleitungskennung
	public static final int SELECT_LOCATION_SUCCEEDED = 265987;
	
	private int id;
	private Location location = null;
	private boolean disCchangedFlag = false;
	
	public SelectLocationEvent(Object source, int id, Location location, boolean disChangedFlag){
		super(source);
		this.id = id;
		this.location = location;
		disCchangedFlag = disChangedFlag;
	}
	
	/**
	 * Package access only, so the id is hidden from classes outside this package.
	 */
	int getID(){
		return this.id;
	}
	
	public Location getLocation(){
		return this.location;
	}
	
	public boolean isDisCchangedFlag(){
		return this.disCchangedFlag;
	}
}
