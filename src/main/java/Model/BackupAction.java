package Model;

import java.util.EventObject;

/**
 * Ereignis des Backup-Dialogs. Zustand 10001: die Wiederherstellung ist beendet.
 */
public class BackupAction extends EventObject {

	private static final long serialVersionUID = 1L;

	private int eventState;

	public BackupAction(Object source, int eventState) {
		super(source);
		this.eventState = eventState;
	}

	public int getEventState() {
		return eventState;
	}
}
