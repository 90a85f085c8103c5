package View.GuiCreateDatabase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Finds showing windows and components and presses buttons for the dialog tests. */
public final class DialogDriver {

	public static final String ADMIN = "azaadmin";

	public static final String ADMIN_PW = "azaadmin";

	/**
	 * Weak keys: disposed windows of earlier tests are not kept reachable by this set.
	 */
	private static final Set<Window> EARLIER = Collections.newSetFromMap(new WeakHashMap<>());

	private DialogDriver() {
	}

	/** Runs SQL statements as the test administrator. */
	public static void sql(String... statements) throws SQLException {
		// No schema in the URL, so statements can create and drop schemas. Each call opens its own
		// connection.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/?useSSL=false", ADMIN, ADMIN_PW);
				Statement st = c.createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/** Waits until a showing window matches, or returns null after the timeout. */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T waitWindow(Class<T> type, Predicate<T> test, long millis)
			throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			for (Window w : Window.getWindows()) {
				// Earlier windows and hidden ones are skipped. A match is settled before it is
				// returned.
				if (w.isShowing() && !EARLIER.contains(w) && type.isInstance(w) && test.test((T) w)) {
					settle(w);
					return (T) w;
				}
			}
			// At least one pass runs even for a timeout of 0.
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/**
	 * Waits until the window's show has ended (it holds the tree lock) and the event thread has handled what it
	 * posted: a JOptionPane resets its value on componentShown, so a button pressed before that is lost.
	 */
	public static void settle(Window w) {
		// Entering blocks until the thread showing w lets go of the tree lock.
		synchronized (w.getTreeLock()) {
		}
		try {
			// Returns only after every event queued so far has been handled.
			SwingUtilities.invokeAndWait(() -> {
			});
		}
		catch (InterruptedException | InvocationTargetException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** Opens the dialog as the menu does (modal, on a thread of its own) and waits until it shows (or null). */
	public static JDialog openModal(Class<?> dialogClass, long millis) throws InterruptedException {
		Thread opener = new Thread(() -> {
			try {
				// The constructor is expected to block in the modal show, so it runs off the test
				// thread. A failure ends only this thread.
				dialogClass.getConstructor(Frame.class, boolean.class).newInstance(null, true);
			}
			catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		});
		opener.start();
		JDialog dialog = waitWindow(JDialog.class, w -> dialogClass.isInstance(w), millis);
		// the dialog's event loop starts only when its thread waits in it; a sub-dialog opened before would be
		// left nested under that loop and could not return
		for (int i = 0; i < 200 && dialog != null && !(opener.getState() == Thread.State.WAITING
				&& Arrays.toString(opener.getStackTrace()).contains("WaitDispatchSupport.enter")); i++) {
			Thread.sleep(25);
		}
		// If the 200 × 25 ms = 5 s wait ran out, the dialog is still settled and returned.
		if (dialog != null) {
			settle(dialog);
		}
		return dialog;
	}

	/** Waits for a message box and returns its JOptionPane (or null). */
	public static JOptionPane waitOptionPane(long millis) throws InterruptedException {
		JDialog d = waitWindow(JDialog.class, w -> find(w, JOptionPane.class, c -> true) != null, millis);
		return d == null ? null : find(d, JOptionPane.class, c -> true);
	}

	/** Presses the given button, or the button with the given text in the window holding the component. */
	public static void press(Component root, String text) {
		// For a component that is not a window, its window is searched for the button.
		Container top = root instanceof Window ? (Container) root : SwingUtilities.getWindowAncestor(root);
		AbstractButton b = root instanceof AbstractButton ? (AbstractButton) root
				: find(top, AbstractButton.class, c -> text.equals(c.getText()));
		if (b == null) {
			throw new AssertionError("no button " + text);
		}
		// invokeLater: a click that opens a modal dialog would keep invokeAndWait from returning
		// until that dialog closes.
		SwingUtilities.invokeLater(b::doClick);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		// Returns the first match depth-first in component order, or null.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c)) {
				return (T) c;
			}
			if (c instanceof Container) {
				T t = find((Container) c, type, test);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Windows of earlier tests: not looked at and not closed (closing them may end their dialogs' threads). */
	public static void ignoreExistingWindows() {
		// Only the windows open right now are ignored. Earlier lists are discarded.
		EARLIER.clear();
		Collections.addAll(EARLIER, Window.getWindows());
	}

	/** Closes the dialogs the test opened (not frames: Swing's shared owner frame would take other dialogs along). */
	public static void closeNewWindows() throws Exception {
		// Disposing runs on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && !EARLIER.contains(w)) {
					w.dispose();
				}
			}
		});
	}

	/** Message text of a JOptionPane. */
	public static String message(JOptionPane pane) {
		return String.valueOf(pane.getMessage());
	}
}
