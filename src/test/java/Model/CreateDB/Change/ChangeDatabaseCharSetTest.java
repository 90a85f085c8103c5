package Model.CreateDB.Change;

import static View.GuiCreateDatabase.DialogDriver.ADMIN;
import static View.GuiCreateDatabase.DialogDriver.ADMIN_PW;
import static View.GuiCreateDatabase.DialogDriver.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.CreateDB.ChangeDbErrorInterface;
import Model.CreateDB.CommandLineException;
import Model.Utilities.DatabaseUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The latin1 → UTF-8 conversion and the charset and table-count checks, on a schema of their own (its name
 * must not contain "latin1": the conversion replaces that word in every line of the dump).
 */
public class ChangeDatabaseCharSetTest {

	/**
	 * Shared by all tests; dropSchema removes it after each one.
	 */
	private static final String SCHEMA = "aza_w7_conv";

	/**
	 * JUnit builds a new instance for each test, so the list starts empty every time.
	 */
	private final List<String> events = new ArrayList<>();

	/**
	 * Runs after every test, including failed ones; it also deletes orginalBackupFile.sql from the
	 * user home.
	 */
	@After
	public void dropSchema() throws SQLException {
		sql("DROP DATABASE IF EXISTS " + SCHEMA);
		new File(System.getProperty("user.home"), "orginalBackupFile.sql").delete();
	}

	/**
	 * Each callback appends one tagged line, so "[completed true]" means only
	 * fireChangeDbCompleted(true) was called.
	 */
	private ChangeDbErrorInterface recorder() {
		return new ChangeDbErrorInterface() {
			public void fireInterruptedException(InterruptedException ex) { events.add("interrupted " + ex); }
			public void fireIOException(IOException ex) { events.add("io " + ex.getMessage()); }
			public void fireConnectionSettingsException(Exception ex) { events.add("settings " + ex.getMessage()); }
			public void fireSQLException(SQLException ex) { events.add("sql " + ex.getMessage()); }
			public void fireClassNotFoundException(ClassNotFoundException ex) { events.add("class " + ex); }
			public void fireChangeDbCompleted(boolean isUpdated) { events.add("completed " + isUpdated); }
			public void fireCommandLineException(CommandLineException ex) { events.add("cmd " + ex.getMessage()); }
		};
	}

	/**
	 * Returns the first column of the first row, or null when there is none; the URL names no
	 * schema, so queries must qualify their tables.
	 */
	private static String query(String sql) throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/?useSSL=false&characterEncoding=UTF-8",
				ADMIN, ADMIN_PW); ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void convertsLatin1SchemaToUtf8KeepingText() throws Exception {
		// the program's own tables (dbscript/createTables.sql) in a latin1 schema, as an old installation holds them
		sql("DROP DATABASE IF EXISTS " + SCHEMA, "CREATE DATABASE " + SCHEMA + " CHARACTER SET latin1");
		DatabaseUtilities.setupDB(new File("dbscript/createTables.sql"), ADMIN, ADMIN_PW, SCHEMA);
		// A UTF-8 connection, so "ß" and "ü" are stored as real characters, which latin1 columns
		// can hold.
		try (Connection c = DriverManager.getConnection(
				"jdbc:mysql://127.0.0.1/" + SCHEMA + "?useSSL=false&useUnicode=true&characterEncoding=UTF-8", ADMIN,
				ADMIN_PW)) {
			c.createStatement().execute("INSERT INTO district (NAME0, PROJECTNAME, EVALUATIONCORRECTION, NUMCREATEEDLOCATIONS)"
					+ " VALUES ('Straße Süd', 'Müller', 0, 0)");
		}
		File cwd = Files.createTempDirectory("w7conv").toFile();
		String oldDir = System.getProperty("user.dir");
		System.setProperty("user.dir", cwd.getPath());
		ChangeDatabaseCharSet chDb;
		try {
			chDb = new ChangeDatabaseCharSet(recorder());
		}
		finally {
			System.setProperty("user.dir", oldDir);
		}
		// Confirms the starting charset before the conversion.
		assertEquals("latin1", chDb.getSchemataCharset(ADMIN, ADMIN_PW, SCHEMA));
		chDb.setMySqlServerPath("/usr/bin");
		chDb.setDatabaseSchema(SCHEMA);
		chDb.setDatabaseUser(ADMIN);
		chDb.setDatabaseUserPassword(ADMIN_PW);
		// the tables and key columns that GuiCreateDatabase.checkIfDatabaseInit names
		chDb.putReplaceValue(new ReplaceValues("district", "`NAME0` varchar(255)", "`NAME0` varchar(100)"));
		chDb.putReplaceValue(new ReplaceValues("distr_values", "`NAME0_VALUE` varchar(255)", "`NAME0_VALUE` varchar(100)"));
		chDb.putReplaceValue(new ReplaceValues("location", "`DISTRICT_NAME0` varchar(255)", "`DISTRICT_NAME0` varchar(100)"));
		chDb.putReplaceValue(new ReplaceValues("measuredvalue", "`DISTRICT_NAME0` varchar(255)", "`DISTRICT_NAME0` varchar(100)"));
		// The conversion runs on its own thread; join waits at most 30 seconds, and if it is still
		// running then the event assertion fails.
		chDb.start();
		chDb.join(30000);

		assertEquals("[completed true]", events.toString());
		// startsWith accepts utf8, utf8mb3 and utf8mb4 as names.
		assertTrue(chDb.getSchemataCharset(ADMIN, ADMIN_PW, SCHEMA).startsWith("utf8"));
		assertEquals("varchar(100)", query("SELECT COLUMN_TYPE FROM information_schema.COLUMNS WHERE TABLE_SCHEMA='"
				+ SCHEMA + "' AND COLUMN_NAME='NAME0'"));
		// The umlauts and ß read back unchanged after dump, conversion and restore.
		assertEquals("Straße Süd/Müller", query("SELECT CONCAT(NAME0,'/',PROJECTNAME) FROM " + SCHEMA + ".district"));
		// the untouched dump is kept in <working dir>/backup/dbscript
		File[] kept = new File(cwd, "backup/dbscript").listFiles();
		// Exactly one dump is kept, and it still contains "latin1", so it is the copy from before
		// the conversion.
		assertEquals(1, kept.length);
		assertTrue(new String(Files.readAllBytes(kept[0].toPath()), "UTF-8").contains("latin1"));
	}

	/**
	 * The password holds a space and "$1", which a shell would split or expand, and no
	 * ReplaceValues are registered here.
	 */
	@Test
	public void convertsWithoutReplaceValuesForUserWithSpacedPassword() throws Exception {
		// dump and restore take user and password as they are (no shell), and the dump goes on unchanged
		// when no replace values are registered
		sql("DROP DATABASE IF EXISTS " + SCHEMA, "CREATE DATABASE " + SCHEMA + " CHARACTER SET latin1",
				"CREATE TABLE " + SCHEMA + ".t (name varchar(20))", "INSERT INTO " + SCHEMA + ".t VALUES ('Gruen')",
				"CREATE OR REPLACE USER 'aza_w7'@'%' IDENTIFIED BY 'Rote Rueben $1'", "GRANT ALL ON *.* TO 'aza_w7'@'%'");
		String oldDir = System.getProperty("user.dir");
		System.setProperty("user.dir", Files.createTempDirectory("w7conv").toString());
		ChangeDatabaseCharSet chDb;
		try {
			chDb = new ChangeDatabaseCharSet(recorder());
		}
		finally {
			System.setProperty("user.dir", oldDir);
		}
		chDb.setMySqlServerPath("/usr/bin");
		chDb.setDatabaseSchema(SCHEMA);
		chDb.setDatabaseUser("aza_w7");
		chDb.setDatabaseUserPassword("Rote Rueben $1");
		chDb.start();
		chDb.join(30000);

		assertEquals("[completed true]", events.toString());
		assertTrue(chDb.getSchemataCharset(ADMIN, ADMIN_PW, SCHEMA).startsWith("utf8"));
		assertEquals("Gruen", query("SELECT name FROM " + SCHEMA + ".t"));
	}

	@Test
	public void databaseCountsAsInitialisedFromSixTables() throws Exception {
		sql("DROP DATABASE IF EXISTS " + SCHEMA, "CREATE DATABASE " + SCHEMA + " CHARACTER SET utf8mb4");
		for (int i = 1; i <= 5; i++) {
			sql("CREATE TABLE " + SCHEMA + ".t" + i + " (id int, name varchar(10))");
		}
		// user.dir is left alone here, since isDatabaseInit and getSchemataCharset only query the
		// server.
		ChangeDatabaseCharSet chDb = new ChangeDatabaseCharSet(recorder());
		// Five tables are too few and the sixth makes it true, so the limit is six tables.
		assertFalse(chDb.isDatabaseInit(ADMIN, ADMIN_PW, SCHEMA));
		sql("CREATE TABLE " + SCHEMA + ".t6 (id int)");
		assertTrue(chDb.isDatabaseInit(ADMIN, ADMIN_PW, SCHEMA));
		assertEquals("utf8mb4", chDb.getSchemataCharset(ADMIN, ADMIN_PW, SCHEMA));
		// a failing login reads as "not initialised"
		assertFalse(chDb.isDatabaseInit(ADMIN, "wrong", SCHEMA));
		assertEquals("[]", events.toString());
	}

	@Test
	public void dumpWithWrongPasswordThrowsCommandLineException() throws Exception {
		// A temporary file as the dump target, removed when the JVM exits.
		File out = File.createTempFile("w7dump", ".sql");
		out.deleteOnExit();
		try {
			// The no-argument constructor is enough for generateBackup; with a wrong password the
			// dump tool's "Access denied" message arrives inside a CommandLineException.
			new ChangeDatabaseCharSet().generateBackup("/usr/bin", ADMIN, "wrong", "mysql", out.getPath());
			fail("no CommandLineException");
		}
		catch (CommandLineException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("Access denied"));
		}
	}
}
