package Model.CreateDB;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Schnittstelle zum Melden von Exceptions die beim Ändern der Datenbank geworfen werden.
 */
public interface ChangeDbErrorInterface {

	/**
	 * Wirft die Exception wenn in einem Thread gerechnet wird und anschlide der Thread unterbrochen wird.
	 * 
	 * @param ex Exception
	 */
	public abstract void fireInterruptedException(InterruptedException ex);

	/**
	 * Wirft die Exception wenn ein File nicht gefunden werden konnte, oder nicht beschrieben werden konnte.
	 * 
	 * @param ex Exception
	 */
	public abstract void fireIOException(IOException ex);

	/**
	 * Wirft die Exception wenn die Verbindungseinstellungen leer sind.
	 * 
	 * @param ex Exception
	 */
	public abstract void fireConnectionSettingsException(Exception ex);

	/**
	 * Wirft die Exception falss eine SQL Exception gefangen wurde.
	 * 
	 * @param ex Exception
	 */
	public abstract void fireSQLException(SQLException ex);

	/**
	 * Wirft eine ClassNorFoundExceprion wenn der Treiber für die Datenbank nicht gefunden wurde.
	 * 
	 * @param ex Exception
	 */
	public abstract void fireClassNotFoundException(ClassNotFoundException ex);

	/**
	 * Wird am ende vom Run gerufen, meldet ob die Datenbank geändert werden konnte.
	 * 
	 * @param result true - erfolgreich geändert, false - Fehler beim Ändern oder ein Fehler wurde gefunden.
	 */
	public abstract void fireChangeDbCompleted(boolean result);
	
	/**
	 * Wirft die Exception wenn ein Fehler auf der Commandline aufgetreten ist.
	 * 
	 * @param e CommandLineException
	 */
	public abstract void fireCommandLineException(CommandLineException e);

}
