/*
 * Event naming a deleted location by its coordinate string and its district name, delivered
 * through TreeLocationListener.deleteLocationSucceeded.
 */
package Model.Events.SelectedDistrict;

import java.util.EventObject;

public class DeleteLocationEvent extends EventObject {

	//Weiterleitungskennung
	public static final int DELETE_LOCATION_SUCCEEDED = 12496;
	
	protected int id;
	private String coortinats;
	private String district = "";
	
	public DeleteLocationEvent(Object source, int id, String coordin, String district){
		super(source);
		this.id = id;
		this.coortinats = coordin;
		this.district = district; 
	}
	
	/**
	 * This getter has package access, so classes outside this package cannot read the id.
	 */
	int getID(){
		return this.id;
	}
	
	public String getCoortinates(){
		return this.coortinats;
	}
	
	public String getDistrict(){
		return this.district;
	}
}
