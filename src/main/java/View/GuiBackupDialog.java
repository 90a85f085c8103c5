/*
 * Backs up and restores the program's data as one ZIP archive. Backup writes a mysqldump of the
 * schema to the dump file, then zips the data directory from Pfade plus that dump. Restore empties
 * the data directory, unpacks the archive into it and loads the dump back into the server. The
 * dialog switches between an info, a backup and a restore card through a CardLayout, and every
 * button reports to the single actionPerformed, which dispatches by event source. Texts and
 * messages start empty or in German and are replaced through the setters before showDialog.
 */
package View;

import Model.BackupAction;
import Model.CreateDB.Change.ChangeDatabaseCharSet;
import Model.Language.LocationTransform;
import Model.Pfade;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import interfaces.BackupActionListener;
import interfaces.ChangeFilePathInterface;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Assistent fuer die Sicherung und Wiederherstellung der Daten: ein Backup
 * ist ein ZIP-Archiv mit dem mysqldump des Schemas und dem Datenverzeichnis
 * des Programms (Pfade).
 */
public class GuiBackupDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the properties file in the data directory; restore keeps the existing copy unless
	 * the user agrees to replace it.
	 */
	private static final String PROPERTIES_FILE = "AZA100.properties";

	private String schema;

	private String dbUser;

	private String dbPassword;

	/**
	 * Written as the ZIP archive comment of every backup.
	 */
	private String programVersion;

	/**
	 * Optional; supplies the start folder of the file chooser and receives the folder of the last
	 * chosen file.
	 */
	private ChangeFilePathInterface choosenPath;

	/**
	 * Optional; when set, it is told about a successful restore with state 10001.
	 */
	private BackupActionListener backupActionListener;

	/**
	 * The card names "info", "backup" and "restore" used in the constructor must match those
	 * passed to cards.show in actionPerformed.
	 */
	private CardLayout cards = new CardLayout();

	private JPanel cardPanel = new JPanel(cards);

	private JLabel infoLabel = new JLabel();

	private JLabel backupText = new JLabel();

	private JLabel restoreText = new JLabel();

	private JTextField backupField = new JTextField(30);

	private JTextField restoreField = new JTextField(30);

	private JButton backupButton = new JButton("Backup");

	private JButton restoreButton = new JButton("Restore");

	private JButton abbrechenButton = new JButton("Schließen");

	private JButton backupChooseButton = new JButton("...");

	private JButton restoreChooseButton = new JButton("...");

	private JButton startBackupButton = new JButton("Start Backup");

	private JButton startRestoreButton = new JButton("Start Restore");

	private JButton backupZurueckButton = new JButton("Zurück");

	private JButton restoreZurueckButton = new JButton("Zurück");

	/**
	 * The message texts stay empty until their setters are called, so dialogs shown earlier carry
	 * no text.
	 */
	private String msgOverwriteFiles = "";

	private String msgSetBackupName = "";

	private String msgBackupErstellt = "";

	private String msgChooseBackupname = "";

	private String msgQuestionAzaProperties = "";

	private String info = "Information";

	private String attention = "Achtung !";

	public GuiBackupDialog(Dialog owner, boolean modal, String schema, String dbUser, String dbPassword,
			String programVersion) {
		super(owner, modal);
		// The database credentials and schema are kept for the mysqldump and mysql calls in backup
		// and restore.
		this.schema = schema;
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		this.programVersion = programVersion;
		setTitle("Backup / Restore");
		JPanel navigation = new JPanel(new GridLayout(0, 1, 5, 10));
		navigation.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		navigation.add(backupButton);
		navigation.add(restoreButton);
		JPanel west = new JPanel(new BorderLayout());
		west.add(navigation, BorderLayout.NORTH);
		JPanel infoPage = new JPanel(new BorderLayout());
		infoPage.add(infoLabel, BorderLayout.NORTH);
		cardPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The info card is added first, so the CardLayout shows it when the dialog opens.
		cardPanel.add(infoPage, "info");
		cardPanel.add(createPage(backupText, backupField, backupChooseButton, startBackupButton, backupZurueckButton),
				"backup");
		cardPanel.add(createPage(restoreText, restoreField, restoreChooseButton, startRestoreButton,
				restoreZurueckButton), "restore");
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(abbrechenButton);
		getContentPane().add(west, BorderLayout.WEST);
		getContentPane().add(cardPanel, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		// The paths can only be filled through the file chooser, never typed.
		backupField.setEditable(false);
		restoreField.setEditable(false);
		JButton[] buttons = { backupButton, restoreButton, abbrechenButton, backupChooseButton, restoreChooseButton,
				startBackupButton, startRestoreButton, backupZurueckButton, restoreZurueckButton };
		// All nine buttons share this listener; actionPerformed tells them apart by object
		// identity.
		for (JButton b : buttons) {
			b.addActionListener(this);
		}
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/**
	 * Builds one backup or restore card: the description at the top, the read-only path field with
	 * its chooser button in the middle, and start and back buttons at the bottom right.
	 */
	private JPanel createPage(JLabel text, JTextField field, JButton choose, JButton start, JButton back) {
		JPanel page = new JPanel(new BorderLayout(5, 10));
		page.add(text, BorderLayout.NORTH);
		JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pathPanel.add(field);
		pathPanel.add(choose);
		page.add(pathPanel, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(start);
		buttons.add(back);
		page.add(buttons, BorderLayout.SOUTH);
		return page;
	}

	/**
	 * Packt den Dialog, zentriert und zeigt ihn.
	 */
	public void showDialog() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == abbrechenButton) {
			dispose();
		}
		else if (src == backupButton) {
			cards.show(cardPanel, "backup");
		}
		else if (src == restoreButton) {
			cards.show(cardPanel, "restore");
		}
		else if (src == backupZurueckButton || src == restoreZurueckButton) {
			cards.show(cardPanel, "info");
		}
		else if (src == backupChooseButton) {
			chooseFile(backupField, true);
		}
		else if (src == restoreChooseButton) {
			chooseFile(restoreField, false);
		}
		else if (src == startBackupButton) {
			// An empty or blank path stops here with a warning, before any file is touched.
			if (backupField.getText().trim().equals("")) {
				JOptionPane.showMessageDialog(this, msgSetBackupName, attention, JOptionPane.WARNING_MESSAGE);
				return;
			}
			try {
				// If backup throws, the wait cursor is reset by showError, not by the next line.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				backup(new File(backupField.getText().trim()));
				setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(this, msgBackupErstellt, info, JOptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception ex) {
				showError("GuiBackupDialog backup", ex);
			}
		}
		else if (src == startRestoreButton) {
			if (restoreField.getText().trim().equals("")) {
				JOptionPane.showMessageDialog(this, msgChooseBackupname, attention, JOptionPane.WARNING_MESSAGE);
				return;
			}
			// Restore asks twice: cancelling the overwrite question aborts, while the properties
			// question only decides whether the archived properties file replaces the current one;
			// closing it counts as no.
			if (JOptionPane.showConfirmDialog(this, msgOverwriteFiles, attention, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
				return;
			}
			boolean replaceProperties = JOptionPane.showConfirmDialog(this, msgQuestionAzaProperties, attention,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				restore(new File(restoreField.getText().trim()), replaceProperties);
				setCursor(Cursor.getDefaultCursor());
				// The listener hears of the restore only when restore returned without an
				// exception.
				if (backupActionListener != null) {
					backupActionListener.backupActionPerformed(new BackupAction(this, 10001));
				}
				JOptionPane.showMessageDialog(this, LocationTransform.getInstance().getLangValue(
						"GuiBackupDialogRestoreDone", "Die Daten wurden wiederhergestellt."), info,
						JOptionPane.INFORMATION_MESSAGE);
			}
			catch (Exception ex) {
				showError("GuiBackupDialog restore", ex);
			}
		}
	}

	/**
	 * String.valueOf turns a null exception message into the text "null" instead of failing.
	 */
	private void showError(String method, Exception ex) {
		setCursor(Cursor.getDefaultCursor());
		ProgramProperties.getInstance().loggException(method, ex);
		JOptionPane.showMessageDialog(this, String.valueOf(ex.getMessage()), attention, JOptionPane.ERROR_MESSAGE);
	}

	private void chooseFile(JTextField field, boolean save) {
		// Without a ChangeFilePathInterface the chooser starts in the user's home directory.
		String start = choosenPath != null ? choosenPath.getFileChooserPath() : System.getProperty("user.home");
		JFileChooser fc = new JFileChooser(start);
		fc.setMultiSelectionEnabled(false);
		int ret = save ? fc.showSaveDialog(this) : fc.showOpenDialog(this);
		if (ret == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
			field.setText(fc.getSelectedFile().getAbsolutePath());
			if (choosenPath != null) {
				// The folder of the chosen file becomes the next start folder.
				choosenPath.setFileChooserPath(fc.getSelectedFile().getParent());
			}
		}
	}

	/**
	 * Sichert das Schema mit mysqldump und packt es mit dem Datenverzeichnis
	 * in die Backup-Datei.
	 */
	void backup(File target) throws Exception {
		Pfade pfade = Pfade.getInstance();
		File dump = new File(pfade.getbackupPfad());
		File dataDir = new File(pfade.getbackupVerzeichniss());
		dataDir.mkdirs();
		// The finally block removes the dump file even when mysqldump or zipping fails.
		try {
			new ChangeDatabaseCharSet().generateBackup(pfade.getsqlServerPfad(), dbUser, dbPassword, schema,
					dump.getAbsolutePath());
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
				zip.setComment(programVersion);
				// Passing target lets addToZip skip the archive itself when it is written inside
				// the data directory.
				addToZip(zip, dataDir, "", target);
				// A dump file inside the data directory was already packed by addToZip; only one
				// outside it is added at the archive root under its bare name, which restore uses
				// to find it.
				if (!dump.getAbsoluteFile().toPath().startsWith(dataDir.getAbsoluteFile().toPath())) {
					addFile(zip, dump, dump.getName());
				}
			}
		}
		finally {
			dump.delete();
		}
	}

	/**
	 * Walks the directory depth first; each subdirectory gets its own entry ending in "/" before
	 * its contents, and names are relative paths built from prefix, e.g. "sub/file.txt". Files
	 * ending in ".lck" are left out.
	 */
	private void addToZip(ZipOutputStream zip, File dir, String prefix, File target) throws IOException {
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable directory, which then adds nothing.
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
				zip.closeEntry();
				addToZip(zip, f, prefix + f.getName() + "/", target);
			}
			else if (!f.getName().endsWith(".lck") && !f.getAbsoluteFile().equals(target.getAbsoluteFile())) {
				addFile(zip, f, prefix + f.getName());
			}
		}
	}

	/**
	 * Copies the whole file into a new entry and closes the entry afterwards, so the next
	 * putNextEntry starts a fresh one.
	 */
	private void addFile(ZipOutputStream zip, File f, String name) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		try (InputStream in = new FileInputStream(f)) {
			in.transferTo(zip);
		}
		zip.closeEntry();
	}

	/**
	 * Loescht die Daten im Datenverzeichnis, packt die Backup-Datei dorthin
	 * aus und spielt die Datenbank mit mysql wieder ein.
	 */
	void restore(File source, boolean replaceProperties) throws Exception {
		Pfade pfade = Pfade.getInstance();
		File dataDir = new File(pfade.getbackupVerzeichniss());
		File dump = new File(pfade.getbackupPfad());
		// Opening the archive first means a missing or unreadable backup fails before anything in
		// the data directory is deleted.
		try (ZipFile zip = new ZipFile(source)) {
			File[] files = dataDir.listFiles();
			if (files != null) {
				for (File f : files) {
					// Keeps the properties file and anything whose name starts with log.xml; every
					// other file and folder is removed recursively.
					if (!f.getName().equals(PROPERTIES_FILE) && !f.getName().startsWith("log.xml")) {
						delete(f);
					}
				}
			}
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Every entry is written below the data directory, except the one named like the
				// dump file, which goes to the dump path.
				File out = new File(dataDir, entry.getName());
				if (entry.getName().equals(dump.getName())) {
					out = dump;
				}
				// Skipped entries: the properties file when it is not to be replaced, names
				// starting with log.xml, and any name whose canonical path does not lie under the
				// data directory, such as one containing "../".
				if (entry.getName().equals(PROPERTIES_FILE) && !replaceProperties
						|| entry.getName().startsWith("log.xml")
						|| !new File(dataDir, entry.getName()).getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are created because a file entry may come without, or before, its
				// directory entry.
				out.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
					in.transferTo(os);
				}
			}
		}
		// The database script runs first if it exists, then the dump is loaded; the dump file is
		// deleted afterwards even on failure.
		try {
			File script = new File(pfade.getdbScriptPfad());
			if (script.exists()) {
				DatabaseUtilities.setupDB(script, dbUser, dbPassword, "mysql");
			}
			new ChangeDatabaseCharSet().restoreDatabaseInUTF8(pfade.getsqlServerPfad(), dbUser, dbPassword,
					dump.getAbsolutePath());
		}
		finally {
			dump.delete();
		}
		// Properties are reloaded only when the archived file may have replaced them.
		if (replaceProperties) {
			ProgramProperties.getInstance().loadProperties();
		}
	}

	/**
	 * Deletes children before the folder itself, since a non-empty folder cannot be deleted; the
	 * results of delete are not checked.
	 */
	private void delete(File f) {
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		f.delete();
	}

	public void setChoosenPath(ChangeFilePathInterface choosenPath) {
		this.choosenPath = choosenPath;
	}

	public void setBackupActionListener(BackupActionListener backupActionListener) {
		this.backupActionListener = backupActionListener;
	}

	/**
	 * This and the following setters only change the texts of labels, buttons and messages.
	 */
	public void setAbbrechenButton(String text) {
		abbrechenButton.setText(text);
	}

	public void setbackuptext(String text) {
		backupText.setText(text);
	}

	public void setBackupButton(String text) {
		backupButton.setText(text);
	}

	public void setStartBackupButton(String text) {
		startBackupButton.setText(text);
	}

	public void setBackupZurueckButton(String text) {
		backupZurueckButton.setText(text);
	}

	public void setRestoretext(String text) {
		restoreText.setText(text);
	}

	public void setRestoreButton(String text) {
		restoreButton.setText(text);
	}

	public void setStartRestoreButton(String text) {
		startRestoreButton.setText(text);
	}

	public void setRestoreZurueckButton(String text) {
		restoreZurueckButton.setText(text);
	}

	public void setmsgOverwriteFiles(String text) {
		msgOverwriteFiles = text;
	}

	public void setmsgSetBackupName(String text) {
		msgSetBackupName = text;
	}

	public void setmsgBackupErstellt(String text) {
		msgBackupErstellt = text;
	}

	public void setmsgChooseBackupname(String text) {
		msgChooseBackupname = text;
	}

	public void setInfoLabel(String text) {
		infoLabel.setText(text);
	}

	public void setinfo(String text) {
		info = text;
	}

	public void setattention(String text) {
		attention = text;
	}

	public void setMsgQuestionAzaProperties(String text) {
		msgQuestionAzaProperties = text;
	}
}
