/*
 * Asks for the database administrator's name and password in a dialog that builds and shows itself
 * inside the constructor. With a modal dialog, setVisible(true) blocks until the window is closed.
 * The button and Enter handler stores the entry in userAccount and disposes the window, and the
 * caller then reads the result. When an account is passed in, the fields start out filled from it.
 */
package View.GuiCreateDatabase;

import Model.CreateDB.DBUserAccount;
import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog zur Eingabe des Datenbank-Administrators (Name und Passwort).
 * Der Dialog zeigt sich im Konstruktor selbst und schliesst sich mit dispose().
 */
public class GuiGetRootUser extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JTextField userField;

	private JPasswordField passwordField;

	private JButton okButton;

	private JButton chancelButton;

	// null, wenn der Dialog abgebrochen wurde
	private DBUserAccount userAccount = null;

	/**
	 * The dialog is fully laid out, sized and shown before the constructor returns. With modal
	 * true, the constructor returns only after the window has been disposed, so the result is
	 * final by the time getUserAccount can be called.
	 */
	public GuiGetRootUser(Dialog owner, boolean modal, DBUserAccount current) {
		super(owner, modal);
		LocationTransform lang = LocationTransform.getInstance();
		setTitle(lang.getLangValue("GuiGetRootUserTitel", "Datenbank-Administrator"));
		JPanel fieldPanel = new JPanel(new GridBagLayout());
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		userField = new JTextField(20);
		passwordField = new JPasswordField(20);
		if (current != null) {
			userField.setText(current.getDatabaseUser());
			passwordField.setText(current.getDatabaseUserPassword());
		}
		gbc.gridx = 0;
		gbc.gridy = 0;
		fieldPanel.add(new JLabel(lang.getLangValue("GuiGetRootUserName", "Benutzer:")), gbc);
		gbc.gridx = 1;
		fieldPanel.add(userField, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		fieldPanel.add(new JLabel(lang.getLangValue("GuiGetRootUserPassword", "Passwort:")), gbc);
		gbc.gridx = 1;
		fieldPanel.add(passwordField, gbc);
		okButton = new JButton(lang.getLangValue("OkButton", "OK"));
		chancelButton = new JButton(lang.getLangValue("ChancelButton", "Abbrechen"));
		okButton.addActionListener(this);
		chancelButton.addActionListener(this);
		// Pressing Enter in the password field also fires an action event, and actionPerformed
		// treats it like OK.
		passwordField.addActionListener(this);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(chancelButton);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// With OK as the default button, Enter in the user name field also confirms the dialog.
		getRootPane().setDefaultButton(okButton);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only OK or Enter in the password field builds an account. Cancel falls through to
		// dispose and leaves userAccount null. The name is trimmed, but the password is kept
		// exactly as typed.
		if (e.getSource() == okButton || e.getSource() == passwordField) {
			userAccount = new DBUserAccount(userField.getText().trim(), new String(passwordField.getPassword()));
		}
		dispose();
	}

	/**
	 * Gibt den eingegebenen Benutzer zurueck, oder null bei Abbruch.
	 */
	public DBUserAccount getUserAccount() {
		return userAccount;
	}

	/**
	 * Zeigt den Dialog und wartet, bis er geschlossen ist.
	 * 
	 * @return der eingegebene Benutzer oder null bei Abbruch
	 */
	public static DBUserAccount showRootUserImputDialog(Dialog owner, boolean modal, DBUserAccount current) {
		// This relies on modal being true. With a non-modal dialog the constructor returns at
		// once, and this returns null before anything was entered.
		return new GuiGetRootUser(owner, modal, current).getUserAccount();
	}
}
