package Model.CreateDB.Change;

import Model.CreateDB.ChangeDbErrorInterface;
import Model.CreateDB.CommandLineException;
import Model.Properties.ProgramProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Wandelt den Zeichensatz eines Datenbankschemas auf einem MySQL-Server nach UTF8 um.
 */
public class ChangeDatabaseCharSet extends Thread {

	/**
	 * Both names are replaced as plain text on every line of the dump, not only in charset
	 * clauses, so data that contains "latin1" is changed too.
	 */
	public static final String CHARSET_LATIN = "latin1";
	public static final String CHARSET_UTF8 = "utf8";

	/**
	 * These three files are in user.home. clearFiles removes only the temporary and the new file;
	 * the unchanged dump stays after each run.
	 */
	private String originalBackupFilePath; // Pfad zum Backup ohne änderung.
	private String tempUtf8BackupFilePath; // Pfad zum Backup auf utf8 geändert.
	private String newBackupFilePath; // Pfad zum Datei für die Übergabe an mysql
	private String databaseUser; // Datenbankbenutzer.
	private String databaseUserPassword; // Datenbankbenutzer Password.
	private String databaseSchema; // Name des Datenbankschema.
	private String mySqlServerPath; // Installationsverzeichnis von MySQL
	private String originalBackupFileSavePath; // Ort wo ein Sicherung vor der änderung gespeichert werden soll.

	/**
	 * Optional. When it is null, errors and the final completion call are not reported.
	 */
	private ChangeDbErrorInterface viewExceptions;

	/**
	 * Keyed by ReplaceValues.getHashMapKey(). Stays null until the first putReplaceValue, and
	 * changeTableValues treats null and empty alike.
	 */
	private HashMap<String, ReplaceValues> changeValues;

	/**
	 * Without a ChangeDbErrorInterface, run still works but gives no feedback; one can be set
	 * later with setViewExceptions.
	 */
	public ChangeDatabaseCharSet() {
		super();
		initBackupFilePaths();
	}

	public ChangeDatabaseCharSet(ChangeDbErrorInterface viewExceptions) {
		super();
		initBackupFilePaths();
		this.viewExceptions = viewExceptions;
	}

	public ChangeDatabaseCharSet(String name) {
		super(name);
		initBackupFilePaths();
	}

	public ChangeDatabaseCharSet(ThreadGroup group, String name) {
		super(group, name);
		initBackupFilePaths();
	}

	/**
	 * Die run-Methode des Threads.
	 */
	public void run() {
		// Stays false on every failure path, including the early checks, so
		// fireChangeDbCompleted(false) is also sent for empty settings.
		boolean updated = false;
		// The fields start as "" from initBackupFilePaths. A setter called with null makes trim
		// throw here, outside the try.
		if (this.mySqlServerPath.trim().equals("")) {
			if (this.viewExceptions != null) {
				this.viewExceptions.fireConnectionSettingsException(new Exception("Error, the MySQL installation path is empty!"));
			}
		} else if (this.databaseSchema.trim().equals("")) {
			if (this.viewExceptions != null) {
				this.viewExceptions.fireConnectionSettingsException(new Exception("Error, the name of the database scheme is empty!"));
			}
		} else if (this.databaseUser.trim().equals("")) {
			if (this.viewExceptions != null) {
				this.viewExceptions.fireConnectionSettingsException(new Exception("Error, no user name or the password for the database is set!"));
			}
		} else {
			try {
				// The order matters: dump, keep a dated copy, convert charset names, apply table
				// replacements, then restore. Each step reads the file the step before wrote, and
				// the restore drops the schema, so the saved copy must exist first.
				this.generateBackup(this.mySqlServerPath, this.databaseUser, this.databaseUserPassword, this.databaseSchema, this.originalBackupFilePath);
				this.copyBackupFile(this.originalBackupFilePath, this.originalBackupFileSavePath);
				this.openBackupFileAndChange(this.originalBackupFilePath, this.tempUtf8BackupFilePath);
				this.changeTableValues(this.tempUtf8BackupFilePath, this.newBackupFilePath);
				this.restoreDatabaseInUTF8(this.mySqlServerPath, this.databaseUser, this.databaseUserPassword, this.newBackupFilePath);
				updated = true;
			} catch (InterruptedException ex) {
				if (this.viewExceptions != null) {
					this.viewExceptions.fireInterruptedException(ex);
				}
			} catch (IOException ex) {
				if (this.viewExceptions != null) {
					this.viewExceptions.fireIOException(ex);
				}
			}catch(CommandLineException e){
				if (this.viewExceptions != null) {
					this.viewExceptions.fireCommandLineException(e);
				}
			} catch (Exception e) {
				// Any other failure, such as a missing table in changeTableValues, is reported as
				// an IOException that carries only the message.
				if (this.viewExceptions != null) {
					this.viewExceptions.fireIOException(new IOException(e.getMessage()));
				}
			}finally{
				// Runs on success and on failure. The original dump is not passed here, so it is
				// kept.
				this.clearFiles(this.tempUtf8BackupFilePath,this.newBackupFilePath);
			}
		}
		if (this.viewExceptions != null) {
			this.viewExceptions.fireChangeDbCompleted(updated);
		}
	}

	/**
	 * Die Pfade für die Umwandlung des Backup des Schemas sinitialisiert.
	 */
	private void initBackupFilePaths() {
		// Pfade für die Umwandlung der Backups initialisieren.
		String tmpPath = System.getProperty("user.home");
		this.originalBackupFilePath = tmpPath + File.separator + "orginalBackupFile.sql";
		this.tempUtf8BackupFilePath = tmpPath + File.separator + "tempBackupFileUtf8.sql";
		this.newBackupFilePath = tmpPath + File.separator + "newBackupFile.sql";
		tmpPath = System.getProperty("user.dir");
		if (tmpPath != null && !tmpPath.equals("")) {
			String dateString = "";
			try {
				// A timestamp down to the second gives each instance its own saved copy, unless
				// two instances are created in the same second.
				SimpleDateFormat form = new SimpleDateFormat("dd_MM_yy--HH-mm-ss");
				dateString = form.format(new Date());
			} catch (Exception e) {
				ProgramProperties.getInstance().loggException("ChangeDatabaseCharSet initBackupFilePaths", e);
			}
			this.originalBackupFileSavePath = tmpPath + File.separator + "backup" + File.separator + "dbscript" + File.separator + "orginalBackupFile" + dateString + ".sql";

			// mkdir creates only one level, so "backup" has to exist before "dbscript" is created.
			File tmp = new File(tmpPath + File.separator + "backup");
			if (!tmp.exists()) {
				tmp.mkdir();
			}

			tmp = new File(tmpPath + File.separator + "backup" + File.separator + "dbscript");
			if (!tmp.exists()) {
				tmp.mkdir();
			}

		} else {
			// With an empty save path, copyBackupFile cannot open the output file, so run stops
			// before the schema is changed.
			this.originalBackupFileSavePath = "";
		}
		this.databaseSchema = "";
		this.databaseUser = "";
		this.databaseUserPassword = "";
		this.mySqlServerPath = "";
	}

	/**
	 * Generiert mit mysqldump von dem angegebenen Schema ein Backup.
	 * 
	 * @param mySqlSeverPath Installationsverzeichnis von MySQL.
	 * @param user Datenbankbenutzer mit dem die Datenbank gesichert werden soll.
	 * @param password Passwort mit dem die Datenbank gesichert werden soll.
	 * @param schema Schema von welchem die Sicherung gemacht werden soll.
	 * @param outputFile Pfad zum File für die Sicherung.
	 * @throws CommandLineException wenn auf der Commandline ein Fehler ausgegeben wurde.
	 */
	public void generateBackup(String mySqlSeverPath, String user, String password, String schema, String outputFile) throws IOException, InterruptedException,CommandLineException {

		// Argumentliste ohne Shell, das Passwort über die Umgebung (nicht in der Prozessliste).
		ProcessBuilder builder = new ProcessBuilder(mySqlSeverPath + File.separator + "mysqldump", "-u" + user,
				"--hex-blob", // ersetzt die Blob Felder
				"--add-drop-database", "--default-character-set=utf8", "--databases", schema);
		builder.environment().put("MYSQL_PWD", password);
		builder.redirectOutput(new File(outputFile));

		BufferedReader errorReader;

		Process process = builder.start();
		
		// readLine blocks until the tool writes a line to stderr or closes it. Any stderr output,
		// even a single line, ends the step with a CommandLineException that carries at most the
		// first two lines.
		errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		if(errorReader != null){
			String errorText = errorReader.readLine();
			if(errorText != null){
				errorText = errorText + errorReader.readLine();
			}
			errorReader.close();
			if(errorText != null){
				throw new CommandLineException(errorText);
			}
		}

		process.waitFor();
	}

	/**
	 * Öffnetm das übergebene File im Pfad, setzt die Zeichensatz der Tabellen auf UTF8 steth definiert und schreibt das NEue File in den NewFilePath Pfad.
	 * 
	 * @param inputPath Pfad zum Backup-File, das geändert werden soll.
	 * @param outputPath Pfad zum File, in das das geänderte Backup geschrieben wird.
	 */
	public void openBackupFileAndChange(String inputPath, String outputPath) throws FileNotFoundException, UnsupportedEncodingException, IOException {

		int latCount = 0;
		int utfCount = 0;

		File inputFile = new File(inputPath);
		// The dump is read as UTF-8 because it was written with --default-character-set=utf8.
		BufferedReader inStream = new BufferedReader(new InputStreamReader(new FileInputStream(inputFile), "UTF8"));
		BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputPath), "UTF8"));
		String tmpString = "";
		while (null != (tmpString = inStream.readLine())) {
			if (tmpString.contains(CHARSET_LATIN)) {
				latCount++;
			}
			if (tmpString.contains(CHARSET_UTF8)) {
				utfCount++;
			}
			// "latin1" contains no regex metacharacters, so replaceAll acts as a plain text
			// replacement here.
			tmpString = tmpString.replaceAll(CHARSET_LATIN, CHARSET_UTF8);
			// Every line is written with a "\r\n" ending, whatever the input used.
			outStream.write(tmpString + "\r\n");
		}
		inStream.close();
		outStream.close();
	}

	/**
	 * Ersetzt in den CREATE TABLE-Anweisungen der Tabellen aus der HashMap die angegebenen Strings.
	 */
	public void changeTableValues(String inputPath, String outputPath) throws Exception {
		if (this.changeValues != null && this.changeValues.size() > 0) {
			try {
				HashMap<String, String> changeTables = new HashMap<String, String>();
				HashMap<String, String> originalTables = new HashMap<String, String>();

				String s, tmpBufString;
				StringBuffer buf = new StringBuffer();
				// The whole dump is held in memory as one buffer.
				BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(inputPath), "UTF8"));
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputPath), "UTF8"));
				while ((s = in.readLine()) != null) {
					buf.append(s).append("\r\n");
					s = null;
				}
				tmpBufString = buf.toString();
				if (buf.length() == 0) {
					// An empty input is rejected; the catch below turns it into a plain Exception
					// with this message.
					throw new NullPointerException("No Line where readed!");
				}else{

				Iterator<String> iter = this.changeValues.keySet().iterator();
				ReplaceValues val;
				String key;
				int index, index2;
				while (iter.hasNext()) {
					key = iter.next();
					val = this.changeValues.get(key);
					// A statement runs from "CREATE TABLE `name`" to the first ';' after it. The
					// check index < index2 also fails when no ';' follows, and every missing table
					// aborts the whole run.
					index = tmpBufString.indexOf("CREATE TABLE `" + val.getTable() + "`");
					index2 = tmpBufString.indexOf(";", index);
					if ((index > -1) && (index < index2)) {
						// Several entries for the same table store the same statement once. The
						// loop below then applies their replacements one after another to that one
						// copy.
						changeTables.put(val.getTable(), tmpBufString.substring(index, index2 + 1));
						originalTables.put(val.getTable(), tmpBufString.substring(index, index2 + 1));
					} else {
						throw new NullPointerException("Table " + val.getTable() + " where not found!");
					}
				}
				iter = this.changeValues.keySet().iterator();
				while (iter.hasNext()) {
					key = iter.next();
					val = this.changeValues.get(key);
					if ((key != null) && (val != null)) {
						// Each replacement works on the text left by the previous one, so the
						// order of the HashMap can matter when replacements overlap.
						s = changeTables.remove(val.getTable());
						s = s.replace(val.getOrginalString(), val.getReplaceString());
						changeTables.put(val.getTable(), s);
					} else {
						throw new NullPointerException("Table " + val.getTable() + " where not found!");
					}
				}

				String org;
				String cha;
				iter = originalTables.keySet().iterator();
				while (iter.hasNext()) {
					key = iter.next();
					org = originalTables.get(key);
					cha = changeTables.get(key);
					if ((org != null) && (cha != null)) {
						// Only the first occurrence of the original statement in the buffer is
						// replaced.
						index = buf.indexOf(org);
						if (index > -1) {
							buf.replace(index, index + org.length(), cha);
						}
					} else {
						throw new NullPointerException("Table " + key + " where not found!");
					}
				}
			}
				tmpBufString = buf.toString();
				out.write(tmpBufString);

				out.flush();
				out.close();
				in.close();
				originalTables.clear();
				changeTables.clear();

				tmpBufString = "";
				buf = null;
			} catch (Exception e) {
				throw new Exception(e.getMessage());
			}
		} else {
			this.copyBackupFile(inputPath, outputPath); // nichts zu ersetzen: unverändert übergeben
		}
	}
	/**
	 * Spielt das angegeben MYSQL-Skript auf die Datenbank der MYSql-Server
	 * 
	 * @param mySqlSeverPath Installationsverzeichnis von MySQL.
	 * @param user Datenbankbenutzer mit dem das Skript eingespielt werden soll.
	 * @param password Passwort mit dem das Skript eingespielt werden soll.
	 * @param inputPath Pfad zum Skript, das eingespielt werden soll.
	 * @throws CommandLineException wenn auf der Commandline ein Fehler ausgegeben wurde.
	 */
	public void restoreDatabaseInUTF8(String mySqlSeverPath, String user, String password, String inputPath) throws IOException, InterruptedException,CommandLineException {

		// No schema is named; the script selects and recreates the schema itself, using the USE
		// and CREATE DATABASE lines that mysqldump wrote.
		ProcessBuilder builder = new ProcessBuilder(mySqlSeverPath + File.separator + "mysql", "-u" + user,
				"--default-character-set=" + CHARSET_UTF8);
		builder.environment().put("MYSQL_PWD", password);
		// The script is fed to mysql on stdin; stderr is handled the same way as in
		// generateBackup.
		builder.redirectInput(new File(inputPath));
		
		BufferedReader errorReader;

		Process process = builder.start();

		errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		if(errorReader != null){
			String errorText = errorReader.readLine();
			if(errorText != null){
				errorText = errorText + errorReader.readLine();
			}
			errorReader.close();
			if(errorText != null){
				throw new CommandLineException(errorText);
			}
		}
		
		process.waitFor();
	}

	/**
	 * Erstellt aus dem File ein Backup im übergebenen pfad für die Benutzerdaten.
	 */
	public void copyBackupFile(String inputPath, String outputPath) throws IOException {
		// This copy also changes every line ending to "\r\n" and adds one after the last line.
		BufferedReader inStream = new BufferedReader(new InputStreamReader(new FileInputStream(inputPath), "UTF8"));
		BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputPath), "UTF8"));
		String tmpString = "";
		while (null != (tmpString = inStream.readLine())) {
			outStream.write(tmpString + "\r\n");
		}
		inStream.close();
		outStream.close();
	}

	/**
	 * Löscht die zwei Temperären Files die beim Update der Datenbank entstehen
	 */
	private void clearFiles(String latineFile, String utf8File) {
		if (!latineFile.trim().equals("")) {
			File latFile = new File(latineFile);
			if (latFile.exists()) {
				latFile.delete();
			}
		}

		if (!utf8File.trim().equals("")) {
			File utfFile = new File(utf8File);
			if (utfFile.exists()) {
				utfFile.delete();
			}
		}

	}

	/**
	 * Gibt den ersten Zeichensatz der Spalten des Schemas zurück, oder einen leeren String.
	 */
	public String getSchemataCharset(String userName, String passWord, String dbSchemata) {
		StringBuffer sqlBuff = new StringBuffer(100);

		String erg;
		Connection connection = null;
		PreparedStatement my_stmt = null;
		try {
			// This always connects to localhost, independent of mySqlServerPath.
			Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection("jdbc:mysql://localhost/information_schema", // host#db_user#db_password#db_name
					userName, passWord);
			sqlBuff.append("SELECT DISTINCT character_set_name ");
			sqlBuff.append("FROM `COLUMNS` ");
			sqlBuff.append("WHERE table_schema = ? and character_set_name is not null ");
			// Because of the ORDER BY, the alphabetically first charset is returned, not the most
			// frequent one. A schema without text columns gives "".
			sqlBuff.append("ORDER BY character_set_name");
			my_stmt = connection.prepareStatement(sqlBuff.toString());
			my_stmt.setString(1, dbSchemata);
			ResultSet rs = my_stmt.executeQuery();
			if (rs != null) {

				if (rs.first()) {

					erg = rs.getString(1);
				} else {
					erg = "";
				}
				rs.close();
			}else{
				erg = "";
			}
			my_stmt.close();
			connection.close();

		} catch (SQLException ex) {
			if (this.viewExceptions != null) {
				this.viewExceptions.fireSQLException(ex);
			}
			erg = "";
		} catch (ClassNotFoundException ex) {
			if (this.viewExceptions != null) {
				this.viewExceptions.fireClassNotFoundException(ex);
			}
			erg = "";
		}

		return erg;
	}

	/**
	 * Prüft, ob das Schema mehr als 5 Tabellen enthält.
	 */
	public boolean isDatabaseInit(String userName, String passWord, String dbSchemata) {
		StringBuffer sqlBuff = new StringBuffer(100);

		boolean erg = false;
		Connection connection = null;
		PreparedStatement my_stmt = null;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			connection = DriverManager.getConnection("jdbc:mysql://localhost/information_schema", // host#db_user#db_password#db_name
					userName, passWord);
			// Each distinct table_name gives one row, so the row number of the last row is the
			// number of tables that have at least one column.
			sqlBuff.append("SELECT DISTINCT table_name, table_Schema ");
			sqlBuff.append("FROM `COLUMNS` ");
			sqlBuff.append("WHERE table_schema = ? ");
			sqlBuff.append("ORDER BY table_name");
			my_stmt = connection.prepareStatement(sqlBuff.toString());
			my_stmt.setString(1, dbSchemata);
			ResultSet rs = my_stmt.executeQuery();
			if (rs != null) {

				if (rs.last()) {
					
					// An empty schema or five tables or fewer count as not initialised.
					if(rs.getRow() > 5){
						erg = true;
					}
				}
				rs.close();
			}
			
			my_stmt.close();
			connection.close();

		} catch (SQLException ex) {
			// SQL errors are not reported here; they give false just like an uninitialised schema.
			erg = false;
		} catch (ClassNotFoundException ex) {
			if (this.viewExceptions != null) {
				this.viewExceptions.fireClassNotFoundException(ex);
			}
			erg = false;
		}

		return erg;
	}
	

	/**
	 * Setzt den Datenbank-Benutzernamen.
	 * 
	 * @param databaseUser Datenbank-Benutzername
	 */
	public void setDatabaseUser(String databaseUser) {
		this.databaseUser = databaseUser;
	}

	/**
	 * Setzt das Datenbank-Passwort.
	 * 
	 * @param databaseUserPassword Datenbank-Passwort
	 */
	public void setDatabaseUserPassword(String databaseUserPassword) {
		this.databaseUserPassword = databaseUserPassword;
	}

	/**
	 * Setzt den Datenbank-Schema.
	 * 
	 * @param databaseSchema Datenbank-Schema.
	 */
	public void setDatabaseSchema(String databaseSchema) {
		this.databaseSchema = databaseSchema;
	}

	/**
	 * Setzt den den Pfad im es File der MySQL-Server Installiert wurde.
	 * 
	 * @param mySqlServerPath Pfad wo der MySQL-Server installiert wurde.
	 */
	public void setMySqlServerPath(String mySqlServerPath) {
		this.mySqlServerPath = mySqlServerPath;
	}

	/**
	 * Initialisiert die Schnittstelle für die Verrechnung von Exceptions.
	 */
	public void setViewExceptions(ChangeDbErrorInterface viewExceptions) {
		this.viewExceptions = viewExceptions;
	}

	/**
	 * Gibt den Datenbank-Benutzernamen zurück.
	 * 
	 * @return Datenbank-Benutzername
	 */
	public String getDatabaseUser() {
		return this.databaseUser;
	}

	/**
	 * Gibt das Datenbank-Passwort zurück.
	 * 
	 * @return Datenbank-Passwort
	 */
	public String getDatabaseUserPassword() {
		return this.databaseUserPassword;
	}

	/**
	 * Gibt den Datenbank-Schema zurück.
	 * 
	 * @return Datenbank-Schema
	 */
	public String getDatabaseSchema() {
		return this.databaseSchema;
	}

	/**
	 * Gibt den den Pfad im es File der MySQL-Server Installiert wurde zurück.
	 * 
	 * @return Pfad wo der MySQL-Server installiert wurde.
	 */
	public String getMySqlServerPath() {
		return this.mySqlServerPath;
	}

	/**
	 * Speichert einen neue ReplaceValue in der Liste.
	 */
	public void putReplaceValue(ReplaceValues value) {
		if (this.changeValues == null) {
			this.changeValues = new HashMap<String, ReplaceValues>();
		}
		// A second value with the same table and original string replaces the first, so its
		// replacement string wins.
		this.changeValues.put(value.getHashMapKey(), value);
	}

	/**
	 * Enternt den replaceValue aus der List.
	 */
	public ReplaceValues removeReplaceValues(ReplaceValues value) {
		if (this.changeValues != null && value != null) {
			return this.changeValues.remove(value.getHashMapKey());
		}
		return null;
	}

	/**
	 * Löscht alle ReplaceValues aus der Liste.
	 */
	public void clearReplaceValues() {
		if (this.changeValues != null) {
			this.changeValues.clear();
		}
	}

	/**
	 * Gibt zurück ob die übergebene orginal string schon enthalten ist.
	 */
	public boolean containsclearReplaceValuesKey(String orginalStr) {
		if (this.changeValues != null) {
			// The key has the form "table | original" from getHashMapKey, not the original string
			// alone.
			return this.changeValues.containsKey(orginalStr);
		}
		return false;
	}

	/**
	 * Gibt zurück ob der übergeben Wert schon enthalten ist.
	 */
	public boolean containsclearReplaceValuesValue(ReplaceValues value) {
		if (this.changeValues != null) {
			return this.changeValues.containsValue(value);
		}
		return false;
	}
}
