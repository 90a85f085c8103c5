package View.LoggerControl.LCD;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Compares two dates by their calendar day only, the time of day is ignored.
 * The order is descending (newest day first, as the day columns are shown):
 * compare(a,b) is below zero when a is on a later day than b.
 * getDayOffset(a,b) gives the whole days from b up to a.
 */
public class OnlyDateComparator implements Comparator<Date> {

    public OnlyDateComparator() {
    }

    public int compare(Date a, Date b) {
        long dayA = getDayNumber(a);
        long dayB = getDayNumber(b);
        if (dayA > dayB) {
            return -1;
        }
        if (dayA < dayB) {
            return 1;
        }
        return 0;
    }

    public int getDayOffset(Date a, Date b) {
        return (int) (getDayNumber(a) - getDayNumber(b));
    }

    private long getDayNumber(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        // days counted in UTC from the local calendar date, so summer time does not matter
        GregorianCalendar utc = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
    }
}
