package View.LoggerControl.LCD;

import AzaStandIn.AzaStandIn;
import AzaStandIn.StandInLogger;
import Model.Properties.ProgramProperties;
import Model.com.SerialParametersAz;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/** Test rig: socat pty pair, the receiver stand-in on its device side, the port set in the program's settings. */
public class LcdRig implements AutoCloseable {
    /**
     * Together with the process id, makes each rig's link names unique, so several rigs never
     * share a path.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** three 14-day loggers, levels newest first, received today */
    public static final String DATA = "logger 3471\ndayversion 14\nlevels 20 21 22 25* 24 23 22 21 20 19 18 17 16 15\n"
            + "low 10\nhigh 40\nbase 5\nleak 1\namplification 1\ninfo Lindenweg 4\n"
            + "logger 3472\ndayversion 14\nlevels 45 46 44 47 45 46 - 44 43 42 41 40 41 42\n"
            + "low 20\nhigh 60\nbase 8\nleak 2\namplification 0\ninfo Bahnhofstr. 9\nbattery 47\ncalibration 3\n"
            + "logger 3473\ndayversion 14\nlevels 5 6 5 4 5 6 5 4 5 6 5 4 5 6\nlow 2\nhigh 9\nbase 3\nleak 0\namplification 1\ninfo Am Bach 1\n";

    public final AzaStandIn standIn;
    private final Process socat;

    public LcdRig(String receiver, int baud, int interval) throws Exception {
        String base = "/tmp/w4pty-" + ProcessHandle.current().pid() + "-" + COUNT.incrementAndGet();
        File dev = new File(base + "-dev");
        // Output is discarded, so socat can never stall on a full pipe.
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + base + "-pc", "pty,raw,echo=0,link=" + dev)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // socat creates the links after it starts, so this polls up to 100 × 20 ms = 2 s and then
        // goes on even if they are still missing.
        for (int i = 0; i < 100 && !(dev.exists() && new File(base + "-pc").exists()); i++) {
            Thread.sleep(20);
        }
        File data = File.createTempFile("w4loggers", ".txt");
        Files.write(data.toPath(), DATA.getBytes(StandardCharsets.UTF_8));
        standIn = new AzaStandIn(dev, StandInLogger.read(data), receiver, 14, interval);
        data.delete();
        standIn.start();
        // These are set on the program's settings singleton and are not reset by close.
        ProgramProperties.getInstance().setProperty(SerialParametersAz.PORT_NAME, base + "-pc");
        ProgramProperties.getInstance().setProperty(SerialParametersAz.BAUD_RATE, Integer.toString(baud));
    }

    @Override
    public void close() throws Exception {
        standIn.stop();
        socat.destroy();
        socat.waitFor();
        // Disposes every window in the JVM, not only those a test opened, each on the event
        // thread.
        for (Window w : Window.getWindows()) {
            SwingUtilities.invokeAndWait(w::dispose);
        }
    }

    /** a private field of the object */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object obj, String name) throws Exception {
        // Only fields declared in the object's own runtime class are found; a superclass field
        // raises NoSuchFieldException.
        Field f = obj.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(obj);
    }

    /** runs on the event thread and returns the result */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        // invokeAndWait throws an Error when called from the event thread, so there the call runs
        // directly.
        if (SwingUtilities.isEventDispatchThread()) {
            return call.call();
        }
        // One-element arrays carry the result and any exception out of the lambda, and the
        // exception is rethrown on the calling thread.
        Object[] res = new Object[1];
        Exception[] err = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                res[0] = call.call();
            } catch (Exception e) {
                err[0] = e;
            }
        });
        if (err[0] != null) {
            throw err[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) res[0];
        return t;
    }

    /** clicks later on the event thread, so that a modal dialog it opens does not block the test */
    public static void clickLater(AbstractButton b) {
        // Returns at once; the click happens when the event thread reaches it.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** waits until the condition holds (at most 15 s) */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        // 150 checks 100 ms apart, about 15 s plus the time each check takes; every check runs on
        // the event thread.
        for (int i = 0; i < 150; i++) {
            if (Boolean.TRUE.equals(onEdt(cond))) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not reached");
    }

    /** the first showing window of the class, waiting for it */
    public static <T extends Window> T window(Class<T> type) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // A GuiLCD window matches only when GuiLCD itself is asked for, so a search for a
                // wider type passes over it.
                if (type.isInstance(w) && w.isShowing() && (type == GuiLCD.class || !(w instanceof GuiLCD))) {
                    found[0] = w;
                    return true;
                }
            }
            return false;
        });
        View.GuiCreateDatabase.DialogDriver.settle(found[0]);
        return type.cast(found[0]);
    }

    /** the first component of the class in the container */
    public static <T> T find(Container c, Class<T> type) {
        // Depth-first and in order: a match is returned before its siblings are searched; null
        // when nothing matches.
        for (Component comp : c.getComponents()) {
            if (type.isInstance(comp)) {
                return type.cast(comp);
            }
            if (comp instanceof Container) {
                T t = find((Container) comp, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** the first button in the container whose text is one of the given */
    public static AbstractButton button(Container c, String... texts) {
        // Exact text match, depth-first; a button with null text never matches.
        for (Component comp : c.getComponents()) {
            if (comp instanceof AbstractButton) {
                for (String t : texts) {
                    if (t.equals(((AbstractButton) comp).getText())) {
                        return (AbstractButton) comp;
                    }
                }
            }
            if (comp instanceof Container) {
                AbstractButton b = button((Container) comp, texts);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
