package Model.com.Az;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.com.PtyStandIn;
import Model.com.SerialConnectionException;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.Az.Event.LcdSpecialEventData14;
import Model.com.SerialIo.SerialIoEventConnection;
import View.LoggerControl.LCD.GuiLcdEvent;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Live reception through AZALcdConnection and SerialIoEventConnection: Local 200 box at 115200 and the old LCD receiver. */
public class AZALcdConnectionTest {

    /** the window side: collects what AZALcdConnection delivers */
    static class Window implements GuiLcdEvent {
        final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

        @Override public void reciveLcdEvent(AzaLcdEvent e) { events.add(e.getDataObject()); }
        @Override public void receiveLcdSpecialEvent(AzaLcdSpecialEvent e) { events.add(e.getDataObject()); }
        @Override public void showAZAException(Aza100ConnectionException ex) { }
        @Override public void showTimeOutException(TimeoutException ex) { }
        @Override public void showSerialException(SerialConnectionException ex) { }
        @Override public void showOtherExceptions(Exception ex) { }
        @Override public void lcdReaderThreadFinishEvent() { }

        /** the next n loggers by serial number */
        HashMap<Integer, Object> next(int n) throws InterruptedException {
            HashMap<Integer, Object> got = new HashMap<Integer, Object>();
            while (got.size() < n) {
                Object d = events.poll(8, TimeUnit.SECONDS);
                assertNotNull("no event", d);
                got.put(d instanceof LcdEventData14 ? ((LcdEventData14) d).getSerialNumber() : ((LcdEventData21) d).getSerialNumber(), d);
            }
            return got;
        }
    }

    private static AZALcdConnection open(PtyStandIn rig, int baud, Window w) throws Exception {
        AZALcdConnection con = new AZALcdConnection(new SerialIoEventConnection(rig.parameters(baud)));
        con.setGuiLcdEvent(w);
        con.initCommunication();
        return con;
    }

    @Test
    public void localBoxAt115200IsSwitchedOnAndItsLoggersArrive() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("local200", 14, 800)) {
            Window w = new Window();
            AZALcdConnection con = open(rig, 115200, w);
            assertEquals(115200, con.getSerialParameter().getBaudRate());
            assertTrue(rig.standIn.isPowerOn());
            assertTrue(rig.standIn.isReceiverOn());

            LcdEventData14 d = (LcdEventData14) w.next(2).get(1234);
            assertEquals(20, d.getLevel(0));
            assertEquals(25, d.getLevel(3));
            assertEquals(1, d.getQuality(3));
            assertEquals(0, d.getQuality(2));
            assertEquals(10, d.getActualLow());
            assertEquals(40, d.getActualHigh());
            assertEquals("1234", d.getInfo());

            con.endCommunication();
            Thread.sleep(100);
            assertFalse(con.isOpen());
            assertFalse(rig.standIn.isReceiverOn());
            assertFalse(rig.standIn.isPowerOn());
        }
    }

    @Test
    public void oldReceiverPushes14And21DayLoggers() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("lcd", 14, 800)) {
            Window w = new Window();
            AZALcdConnection con = open(rig, 9600, w);
            assertEquals(9600, con.getSerialParameter().getBaudRate());
            HashMap<Integer, Object> got = w.next(3);
            con.endCommunication();

            LcdEventData14 d = (LcdEventData14) got.get(1234);
            assertEquals("Hauptstr. 12            ", d.getInfo());
            assertEquals(20, d.getLevel(0));
            assertEquals(25, d.getLevel(3));
            assertEquals(1, d.getQuality(3));
            assertEquals(5, d.getBaseLevel());
            assertEquals(1, d.getLeakState());
            assertEquals(1, d.getAmply());
            assertEquals("FOURTEEN_DAY_VERSION", d.getDayVersion());

            LcdEventData21 e = (LcdEventData21) got.get(123);
            assertEquals("Bahnhofstr. 7           ", e.getInfo());
            assertEquals(2, e.getLeakState());
            assertEquals(34, e.getLevel(5));
            assertEquals(37, e.getLevel(14));
            assertEquals(38, e.getLevel(15));
            assertEquals(1, e.getQuality(15));
            assertEquals(0, e.getQuality(14));
        }
    }

    @Test
    public void programmingEventsReachTheWindowUntilFinished() throws Exception {
        try (PtyStandIn rig = new PtyStandIn("local200", 14, 0)) {
            Window w = new Window();
            AZALcdConnection con = open(rig, 115200, w);
            rig.standIn.program(1500);
            int mode;
            int count = 0;
            do {
                LcdSpecialEventData14 s = (LcdSpecialEventData14) w.events.poll(8, TimeUnit.SECONDS);
                assertNotNull("no programming event", s);
                assertEquals(1500, s.getSerialNumber());
                assertEquals(48, s.getBat());
                assertEquals(12, s.getMinPegel());
                mode = s.getMode();
                count++;
            } while (mode != 12);
            assertEquals(6, count);
            con.endCommunication();
        }
    }

    /** the logger clock of a programming event comes in five-second ticks and is shown in whole minutes */
    @Test
    public void programmingClockShownInWholeMinutes() {
        char[] raw = new char[23];
        raw[0] = 0xD9;
        raw[1] = 0xDF;
        raw[3] = 100;
        raw[4] = 1;
        raw[22] = 0xDB;
        for (int[] t : new int[][] {{2280, 3, 10}, {0, 0, 0}, {17279, 23, 59}}) {
            raw[5] = (char) (t[0] >> 8);
            raw[6] = (char) (t[0] & 0xFF);
            LcdSpecialEventData14 d = (LcdSpecialEventData14) new AzaLcdSpecialEvent(null, new String(raw)).getDataObject();
            assertEquals(String.format("%02d:%02d", t[1], t[2]), new SimpleDateFormat("HH:mm").format(d.getDateTime()));
        }
    }

    /** the radio-off flag is the high bit of the flag byte */
    @Test
    public void programmingEventWithRadioOffFlagIsValid() {
        char[] raw = new char[23];
        raw[0] = 0xD9;
        raw[1] = 0xDF;
        raw[3] = 100;
        raw[8] = 0x80;
        raw[22] = 0xDB;
        AzaLcdSpecialEvent e = new AzaLcdSpecialEvent(null, new String(raw));
        assertTrue(e.isValid());
        assertEquals(LcdSpecialEventData14.FLAG_FUNK_OFF, ((LcdSpecialEventData14) e.getDataObject()).getFlag() & 0xFF);
    }

    @Test
    public void boxInUseElsewhereLeavesThePortClosed() throws Exception {
        SerialIoEventConnection box = new SerialIoEventConnection(new SerialParametersAz("", 115200, 0, 0, 8, 1, 0)) {
            boolean open;
            @Override public void openConnection() { open = true; }
            @Override public void closeConnection() { open = false; }
            @Override public boolean isOpen() { return open; }
            @Override public void write(byte[] m) { }
            @Override public int read(StringBuffer b) { b.append("F\u0001\u00BE"); return 3; }
        };
        try {
            new AZALcdConnection(box).initCommunication();
            fail("in use");
        } catch (SerialConnectionException expected) {
        }
        assertFalse(box.isOpen());
    }
}
