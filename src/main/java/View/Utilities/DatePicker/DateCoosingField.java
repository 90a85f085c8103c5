/*
 * Wraps a day-stepping JSpinner shown as dd.MM.yyyy and exposes it as an ItemSelectable whose only
 * selected object is the current date; the spinner's change listener forwards each change to the
 * ItemListeners unless the settingDate flag is raised, which setCurrentDate does around its own
 * update.
 */
package View.Utilities.DatePicker;

import java.awt.FlowLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Date field (day, month, year) for choosing a date. A date chosen by the user
 * is reported to the ItemListeners with this field as the source; a date set
 * by the program with setCurrentDate is not reported.
 */
public class DateCoosingField extends JPanel implements ItemSelectable {

    private JSpinner spinner;
    private EventListenerList listeners;
    /**
     * True only while setCurrentDate changes the spinner, so that change produces no item event.
     */
    private boolean settingDate;

    public DateCoosingField() {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        listeners = new EventListenerList();
        // Starts at the current time, with no lower or upper bound; the arrows step by one day.
        spinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
        spinner.setEditor(new JSpinner.DateEditor(spinner, "dd.MM.yyyy"));
        spinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (!settingDate) {
                    fireItemStateChanged();
                }
            }
        });
        add(spinner);
    }

    public Date getCurrentDate() {
        return (Date) spinner.getValue();
    }

    public void setCurrentDate(Date date) {
        if (date == null) {
            // A null date is ignored and the shown date stays as it was.
            return;
        }
        settingDate = true;
        try {
            spinner.setValue(date);
        } finally {
            settingDate = false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passed on to the spinner, which would otherwise stay editable while the panel is
        // disabled.
        spinner.setEnabled(enabled);
    }

    public void addItemListener(ItemListener l) {
        listeners.add(ItemListener.class, l);
    }

    public void removeItemListener(ItemListener l) {
        listeners.remove(ItemListener.class, l);
    }

    public Object[] getSelectedObjects() {
        return new Object[] {getCurrentDate()};
    }

    private void fireItemStateChanged() {
        // Every event reports SELECTED with the current date as its item.
        ItemEvent ev = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getCurrentDate(), ItemEvent.SELECTED);
        // Iterates a snapshot array, so listeners added or removed during dispatch only take
        // effect on the next change.
        ItemListener[] list = listeners.getListeners(ItemListener.class);
        for (int i = 0; i < list.length; i++) {
            list[i].itemStateChanged(ev);
        }
    }
}
