/*
 * Checks the backup dialog's restore end to end against a local server reached through jdbc:mysql.
 * It backs up a private schema and a project folder to a zip, changes both, then restores through
 * the GUI and checks the row, the project file and the recent-projects list. The database dialog
 * is loaded by reflection and opened modally to act as owner, file-path listener and backup
 * listener; if that class cannot be loaded the test is skipped. @Before records the existing
 * windows so that DialogDriver only looks at, and later closes, the ones this test opens.
 */
package View;

import static View.GuiCreateDatabase.DialogDriver.ADMIN;
import static View.GuiCreateDatabase.DialogDriver.ADMIN_PW;
import static View.GuiCreateDatabase.DialogDriver.find;
import static View.GuiCreateDatabase.DialogDriver.openModal;
import static View.GuiCreateDatabase.DialogDriver.press;
import static View.GuiCreateDatabase.DialogDriver.sql;
import static View.GuiCreateDatabase.DialogDriver.waitOptionPane;
import static View.GuiCreateDatabase.DialogDriver.waitWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Model.Pfade;
import Model.Properties.ProgramProperties;

import interfaces.BackupActionListener;
import interfaces.ChangeFilePathInterface;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Restore through the backup dialog on a schema of its own (restoring aza100 would drop the shared schema),
 * with GuiCreateDatabase as the listener that empties the last-opened list.
 */
public class GuiBackupDialogTest {

	private static final String SCHEMA = "aza_w7_backup";

	@Before
	public void ignoreEarlierWindows() throws Exception {
		View.GuiCreateDatabase.DialogDriver.ignoreExistingWindows();
	}

	@After
	public void cleanUp() throws Exception {
		View.GuiCreateDatabase.DialogDriver.closeNewWindows();
		sql("DROP DATABASE IF EXISTS " + SCHEMA);
	}

	/**
	 * Joins all names in table t with commas; a single row 'Grüße' reads back as exactly that
	 * string, and an empty table gives null.
	 */
	private static String rows() throws Exception {
		try (Connection c = DriverManager.getConnection(
				"jdbc:mysql://127.0.0.1/" + SCHEMA + "?useSSL=false&useUnicode=true&characterEncoding=UTF-8", ADMIN,
				ADMIN_PW); ResultSet rs = c.createStatement().executeQuery("SELECT GROUP_CONCAT(name) FROM t")) {
			rs.next();
			return rs.getString(1);
		}
	}

	/**
	 * Copies the names into an ArrayList because the list from Arrays.asList is fixed-size and
	 * removeIf would throw on it; blank slots come back as null or empty and are dropped, so an
	 * emptied list prints as [].
	 */
	private static java.util.List<String> lastOpened() {
		java.util.List<String> names = new java.util.ArrayList<>(
				java.util.Arrays.asList(ProgramProperties.getInstance().getLastProjectOpeningNames()));
		names.removeIf(n -> n == null || n.isEmpty());
		return names;
	}

	@Test
	public void restoreBringsBackRowsAndFilesAndEmptiesTheLastOpenedList() throws Exception {
		Class<?> dialogClass;
		try {
			dialogClass = Class.forName("View.GuiCreateDatabase.GuiCreateDatabase");
		}
		catch (ClassNotFoundException ex) {
			// Marks the test as skipped, not failed, when the dialog class is missing; the return
			// only satisfies definite assignment of dialogClass.
			org.junit.Assume.assumeNoException(ex);
			return;
		}
		sql("DROP DATABASE IF EXISTS " + SCHEMA, "CREATE DATABASE " + SCHEMA + " CHARACTER SET utf8mb4",
				"CREATE TABLE " + SCHEMA + ".t (name varchar(20))");
		try (Connection c = DriverManager.getConnection(
				"jdbc:mysql://127.0.0.1/" + SCHEMA + "?useSSL=false&useUnicode=true&characterEncoding=UTF-8", ADMIN,
				ADMIN_PW)) {
			// The non-ASCII value goes in over a UTF-8 connection, so reading it back unchanged
			// shows that backup and restore keep the character set.
			c.createStatement().execute("INSERT INTO t VALUES ('Grüße')");
		}
		File data = Files.createTempDirectory("w7data").toFile();
		File project = new File(data, "W7Proj/W7Proj.fls");
		project.getParentFile().mkdirs();
		Files.write(project.toPath(), "ProjectName=W7Proj\n".getBytes());
		// Points the dump tools at /usr/bin and the intermediate Backup.sql into the temporary
		// folder, where it must be gone again after the restore.
		Pfade.getInstance().setsqlServerPfad("/usr/bin");
		Pfade.getInstance().setdbScriptPfad(new File("dbscript/createDb.sql").getAbsolutePath());
		Pfade.getInstance().setbackupPfad(new File(data, "Backup.sql").getPath());
		Pfade.getInstance().setbackupVerzeichniss(data.getPath());
		File zip = File.createTempFile("w7restore", ".zip");
		zip.deleteOnExit();
		// Registers the project so the restore has a recent-list entry to clear.
		ProgramProperties.getInstance().setLastProjectOpeningPath("W7Proj", project.getPath());
		assertTrue(lastOpened().contains("W7Proj"));

		// Opened the way the menu opens it; below it is cast to both listener interfaces, so the
		// restore calls back into GuiCreateDatabase.
		JDialog owner = openModal(dialogClass, 10000);
		GuiBackupDialog[] backup = new GuiBackupDialog[1];
		// Builds and wires the dialog on the event thread; invokeAndWait also makes backup[0]
		// visible to the test thread afterwards.
		SwingUtilities.invokeAndWait(() -> {
			backup[0] = new GuiBackupDialog(owner, true, SCHEMA, ADMIN, ADMIN_PW, "2.0.6.37");
			backup[0].setChoosenPath((ChangeFilePathInterface) owner);
			backup[0].setBackupActionListener((BackupActionListener) owner);
		});
		// The backup runs directly on the test thread before the dialog is shown; the next steps
		// replace the row and delete the project file, so the restore has something to undo.
		backup[0].backup(zip);
		sql("DELETE FROM " + SCHEMA + ".t", "INSERT INTO " + SCHEMA + ".t VALUES ('later')");
		Files.delete(project.toPath());
		// Queued rather than waited for, so the test thread stays free to drive the modal dialog.
		SwingUtilities.invokeLater(backup[0]::showDialog);
		waitWindow(JDialog.class, w -> w == backup[0], 5000);

		press(backup[0], "Restore");
		// An empty invokeAndWait lets the queued Restore click run first, so the restore panel's
		// '...' button is showing before it is searched for.
		SwingUtilities.invokeAndWait(() -> {
		});
		press(find(backup[0], JButton.class, b -> b.getText().equals("...") && b.isShowing()), "...");
		JDialog chooserDialog = waitWindow(JDialog.class, w -> find(w, JFileChooser.class, c -> true) != null, 5000);
		JFileChooser fc = find(chooserDialog, JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(zip);
			fc.approveSelection();
		});
		press(backup[0], "Start Restore");
		// The first prompt is an OK/Cancel question about overwriting; OK lets the restore go on.
		JOptionPane overwrite = waitOptionPane(5000);
		assertEquals(JOptionPane.OK_CANCEL_OPTION, overwrite.getOptionType());
		press(overwrite, "OK");
		// Waits up to 2 s for that pane to close, otherwise waitOptionPane could find it again
		// instead of the next one.
		for (int i = 0; i < 100 && overwrite.isShowing(); i++) {
			Thread.sleep(20);
		}
		JOptionPane properties = waitOptionPane(5000);
		assertEquals(JOptionPane.YES_NO_OPTION, properties.getOptionType());
		press(properties, "No");
		// Polls up to 10 s (200 × 50 ms) for the owner, acting as listener, to empty the list.
		for (int i = 0; i < 200 && !lastOpened().isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals("[]", lastOpened().toString());
		JOptionPane done = waitOptionPane(5000);
		assertEquals(JOptionPane.INFORMATION_MESSAGE, done.getMessageType());
		// The schema holds the backed-up row again instead of 'later', the project file is back
		// with its content, and the intermediate Backup.sql is removed.
		assertEquals("Grüße", rows());
		assertEquals("ProjectName=W7Proj\n", new String(Files.readAllBytes(project.toPath())));
		assertFalse(new File(data, "Backup.sql").exists());
		assertTrue(zip.delete());
		assertNotNull(owner);
	}
}
