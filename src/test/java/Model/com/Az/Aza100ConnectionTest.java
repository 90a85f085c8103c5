package Model.com.Az;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Utilities.LoggerReadingResult;
import Model.com.PtyStandIn;
import Model.com.TimeoutException;
import Model.com.SerialIo.SerialIoConnection;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;

/** The AZA 100 jobs through Aza100Connection and SerialIoConnection, against the receiver stand-in over a pty. */
public class Aza100ConnectionTest {

    private static Aza100Connection connect(PtyStandIn rig, String dayVersion) {
        return new Aza100Connection(new SerialIoConnection(rig.parameters(9600)), dayVersion);
    }

    /** the map key of the day that lies n days before the receive day */
    static String day(int n) {
        Date d = Date.from(PtyStandIn.DAY.minusDays(n).atStartOfDay(ZoneId.systemDefault()).toInstant());
        return new SimpleDateFormat("dd.MM.yyyy").format(d);
    }

    static void assertValue(MeasuredValuesMap values, int daysBack, int level, int quality) {
        // A missing day makes v null, and the assertion then fails with an exception instead of a
        // message.
        MeasuredValue v = values.get(day(daysBack));
        assertEquals("level " + day(daysBack), level, v.getLevel());
        assertEquals("quality " + day(daysBack), quality, v.getQuality());
    }

    @Test
    public void detectsThe14DayReceiverAndReadsAllItsLoggers() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("aza100", 14, 0)) {
            // The connection starts as one-day on purpose, to show that detection does not depend
            // on the version given here.
            Aza100Connection con = connect(rig, "ONE_DAY_VERSION");
            assertEquals("FOURTEEN_DAY_VERSION", con.getReciverDayVersion());
            // The detected version is passed on before reading, so the read runs as fourteen-day
            // rather than as the one-day version given at construction.
            con.setDayVersion("FOURTEEN_DAY_VERSION");
            LoggerReadingResult r = con.getAllLogger();

            AcousticLogger[] logs = r.getAcousticLoggerArray();
            assertEquals(3, logs.length); // two records and the trailing null
            assertNull(logs[2]);
            AcousticLogger log = logs[0];
            assertEquals(1234, log.getSerialNumber());
            assertTrue(log.isValid());
            assertEquals(1, log.getStatusLeak());
            assertEquals(1, log.getStatusReinforcement());
            assertEquals(10, log.getCurrentLow());
            assertEquals(40, log.getCurrentHigh());
            assertEquals(5, log.getBaseLevel());
            assertEquals("Hauptstr. 12            ", log.getInfoText());
            MeasuredValuesMap values = r.getMeasuredValuesMapArray()[0];
            assertValue(values, 0, 20, 0);
            assertValue(values, 1, 21, 0);
            assertValue(values, 3, 25, 1);
            // Values run from day 0 to day 12, which is thirteen days; the next line shows day 13
            // is empty.
            assertValue(values, 12, 16, 0);
            assertNull("no value on day 14", values.get(day(13)));
            assertEquals(1500, logs[1].getSerialNumber());
            assertEquals(2, logs[1].getStatusLeak());
            assertValue(r.getMeasuredValuesMapArray()[1], 13, 34, 0);
        }
    }

    @Test
    public void reads21DayRecordsSpreadOver15Days() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("aza100", 21, 0)) {
            LoggerReadingResult r = connect(rig, "TWENTYONE_DAY_VERSION").getAllLogger();
            AcousticLogger log = r.getAcousticLoggerArray()[0];
            assertEquals(123, log.getSerialNumber());
            assertTrue(log.isValid());
            assertEquals(2, log.getStatusLeak());
            assertEquals("Bahnhofstr. 7           ", log.getInfoText());
            MeasuredValuesMap values = r.getMeasuredValuesMapArray()[0];
            // Fifteen levels for days 0 to 14 of the 21-day record; the last one, on day 14, is
            // the only day with quality 1.
            int[] expected = {30, 31, 32, 33, 34, 34, 35, 35, 36, 36, 37, 37, 37, 37, 38};
            for (int n = 0; n < expected.length; n++) {
                assertValue(values, n, expected[n], n == 14 ? 1 : 0);
            }
            // Nothing is stored beyond day 14.
            assertNull(values.get(day(15)));
        }
    }

    @Test
    public void setsThePointerAndReads1DayRecordsFromIt() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("aza100", 1, 0)) {
            Aza100Connection con = connect(rig, "ONE_DAY_VERSION");
            // Reading from the pointer needs the pointer set first; the single record read
            // afterwards is for serial 42.
            con.setPointerToSerialnumber(42);
            LoggerReadingResult r = con.getLoggerFromPointer(1);
            AcousticLogger log = r.getAcousticLoggerArray()[0];
            assertEquals(42, log.getSerialNumber());
            assertTrue(log.isValid());
            assertEquals(1, log.getStatusLeak());
            MeasuredValue v = r.getMeasuredValuesMapArray()[0].get(day(0));
            assertEquals(33, v.getLevel());
            assertEquals(1, v.getQuality());
            // The one-day record also carries a history level next to the current one.
            assertEquals(28, v.getLevelHitory());
        }
    }

    @Test
    public void countsTheLoggers() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("aza100", 14, 0)) {
            assertArrayEquals(new int[] {2, 2}, connect(rig, "FOURTEEN_DAY_VERSION").getLoggerCount());
        }
    }

    @Test
    public void readsInfoTextsWithAll24Characters() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("aza100", 14, 0)) {
            Aza100Connection con = connect(rig, "FOURTEEN_DAY_VERSION");
            HashMap<Integer, String> all = con.getAllInfoTexts();
            assertEquals(2, all.size());
            assertEquals("Hauptstr. 12            ", all.get(1234));
            assertEquals("Am Markt 3              ", all.get(1500));
            // five from the pointer: the ring buffer repeats after two, reading stops there
            assertEquals(all, con.getInfoTextsFromPointer(5));
        }
    }

    @Test
    public void writesInfoTextAndBaseLevel() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("aza100", 14, 0)) {
            Aza100Connection con = connect(rig, "FOURTEEN_DAY_VERSION");
            con.setInfo(1500, "Neue Info 1500");
            // The text is padded with spaces to 24 characters.
            assertEquals("Neue Info 1500          ", rig.standIn.getLogger(1500).getInfo());
            con.setBaseLevel(1500, 120);
            // A base level of 120 ends up on the logger as 99.
            assertEquals(99, rig.standIn.getLogger(1500).getBase());
        }
    }

    @Test
    public void missingReplyEndsInTimeout() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("aza100", 14, 0)) {
            try {
                connect(rig, "TWENTYONE_DAY_VERSION").getAllLogger();
                fail("a 14-day receiver does not answer the 21-day init");
            } catch (TimeoutException expected) {
            }
        }
    }

    @Test
    public void errorReplyEndsInAza100ConnectionException() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("aza100", 14, 0)) {
            try {
                connect(rig, "FOURTEEN_DAY_VERSION").setBaseLevel(999, 7);
                fail("the receiver answers 97 CC for a logger it does not hold");
            } catch (Aza100ConnectionException expected) {
            }
        }
    }
}
