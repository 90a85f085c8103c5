/*
 * Device stand-in for the AZA receivers, which cannot be had here. It plays the receiver on the far
 * side of a pty pair made with socat and answers as the program's Model.com.Az classes expect:
 *   aza100   - AZA 100 receiver (Aza100Connection): init B2 V / V CA, end B2 CD / CD CB, read all (C2),
 *              count (C4), pointer (C0), read n (C1), all info texts (C8), n info texts (CE),
 *              write info text (C3), base level (97); 1-, 14- or 21-day records with checksums.
 *   local200 - AZA Local 200 / new AZA-LCD box at 115200 baud (AZALocal200Connection, AZALcdConnection):
 *              frames B2 BC cmd args xor BE: "last ten" (c), receiver on/off (B), main power (F),
 *              logger filter (G), serial lock/unlock (A); pushes D9 DD ... DB blocks while receiving.
 *   lcd      - old passive AZA-LCD receiver: pushes B1 DD (14-day) / B1 DF (21-day) ... C8 messages.
 * On request (stdin "program <serial>") it pushes a programming event sequence D9 DF ... DB.
 * Every reply is computed from the loggers in the user's data file (see StandInLogger).
 *
 * Start:  socat pty,raw,echo=0,link=/tmp/ttyAZA pty,raw,echo=0,link=/tmp/ttySIM &
 *         java -cp target/classes AzaStandIn.AzaStandIn --port /tmp/ttySIM --data loggers.txt --receiver aza100
 * and set the program's serial port to /tmp/ttyAZA.
 */
package AzaStandIn;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AzaStandIn {
    public static final String AZA100 = "aza100";
    public static final String LOCAL200 = "local200";
    public static final String LCD = "lcd";

    /** least gap between two pushed messages (the program cuts its input at 0.5 s of silence) */
    private static final int PUSH_GAP = 700;

    private final File port;
    private final List<StandInLogger> loggers;
    private final String receiver;
    private final int dayVersion;
    private final int interval;

    private FileInputStream in;
    private FileOutputStream out;
    private volatile boolean stop;
    private Thread readThread;
    private Thread pushThread;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final LinkedBlockingQueue<byte[]> pushQueue = new LinkedBlockingQueue<byte[]>();
    private int cycle;

    // AZA 100 state
    private int pointer;
    private int waitCommand;
    private int waitLength;

    // Local 200 state
    private volatile boolean receiverOn;
    private volatile boolean powerOn;
    private volatile boolean filterOn;
    private final Set<Integer> locked = new TreeSet<Integer>();

    /**
     * @param port       the device side of the pty pair
     * @param loggers    the loggers the receiver holds
     * @param receiver   aza100, local200 or lcd
     * @param dayVersion day version of the AZA 100 receiver (1, 14 or 21)
     * @param interval   ms between pushed messages (local200 while receiving, lcd); 0 = only on request
     */
    public AzaStandIn(File port, List<StandInLogger> loggers, String receiver, int dayVersion, int interval) {
        this.port = port;
        this.loggers = loggers;
        this.receiver = receiver;
        this.dayVersion = dayVersion;
        this.interval = interval;
    }

    public void start() throws IOException {
        in = new FileInputStream(port);
        out = new FileOutputStream(port);
        readThread = new Thread(this::readLoop, "AzaStandIn-read");
        readThread.setDaemon(true);
        readThread.start();
        if (!receiver.equals(AZA100)) {
            pushThread = new Thread(this::pushLoop, "AzaStandIn-push");
            pushThread.setDaemon(true);
            pushThread.start();
        }
        log("AZA stand-in (" + receiver + (receiver.equals(AZA100) ? ", " + dayVersion + "-day" : "") + ") on " + port
                + " with " + loggers.size() + " logger(s)");
    }

    public void stop() {
        stop = true;
        try {
            if (readThread != null) {
                readThread.join(1000);
            }
            if (pushThread != null) {
                pushThread.interrupt();
                pushThread.join(1000);
            }
            in.close();
            out.close();
        } catch (IOException | InterruptedException ex) {
            log("stop: " + ex);
        }
    }

    public StandInLogger getLogger(int serial) {
        for (StandInLogger l : loggers) {
            if (l.serial == serial) {
                return l;
            }
        }
        return null;
    }

    public boolean isReceiverOn() {
        return receiverOn;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public boolean isFilterOn() {
        return filterOn;
    }

    public boolean isLocked(int serial) {
        synchronized (locked) {
            return locked.contains(serial);
        }
    }

    /** pushes the message of one logger now (local200: its D9 DD block; lcd: its B1 message) */
    public void push(int serial) {
        StandInLogger l = getLogger(serial);
        if (l != null) {
            pushQueue.add(receiver.equals(LCD) ? l.lcdMessage() : l.block());
        }
    }

    /** pushes the programming event sequence of one logger, ending with mode 12 (finished) */
    public void program(int serial) {
        StandInLogger l = getLogger(serial);
        if (l != null) {
            LocalTime t = l.loggerTime();
            for (int mode : new int[] {1, 4, 5, 8, 10, 12}) {
                pushQueue.add(l.programmingEvent(mode, t));
            }
        }
    }

    // ------------------------------------------------------------------ reading

    private void readLoop() {
        byte[] buf = new byte[4096];
        while (!stop) {
            try {
                int n = in.available();
                if (n > 0) {
                    n = in.read(buf, 0, Math.min(n, buf.length));
                    received.write(buf, 0, n);
                    if (receiver.equals(AZA100)) {
                        processAza100();
                    } else if (receiver.equals(LOCAL200)) {
                        processLocal200();
                    } else {
                        log("PC -> " + hex(received.toByteArray()) + " (ignored: the old LCD receiver only sends)");
                        received.reset();
                    }
                } else {
                    Thread.sleep(5);
                }
            } catch (IOException ex) {
                if (!stop) {
                    log("read: " + ex.getMessage());
                    stop = true;
                }
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /** removes and returns the first n received bytes */
    private int[] take(int n) {
        byte[] all = received.toByteArray();
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            r[i] = all[i] & 0xFF;
        }
        received.reset();
        received.write(all, n, all.length - n);
        return r;
    }

    // ------------------------------------------------------------------ AZA 100

    private int versionByte() {
        return dayVersion == 1 ? 0xC9 : (dayVersion == 21 ? 0xC7 : 0xC6);
    }

    private List<StandInLogger> versionLoggers() {
        List<StandInLogger> list = new ArrayList<StandInLogger>();
        for (StandInLogger l : loggers) {
            if (l.dayVersion == dayVersion) {
                list.add(l);
            }
        }
        return list;
    }

    private void processAza100() throws IOException, InterruptedException {
        while (true) {
            if (waitLength > 0) {
                if (received.size() < waitLength) {
                    return;
                }
                int[] data = take(waitLength);
                waitLength = 0;
                log("PC -> " + hex(data));
                aza100Data(waitCommand, data);
                continue;
            }
            byte[] all = received.toByteArray();
            int start = 0;
            while (start < all.length && (all[start] & 0xFF) != 0xB2) {
                start++;
            }
            if (start > 0) {
                log("PC -> " + hex(take(start)) + " (dropped)");
                continue;
            }
            if (all.length < 2) {
                return;
            }
            int[] cmd = take(2);
            log("PC -> " + hex(cmd));
            aza100Command(cmd[1]);
        }
    }

    private void aza100Command(int c) throws IOException, InterruptedException {
        List<StandInLogger> list = versionLoggers();
        StandInLogger.Bytes b = new StandInLogger.Bytes();
        switch (c) {
            case 0xC9:
            case 0xC6:
            case 0xC7:
                if (c == versionByte()) {
                    send(c, 0xCA);
                } else {
                    log("       (not a " + (c == 0xC9 ? 1 : c == 0xC6 ? 14 : 21) + "-day receiver: no answer)");
                }
                return;
            case 0xCD:
                send(0xCD, 0xCB);
                return;
            case 0xC2:
                b.add(0xC2, 0xCA);
                for (StandInLogger l : list) {
                    b.add(l.record(dayVersion));
                }
                send(b.add(0xC2, 0xCB).toArray());
                return;
            case 0xC8:
                b.add(0xC8, 0xCA);
                for (StandInLogger l : list) {
                    b.add(l.infoRecord());
                }
                send(b.add(0xC8, 0xCB).toArray());
                return;
            case 0xC4:
                send(0xC4, 0xCA);
                Thread.sleep(1000);
                send(b.word(list.size() + 1).word(list.size()).toArray());
                return;
            case 0xC0:
            case 0xC1:
            case 0xCE:
                waitLength = 2;
                break;
            case 0xC3:
                waitLength = 26;
                break;
            case 0x97:
                waitLength = 3;
                break;
            default:
                send(c, 0xCC);
                return;
        }
        waitCommand = c;
        send(c, 0xCA);
    }

    private void aza100Data(int c, int[] d) throws IOException {
        List<StandInLogger> list = versionLoggers();
        int word = d[0] * 256 + d[1];
        StandInLogger l = getLogger(word);
        boolean known = l != null && list.contains(l);
        StandInLogger.Bytes b = new StandInLogger.Bytes();
        switch (c) {
            case 0xC0:
                if (known) {
                    pointer = list.indexOf(l);
                    log("       pointer set to logger " + word);
                }
                send(c, known ? 0xCB : 0xCC);
                return;
            case 0xC1:
            case 0xCE:
                for (int i = 0; i < word && !list.isEmpty(); i++) {
                    StandInLogger r = list.get((pointer + i) % list.size());
                    b.add(c == 0xC1 ? r.record(dayVersion) : r.infoRecord());
                }
                send(b.add(c, 0xCB).toArray());
                return;
            case 0xC3:
                if (known) {
                    for (int i = 0; i < 24; i++) {
                        l.info[i] = (byte) d[i + 2];
                    }
                    log("       info text of logger " + word + " set to '" + l.getInfo() + "'");
                }
                send(c, known ? 0xCB : 0xCC);
                return;
            case 0x97:
                if (known) {
                    l.base = d[2];
                    log("       base level of logger " + word + " set to " + l.base);
                }
                send(c, known ? 0xCB : 0xCC);
                return;
        }
    }

    // ------------------------------------------------------------------ Local 200

    private static int frameLength(int cmd) {
        switch (cmd) {
            case 'A': return 10;
            case 'B': return 6;
            case 'F': return 7;
            case 'G': return 6;
            case 'c': return 5;
        }
        return -1;
    }

    private void processLocal200() throws IOException {
        while (true) {
            byte[] all = received.toByteArray();
            int start = 0;
            while (start + 1 < all.length && !((all[start] & 0xFF) == 0xB2 && (all[start + 1] & 0xFF) == 0xBC)) {
                start++;
            }
            if (start > 0) {
                log("PC -> " + hex(take(start)) + " (dropped)");
                continue;
            }
            if (all.length < 3) {
                return;
            }
            int len = frameLength(all[2] & 0xFF);
            if (len < 0) {
                log("PC -> " + hex(take(2)) + " (unknown command, dropped)");
                continue;
            }
            if (all.length < len) {
                return;
            }
            int[] f = take(len);
            log("PC -> " + hex(f));
            int xor = 0;
            for (int i = 2; i < len - 2; i++) {
                xor ^= f[i];
            }
            if (f[len - 1] != 0xBE || (xor & 0xFF) != f[len - 2]) {
                log("       (bad frame, dropped)");
                continue;
            }
            local200Command(f);
        }
    }

    private void local200Command(int[] f) throws IOException {
        switch (f[2]) {
            case 'c':
                StandInLogger.Bytes b = new StandInLogger.Bytes();
                for (StandInLogger l : lastTen()) {
                    b.add(l.block());
                }
                if (b.size() > 0) {
                    send(b.toArray());
                }
                return;
            case 'B':
                receiverOn = f[3] == 1;
                log("       receiver " + (receiverOn ? "on" : "off"));
                return;
            case 'F':
                powerOn = f[3] == 1;
                log("       main power " + (powerOn ? "on" : "off") + ", battery management " + (f[4] == 1 ? "on" : "off"));
                if (powerOn) {
                    send(0x46, 0x00, 0xBE);
                }
                return;
            case 'G':
                filterOn = f[3] == 1;
                log("       logger filter " + (filterOn ? "on" : "off"));
                return;
            case 'A':
                int from = f[3] * 256 + f[4];
                int to = f[5] * 256 + f[6];
                synchronized (locked) {
                    for (int s = from; s <= to; s++) {
                        if (f[7] == 0) {
                            locked.add(s);
                        } else {
                            locked.remove(s);
                        }
                    }
                }
                log("       serial numbers " + from + "-" + to + (f[7] == 0 ? " locked" : " unlocked"));
                return;
        }
    }

    /** the box reports a logger unless the filter is on and its serial number is locked */
    private boolean reported(StandInLogger l) {
        return l.dayVersion == 14 && !(filterOn && isLocked(l.serial));
    }

    /** the (up to) ten loggers heard last, newest first */
    private List<StandInLogger> lastTen() {
        List<StandInLogger> list = new ArrayList<StandInLogger>();
        for (StandInLogger l : loggers) {
            if (reported(l)) {
                list.add(l);
            }
        }
        list.sort(Comparator.comparing((StandInLogger l) -> l.received).reversed());
        return list.size() > 10 ? list.subList(0, 10) : list;
    }

    // ------------------------------------------------------------------ pushing

    /** next message of the periodic pushes, or null */
    private byte[] nextCyclic() {
        List<StandInLogger> list = new ArrayList<StandInLogger>();
        for (StandInLogger l : loggers) {
            if (receiver.equals(LCD) ? l.dayVersion != 1 : (receiverOn && powerOn && reported(l))) {
                list.add(l);
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        StandInLogger l = list.get(cycle++ % list.size());
        return receiver.equals(LCD) ? l.lcdMessage() : l.block();
    }

    private void pushLoop() {
        while (!stop) {
            try {
                byte[] msg = pushQueue.poll(interval > 0 ? interval : 200, TimeUnit.MILLISECONDS);
                if (msg == null && interval > 0) {
                    msg = nextCyclic();
                }
                if (msg != null) {
                    send(msg);
                    Thread.sleep(PUSH_GAP);
                }
            } catch (InterruptedException ex) {
                return;
            } catch (IOException ex) {
                log("push: " + ex.getMessage());
                return;
            }
        }
    }

    // ------------------------------------------------------------------ output

    private synchronized void send(int... bytes) throws IOException {
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) bytes[i];
        }
        send(b);
    }

    private synchronized void send(byte[] b) throws IOException {
        out.write(b);
        out.flush();
        log("DEV-> " + hex(b));
    }

    private static String hex(byte[] b) {
        int[] r = new int[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = b[i] & 0xFF;
        }
        return hex(r);
    }

    private static String hex(int[] b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < b.length && i < 64; i++) {
            s.append(String.format("%02X ", b[i]));
        }
        if (b.length > 64) {
            s.append("... (" + b.length + " bytes)");
        }
        return s.toString().trim();
    }

    private static void log(String s) {
        System.out.println(s);
    }

    // ------------------------------------------------------------------ program

    public static void main(String[] args) throws Exception {
        String portName = null;
        String data = null;
        String receiver = AZA100;
        int dayVersion = -1;
        int interval = 2000;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": portName = args[i + 1]; break;
                case "--data": data = args[i + 1]; break;
                case "--receiver": receiver = args[i + 1]; break;
                case "--dayversion": dayVersion = Integer.parseInt(args[i + 1]); break;
                case "--interval": interval = Integer.parseInt(args[i + 1]); break;
                default: portName = null; i = args.length;
            }
        }
        if (portName == null || data == null || !(receiver.equals(AZA100) || receiver.equals(LOCAL200) || receiver.equals(LCD))) {
            System.err.println("usage: AzaStandIn --port <device side of the pty pair> --data <logger file>"
                    + " [--receiver aza100|local200|lcd] [--dayversion 1|14|21] [--interval ms]");
            System.err.println("stdin commands: push <serial>, program <serial>, quit");
            System.exit(2);
        }
        List<StandInLogger> loggers = StandInLogger.read(new File(data));
        if (dayVersion < 0) {
            dayVersion = loggers.isEmpty() ? 14 : loggers.get(0).dayVersion;
        }
        AzaStandIn standIn = new AzaStandIn(new File(portName), loggers, receiver, dayVersion, interval);
        standIn.start();
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = stdin.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("quit")) {
                    break;
                } else if (w[0].equals("push") && w.length > 1) {
                    standIn.push(Integer.parseInt(w[1]));
                } else if (w[0].equals("program") && w.length > 1) {
                    standIn.program(Integer.parseInt(w[1]));
                } else if (!w[0].isEmpty()) {
                    System.err.println("commands: push <serial>, program <serial>, quit");
                }
            } catch (NumberFormatException ex) {
                System.err.println("not a serial number: " + w[1]);
            }
        }
        if (line == null) {
            // no console (started in the background): run until killed
            standIn.readThread.join();
        }
        standIn.stop();
    }
}
