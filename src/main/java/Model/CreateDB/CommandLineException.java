package Model.CreateDB;

/**
 * Wird geworfen, wenn ein Programm auf der Kommandozeile (mysqldump, mysql)
 * eine Fehlermeldung ausgegeben hat. Die Meldung enthaelt den Fehlertext.
 */
public class CommandLineException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandLineException(String message) {
		super(message);
	}
}
