/*
 * Process-wide holder of four path strings for the backup dialog, reached through the single
 * instance that getInstance creates on first use.
 */
package Model;

/**
 * Haelt die Pfade fuer den Backup-Dialog: Verzeichnis von mysqldump/mysql,
 * das Skript createDb.sql, die Sicherungsdatei der Datenbank und das
 * Datenverzeichnis des Programms.
 */
public class Pfade {

	/**
	 * Created on the first getInstance call; the synchronized getter keeps two threads from
	 * creating two instances.
	 */
	private static Pfade instance;

	/**
	 * Each path starts as an empty string, not null, until its setter is called.
	 */
	private String sqlServerPfad = "";

	private String dbScriptPfad = "";

	private String backupPfad = "";

	private String backupVerzeichniss = "";

	private Pfade() {
	}

	public static synchronized Pfade getInstance() {
		if (instance == null) {
			instance = new Pfade();
		}
		return instance;
	}

	public String getsqlServerPfad() {
		return sqlServerPfad;
	}

	public void setsqlServerPfad(String sqlServerPfad) {
		this.sqlServerPfad = sqlServerPfad;
	}

	public String getdbScriptPfad() {
		return dbScriptPfad;
	}

	public void setdbScriptPfad(String dbScriptPfad) {
		this.dbScriptPfad = dbScriptPfad;
	}

	public String getbackupPfad() {
		return backupPfad;
	}

	public void setbackupPfad(String backupPfad) {
		this.backupPfad = backupPfad;
	}

	public String getbackupVerzeichniss() {
		return backupVerzeichniss;
	}

	public void setbackupVerzeichniss(String backupVerzeichniss) {
		this.backupVerzeichniss = backupVerzeichniss;
	}
}
