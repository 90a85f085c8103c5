/*
 * Checks how Aza100Connection parses replies by feeding it scripted bursts instead of a port.
 * Scripted hands each write's second byte to a function and keeps the returned string as the next
 * read. So a test describes a device only by which command bytes get which replies, and a null
 * reply acts as a silent device. The tests cover a worked 14-day record with checksum, day count
 * and per-day quality, a corrupted checksum, error replies, day-version detection and a logger
 * count that holds byte 204.
 */
package Model.com.Az;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.AcousticLogger;
import Model.MeasuredValuesMap;
import Model.Utilities.LoggerReadingResult;
import Model.com.SerialParametersAz;
import Model.com.SerialIo.SerialIoConnection;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.function.Function;

import org.junit.Test;

/** Reply rules of Aza100Connection: record layout and checksum, error replies, day-version detection. */
public class Aza100ParsingTest {

    /** SerialIoConnection whose far side answers each write with a scripted burst (null = silence) */
    static class Scripted extends SerialIoConnection {
        /**
         * Maps the command byte to the reply burst; a null reply makes the device silent for that
         * command.
         */
        private final Function<Integer, String> device;
        /**
         * The reply waiting for the next read, or null when nothing is pending.
         */
        private String burst;

        Scripted(Function<Integer, String> device) {
            super(new SerialParametersAz("", 9600, 0, 0, 8, 1, 0));
            this.device = device;
        }

        @Override public void openConnection() { }
        @Override public void closeConnection() { }
        @Override public boolean isOpen() { return true; }

        @Override
        public void write(byte[] b) {
            // Only writes that start with 0xB2 get a reply, looked up by their second byte; any
            // other write clears the pending reply.
            burst = b[0] == (byte) 0xB2 ? device.apply(b[1] & 0xFF) : null;
        }

        @Override
        public int read(StringBuffer buf) {
            if (burst == null) {
                // With nothing pending, read reports -1 and leaves the buffer untouched, which the
                // connection sees as silence.
                return -1;
            }
            // The buffer is replaced rather than appended to, and the burst is cleared so each
            // reply is read exactly once.
            buf.setLength(0);
            buf.append(burst);
            burst = null;
            return buf.length();
        }
    }

    /**
     * Turns each int into one char, so byte values up to 255 pass through as chars of that value.
     */
    static String bytes(int... b) {
        StringBuilder s = new StringBuilder();
        for (int x : b) {
            s.append((char) x);
        }
        return s.toString();
    }

    /** the worked 14-day record of the device notes: serial 1234, 15.03.2024 07:30, 4th day bad quality */
    static final String RECORD = bytes(0x04, 0xD2, 0x07, 0x1E, 0x0F, 0x03, 0x02, 0x00, 0x01, 0x22, 0x88,
            0x14, 0x15, 0x16, 0x99, 0x18, 0x17, 0x16, 0x15, 0x14, 0x13, 0x12, 0x11, 0x10, 0x0F, 0x0A, 0x28, 0x05)
            + "Hauptstr. 12            " + bytes(0x09, 0x18);

    /** a 14-day receiver that answers read-all with the given record */
    static Function<Integer, String> receiver(String record) {
        // Answers only 0xC6, 0xCD and 0xC2, each with its command byte echoed back; the read-all
        // reply wraps the record between two framing pairs, and any other command gets silence.
        return c -> c == 0xC6 ? bytes(0xC6, 0xCA) : c == 0xCD ? bytes(0xCD, 0xCB)
                : c == 0xC2 ? bytes(0xC2, 0xCA) + record + bytes(0xC2, 0xCB) : null;
    }

    @Test
    public void recordGivesYearFromDaysSince2000AndValuesWithQuality() throws Exception {
        LoggerReadingResult r = new Aza100Connection(new Scripted(receiver(RECORD)), "FOURTEEN_DAY_VERSION").getAllLogger();
        AcousticLogger log = r.getAcousticLoggerArray()[0];
        assertTrue(log.isValid());
        // The expected checksum and day count come from the worked record; the day count of 8840
        // places the receive date in 2024.
        assertEquals(2328, log.getChecksum());
        assertEquals(8840, log.getDaysSince2000());
        Calendar c = new GregorianCalendar();
        c.setTime(log.getDateTimeReciver());
        assertEquals(2024, c.get(Calendar.YEAR));
        MeasuredValuesMap values = r.getMeasuredValuesMapArray()[0];
        assertEquals(20, values.get("15.03.2024").getLevel());
        assertEquals(25, values.get("12.03.2024").getLevel());
        assertEquals(1, values.get("12.03.2024").getQuality());
        assertEquals(0, values.get("11.03.2024").getQuality());
        // Exactly fourteen days are filled, one per level in the record.
        assertEquals(14, values.values().size());
    }

    @Test
    public void wrongChecksumMarksTheLoggerInvalid() throws Exception {
        // The record is 54 characters long, so this replaces only its last checksum byte and
        // leaves the data intact.
        String record = RECORD.substring(0, 53) + (char) 0x19;
        AcousticLogger log = new Aza100Connection(new Scripted(receiver(record)), "FOURTEEN_DAY_VERSION")
                .getAllLogger().getAcousticLoggerArray()[0];
        assertFalse(log.isValid());
        // An invalid logger still keeps its parsed serial number.
        assertEquals(1234, log.getSerialNumber());
    }

    @Test
    public void errorRepliesOfReadAllAndAllInfoTextsRaiseAza100ConnectionException() throws Exception {
        // Any command other than 0xC6 and 0xCD is answered with its echo followed by 0xCC, the
        // refusal both read jobs must raise on.
        Function<Integer, String> device = c -> c == 0xC6 ? bytes(0xC6, 0xCA) : c == 0xCD ? bytes(0xCD, 0xCB) : bytes(c, 0xCC);
        try {
            new Aza100Connection(new Scripted(device), "FOURTEEN_DAY_VERSION").getAllLogger();
            fail("C2 CC");
        } catch (Aza100ConnectionException expected) {
        }
        try {
            new Aza100Connection(new Scripted(device), "FOURTEEN_DAY_VERSION").getAllInfoTexts();
            fail("C8 CC");
        } catch (Aza100ConnectionException expected) {
        }
    }

    @Test
    public void dayVersionIsTheFirstThatAnswersAndAnErrorReplyEndsTheSearch() throws Exception {
        // Only the 21-day probe gets an answer, so detection must try probes until this one
        // replies, starting from a one-day connection.
        Function<Integer, String> only21 = c -> c == 0xC7 ? bytes(0xC7, 0xCA) : c == 0xCD ? bytes(0xCD, 0xCB) : null;
        assertEquals("TWENTYONE_DAY_VERSION", new Aza100Connection(new Scripted(only21), "ONE_DAY_VERSION").getReciverDayVersion());
        // Every probe is refused; a refusal must end the search with an exception instead of
        // trying the next version.
        Function<Integer, String> refuses = c -> c == 0xCD ? bytes(0xCD, 0xCB) : bytes(c, 0xCC);
        try {
            new Aza100Connection(new Scripted(refuses), "ONE_DAY_VERSION").getReciverDayVersion();
            fail("C9 CC");
        } catch (Aza100ConnectionException expected) {
        }
        // No probe gets an answer, so detection runs into the timeout.
        Function<Integer, String> silent = c -> c == 0xCD ? bytes(0xCD, 0xCB) : null;
        try {
            new Aza100Connection(new Scripted(silent), "ONE_DAY_VERSION").getReciverDayVersion();
            fail("no receiver");
        } catch (Model.com.TimeoutException expected) {
        }
    }

    @Test
    public void loggerCountHoldingTheByte204IsACount() throws Exception {
        // after "C4 CA" the receiver sends two counts, here 205 (read as 204) and 204
        Scripted device = new Scripted(c -> c == 0xC6 ? bytes(0xC6, 0xCA) : c == 0xCD ? bytes(0xCD, 0xCB) : bytes(0xC4, 0xCA)) {
            @Override
            public int read(StringBuffer buf) {
                // Because a silent read leaves the buffer as it is, the two counts are appended
                // after the C4 CA burst that is already there.
                if (super.read(buf) < 0) {
                    buf.append(bytes(0, 205, 0, 204));
                }
                return buf.length();
            }
        };
        // Both counts must come back as 204, even though one of them holds the byte value 204.
        assertArrayEquals(new int[] {204, 204}, new Aza100Connection(device, "FOURTEEN_DAY_VERSION").getLoggerCount());
    }
}
