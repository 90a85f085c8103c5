/*
 * Checks how a logger's serial number is shifted by its day version before it is stored or
 * queried, how day-version names map to numbers, and that the day count since 2000 inverts the
 * receiver date. The offset can be taken from an AcousticLogger or from a serial number and a
 * day-version name, and both routes give the same result.
 */
package Model.Utilities;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import Model.AcousticLogger;

/** The serial-number offsets and day versions under which loggers are stored and found. */
public class ConverterUtilitiesTest {

	@Test
	public void storedSerialCarriesTheDayVersionOffset() {
		// A one-day logger is stored ten thousand above its serial number: 123 becomes 10123.
		assertEquals(10123, (int) ConverterUtilities.getLoggerSerialnumberForQuery(new AcousticLogger(123, 1, true)));
		// A fourteen-day logger keeps its plain serial number, with no offset.
		assertEquals(123, (int) ConverterUtilities.getLoggerSerialnumberForQuery(new AcousticLogger(123, 14, true)));
		// A twenty-one-day logger is shifted by forty thousand: 123 becomes 40123.
		assertEquals(40123, (int) ConverterUtilities.getLoggerSerialnumberForQuery(new AcousticLogger(123, 21, true)));
		// The name-based overload must give the same offsets as the logger-based one.
		assertEquals(10123, (int) ConverterUtilities.getLoggerSerialnumberForQuery(123, "ONE_DAY_VERSION"));
		assertEquals(40123, (int) ConverterUtilities.getLoggerSerialnumberForQuery(123, "TWENTYONE_DAY_VERSION"));
	}

	@Test
	public void unknownDayVersionIsZero() {
		assertEquals(14, ConverterUtilities.getDayVersionAsNumber("FOURTEEN_DAY_VERSION"));
		// A name that is not one of the known versions maps to 0 rather than failing.
		assertEquals(0, ConverterUtilities.getDayVersionAsNumber("FIFTEEN_DAY_VERSION"));
		// A null name also gives 0, so callers need no null check of their own.
		assertEquals(0, ConverterUtilities.getDayVersionAsNumber(null));
	}

	@Test
	public void daysSince2000InvertTheReceiverDate() {
		// The start time is 13:30, not midnight, so the count must ignore the time of day and
		// still give exactly 9000.
		Calendar cal = new GregorianCalendar(2000, Calendar.JANUARY, 1, 13, 30);
		cal.add(Calendar.DAY_OF_MONTH, 9000);
		assertEquals(9000, ConverterUtilities.getDaysSince2000(cal.getTime()));
		// The zero date is day 0 of the count.
		assertEquals(0, ConverterUtilities.getDaysSince2000(ConverterUtilities.getZeroDate()));
	}
}
