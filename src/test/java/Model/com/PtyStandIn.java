package Model.com;

import AzaStandIn.AzaStandIn;
import AzaStandIn.StandInLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

/** Test rig: a socat pty pair with unique links under /tmp and the receiver stand-in on its device side. */
public class PtyStandIn implements AutoCloseable {
    /**
     * Counter that, with the process id, gives each rig in one JVM its own link names, so rigs
     * opened one after another or side by side never share a path.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** receive day of the loggers in {@link #DATA}: three days ago (the receivers send day and month only) */
    public static final LocalDate DAY = LocalDate.now().minusDays(3);

    /** loggers of every day version, levels newest first, '*' = bad quality, '-' = no value */
    public static final String DATA = "logger 1234\ndayversion 14\nreceived " + DAY + " 12:30\nloggertime 02:00\n"
            + "levels 20 21 22 25* 24 23 22 21 20 19 18 17 16 -\nlow 10\nhigh 40\nbase 5\nleak 1\namplification 1\ninfo Hauptstr. 12\n"
            + "logger 1500\ndayversion 14\nreceived " + DAY + " 12:45\nlevels 33 34 35 36 35 34 33 32 31 30 31 32 33 34\n"
            + "low 12\nhigh 55\nbase 8\nleak 2\ninfo Am Markt 3\n"
            + "logger 123\ndayversion 21\nreceived " + DAY + " 12:30\nlevels 30 31 32 33 34 35 36 37 38*\nlow 10\nhigh 40\nbase 5\nleak 2\ninfo Bahnhofstr. 7\n"
            + "logger 42\ndayversion 1\nreceived " + DAY + " 12:30\nlevels 33*\nhistory 28\nleak 1\ninfo Bahnhofstr. 9\n";

    public final String pcPort;
    public final AzaStandIn standIn;
    private final Process socat;

    public PtyStandIn(String receiver, int dayVersion, int interval) throws Exception {
        // For pid 4711 and the second rig, base is /tmp/w3pty-4711-2, which gives the links
        // /tmp/w3pty-4711-2-pc and /tmp/w3pty-4711-2-dev.
        String base = "/tmp/w3pty-" + ProcessHandle.current().pid() + "-" + COUNT.incrementAndGet();
        pcPort = base + "-pc";
        File dev = new File(base + "-dev");
        // raw,echo=0 keeps each pty from translating or echoing bytes, and socat's merged output
        // goes to DISCARD, so no pipe is left to fill up.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + pcPort, "pty,raw,echo=0,link=" + dev)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls up to 100 times 20 ms, about 2 s, for both links; if they are still missing the
        // loop ends without an error here.
        for (int i = 0; i < 100 && !(dev.exists() && new File(pcPort).exists()); i++) {
            Thread.sleep(20);
        }
        File data = File.createTempFile("w3loggers", ".txt");
        Files.write(data.toPath(), DATA.getBytes(StandardCharsets.UTF_8));
        standIn = new AzaStandIn(dev, StandInLogger.read(data), receiver, dayVersion, interval);
        data.delete();
        standIn.start();
    }

    public SerialParameters parameters(int baud) {
        // Only the port and baud rate vary; the other five arguments are always the fixed values
        // 0, 0, 8, 1, 0.
        return new SerialParametersAz(pcPort, baud, 0, 0, 8, 1, 0);
    }

    @Override
    public void close() throws Exception {
        standIn.stop();
        socat.destroy();
        socat.waitFor();
    }
}
