/*
 * Runs small SQL scripts through DatabaseUtilities.setupDB on a schema of its own, capturing
 * System.out, where the runner logs each statement. The first script shows how statements are
 * split and joined, that "#" lines are skipped, and that an "already exists" error quietly ends
 * the file. The second script shows that any other error is thrown as an SQLException and stops
 * the statements after it. The row count of table one confirms which inserts actually ran.
 */
package Model.CreateDB;

import static View.GuiCreateDatabase.DialogDriver.ADMIN;
import static View.GuiCreateDatabase.DialogDriver.ADMIN_PW;
import static View.GuiCreateDatabase.DialogDriver.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.Utilities.DatabaseUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

/** The rules of the script runner the init and update jobs rest on (DatabaseUtilities.setupDB). */
public class SetupScriptTest {

	private static final String SCHEMA = "aza_w7_script";

	/**
	 * Drops the schema after the test, even when an assertion failed.
	 */
	@After
	public void dropSchema() throws Exception {
		sql("DROP DATABASE IF EXISTS " + SCHEMA);
	}

	@Test
	public void runsStatementsAndStopsTheFileAtAlreadyExists() throws Exception {
		sql("DROP DATABASE IF EXISTS " + SCHEMA, "CREATE DATABASE " + SCHEMA);
		File script = File.createTempFile("w7script", ".sql");
		script.deleteOnExit();
		// The CREATE spans two lines up to ";", the INSERT is ended by a line holding "/", and the
		// second CREATE TABLE one fails with "already exists", so the INSERT of (2, 'b') never
		// runs.
		Files.write(script.toPath(), ("# comment line\n" + "CREATE TABLE one (id int,\n" + "  name varchar(20));\n\n"
				+ "INSERT INTO one VALUES (1, 'a')\n" + "/\n" + "CREATE TABLE one (id int);\n" + "INSERT INTO one VALUES (2, 'b');\n").getBytes("UTF-8"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// setupDB prints its statements to System.out, so the stream is swapped for a buffer and
		// restored in finally.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			DatabaseUtilities.setupDB(script, ADMIN, ADMIN_PW, SCHEMA);
		}
		finally {
			System.setOut(old);
		}
		String log = out.toString("UTF-8");
		// continuation lines are joined, "#" lines skipped, "/" ends a statement
		assertTrue(log, log.contains("Statement:  CREATE TABLE one (id int, name varchar(20));"));
		assertTrue(log, log.contains("Statement:  INSERT INTO one VALUES (1, 'a')"));
		assertTrue(log, !log.contains("comment line"));
		// "already exists" ends the file
		assertTrue(log, log.contains("----update always installt-------"));
		assertTrue(log, !log.contains("(2, 'b')"));
		// Only the row (1, 'a') was inserted.
		assertEquals(1, count());

		// any other failing statement ends the setup with its error
		Files.write(script.toPath(), "INSERT INTO missing VALUES (1);\nINSERT INTO one VALUES (3, 'c');\n".getBytes("UTF-8"));
		try {
			DatabaseUtilities.setupDB(script, ADMIN, ADMIN_PW, SCHEMA);
			fail("no SQLException");
		}
		catch (SQLException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("missing"));
		}
		assertEquals(1, count());
	}

	/**
	 * Row count of table one in the test schema.
	 */
	private static int count() throws SQLException {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/" + SCHEMA + "?useSSL=false", ADMIN,
				ADMIN_PW); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM one")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
