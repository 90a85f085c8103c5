/*
 * Drives the database dialog against a local server through DialogDriver. Each test opens the
 * dialog modally on its own thread, usually enters the administrator account through the user
 * sub-dialog, presses one button, and then reads the message boxes, the dialog's log text area,
 * the stored properties or the database. The tests cover initialising, a wrong password, an error
 * without message text, update scripts run in file-name order, choosing the server path and
 * writing a backup zip. When the dialog class cannot be loaded, @BeforeClass does nothing and open
 * skips each test.
 */
package View.GuiCreateDatabase;

import static View.GuiCreateDatabase.DialogDriver.ADMIN;
import static View.GuiCreateDatabase.DialogDriver.ADMIN_PW;
import static View.GuiCreateDatabase.DialogDriver.find;
import static View.GuiCreateDatabase.DialogDriver.message;
import static View.GuiCreateDatabase.DialogDriver.press;
import static View.GuiCreateDatabase.DialogDriver.waitOptionPane;
import static View.GuiCreateDatabase.DialogDriver.waitWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.CreateDB.Change.ChangeDatabaseCharSet;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the database dialog GuiCreateDatabase on the real MariaDB. The dialog is loaded by name: it
 * compiles together with GuiDesktopFrame and ProcessingBar (issue 5).
 */
public class GuiCreateDatabaseTest {

	/**
	 * Keys under which the application account is stored; they are read back to check the database
	 * the way the program does on its next start.
	 */
	private static final String APP_USER = "javax.jdo.option.ConnectionUserName";

	private static final String APP_PW = "javax.jdo.option.ConnectionPassword";

	/**
	 * Stays null when the class cannot be loaded; open then skips the test through assumeNotNull.
	 */
	private static Class<?> dialogClass;

	private final String userDir = System.getProperty("user.dir");

	@BeforeClass
	public static void initialiseAza100() throws Exception {
		try {
			dialogClass = Class.forName("View.GuiCreateDatabase.GuiCreateDatabase");
		}
		catch (ClassNotFoundException ex) {
			return;
		}
		// the scripts are idempotent: the start check then finds an initialised utf8 database
		DatabaseUtilities.setupDB(new File("dbscript/createDb.sql"), ADMIN, ADMIN_PW, "mysql");
		DatabaseUtilities.setupDB(new File("dbscript/createTables.sql"), ADMIN, ADMIN_PW, "aza100");
	}

	@Before
	public void ignoreEarlierWindows() throws Exception {
		DialogDriver.ignoreExistingWindows();
	}

	@After
	public void closeWindows() throws Exception {
		System.setProperty("user.dir", userDir);
		DialogDriver.closeNewWindows();
		DialogDriver.sql("DROP TABLE IF EXISTS aza100.w7_update_check");
	}

	/**
	 * Returns the label in the active language bundle, or the given default, so the buttons are
	 * found whichever language is set.
	 */
	private static String lang(String key, String def) {
		return LocationTransform.getInstance().getLangValue(key, def);
	}

	/** Opens the dialog as the menu does (modal, on a thread of its own) and waits until it shows. */
	private JDialog open() throws Exception {
		Assume.assumeNotNull(dialogClass);
		// Up to 10 s for the dialog to show; a null result fails with "dialog not shown".
		JDialog d = DialogDriver.openModal(dialogClass, 10000);
		assertNotNull("dialog not shown", d);
		return d;
	}

	/** Presses "Benutzer" and enters the account in GuiGetRootUser. */
	private void enterAdmin(JDialog dialog, String password) throws Exception {
		press(dialog, lang("GuiCreateDatabaseUserButton", "Benutzer"));
		// Matched by simple name, since this test does not reference the sub-dialog's class.
		JDialog root = waitWindow(JDialog.class, w -> w.getClass().getSimpleName().equals("GuiGetRootUser"), 5000);
		assertNotNull(root);
		SwingUtilities.invokeAndWait(() -> {
			// JPasswordField extends JTextField, so the plain field is found by excluding password
			// fields.
			find(root, JTextField.class, f -> !(f instanceof JPasswordField)).setText(ADMIN);
			find(root, JPasswordField.class, f -> true).setText(password);
		});
		press(root, lang("OkButton", "OK"));
		// The init button only becomes usable once an account is taken, so its being enabled
		// within 5 s (100 × 50 ms) shows the entry went through.
		JButton init = find(dialog, JButton.class,
				b -> b.getText().equals(lang("GuiCreateDatabaseInitDatabaseButton", "init. Datenbank")));
		for (int i = 0; i < 100 && !init.isEnabled(); i++) {
			Thread.sleep(50);
		}
		assertTrue("admin not taken", init.isEnabled());
	}

	/**
	 * Polls the log up to 20 s (400 × 50 ms) for the end marker and returns the text either way,
	 * so a timeout shows up as a failed assertion carrying the whole log.
	 */
	private static String waitLog(JDialog dialog, String end) throws InterruptedException {
		JTextArea log = find(dialog, JTextArea.class, a -> true);
		for (int i = 0; i < 400 && !log.getText().contains(end); i++) {
			Thread.sleep(50);
		}
		return log.getText();
	}

	@Test
	public void initialisesFromDbscriptShowingEachStatement() throws Exception {
		JDialog dialog = open();
		// No message box within 500 ms shows that the start check found aza100 already set up by
		// @BeforeClass.
		assertNull("start check asked although aza100 is initialised", waitOptionPane(500));
		enterAdmin(dialog, ADMIN_PW);
		press(dialog, lang("GuiCreateDatabaseInitDatabaseButton", "init. Datenbank"));
		// Initialising an existing database warns first; OK lets it go on.
		JOptionPane exists = waitOptionPane(5000);
		assertTrue(message(exists), message(exists).contains(lang("GuiCreateDatabaseProceedWarningText", "Es existiert")));
		press(exists, lang("OkButton", "Ok"));
		String log = waitLog(dialog, "end Database initalization");
		assertTrue(log, log.contains("Statement:  CREATE DATABASE IF NOT EXISTS aza100"));
		assertTrue(log, log.contains("Statement:  CREATE USER IF NOT EXISTS"));
		assertTrue(log, log.contains("Statement:  CREATE TABLE measuredvalue"));
		assertTrue(log, log.contains("end Database initalization"));
		// what the next start checks with the application account
		String user = ProgramProperties.getInstance().getProperty(APP_USER);
		String pw = ProgramProperties.getInstance().getProperty(APP_PW);
		// Checks with the application account, as on the next start: the database must report as
		// initialised, and its schema charset must not be latin1.
		ChangeDatabaseCharSet check = new ChangeDatabaseCharSet();
		assertTrue(check.isDatabaseInit(user, pw, "aza100"));
		assertFalse(check.getSchemataCharset(user, pw, "aza100").equals("latin1"));
		assertTrue(DatabaseUtilities.testIfDatabaseUserExist(ADMIN, ADMIN_PW));
		press(dialog, lang("GuiCreateDatabaseCloseButton", "Schließen"));
	}

	@Test
	public void wrongAdminPasswordGivesTheErrorMessageOnly() throws Exception {
		JDialog dialog = open();
		// A wrong password still enables init, since enterAdmin only waits for the button; the
		// failure shows when init connects.
		enterAdmin(dialog, "wrong");
		press(dialog, lang("GuiCreateDatabaseInitDatabaseButton", "init. Datenbank"));
		JOptionPane error = waitOptionPane(5000);
		assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
		assertTrue(message(error), message(error).startsWith(lang("GuiCreateDatabaseDatabaseFailMessage", "Fehler!!")));
		assertTrue(message(error), message(error).contains("Access denied"));
		press(error, "OK");
		// Waits for the error box to close so it is not found again; after it no second box may
		// appear, the log must hold no statement, and no other window may open.
		for (int i = 0; i < 100 && error.isShowing(); i++) {
			Thread.sleep(20);
		}
		assertNull(waitOptionPane(500));
		String log = find(dialog, JTextArea.class, a -> true).getText();
		assertFalse(log, log.contains("end Database initalization"));
		assertFalse(log, log.contains("Statement:"));
		assertNull(waitWindow(Window.class, w -> w != dialog, 300));
	}

	@Test
	public void errorWithoutMessageIsShownToo() throws Exception {
		JDialog dialog = open();
		// Calls the private handler by reflection with an exception that has no message, as new
		// InterruptedException() gives, plus two language keys.
		java.lang.reflect.Method process = dialogClass.getDeclaredMethod("processInitDatabaseException",
				Exception.class, String.class, String.class);
		process.setAccessible(true);
		// Run on a new thread because the message box it shows is modal and would hold the caller
		// until it is closed.
		new Thread(() -> {
			try {
				process.invoke(dialog, new InterruptedException(), "GuiCreateDatabaseIOFailMessage", "GuiFrameInitDb2");
			}
			catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		}).start();
		JOptionPane error = waitOptionPane(5000);
		assertNotNull("no error shown", error);
		assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
		press(error, "OK");
	}

	@Test
	public void updateRunsTheScriptsOfDbscriptUpdateInOrder() throws Exception {
		// The update folder is built under a temporary directory that stands in for user.dir.
		File dir = Files.createTempDirectory("w7update").toFile();
		File update = new File(dir, "dbscript/update");
		update.mkdirs();
		// Written in reverse name order: the insert needs the table from 0001, so its success
		// shows the scripts run sorted by name rather than in the order they were written.
		Files.write(new File(update, "0002_insert.sql").toPath(), "INSERT INTO w7_update_check VALUES (2);\n".getBytes());
		Files.write(new File(update, "0001_table.sql").toPath(), "CREATE TABLE w7_update_check (id int);\n".getBytes());
		// The dialog looks for dbscript/update under user.dir, so user.dir is pointed at the
		// temporary folder; @After restores it.
		System.setProperty("user.dir", dir.getPath());
		JDialog dialog = open();
		enterAdmin(dialog, ADMIN_PW);
		press(dialog, lang("GuiCreateDatabaseUpdateButton", "upda. Datenbank"));
		String log = waitLog(dialog, "end Database update");
		assertTrue(log, log.contains("Test if Database user exist: true"));
		assertTrue(log, log.indexOf("CREATE TABLE w7_update_check") < log.indexOf("INSERT INTO w7_update_check"));
		assertTrue(log, log.contains("end Database update"));
		String user = ProgramProperties.getInstance().getProperty(APP_USER);
		// Reads with the application account, so the new table must be visible to it and hold the
		// single row 2.
		try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:mysql://127.0.0.1/aza100?useSSL=false",
				user, ProgramProperties.getInstance().getProperty(APP_PW));
				java.sql.ResultSet rs = c.createStatement().executeQuery("SELECT id FROM w7_update_check")) {
			assertTrue(rs.next());
			assertEquals(2, rs.getInt(1));
		}
	}

	@Test
	public void serverPathIsTheFolderOfMysqldump() throws Exception {
		JDialog dialog = open();
		// Pressing the server-path button opens a file chooser.
		press(dialog, lang("GuiCreateDatabaseServerPath", "Serverpfad:"));
		JDialog chooserDialog = waitWindow(JDialog.class, w -> find(w, JFileChooser.class, c -> true) != null, 5000);
		JFileChooser fc = find(chooserDialog, JFileChooser.class, c -> true);
		File dump = new File("/usr/bin/mysqldump");
		// The filter accepts mysqldump but not another program in the same folder; what gets
		// stored is the chosen file's folder, not the file.
		assertTrue(fc.getFileFilter().accept(dump));
		assertFalse(fc.getFileFilter().accept(new File("/usr/bin/env")));
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(dump);
			fc.approveSelection();
		});
		JLabel label = find(dialog, JLabel.class, l -> l.getText().equals("/usr/bin"));
		assertNotNull(label);
		assertEquals("/usr/bin", ProgramProperties.getInstance().getProperty("MySQLServerPath"));
		// Reloading from disk shows the path was saved and not only set in memory.
		ProgramProperties.getInstance().loadProperties();
		assertEquals("/usr/bin", ProgramProperties.getInstance().getProperty("MySQLServerPath"));
	}

	@Test
	public void backupWritesTheDumpAndTheWorkingFolder() throws Exception {
		// Set up front so the backup finds the dump tool in /usr/bin.
		ProgramProperties.getInstance().setProperty("MySQLServerPath", "/usr/bin");
		File target = File.createTempFile("w7backup", ".zip");
		// Only the name is kept: the file is deleted so that the backup creates it.
		target.delete();
		JDialog dialog = open();
		enterAdmin(dialog, ADMIN_PW);
		press(dialog, lang("GuiCreateDatabaseBackupButton", "Backup / Restore"));
		JDialog backup = waitWindow(JDialog.class, w -> w.getClass().getSimpleName().equals("GuiBackupDialog"), 5000);
		assertNotNull(backup);
		press(backup, lang("GuiCreDatabBackupBackupButton", "Backup"));
		// Lets the queued Backup click run, so the backup panel's '...' button is showing before
		// it is searched for.
		SwingUtilities.invokeAndWait(() -> {
		});
		press(find(backup, JButton.class, b -> b.getText().equals("...") && b.isShowing()), "...");
		JDialog chooserDialog = waitWindow(JDialog.class, w -> find(w, JFileChooser.class, c -> true) != null, 5000);
		JFileChooser fc = find(chooserDialog, JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(target);
			fc.approveSelection();
		});
		press(backup, lang("GuiCreDatabBackupStartBackupButton", "Start Backup"));
		// Up to 20 s, since the dump runs before the message appears.
		JOptionPane done = waitOptionPane(20000);
		assertTrue(message(done), message(done).contains(lang("GuiCreDatabBackupMsgBackupErstellt", "Eine Sicherung")));
		press(done, "OK");
		// The zip must hold the aza100 dump and the program properties; afterwards no Backup.sql
		// may remain in the working directory, and the target's folder is stored as the backup
		// path.
		try (ZipFile zip = new ZipFile(target)) {
			String dump = new String(zip.getInputStream(zip.getEntry("Backup.sql")).readAllBytes(), "UTF-8");
			assertTrue(dump.contains("CREATE DATABASE /*!32312 IF NOT EXISTS*/ `aza100`"));
			assertNotNull(zip.getEntry("AZA100.properties"));
		}
		assertFalse(new File(ProgramProperties.getWorkingDirectory(), "Backup.sql").exists());
		assertEquals(target.getParent(), ProgramProperties.getInstance().getProperty("BackupPath"));
		target.delete();
	}
}
