/*
 * Shows a small dialog with a date spinner and OK and Cancel buttons, and hands the chosen day
 * back through the static showCalendarDialog. The private constructor builds, packs and centres
 * the dialog. actionPerformed stores the date on OK, cut to the start of its day, and disposes the
 * dialog on either button.
 */
package View.GuiCalendar;

import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * <p>Überschrift: GuiCalendarDialog<p/>
 * <p/>
 * <p>Beschreibung: Dialog zur Auswahl eines Datums (Tag, Monat, Jahr).<p/>
 */
public class GuiCalendarDialog extends JDialog implements ActionListener {

    /**
     * Backed by a SpinnerDateModel without lower or upper bound that starts at the current moment
     * and steps by calendar day.
     */
    private JSpinner dateSpinner;

    private JButton okButton;

    private JButton cancelButton;

    /**
     * Das gewaehlte Datum oder null bei Abbruch.
     */
    private Date choosenDate = null;

    private GuiCalendarDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        jbInit();
    }

    private void jbInit() {
        dateSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
        dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, "dd.MM.yyyy"));
        dateSpinner.setName("GuiCalendarDialogDate");
        okButton = new JButton(LocationTransform.getInstance().getLangValue("GuiCalendarDialogOk", "OK"));
        okButton.setName("GuiCalendarDialogOk");
        okButton.addActionListener(this);
        cancelButton = new JButton(LocationTransform.getInstance().getLangValue("GuiCalendarDialogCancel",
                "Abbrechen"));
        cancelButton.setName("GuiCalendarDialogCancel");
        cancelButton.addActionListener(this);

        JPanel datePanel = new JPanel(new FlowLayout());
        datePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        datePanel.add(new JLabel(LocationTransform.getInstance().getLangValue("GuiCalendarDialogDate", "Datum:")));
        datePanel.add(dateSpinner);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(datePanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.pack();
        // Centring happens here, after pack has fixed the size and before the dialog is shown.
        this.setLocationRelativeTo(getOwner());
    }

    public void actionPerformed(ActionEvent e) {
        // Cancel and closing the window leave choosenDate null.
        if (e.getSource() == okButton) {
            // nur der Kalendertag zaehlt
            GregorianCalendar cal = new GregorianCalendar();
            // Example: a spinner value at 15:42:10 becomes 00:00:00.000 of the same day.
            cal.setTime((Date) dateSpinner.getValue());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            choosenDate = cal.getTime();
        }
        this.dispose();
    }

    /**
     * Zeigt den Dialog und liefert das gewaehlte Datum (Tagesbeginn).
     *
     * @param owner das Fenster
     * @param title der Titel
     * @param modal modal
     * @return das Datum oder null bei Abbruch
     */
    public static Date showCalendarDialog(Frame owner, String title, boolean modal) {
        // Only a modal dialog blocks in setVisible until OK or Cancel; a non-modal one returns at
        // once, still holding null.
        GuiCalendarDialog dialog = new GuiCalendarDialog(owner, title, modal);
        dialog.setVisible(true);
        return dialog.choosenDate;
    }
}
