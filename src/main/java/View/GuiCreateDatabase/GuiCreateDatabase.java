/*
 * Lets the user enter a database account and then set up a MySQL schema from SQL scripts, apply
 * update scripts, or back up and restore it through a separate backup dialog. Construction builds
 * the layout in jbInit, makes the dialog visible and starts a thread that waits for the dialog to
 * become valid. That thread then calls checkIfDatabaseInit, which either converts a latin1 schema
 * through ChangeDatabaseCharSet or triggers a first initialization. Button clicks, and synthetic
 * events sent by the startup check, go to actionPerformed; initialization and update run on their
 * own threads while CaptureOutputStream routes System.out into the text area. The shared
 * userAccount field gates initialization, update and backup, and the charset conversion reports
 * back through the ChangeDbErrorInterface callbacks.
 */
package View.GuiCreateDatabase;

import Model.BackupAction;
import Model.CreateDB.CaptureOutputStream;
import Model.CreateDB.Change.ChangeDatabaseCharSet;
import Model.CreateDB.Change.ReplaceValues;
import Model.CreateDB.ChangeDbErrorInterface;
import Model.CreateDB.CommandLineException;
import Model.CreateDB.DBUserAccount;
import Model.Language.LocationTransform;
import Model.Pfade;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import View.GuiBackupDialog;
import View.GuiCreateProject.FilenameFileFilter;
import View.GuiDesktopFrame;
import View.Utilities.ProcessingBar;

import interfaces.BackupActionListener;
import interfaces.ChangeFilePathInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

/**
* This class represent the Database part.
* With this formmular the User can Init, Update or Backup
* the database.
*
*/

public class GuiCreateDatabase extends JDialog implements ActionListener, ChangeFilePathInterface,
		ChangeDbErrorInterface, BackupActionListener {

	/**
	 * Starting width; jbInit overwrites it with the packed width and uses it to centre the dialog
	 * on the screen.
	 */
	private int sizex = 620;

	/**
	 * Starting height; like sizex, it is replaced by the packed height before the dialog is
	 * centred.
	 */
	private int sizey = 420;

	/**
	 * Read-only log area: System.out output captured during initialization and update lands here,
	 * along with the end-marker lines appended directly.
	 */
	private JTextArea textOutput;

	private JButton userAccountButton;

	/**
	 * Starts disabled and is enabled only once an account is known, either by
	 * SubWindowStatesDatabase or through the startup check.
	 */
	private JButton startInitDatabaseButton;

	private JButton closeFrameButton;

	/**
	 * Enabled only when the dbscript/update directory exists below the working directory, as
	 * tested once in jbInit.
	 */
	private JButton updateButton;

	/**
	 * Starts disabled; like the init button, it is enabled when the account dialog closes with a
	 * new or changed account.
	 */
	private JButton backupButton;

	private JPanel leftPanel;

	private JPanel rightPanelSouth;

	private JPanel rightPanelNorth;

	// Database user account entered by the user
	private DBUserAccount userAccount = null;

	/**
	 * Listener attached to every account dialog this form opens; its windowClosed hook copies the
	 * entered account into userAccount.
	 */
	private SubWindowStatesDatabase winListen = null;

	/**
	 * Opens a file chooser for mysqldump.exe; the chooser's directory at approval is stored and
	 * persisted as MySQLServerPath.
	 */
	private JButton dbServerButton;

	/**
	 * Shows the stored MySQLServerPath, or "-----" when the key is absent or blank.
	 */
	private JLabel serverPathLable;

	/**
	 * Progress indicator shown during the charset conversion; every ChangeDbErrorInterface
	 * callback stops it if it exists.
	 */
	private ProcessingBar processBar;

	/**
	 * Any exception from jbInit is logged rather than thrown, so a failed construction can leave a
	 * partly built dialog.
	 */
	public GuiCreateDatabase() throws HeadlessException {
		try {
			jbInit();
		}
		catch (Exception ex) {
			ProgramProperties.getInstance().loggException("GuiCreateDatabase GuiCreateDatabase Methode", ex);
		}
	}

	/**
	 * Same as the no-owner constructor, but with an owner dialog and a modality flag passed to
	 * JDialog.
	 */
	public GuiCreateDatabase(Dialog owner, boolean mordal) {
		super(owner, mordal);

		try {
			jbInit();
		}
		catch (Exception ex) {
			ProgramProperties.getInstance().loggException("GuiCreateDatabase GuiCreateDatabase Methode", ex);
		}
	}

	/**
	 * Same as the other constructors, but owned by a Frame; build errors are likewise only logged.
	 */
	public GuiCreateDatabase(Frame owner, boolean mordal) {
		super(owner, mordal);

		try {
			jbInit();
		}
		catch (Exception ex) {
			ProgramProperties.getInstance().loggException("GuiCreateDatabase GuiCreateDatabase Methode", ex);
		}
	}

	// Creates all initial windows objects of this formmular
	private void jbInit() throws Exception {
		// Each visible text is looked up through LocationTransform with a German fallback, so a
		// missing language key still yields a label.
		String tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseFrameTitel", "Datenbankdialog");
		setTitle(tmp);
		winListen = new SubWindowStatesDatabase();
		leftPanel = new JPanel(new GridBagLayout());
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseLeftBorder", "Statemens");
		TitledBorder leftBodrder = BorderFactory.createTitledBorder(tmp);
		leftPanel.setBorder(leftBodrder);
		GridBagConstraints gbc = new GridBagConstraints();
		// GridBagConstraints.REMAINDER puts the scrolling log in a row of its own, and BOTH fill
		// lets it take the whole panel width.
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		textOutput = new JTextArea(20, 38);
		textOutput.setEditable(false);
		textOutput.setFont(new Font("Arial", Font.PLAIN, 12));
		JScrollPane scrlPan = new JScrollPane();
		scrlPan.setViewportView(textOutput);
		leftPanel.add(scrlPan, gbc);
		rightPanelNorth = new JPanel(new GridBagLayout());
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseUserButton", "Benutzer");
		userAccountButton = new JButton(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseToolTipUserButton", "");
		userAccountButton.setToolTipText(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseInitDatabaseButton", "init. Datenbank");
		startInitDatabaseButton = new JButton(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseToolTipInitDatabaseButton", "");
		startInitDatabaseButton.setToolTipText(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseUpdateButton", "upda. Datenbank");
		updateButton = new JButton(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseToolTipUpdateButton", "");
		updateButton.setToolTipText(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseBackupButton", "Backup / Restore");
		backupButton = new JButton(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseToolTipBackupButton", "");
		backupButton.setToolTipText(tmp);
		// Reusing one constraints object with REMAINDER stacks the four buttons in one column, in
		// the order user, backup, init, update.
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(10, 15, 10, 15);
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		rightPanelNorth.add(userAccountButton, gbc);
		gbc.insets = new Insets(10, 15, 15, 15);
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		rightPanelNorth.add(backupButton, gbc);
		gbc.insets = new Insets(10, 15, 15, 15);
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		rightPanelNorth.add(startInitDatabaseButton, gbc);
		gbc.insets = new Insets(10, 15, 15, 15);
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		rightPanelNorth.add(updateButton, gbc);
		rightPanelSouth = new JPanel(new GridBagLayout());
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseCloseButton", "Schließen");
		closeFrameButton = new JButton(tmp);
		gbc = new GridBagConstraints();
		// The large top inset keeps the close button visually apart from the action buttons above
		// it.
		gbc.insets = new Insets(50, 15, 3, 15);
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		rightPanelSouth.add(closeFrameButton, gbc);
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tmp = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseServerPath", "Serverpfad:");
		dbServerButton = new JButton(tmp);
		dbServerButton.setMargin(new Insets(0, 10, 0, 10));
		serverPathLable = new JLabel("nicht gesetzt");
		southPanel.add(dbServerButton);
		southPanel.add(serverPathLable);
		// The content pane centres one main panel: log on the west, buttons on the east, server
		// path row on the south.
		this.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER));
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(leftPanel, BorderLayout.WEST);
		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(rightPanelNorth, BorderLayout.NORTH);
		rightPanel.add(rightPanelSouth, BorderLayout.SOUTH);
		mainPanel.add(rightPanel, BorderLayout.EAST);
		mainPanel.add(southPanel, BorderLayout.SOUTH);
		this.getContentPane().add(mainPanel);
		closeFrameButton.addActionListener(this);
		startInitDatabaseButton.addActionListener(this);
		backupButton.addActionListener(this);
		userAccountButton.addActionListener(this);
		updateButton.addActionListener(this);
		dbServerButton.addActionListener(this);
		// The update button depends only on the update directory existing; it does not check
		// whether the directory holds any files.
		if (checkIfUpdateExist()) {
			updateButton.setEnabled(true);
		}
		else {
			updateButton.setEnabled(false);
		}
		// Initialization and backup both need an account, so they stay disabled until one has been
		// entered.
		startInitDatabaseButton.setEnabled(false);
		backupButton.setEnabled(false);
		// The label shows "-----" both when the key is missing and when it holds only whitespace.
		if (!ProgramProperties.getInstance().containsKey("MySQLServerPath")) {
			serverPathLable.setText("-----");
		}
		else {
			String tempPath = ProgramProperties.getInstance().getProperty("MySQLServerPath", "");
			if (tempPath != null && !tempPath.trim().equals("")) {
				serverPathLable.setText(tempPath);
			}
			else {
				serverPathLable.setText("-----");
			}
		}
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// pack runs before getSize so that centring uses the real size; for example, on a
		// 1920x1080 screen a 620x420 dialog is placed at (650, 330).
		this.pack();

		Dimension dim = getSize();
		if (dim != null) {
			sizex = (int) dim.getWidth();
			sizey = (int) dim.getHeight();
		}
		this.setResizable(false);
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2) - sizex / 2, (Toolkit.getDefaultToolkit().getScreenSize().height / 2) - (sizey / 2));

		// Wait until the dialog is valid (at most 5 seconds),
		// then check the state of the database
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls isValid until it returns true or more than 5000 ms have passed, whichever
				// comes first; checkIfDatabaseInit then runs on this thread, not on the event
				// thread.
				boolean loop = true;
				long timeStamp = new GregorianCalendar().getTimeInMillis();
				while (loop) {
					long tmp = new GregorianCalendar().getTimeInMillis();
					tmp = tmp - timeStamp;
					// Example: if the dialog is still invalid after 5001 ms the loop ends anyway,
					// and the database check runs regardless.
					if (tmp > 5000) {
						loop = false;
					}
					else {
						loop = !isValid();
					}
				}
				checkIfDatabaseInit();
			}
		}).start();
		// When the dialog is modal, this call blocks the constructor until the dialog closes, so
		// the thread started above is what performs the startup check.
		this.setVisible(true);

	}

	/**
	 * Dispatches on the event source with independent if blocks; checkIfDatabaseInit also calls it
	 * directly with synthetic events for the init and server path buttons.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeFrameButton) {
			dispose();
		}

		// This action, init the Db
		if (e.getSource() == startInitDatabaseButton) {

			// Without an account the click does nothing; no message is shown.
			if (userAccount == null) {
				return;
			}
			// Scripts run on a separate thread so that long SQL runs don't freeze the dialog;
			// close and init are disabled while they run.
			new Thread(new Runnable() {
				@Override
				public void run() {

					closeFrameButton.setEnabled(false);
					startInitDatabaseButton.setEnabled(false);
					// Capturing starts before the text area is cleared, so the "Program path"
					// lines below already appear in the log.
					CaptureOutputStream.start(true);
					CaptureOutputStream.setJTextArea(textOutput);
					textOutput.setText("");
					boolean existFlag = false;
					String path = System.getProperty("user.dir");
					System.out.println("Program path: " + path);
					System.out.println(" ");
					String tmpUser = userAccount.getDatabaseUser();
					String tmpPassword = userAccount.getDatabaseUserPassword();
					try {
						existFlag = DatabaseUtilities.testIfDatabaseExist(userAccount.getDatabaseUser(),
								userAccount.getDatabaseUserPassword());
						// If the database already exists, the user must confirm overwriting it;
						// declining only writes an abort marker and re-enables close.
						if (existFlag) {

							if (shouldProceedIfDatabaseExist()) {
								System.out.println("check Database: ");
								System.out.println("Test if Database exist: " + existFlag);
								// Whether the database user exists is only printed; it does not
								// change which scripts run.
								boolean userExistFlag = DatabaseUtilities.testIfDatabaseUserExist(tmpUser, tmpPassword);
								System.out.println("Test if Database user exist: " + userExistFlag);
								processDatabaseScripts(path, tmpUser, tmpPassword);
								closeFrameButton.setEnabled(true);
							}
							else {
								textOutput.append("####################################\n");
								textOutput.append("Database initalization aborted\n");
								closeFrameButton.setEnabled(true);
							}
						}
						else {
							System.out.println("check Database: ");
							System.out.println("Test if Database exist: " + existFlag);
							boolean userExistFlag = DatabaseUtilities.testIfDatabaseUserExist(tmpUser, tmpPassword);
							System.out.println("Test if Database user exist: " + userExistFlag);
							processDatabaseScripts(path, tmpUser, tmpPassword);
							closeFrameButton.setEnabled(true);
						}
					}
					catch (SQLException ex) {
						// Each exception type maps to its own pair of language keys for the error
						// dialog; processInitDatabaseException also restores the buttons.
						processInitDatabaseException(ex, "GuiCreateDatabaseDatabaseFailMessage",
								"GuiCreateDatabaseDatabaseFailFrameText");
					}
					catch (IOException ex) {
						processInitDatabaseException(ex, "GuiCreateDatabaseIOFailMessage",
								"GuiCreateDatabaseIOFailFrameText");
					}
					catch (ClassNotFoundException ex) {
						processInitDatabaseException(ex, "GuiCreateDatabaseDatabaseDriverFailMessage",
								"GuiCreateDatabaseDatabaseDriverFailFrameText");
					}
					// Reached after both success and failure, since the catch blocks don't
					// rethrow; it stops capturing and re-enables both buttons.
					CaptureOutputStream.stop();
					startInitDatabaseButton.setEnabled(true);
					closeFrameButton.setEnabled(true);
				}
			}).start();

		}
		if (e.getSource() == userAccountButton) {
			// The account dialog is given the current account, and winListen picks up the result
			// when it closes.
			new GuiGetRootUser(this, true, userAccount).addWindowListener(winListen);
		}
		if (e.getSource() == updateButton) {
			if (userAccount == null) {
				return;
			}
			// Update scripts run only when both the database and its user exist; otherwise the
			// test results are printed and the run ends with the same marker.
			new Thread(new Runnable() {
				@Override
				public void run() {
					closeFrameButton.setEnabled(false);
					CaptureOutputStream.start(true);
					CaptureOutputStream.setJTextArea(textOutput);
					textOutput.setText("");
					boolean existFlag = false;
					String path = System.getProperty("user.dir");
					System.out.println("Program path: " + path);
					try {
						existFlag = DatabaseUtilities.testIfDatabaseExist(userAccount.getDatabaseUser(),
								userAccount.getDatabaseUserPassword());
						boolean userExistFlag = DatabaseUtilities.testIfDatabaseUserExist(userAccount.getDatabaseUser(),
								userAccount.getDatabaseUserPassword());
						if (existFlag && userExistFlag) {
							System.out.println("\ncheck Database: ");
							System.out.println("Test if Database exist: " + existFlag);
							System.out.println("Test if Database user exist: " + userExistFlag);
							// Update scripts run in sorted file-name order, using the connection
							// user and password from the program properties rather than the
							// entered account.
							String[] updateFiles = getUpdateFileNames();
							if (updateFiles != null) {
								File tmpFile = null;
								for (int i = 0; i < updateFiles.length; i++) {
									tmpFile = new File(path + "/dbscript/update/" + updateFiles[i]);
									// A failure in any script throws out of the loop, so the
									// scripts after it are skipped and the matching catch below
									// reports the error.
									DatabaseUtilities.setupDB(tmpFile, ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"), ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"), "aza100");
								}
							}
							textOutput.append("####################################\n");
							textOutput.append("end Database update\n");
							closeFrameButton.setEnabled(true);
						}
						else {
							System.out.println("\ncheck Database: ");
							System.out.println("Test if Database exist: " + existFlag);
							System.out.println("Test if Database user exist: " + userExistFlag);
							textOutput.append("####################################\n");
							textOutput.append("end Database update\n");
							closeFrameButton.setEnabled(true);
						}
					}
					catch (SQLException ex) {
						processUpdateDatabaseException(ex, "GuiCreateDatabaseDatabaseFailMessage",
								"GuiCreateDatabaseDatabaseFailFrameText");
					}
					catch (IOException ex) {
						processUpdateDatabaseException(ex, "GuiCreateDatabaseIOFailMessage",
								"GuiCreateDatabaseIOFailFrameText");
					}
					catch (ClassNotFoundException ex) {
						processUpdateDatabaseException(ex, "GuiCreateDatabaseDatabaseDriverFailMessage",
								"GuiCreateDatabaseDatabaseDriverFailFrameText");
					}
					CaptureOutputStream.stop();
					closeFrameButton.setEnabled(true);
				}
			}).start();
		}
		if (e.getSource() == dbServerButton) {
			// The chooser offers only files matching mysqldump.exe; the path stored is the
			// chooser's current directory, not the chosen file itself.
			JFileChooser fc = new JFileChooser("C:");
			FilenameFileFilter fileFilter = new FilenameFileFilter("mysqldump.exe", "MySql Dump");
			fc.setAcceptAllFileFilterUsed(false);
			fc.setMultiSelectionEnabled(false);
			fc.setFileFilter(fileFilter);
			int returnVal = fc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String tempPath = fc.getCurrentDirectory().toString();
				if (tempPath != null && !tempPath.trim().equals("")) {
					// The path is set in memory before saving, so if saveProperties fails the new
					// path stays in effect for this run and the failure is only logged.
					ProgramProperties.getInstance().setProperty("MySQLServerPath", tempPath);
					serverPathLable.setText(tempPath);
					try {
						ProgramProperties.getInstance().saveProperties();
					}
					catch (IOException ex) {
						ProgramProperties.getInstance().loggException(
								"GuiCreateDatabase actionPerformed SaveSeverPath", ex);
					}
				}
			}
			// Repacks so that the dialog can fit a longer server path label.
			pack();
		}
		if (e.getSource() == backupButton) {
			// Backup requires an account with a non-blank user and password, plus a non-blank
			// stored server path; otherwise the click has no effect.
			if (userAccount == null || userAccount.getDatabaseUser().trim().equals("")
					|| userAccount.getDatabaseUserPassword().trim().equals("")) {
				return;
			}
			GuiDesktopFrame.getInstance();
			String progVersion = "2.0.6.37";
			if (ProgramProperties.getInstance().containsKey("MySQLServerPath")) {
				String tempPath = ProgramProperties.getInstance().getProperty("MySQLServerPath", "");
				if (tempPath != null && !tempPath.trim().equals("")) {
					// Set the path of mySQL server
					Pfade.getInstance().setsqlServerPfad(tempPath);
					// Set the path of script of createDb.sql
					Pfade.getInstance().setdbScriptPfad(System.getProperty("user.dir") + File.separator + "dbscript" + File.separator + "createDb.sql");
					// Set the path for the Backup files
					Pfade.getInstance().setbackupPfad(ProgramProperties.getWorkingDirectory() + "Backup.sql");
					Pfade.getInstance().setbackupVerzeichniss(ProgramProperties.getWorkingDirectory());
					// This form passes itself as both the path provider and the backup listener,
					// so the backup dialog calls back into getFileChooserPath, setFileChooserPath
					// and backupActionPerformed.
					GuiBackupDialog backup = getBackupDialog(progVersion);
					backup.setChoosenPath(this);
					backup.setBackupActionListener(this);
					backup.showDialog();
				}
			}

		}

	}

	/**
	 * Cleanup for a failed update: stops output capture and re-enables close before the modal
	 * error dialog appears, then logs the exception.
	 */
	private void processUpdateDatabaseException(Exception ex, String messageKey, String frameTexKey) {
		CaptureOutputStream.stop();
		closeFrameButton.setEnabled(true);
		showErrorPane(ex, messageKey, frameTexKey);
		ProgramProperties.getInstance().loggException("GuiCreateDatabase actionPerformed Methode", ex);
	}

	/**
	 * Same as the update cleanup, but it also re-enables the init button, which the init thread
	 * turned off.
	 */
	private void processInitDatabaseException(Exception ex, String messageKey, String frameTexKey) {
		CaptureOutputStream.stop();
		startInitDatabaseButton.setEnabled(true);
		closeFrameButton.setEnabled(true);
		showErrorPane(ex, messageKey, frameTexKey);
		ProgramProperties.getInstance().loggException("GuiCreateDatabase actionPerformed Methode", ex);
	}

	/**
	 * Runs createDb.sql against the mysql schema, then createTables.sql and setKeys.sql against
	 * aza100, then every update script; any exception stops the sequence and goes to the caller.
	 */
	private void processDatabaseScripts(String path, String user, String pw) throws SQLException,
			ClassNotFoundException, IOException {
		File tmpFile = new File(path + "/dbscript/createDb.sql");
		DatabaseUtilities.setupDB(tmpFile, user, pw, "mysql");
		tmpFile = new File(path + "/dbscript/createTables.sql");
		DatabaseUtilities.setupDB(tmpFile, user, pw, "aza100");
		tmpFile = new File(path + "/dbscript/setKeys.sql");
		DatabaseUtilities.setupDB(tmpFile, user, pw, "aza100");
		String[] updateFiles = getUpdateFileNames();
		if (updateFiles != null) {
			for (int i = 0; i < updateFiles.length; i++) {
				tmpFile = new File(path + "/dbscript/update/" + updateFiles[i]);
				DatabaseUtilities.setupDB(tmpFile, ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"), ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"), "aza100");
			}
		}
		textOutput.append("####################################\n");
		textOutput.append("end Database initalization\n");
	}

	/**
	 * Builds the backup dialog with the trimmed account credentials and fills every label and
	 * message from LocationTransform; the multi-line texts use the HTML variant so their line
	 * breaks display.
	 */
	private GuiBackupDialog getBackupDialog(String progVersion) {
		GuiBackupDialog backup = new GuiBackupDialog(this, true, "aza100", userAccount.getDatabaseUser().trim(),
				userAccount.getDatabaseUserPassword().trim(), progVersion);
		String tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupCloseButton", "Schließen");
		backup.setAbbrechenButton(tmp);
		String tempBackText = "Durch betätigen der Schaltfläche '...' ist es Ihnen möglich den \n"
				+ "Speicherort der Sicherungsdatei zu bestimmen. Anschließend können \n"
				+ "Sie die Sicherung durch betätigen der unternen Schaltfläche starten.";
		tmp = LocationTransform.getInstance().getLangValueAsHTML("GuiCreDatabBackupBackupText", tempBackText);
		backup.setbackuptext(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupBackupButton", "Backup");
		backup.setBackupButton(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupStartBackupButton", "Start Backup");
		backup.setStartBackupButton(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupBackButton", "Zurück");
		backup.setBackupZurueckButton(tmp);
		String tempResText = "Durch betätigen der Schaltfläche '...' ist es Ihnen möglich den Speicherort \n"
				+ "der Sicherungsdatei aus zu wählen. Anschließend können Sie die \n"
				+ "Wiederherstellung der Daten durch betätigen der unternen Schaltfläche \n" + "starten.";
		tmp = LocationTransform.getInstance().getLangValueAsHTML("GuiCreDatabBackupRestText", tempResText);
		backup.setRestoretext(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupRestButton", "Restore");
		backup.setRestoreButton(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupStartRestButton", "Start Restore");
		backup.setStartRestoreButton(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupBackButton", "Zurück");
		backup.setRestoreZurueckButton(tmp);
		String tempOverFiles = "Achtung ! \n" + "Alle relevanten Daten im Verzeichnis AcmeSoft werden gelöscht.";
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupMsgOverwriteFiles", tempOverFiles);
		backup.setmsgOverwriteFiles(tmp);
		String tempSetBackNames = "Bitte wählen Sie zuerst den Speicherort der Backupdatei aus!";
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupMsgSetBackupName", tempSetBackNames);
		backup.setmsgSetBackupName(tmp);
		String tempBackErst = "Eine Sicherung der Daten wurde erstellt und gespeichert.";
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupMsgBackupErstellt", tempBackErst);
		backup.setmsgBackupErstellt(tmp);
		String tempChoBack = "Bitte wählen Sie zuerst eine Backupdatei aus.";
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupMsgChooseBackupname", tempChoBack);
		backup.setmsgChooseBackupname(tmp);
		String tempInfoText = "Bitte betätigen Sie in der linken Navigationsleiste eine Schaltfläche. Durch die \n"
				+ "Betätigung einer der Schaltfläche, gelangen Sie in die entsprechende \n"
				+ "Funktion dieses Assistenten. Zum Verlassen dieses Dialogs betätigen Sie bitte \n"
				+ "die rechte Schaltfläche.";
		tmp = LocationTransform.getInstance().getLangValueAsHTML("GuiCreDatabBackupInfoText", tempInfoText);
		backup.setInfoLabel(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupInfoTitel", "Information");
		backup.setinfo(tmp);
		tmp = LocationTransform.getInstance().getLangValue("GuiCreDatabBackupErrorTitel", "Achtung !");
		backup.setattention(tmp);
		tempInfoText = "Achtung!\n" + "Möchten Sie die Datei mit den Programmeinstellungen durch die des "
				+ "Backups ersetzen?";
		tmp = LocationTransform.getInstance().getLangValueAsHTML("GuiCreDatabBackupQuestionAzaProperties",
				tempInfoText);
		backup.setMsgQuestionAzaProperties(tmp);
		return backup;
	}

	// Test if update scripts exist
	private boolean checkIfUpdateExist() {
		String path = System.getProperty("user.dir");
		File f = new File(path + "/dbscript/update/");
		return f.exists();
	}

	// Get update scripts
	private String[] getUpdateFileNames() {
		String path = System.getProperty("user.dir");
		String[] fileNames = null;
		if (checkIfUpdateExist()) {
			File f = new File(path + "/dbscript/update/");
			fileNames = f.list();
			java.util.Arrays.sort(fileNames);
			return fileNames;
		}
		return fileNames;
	}

	/**
	 * Returns true only when the first option (Ok) is chosen; cancelling or closing the dialog
	 * with the window button (CLOSED_OPTION, -1) returns false.
	 */
	private boolean shouldProceedIfDatabaseExist() {
		String okButton = LocationTransform.getInstance().getLangValue("OkButton", "Ok");
		String chancelButton = LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen");
		String massage = LocationTransform.getInstance().getLangValue("GuiCreateDatabaseProceedWarningText",
				"Es existiert schon eine Datenbank, soll dennocht eine neue Datenbank \n" + "angelegt werden?");
		String frameText = LocationTransform.getInstance()
				.getLangValue("GuiCreateDatabaseProceedFrameText", "Achtung!");
		Object[] options = { okButton, chancelButton };
		if (JOptionPane
				.showOptionDialog(null, massage, frameText, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
						null, options, options[0]) == 0) {
			return true;
		}
		else
			return false;
	}

	/**
	 * Shows the localized message plus only the first line of the exception text; for example,
	 * "Access denied\nat ..." shows just "Access denied".
	 */
	private void showErrorPane(Exception e, String messageLangKey, String frameLangKey) {
		String message = LocationTransform.getInstance().getLangValue(messageLangKey, "Fehler!!");
		String frameText = LocationTransform.getInstance().getLangValue(frameLangKey, "Achtung!");
		// A newline at index 0 is not greater than 0, so such a message is shown whole; a null
		// message is concatenated as the text "null".
		if (e.getMessage() != null && new String(e.getMessage()).indexOf("\n") > 0) {
			JOptionPane.showMessageDialog(
					null,
					message
							+ "\n\n"
							+ e.getMessage().substring(0, new String(e.getMessage()).indexOf("\n"))
							+ "\n\n", frameText,
					JOptionPane.ERROR_MESSAGE);
		}
		else {
			JOptionPane.showMessageDialog(null, message + "\n\n" + e.getMessage() + "\n\n", frameText,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Copies the account from a closed GuiGetRootUser dialog only when it is non-null and new or
	 * unequal to the current one, then enables init and backup.
	 */
	private class SubWindowStatesDatabase extends WindowAdapter {
		@Override
		public void windowClosed(WindowEvent e) {
			if (e.getSource() instanceof GuiGetRootUser
					&& ((GuiGetRootUser) e.getSource()).getUserAccount() != null) {
				DBUserAccount userAccountTemp = ((GuiGetRootUser) e.getSource()).getUserAccount();
				// Reopening the dialog and confirming an equal account changes nothing; a
				// cancelled dialog with a null account leaves the previous account in place.
				if (userAccount == null) {
					userAccount = userAccountTemp;
					startInitDatabaseButton.setEnabled(true);
					backupButton.setEnabled(true);
				}
				else if (!userAccount.equals(userAccountTemp)) {
					userAccount = userAccountTemp;
					startInitDatabaseButton.setEnabled(true);
					backupButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Localized message dialog with English fallbacks, centred on the given parent component.
	 */
	private void showMessage(Component parent, String messageLangKey, String frameLangKey, int messType) {
		String message = LocationTransform.getInstance().getLangValue(messageLangKey, "Message text are empty.");
		String frameText = LocationTransform.getInstance().getLangValue(frameLangKey, "Attention!");
		JOptionPane.showMessageDialog(parent, message, frameText, messType);
	}

	/**
	* Return the path of BackupFiles to
	* the backup Dialog
	*/
	public String getFileChooserPath() {
		// Falls back to the user's home directory when no BackupPath property has been stored yet.
		return ProgramProperties.getInstance().getProperty("BackupPath", System.getProperty("user.home"));
	}

	/**
	* Update the Backup Path in the
	* property File.
	*/
	public void setFileChooserPath(String chooserPath) {
		// Blank paths are ignored; a non-blank path is only set in the properties here, with no
		// saveProperties call.
		if (!chooserPath.trim().equals("")) {
			ProgramProperties.getInstance().setProperty("BackupPath", chooserPath);
		}
	}

	// Check the aza100 charSet. If it is latin1, the database
	// will be converted; if no database exists, it will be initialized
	public void checkIfDatabaseInit() {
		ChangeDatabaseCharSet chDb = new ChangeDatabaseCharSet(this);
		boolean dbexistFlag = chDb.isDatabaseInit(ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"), ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"), "aza100");
		if (dbexistFlag == true) {
			String schemataCharset = chDb.getSchemataCharset(ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"), ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"), "aza100");
			// Only the exact string "latin1" triggers conversion; any other charset leaves the
			// dialog open for normal use.
			if (schemataCharset.equals("latin1")) {

				showMessage(this, "GuiMessageUtf8Change1", "GuiFrameUtf8Change1", JOptionPane.INFORMATION_MESSAGE);
				// Conversion needs a privileged account: cancelling, or leaving the user or
				// password blank, ends the program after an error message.
				userAccount = GuiGetRootUser.showRootUserImputDialog(this, true, userAccount);
				if (userAccount == null) {
					showMessage(this, "GuiMessageUtf8Change2", "GuiFrameUtf8Change2", JOptionPane.ERROR_MESSAGE);
					dispose();
					System.exit(0);
				}
				else if (userAccount.getDatabaseUser().trim().equals("")
						|| userAccount.getDatabaseUserPassword().trim().equals("")) {
					showMessage(this, "GuiMessageUtf8Change2", "GuiFrameUtf8Change2", JOptionPane.ERROR_MESSAGE);
					dispose();
					System.exit(0);
				}
				String tempPath = ProgramProperties.getInstance().getProperty("MySQLServerPath", "");
				// With no server path stored, a synthetic click opens the server path chooser; the
				// path is then read again and the program exits if it is still empty.
				if (tempPath.equals("")) {
					showMessage(this, "GuiMessageUtf8Change3", "GuiFrameUtf8Change3", JOptionPane.INFORMATION_MESSAGE);
					actionPerformed(new ActionEvent(dbServerButton, 0, ""));
				}
				tempPath = ProgramProperties.getInstance().getProperty("MySQLServerPath", "");
				if (tempPath.equals("")) {
					showMessage(this, "GuiMessageUtf8Change4", "GuiFrameUtf8Change4", JOptionPane.ERROR_MESSAGE);
					System.exit(0);
				}
				chDb.setMySqlServerPath(tempPath);
				chDb.setDatabaseSchema("aza100");
				chDb.setDatabaseUser(userAccount.getDatabaseUser());
				chDb.setDatabaseUserPassword(userAccount.getDatabaseUserPassword());
				// Each ReplaceValues entry names a table and a column definition to rewrite,
				// reducing eight varchar(255) columns in four tables to varchar(100).
				chDb.putReplaceValue(new ReplaceValues("district", "`NAME0` varchar(255)", "`NAME0` varchar(100)"));
				chDb.putReplaceValue(new ReplaceValues("district", "`PROJECTNAME` varchar(255)",
						"`PROJECTNAME` varchar(100)"));
				chDb.putReplaceValue(new ReplaceValues("distr_values", "`NAME0_VALUE` varchar(255)",
						"`NAME0_VALUE` varchar(100)"));
				chDb.putReplaceValue(new ReplaceValues("distr_values", "`PROJECTNAME_VALUE` varchar(255)",
						"`PROJECTNAME_VALUE` varchar(100)"));
				chDb.putReplaceValue(new ReplaceValues("location", "`DISTRICT_NAME0` varchar(255)",
						"`DISTRICT_NAME0` varchar(100)"));
				chDb.putReplaceValue(new ReplaceValues("location", "`DISTRICT_PROJECTNAME` varchar(255)",
						"`DISTRICT_PROJECTNAME` varchar(100)"));
				chDb.putReplaceValue(new ReplaceValues("measuredvalue", "`DISTRICT_NAME0` varchar(255)",
						"`DISTRICT_NAME0` varchar(100)"));
				chDb.putReplaceValue(new ReplaceValues("measuredvalue", "`DISTRICT_PROJECTNAME` varchar(255)",
						"`DISTRICT_PROJECTNAME` varchar(100)"));
				String tmpProc = LocationTransform.getInstance().getLangValue("GuiMessageUtf8Change5",
						"Db-Aktualisierung wird durchgeführt!");
				// Any existing progress bar is stopped before it is replaced, so that only one is
				// running at a time.
				if (processBar == null) {
					processBar = new ProcessingBar(tmpProc);
					processBar.start();
				}
				else {
					processBar.stopProcessingBar();
					processBar = new ProcessingBar(tmpProc);
					processBar.start();
				}
				// Disables the dialog until a ChangeDbErrorInterface callback re-enables it; the
				// result of chDb.start() arrives only through those callbacks.
				this.setEnabled(false);
				chDb.start();

			}
		}
		else {
			// No schema yet: the user must supply an account, and the program exits if none is
			// given or the user or password is blank.
			showMessage(this, "GuiMessageInitDb1", "GuiFrameInitDb1", JOptionPane.INFORMATION_MESSAGE);
			userAccount = GuiGetRootUser.showRootUserImputDialog(this, true, userAccount);
			if (userAccount == null) {
				showMessage(this, "GuiMessageInitDb2", "GuiFrameInitDb2", JOptionPane.ERROR_MESSAGE);
				dispose();
				System.exit(0);
			}
			else if (userAccount.getDatabaseUser().trim().equals("")
					|| userAccount.getDatabaseUserPassword().trim().equals("")) {
				showMessage(this, "GuiMessageInitDb2", "GuiFrameInitDb2", JOptionPane.ERROR_MESSAGE);
				dispose();
				System.exit(0);
			}
			else {
				// A synthetic click on the init button runs the normal initialization path,
				// including its confirmation and error handling.
				actionPerformed(new ActionEvent(startInitDatabaseButton, 0, ""));
			}
		}
	}

	/**
	* Implementation of the ChangeDbErrorInterface, this Method
	* will be called after a InterruptedExcpetion occur during
	* the re-code process.
	*/
	@Override
	public void fireInterruptedException(InterruptedException ex) {
		// Every error callback follows the same pattern: stop the progress bar, re-enable the
		// dialog, show the first line of the error, then end the program with exit code 0.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		this.setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8InterExceptMess", "GuiMessageUtf8InterExceptFrame");
		System.exit(0);
	}

	/**
	* Implementation of the ChangeDbErrorInterface, this Method
	* will be called after a IOExcpetion occur during
	* the re-code process.
	*/
	@Override
	public void fireIOException(IOException ex) {
		// Same pattern as the other error callbacks, using the IO language keys.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		this.setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8IOExceptMess", "GuiMessageUtf8IOExceptFrame");
		System.exit(0);
	}

	/**
	* Implementation of the ChangeDbErrorInterface, this Method
	* will be called after a SettingsExcpetion occur during
	* the re-code process.
	*/
	@Override
	public void fireConnectionSettingsException(Exception ex) {
		// Same pattern as the other error callbacks; the exception is typed as Exception, so
		// showErrorPane reads only its message.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		this.setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8SettExceptMess", "GuiMessageUtf8SettExceptFrame");
		System.exit(0);
	}

	/**
	* Implementation of the ChangeDbErrorInterface, this Method
	* will be called after a SQLExcpetion occur during
	* the re-code process.
	*/
	@Override
	public void fireSQLException(SQLException ex) {
		// Same pattern as the other error callbacks, using the SQL language keys.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		this.setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8SqlExceptMess", "GuiMessageUtf8SqlExceptFrame");
		System.exit(0);
	}

	/**
	* Implementation of the ChangeDbErrorInterface, this Method
	* will be called after a ClassNotFoundException occur during
	* the re-code process.
	*/
	@Override
	public void fireClassNotFoundException(ClassNotFoundException ex) {
		// Same pattern as the other error callbacks, using the driver-class language keys.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		this.setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8ClassExceptMess", "GuiMessageUtf8ClassExceptFrame");
		System.exit(0);
	}

	/**
	* Implementation of the ChangeDbErrorInterface, this Method
	* will be called, is the Db re-code thread finish.
	*/
	@Override
	public void fireChangeDbCompleted(boolean isUpdated) {
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		this.setEnabled(true);
		// A successful conversion just closes this dialog so the program can continue; a failed
		// one ends the program after an error message.
		if (isUpdated) {
			showMessage(this, "GuiMessageUtf8Change6", "GuiFrameUtf8Change6", JOptionPane.INFORMATION_MESSAGE);
			dispose();
		}
		else {
			showMessage(this, "GuiMessageUtf8Change7", "GuiFrameUtf8Change7", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}

	/**
	* Implementation of the ChangeDbErrorInterface, this Method
	* will be called after a CommandLineExcpetion occur during
	* the re-code process.
	*/
	@Override
	public void fireCommandLineException(CommandLineException ex) {
		// Same pattern as the other error callbacks, using the command-line language keys.
		if (processBar != null) {
			processBar.stopProcessingBar();
		}
		this.setEnabled(true);
		showErrorPane(ex, "GuiMessageUtf8CommandLineExceptMess", "GuiMessageUtf8CommandLineFrame");
		System.exit(0);
	}

	/**
	* Implementation of the BackupActionListener, this Method
	* will be called by the Backup Dialog. On event state 10001
	* the last opened projects are removed.
	*/
	public void backupActionPerformed(BackupAction action) {
		// Any other event state is ignored; for 10001, a failure to clear the last-opened paths is
		// only logged, and the desktop menu refresh is skipped.
		if (action.getEventState() == 10001) {
			try {
				ProgramProperties.getInstance().removeAllProjectFromLastOpeningPaths();
				GuiDesktopFrame.getInstance().checkLastOpeningMenueItems();
			}
			catch (IOException e) {
				ProgramProperties.getInstance().loggException("GuiCreateDatabase backupActionPerformed", e);
			}
		}
	}
}
