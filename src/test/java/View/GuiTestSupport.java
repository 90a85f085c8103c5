package View;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Small helpers for the GUI tests of the project program: fire menu commands, find windows, query MariaDB. */
public class GuiTestSupport {
    /**
     * Only static helpers, so no instances are made.
     */
    protected GuiTestSupport() {
    }

    /**
     * System properties override the database login.
     */
    public static final String ADMIN = System.getProperty("aza.admin.user", "azaadmin");
    public static final String ADMIN_PW = System.getProperty("aza.admin.password", "azaadmin");

    /** fires a menu command on the event thread without waiting (modal dialogs block it) */
    public static void fire(String command) {
        // invokeLater returns at once, so the test thread stays free to answer the modal dialogs
        // the command opens.
        SwingUtilities.invokeLater(() -> GuiDesktopFrame.getInstance().actionPerformed(
                new ActionEvent(GuiDesktopFrame.getInstance(), ActionEvent.ACTION_PERFORMED, command)));
    }

    public static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** waits for a visible window of the class (10 s) */
    public static <T extends Window> T waitWindow(Class<T> type) throws Exception {
        // 200 x 50 ms = 10 s.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    View.GuiCreateDatabase.DialogDriver.settle(w);
                    return type.cast(w);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName());
    }

    /** waits for a component of the type in a visible dialog (10 s) */
    public static <T extends Component> T waitComponent(Class<T> type) throws Exception {
        return waitComponent(type, c -> true);
    }

    /** waits for a component of the type that passes the test in a visible dialog (10 s) */
    public static <T extends Component> T waitComponent(Class<T> type, java.util.function.Predicate<T> test) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // Only showing JDialogs are searched.
                T found = w instanceof JDialog && w.isShowing() ? find((JDialog) w, type, null) : null;
                if (found != null && test.test(found)) {
                    View.GuiCreateDatabase.DialogDriver.settle(w);
                    return found;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** answers the visible option pane whose message holds the text with its first option */
    public static void answerOptionPane(String text) throws Exception {
        // String.valueOf also covers messages that are not strings.
        JOptionPane pane = waitComponent(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text));
        onEdt(() -> pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(0)));
    }

    /** the first component of the type (and name, when given) in the container */
    public static <T extends Component> T find(Container c, Class<T> type, String name) {
        // Depth-first, first match wins. Unlike MapTestSupport.find, this one also searches inside
        // combo boxes and can match by component name.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(child.getName()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(Container c, String name) throws Exception {
        AbstractButton b = find(c, AbstractButton.class, name);
        // If no button is found, the method reference on null throws NullPointerException here, on
        // the test thread.
        onEdt(b::doClick);
    }

    /** waits until the condition holds (10 s) */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition met on the last wait still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met");
        }
    }

    public static int sql(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/aza100", ADMIN, ADMIN_PW);
             Statement st = c.createStatement()) {
            if (sql.startsWith("SELECT")) {
                ResultSet rs = st.executeQuery(sql);
                // A SELECT must return a row, or getInt fails. MapTestSupport.admin returns -1
                // instead.
                rs.next();
                return rs.getInt(1);
            }
            return st.executeUpdate(sql);
        }
    }

    public static void deleteTree(File f) {
        // listFiles is null for plain files. Children are deleted first because a folder must be
        // empty before it can be deleted.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        f.delete();
    }
}
