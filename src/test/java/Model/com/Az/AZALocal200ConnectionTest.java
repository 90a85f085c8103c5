package Model.com.Az;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.Utilities.LoggerReadingResult;
import Model.com.PtyStandIn;
import Model.com.SerialIo.SerialIoConnection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/** The Local 200 box (115200 baud) through AZALocal200Connection, against the stand-in over a pty. */
public class AZALocal200ConnectionTest {

    private static AZALocal200Connection connect(PtyStandIn rig) {
        // Each call builds a new connection on the same rig, so a second reader can be opened
        // while another is in use.
        return new AZALocal200Connection(new SerialIoConnection(rig.parameters(115200)));
    }

    @Test
    public void readsTheLastTenLoggersWithLevelAndQuality() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("local200", 14, 0)) {
            LoggerReadingResult r = connect(rig).getLastLogger();
            AcousticLogger[] logs = r.getAcousticLoggerArray();
            // the box holds only the 14-day loggers, the last heard first
            assertEquals(1500, logs[0].getSerialNumber());
            assertEquals(1234, logs[1].getSerialNumber());
            assertNull(logs[2]);
            assertEquals(10, logs[1].getCurrentLow());
            assertEquals(40, logs[1].getCurrentHigh());
            assertEquals(1, logs[1].getStatusReinforcement());

            // The map's iteration order is not relied on; the values are sorted by day, newest
            // first, before they are indexed.
            List<MeasuredValue> values = new ArrayList<MeasuredValue>(r.getMeasuredValuesMapArray()[1].values());
            values.sort(Comparator.comparing(MeasuredValue::getSelectionDay).reversed());
            // Thirteen days of values come back for a fourteen-day logger.
            assertEquals(13, values.size());
            assertEquals(20, values.get(0).getLevel());
            // the newest level belongs to the day of the reading
            assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy").format(logs[1].getDateTimeReciver()),
                    values.get(0).getSelectionDayString());
            // the bad-quality day keeps its level and carries quality 1
            assertEquals(25, values.get(3).getLevel());
            assertEquals(1, values.get(3).getQuality());
            // The day just before it is good again, so the bad mark applies to one day only.
            assertEquals(0, values.get(4).getQuality());
        }
    }

    @Test
    public void switchesTheBoxAndFiltersLockedSerialNumbers() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("local200", 14, 0)) {
            AZALocal200Connection con = connect(rig);
            con.setMainPowerOn(true);
            con.setReceiverOn();
            // Locking 1000..1499 covers logger 1234 but not 1500, as the checks below show.
            con.lockSerialNumbers(1000, 1499);
            con.setLoggerFilterOn();
            Thread.sleep(100);
            assertTrue(rig.standIn.isPowerOn());
            assertTrue(rig.standIn.isReceiverOn());
            assertTrue(rig.standIn.isFilterOn());
            assertTrue(rig.standIn.isLocked(1234));
            assertFalse(rig.standIn.isLocked(1500));

            // A fresh reader now sees only 1500, because the locked 1234 is filtered out and its
            // slot is empty.
            AcousticLogger[] logs = connect(rig).getLastLogger().getAcousticLoggerArray();
            assertEquals(1500, logs[0].getSerialNumber());
            assertNull(logs[1]);

            con.unlockSerialNumbers(1000, 1499);
            con.setLoggerFilterOff();
            con.setReceiverOff();
            con.setMainPowerOff(true);
            Thread.sleep(100);
            assertFalse(rig.standIn.isLocked(1234));
            assertFalse(rig.standIn.isFilterOn());
            assertFalse(rig.standIn.isReceiverOn());
            assertFalse(rig.standIn.isPowerOn());
        }
    }

    @Test
    public void truncatedLastBlockKeepsTheLoggersBeforeIt() throws Exception {
        // One 23-byte block for logger 1234: two header bytes, the serial number, fourteen levels
        // and five trailing bytes.
        String block = Aza100ParsingTest.bytes(0xD9, 0xDD, 0x04, 0xD2, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
                10, 40, 1, 12, 30);
        // Every request gets one whole block followed by the first 21 bytes of a second block,
        // which lacks its last two bytes.
        AZALocal200Connection con = new AZALocal200Connection(new Aza100ParsingTest.Scripted(c -> block + block.substring(0, 21)));
        // The short trailing block must not discard the complete logger that came before it.
        assertEquals(1234, con.getLastLogger().getAcousticLoggerArray()[0].getSerialNumber());
    }
}
