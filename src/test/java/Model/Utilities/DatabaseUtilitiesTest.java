package Model.Utilities;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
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

	static final String ADMIN = System.getProperty("aza.admin.user", "azaadmin");
	static final String ADMIN_PW = System.getProperty("aza.admin.password", "azaadmin");

	@BeforeClass
	public static void initDatabase() throws Exception {
		DatabaseUtilities.setupDB(new File("dbscript/createDb.sql"), ADMIN, ADMIN_PW, "mysql");
		DatabaseUtilities.setupDB(new File("dbscript/createTables.sql"), ADMIN, ADMIN_PW, "aza100");
		DatabaseUtilities.setupDB(new File("dbscript/setKeys.sql"), ADMIN, ADMIN_PW, "aza100");
		admin("DELETE FROM MEASUREDVALUE WHERE LOG_SERIALNUMBER_OID = 10901");
		admin("DELETE FROM ACOUSTICLOGGER WHERE SERIALNUMBER = 10901");
	}

	static int admin(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/aza100", ADMIN, ADMIN_PW);
				Statement st = c.createStatement()) {
			if (sql.startsWith("SELECT")) {
				ResultSet rs = st.executeQuery(sql);
				rs.next();
				return rs.getInt(1);
			}
			return st.executeUpdate(sql);
		}
	}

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
		assertTrue(admin("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema='aza100'") >= 12);
	}

	@Test
	public void readingIsStoredOnceAndReadBack() throws Exception {
		AcousticLogger logger = new AcousticLogger(901, 1, true);
		MeasuredValuesMap values = new MeasuredValuesMap();
		values.put(daysAgo(2), new MeasuredValue(logger, daysAgo(2), 31, 0));
		values.put(daysAgo(1), new MeasuredValue(logger, daysAgo(1), 47, 1));
		LoggerReadingResult reading = new LoggerReadingResult(new AcousticLogger[] { logger, null },
				new MeasuredValuesMap[] { values, null });

		DatabaseUtilities.writeLoggerInDb(reading, "ONE_DAY_VERSION");
		DatabaseUtilities.writeLoggerInDb(reading, "ONE_DAY_VERSION");

		assertEquals("stored under serial + 10000, each day once", 2,
				admin("SELECT COUNT(*) FROM MEASUREDVALUE WHERE LOG_SERIALNUMBER_OID = 10901"));
		AcousticLogger stored = firstWithSerial(DatabaseUtilities.getLoggerFromDb("ONE_DAY_VERSION"), 901);
		assertNotNull(stored);
		assertEquals(1, stored.getDayVersion());
		MeasuredValuesMap back = stored.getMeasuredValuesMap(null, -1);
		assertEquals(2, back.size());
		MeasuredValue yesterday = back.get(new SimpleDateFormat("dd.MM.yyyy").format(daysAgo(1)));
		assertEquals(47, yesterday.getLevel());
		assertEquals(1, yesterday.getQuality());
		assertEquals(1, stored.getMeasuredValuesMap(null, 1).size());

		LastReading last = DatabaseUtilities.getLastReadingFromDb("ONE_DAY_VERSION");
		assertEquals(1, last.getDayVersion());
		assertNull(DatabaseUtilities.getLastReadingFromDb("NO_VERSION"));
		AcousticLogger[] twentyOneDay = DatabaseUtilities.getLoggerFromDb("TWENTYONE_DAY_VERSION");
		assertTrue(twentyOneDay == null || firstWithSerial(twentyOneDay, 901) == null);
	}

	private static AcousticLogger firstWithSerial(AcousticLogger[] loggers, int serial) {
		for (AcousticLogger l : loggers) {
			if (l.getSerialNumber() == serial) return l;
		}
		return null;
	}

	@Test
	public void projectNameIsLookedUpInDistricts() throws Exception {
		admin("DELETE FROM DISTRICT WHERE PROJECTNAME = 'DbUtilTestProject'");
		assertFalse(DatabaseUtilities.isProjectNameInDb("DbUtilTestProject"));
		admin("INSERT INTO DISTRICT (NAME, PROJECTNAME, EVALUATIONCORRECTION, NUMCREATEEDLOCATIONS) VALUES ('North', 'DbUtilTestProject', 0, 0)");
		try {
			assertTrue(DatabaseUtilities.isProjectNameInDb("DbUtilTestProject"));
		} finally {
			admin("DELETE FROM DISTRICT WHERE PROJECTNAME = 'DbUtilTestProject'");
		}
	}

	@Test
	public void scriptRunnerSkipsHashCommentsAndStopsAtAlreadyExists() throws Exception {
		File script = File.createTempFile("setup", ".sql");
		try (FileWriter w = new FileWriter(script)) {
			w.write("# comment\nCREATE TABLE dbutil_test_a\n(id INT);\nCREATE TABLE dbutil_test_a (id INT);\n"
					+ "CREATE TABLE dbutil_test_b (id INT);\n");
		}
		admin("DROP TABLE IF EXISTS dbutil_test_a");
		try {
			DatabaseUtilities.setupDB(script, ADMIN, ADMIN_PW, "aza100");
			assertEquals(1, admin("SELECT COUNT(*) FROM information_schema.tables WHERE table_name='dbutil_test_a'"));
			assertEquals(0, admin("SELECT COUNT(*) FROM information_schema.tables WHERE table_name='dbutil_test_b'"));
		} finally {
			admin("DROP TABLE IF EXISTS dbutil_test_a");
			admin("DROP TABLE IF EXISTS dbutil_test_b");
			script.delete();
		}
	}
}
