package interfaces;

import Model.BackupAction;

import java.util.EventListener;

/**
 * Empfaenger der Ereignisse des Backup-Dialogs.
 */
public interface BackupActionListener extends EventListener {

	public void backupActionPerformed(BackupAction action);
}
