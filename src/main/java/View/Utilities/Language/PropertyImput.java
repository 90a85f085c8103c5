/*
 * A dialog for entering one key/value pair of a language file. Without an entry both fields start
 * empty and editable; with an entry they are filled in and the key is locked. OK stores a new
 * PropEntry in result, and any other button or closing the window leaves result null. Either way
 * the dialog disposes itself. showPropertyImput blocks until the dialog is closed, whether it is
 * modal or not, and then returns result.
 */
package View.Utilities.Language;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import Model.Language.LocationTransform;

/**
 * Eingabedialog für einen Eintrag (Schlüssel und Wert) einer Sprachdatei.
 */
public class PropertyImput extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Key field 30 columns and value field 50 columns wide; key is read back trimmed, value as
	 * typed.
	 */
	private JTextField tfKey, tfValue;
	private JButton btOk, btChancel;
	/**
	 * Stays null unless OK was pressed, so cancel and closing the window both yield null.
	 */
	private PropEntry result;

	private PropertyImput(Window owner, boolean modal, PropEntry entry) {
		// The modal flag chooses between Dialog.DEFAULT_MODALITY_TYPE (application modal) and
		// modeless; the modeless case is made to block in showPropertyImput instead.
		super(owner, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
		setTitle(LocationTransform.getInstance().getLangValue("PropertyImputFrameText", "Eintrag"));

		tfKey = new JTextField(30);
		tfValue = new JTextField(50);
		if (entry != null) {
			// A null key or value is shown as an empty field instead of the text "null".
			tfKey.setText(entry.getKey() != null ? entry.getKey().toString() : "");
			tfValue.setText(entry.getValue() != null ? entry.getValue().toString() : "");
			/* beim Bearbeiten bleibt der Schlüssel fest */
			tfKey.setEditable(false);
		}

		JPanel fieldPan = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Two grid rows of label and field; only the field column gets weightx 1, so extra width
		// goes to the text fields and the labels keep their size.
		gbc.gridx = 0;
		gbc.gridy = 0;
		fieldPan.add(new JLabel(LocationTransform.getInstance().getLangValue("PropertyImputLabKey", "Schlüssel:")), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		fieldPan.add(tfKey, gbc);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		fieldPan.add(new JLabel(LocationTransform.getInstance().getLangValue("PropertyImputLabValue", "Wert:")), gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		fieldPan.add(tfValue, gbc);

		btOk = new JButton(LocationTransform.getInstance().getLangValue("OkButton", "OK"));
		btChancel = new JButton(LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen"));
		btOk.addActionListener(this);
		btChancel.addActionListener(this);
		JPanel butPan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		butPan.add(btOk);
		butPan.add(btChancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fieldPan, BorderLayout.CENTER);
		getContentPane().add(butPan, BorderLayout.SOUTH);
		// Enter in either field presses OK.
		getRootPane().setDefaultButton(btOk);
		// Closing the window disposes it without setting result, which reads as cancel and also
		// fires windowClosed for the secondary loop.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	public void actionPerformed(ActionEvent e) {
		// Both buttons share this listener, so the event source tells OK from cancel.
		if (e.getSource() == btOk) {
			// Only the key is trimmed: key "  title " and value " x " give the entry ("title", " x
			// ").
			result = new PropEntry(tfKey.getText().trim(), tfValue.getText());
		}
		// Disposing ends the blocking setVisible of a modal dialog, or triggers windowClosed,
		// which releases the secondary loop.
		dispose();
	}

	/**
	 * Zeigt den Dialog für einen neuen Eintrag.
	 * 
	 * @return der eingegebene Eintrag, null bei Abbruch
	 */
	public static PropEntry showPropertyImput(Window owner, boolean modal) {
		return showPropertyImput(owner, modal, null);
	}

	/**
	 * Zeigt den Dialog zum Bearbeiten des Werts eines Eintrags.
	 * 
	 * @return neuer Eintrag mit demselben Schlüssel, null bei Abbruch
	 */
	public static PropEntry showPropertyImput(Window owner, boolean modal, PropEntry entry) {
		PropertyImput dialog = new PropertyImput(owner, modal, entry);
		/* ohne Modalität wartet eine eigene Ereignisschleife, bis der Dialog geschlossen ist */
		SecondaryLoop loop = modal ? null : Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		if (loop != null) {
			dialog.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					// windowClosed comes after dispose, so result is already set when enter()
					// returns.
					loop.exit();
				}
			});
		}
		dialog.setVisible(true);
		// Blocks here until loop.exit() is called from windowClosed.
		if (loop != null)
			loop.enter();
		// Read only after the dialog is closed, so the value is final.
		return dialog.result;
	}

}
