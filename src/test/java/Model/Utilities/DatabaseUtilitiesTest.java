/*
 * Runs the persistence jobs against a live MariaDB prepared from the dbscript/ scripts. Before any
 * test, the database is created, filled with tables and given its keys, and rows left by earlier
 * runs for logger 901 are removed. One test writes a reading twice and reads it back through the
 * logger, last-reading and version queries. Others check the project-name lookup and how the
 * script runner treats comments and errors. Each test that adds rows or tables removes them again,
 * most of them in a finally block.
 */
package Model.Utilities;

import static View.GuiTestSupport.ADMIN;
import static View.GuiTestSupport.ADMIN_PW;
import static View.GuiTestSupport.sql;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Statistics.LastReceiverReading.LastReading;

/**
 * The persistence jobs of the programs against the real MariaDB: initialise with the dbscript/ scripts,
 * store a logger reading and read it back through the first commit's own calls.
 */
public class DatabaseUtilitiesTest {

	@BeforeClass
	public static void initDatabase() throws Exception {
		// The database script runs against the built-in mysql schema because aza100 does not exist
		// yet; the later scripts need it.
		DatabaseUtilities.setupDB(new File("dbscript/createDb.sql"), ADMIN, ADMIN_PW, "mysql");
		DatabaseUtilities.setupDB(new File("dbscript/createTables.sql"), ADMIN, ADMIN_PW, "aza100");
		// Keys are set only after the tables they refer to have been created.
		DatabaseUtilities.setupDB(new File("dbscript/setKeys.sql"), ADMIN, ADMIN_PW, "aza100");
		// Logger 901 in the one-day version is stored as 10901 (901 + 10000), so this clears its
		// values and then the logger itself, leaving the count below free of rows from earlier
		// runs.
		sql("DELETE FROM measuredvalue WHERE LOG_SERIALNUMBER_OID = 10901");
		sql("DELETE FROM ACOUSTICLOGGER WHERE SERIALNUMBER = 10901");
	}

	/**
	 * Keeps the current time of day and only moves the date back, with milliseconds zeroed so the
	 * value holds whole seconds.
	 */
	static Date daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, -days);
		return cal.getTime();
	}

	@Test
	public void databaseIsInitialisedForTheApplicationAccount() throws Exception {
		assertTrue(DatabaseUtilities.testIfDatabaseExist(ADMIN, ADMIN_PW));
		assertTrue(DatabaseUtilities.testIfDatabaseUserExist(ADMIN, ADMIN_PW));
		// The table count only needs to reach twelve, so extra tables do not fail the check.
		assertTrue(sql("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='aza100'") >= 12);
	}

	@Test
	public void readingIsStoredOnceAndReadBack() throws Exception {
		AcousticLogger logger = new AcousticLogger(901, 1, true);
		MeasuredValuesMap values = new MeasuredValuesMap();
		values.put(daysAgo(2), new MeasuredValue(logger, daysAgo(2), 31, 0));
		values.put(daysAgo(1), new MeasuredValue(logger, daysAgo(1), 47, 1));
		// The arrays end in null, in the same layout as the reading results the connections
		// return.
		LoggerReadingResult reading = new LoggerReadingResult(new AcousticLogger[] { logger, null },
				new MeasuredValuesMap[] { values, null });

		DatabaseUtilities.writeLoggerInDb(reading, "ONE_DAY_VERSION");
		// The second identical write must add no rows; the count below proves that writing the
		// same days again is idempotent.
		DatabaseUtilities.writeLoggerInDb(reading, "ONE_DAY_VERSION");

		assertEquals("stored under serial + 10000, each day once", 2,
				sql("SELECT COUNT(*) FROM measuredvalue WHERE LOG_SERIALNUMBER_OID = 10901"));
		AcousticLogger stored = firstWithSerial(DatabaseUtilities.getLoggerFromDb("ONE_DAY_VERSION"), 901);
		assertNotNull(stored);
		assertEquals(1, stored.getDayVersion());
		// With -1 as the second argument both stored days come back; with 1 (checked below) only
		// one does.
		MeasuredValuesMap back = stored.getMeasuredValuesMap(null, -1);
		assertEquals(2, back.size());
		// Values are looked up by their dd.MM.yyyy day string.
		MeasuredValue yesterday = back.get(new SimpleDateFormat("dd.MM.yyyy").format(daysAgo(1)));
		assertEquals(47, yesterday.getLevel());
		assertEquals(1, yesterday.getQuality());
		assertEquals(1, stored.getMeasuredValuesMap(null, 1).size());

		LastReading last = DatabaseUtilities.getLastReadingFromDb("ONE_DAY_VERSION");
		assertEquals(1, last.getDayVersion());
		// A version name with nothing stored under it gives null rather than a reading.
		assertNull(DatabaseUtilities.getLastReadingFromDb("NO_VERSION"));
		AcousticLogger[] twentyOneDay = DatabaseUtilities.getLoggerFromDb("TWENTYONE_DAY_VERSION");
		// The 21-day query may return null when nothing is stored; otherwise it must not contain
		// the one-day logger 901.
		assertTrue(twentyOneDay == null || firstWithSerial(twentyOneDay, 901) == null);
	}

	/**
	 * Linear search over the returned loggers; gives null when no logger has that serial number.
	 */
	private static AcousticLogger firstWithSerial(AcousticLogger[] loggers, int serial) {
		for (AcousticLogger l : loggers) {
			if (l.getSerialNumber() == serial) return l;
		}
		return null;
	}

	@Test
	public void projectNameIsLookedUpInDistricts() throws Exception {
		// The project row is deleted first, so the negative check holds whatever an earlier run
		// left behind.
		sql("DELETE FROM district WHERE PROJECTNAME = 'DbUtilTestProject'");
		assertFalse(DatabaseUtilities.isProjectNameInDb("DbUtilTestProject"));
		sql("INSERT INTO district (NAME0, PROJECTNAME, EVALUATIONCORRECTION, NUMCREATEEDLOCATIONS) VALUES ('North', 'DbUtilTestProject', 0, 0)");
		try {
			assertTrue(DatabaseUtilities.isProjectNameInDb("DbUtilTestProject"));
		} finally {
			// Runs even when the assertion fails, so the district table is left as it was found.
			sql("DELETE FROM district WHERE PROJECTNAME = 'DbUtilTestProject'");
		}
	}

	@Test
	public void scriptRunnerSkipsHashCommentsAndStopsAtAlreadyExists() throws Exception {
		File script = File.createTempFile("setup", ".sql");
		try (FileWriter w = new FileWriter(script)) {
			// The first CREATE spans two lines and must be joined up to its semicolon; the
			// repeated CREATE then fails because the table exists, and table b comes after that
			// failure.
			w.write("# comment\nCREATE TABLE dbutil_test_a\n(id INT);\nCREATE TABLE dbutil_test_a (id INT);\n"
					+ "CREATE TABLE dbutil_test_b (id INT);\n");
		}
		// Dropping table a first makes sure the first CREATE succeeds.
		sql("DROP TABLE IF EXISTS dbutil_test_a");
		try {
			DatabaseUtilities.setupDB(script, ADMIN, ADMIN_PW, "aza100");
			assertEquals(1, sql("SELECT COUNT(*) FROM information_schema.tables WHERE table_name='dbutil_test_a'"));
			// Table b is missing, which shows the runner stops at the already-exists error instead
			// of carrying on.
			assertEquals(0, sql("SELECT COUNT(*) FROM information_schema.tables WHERE table_name='dbutil_test_b'"));
		} finally {
			sql("DROP TABLE IF EXISTS dbutil_test_a");
			sql("DROP TABLE IF EXISTS dbutil_test_b");
			script.delete();
		}
	}
}
