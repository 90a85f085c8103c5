/*
 * Callbacks for deleting, selecting and renaming a location and for calculating its state;
 * LocationEventMulticaster implements all four to forward each call to its listeners.
 */
package Model.Events.SelectedDistrict;

import java.util.EventListener;

/**
 * Interface für die Eventlistener für die Selectedlocationtree.
 */
public interface TreeLocationListener extends EventListener {
	public void deleteLocationSucceeded(DeleteLocationEvent e);
	public void selectLocation(SelectLocationEvent e);
	public void renameLocation(RenameLocationEvent e);
	public void calculateLocationState(CalculateLocationStateEvent e);
}
