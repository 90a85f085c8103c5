/*
 * Builds the fixture the map tests share. project clears leftover rows from the local aza100
 * database and the in-memory district list, writes a 300x200 map (JPEG or SVG) into a fresh
 * temporary folder, and saves the project properties for it. show places a map panel in a frame
 * above a desktop that holds the selected-district window. answer starts a daemon thread that
 * waits for modal dialogs and answers them on the event thread, using find and type to reach the
 * option pane's combo box or text field. admin runs single SQL statements, and reading stores
 * logger levels through DatabaseUtilities and then reads that logger back.
 */
package View.GuiProjekt;

import Model.AcousticLogger;
import Model.DistrictList;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.Utilities.DatabaseUtilities;
import Model.Utilities.LoggerReadingResult;

import View.GuiSelectedDistrict;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Shared set-up for the map tests: a tiny project with its own map, dialogs answered, DB look-ups. */
public class MapTestSupport {

	/**
	 * Reset to null by each answer call and set to the title of every dialog the answer thread
	 * handles; tests poll it to learn that a dialog appeared.
	 */
	public static String dialogTitle = null;

	/**
	 * A statement that starts with "SELECT" (case-sensitive) returns the first column of the first
	 * row, or -1 when there is no row; any other statement returns its update count.
	 */
	public static int admin(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/aza100", "azaadmin", "azaadmin");
				Statement st = c.createStatement()) {
			if (sql.startsWith("SELECT")) {
				ResultSet rs = st.executeQuery(sql);
				return rs.next() ? rs.getInt(1) : -1;
			}
			return st.executeUpdate(sql);
		}
	}

	/** Removes what a run left in the database for the project and the test loggers (serials 961-965). */
	public static void cleanDb(String project) throws Exception {
		// MOD(x, 10000) keeps the last four digits, so serials such as 961 and 10961 are both
		// removed.
		admin("DELETE FROM location WHERE DISTRICT_PROJECTNAME = '" + project + "'");
		admin("DELETE FROM district WHERE PROJECTNAME = '" + project + "'");
		admin("DELETE FROM measuredvalue WHERE MOD(LOG_SERIALNUMBER_OID, 10000) IN (961, 962, 963, 964, 965)");
		admin("DELETE FROM ACOUSTICLOGGER WHERE MOD(SERIALNUMBER, 10000) IN (961, 962, 963, 964, 965)");
	}

	/** Creates the project folder, its tiny map (jpg or svg) and the keys CreateNewProject sets; returns the map path. */
	public static String project(String name, String ext, int dayVersion) throws Exception {
		// Runs first, so no district from an earlier run shows up in the new project.
		cleanDb(name);
		DistrictList.getInstance().clear();
		// The name is only a prefix, so each call gets a new, empty folder.
		File folder = Files.createTempDirectory(name).toFile();
		File map = new File(folder, "map." + ext);
		if (ext.equals("jpg")) {
			BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.fillRect(0, 0, 300, 200);
			g.dispose();
			ImageIO.write(img, "jpg", map);
		} else {
			try (FileWriter w = new FileWriter(map)) {
				// Same 300x200 viewBox as the JPEG, so the tests' map coordinates (0..300, 0..200)
				// fit either map.
				w.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"300\" height=\"200\" viewBox=\"0 0 300 200\">"
						+ "<rect x=\"0\" y=\"0\" width=\"300\" height=\"200\" style=\"fill:#eeeeee\"/>"
						+ "<line x1=\"0\" y1=\"100\" x2=\"300\" y2=\"100\" style=\"stroke:gray\"/></svg>");
			}
		}
		// The .fls path is stored as the current project in the program properties before the
		// project is created under it.
		String fls = new File(folder, name + ".fls").getPath();
		ProgramProperties.getInstance().setProperty("Currentprojectpath", fls);
		ProgramProperties.getInstance().setProperty("Currentprojectname", name);
		ProjectProperties.createProject(name, fls);
		ProjectProperties.getInstance().setProperty("Pojectpath", folder.getPath());
		// Only the file name is stored here; the folder is kept separately under Pojectpath.
		ProjectProperties.getInstance().setProperty("PojectPic", map.getName());
		ProjectProperties.getInstance().setProperty("ProjectName", name);
		ProjectProperties.getInstance().setProperty("DistrictViewing", "MAP_VIEWING");
		ProjectProperties.getInstance().saveProperties();
		return map.getPath();
	}

	/** Shows the map panel above a desktop holding GuiSelectedDistrict, where clicked districts open; returns the frame. */
	public static JFrame show(Component panel) {
		// GridLayout(2, 1) splits the 900x900 frame: the map panel on top, the desktop below. The
		// same GuiSelectedDistrict instance is moved onto a new desktop on each call.
		JFrame frame = new JFrame();
		JDesktopPane desk = new JDesktopPane();
		desk.add(GuiSelectedDistrict.getInstance());
		GuiSelectedDistrict.getInstance().setBounds(0, 0, 900, 400);
		GuiSelectedDistrict.getInstance().setVisible(true);
		frame.getContentPane().setLayout(new java.awt.GridLayout(2, 1));
		frame.getContentPane().add(panel);
		frame.getContentPane().add(desk);
		frame.setSize(900, 900);
		frame.setVisible(true);
		return frame;
	}

	/** Answers the next modal dialogs in turn: types the text (if any) and presses the first button; null closes the dialog. */
	public static void answer(final String... texts) {
		// Cleared so that a title left by an earlier answer is not taken for a new dialog.
		dialogTitle = null;
		Thread t = new Thread() {
			public void run() {
				// Each text handles one dialog, in order. For each, it polls up to 400 x 25 ms (10
				// s) for a showing JDialog; a non-null text also needs a JOptionPane inside. The
				// scan does not stop at the first match, so the last matching window wins.
				for (final String text : texts) {
					Window found = null;
					for (int i = 0; i < 400 && found == null; i++) {
						sleep(25);
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()
									&& (text == null || find((Container) w, JOptionPane.class) != null)) {
								found = w;
							}
						}
					}
					// No dialog within 10 s ends the thread, and any texts still left are dropped.
					if (found == null) {
						return;
					}
					final Window w = found;
					// JOptionPane resets its value when the dialog's componentShown event arrives: answer after it
					sleep(200);
					// The dialog's components are read and changed on the event thread only.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dialogTitle = ((JDialog) w).getTitle();
							JOptionPane pane = find((Container) w, JOptionPane.class);
							// A null text, or a dialog without an option pane, is closed without
							// an answer.
							if (text == null || pane == null) {
								w.dispose();
								return;
							}
							// Fills the editor, sets the input value for input dialogs, then sets
							// the value to the first custom option, or to OK_OPTION when the pane
							// has no options.
							type(pane, text);
							pane.setInputValue(text);
							pane.setValue(pane.getOptions() != null ? pane.getOptions()[0] : Integer.valueOf(JOptionPane.OK_OPTION));
						}
					});
					// Waits up to 10 s for the dialog to close, so the next text does not find the
					// same dialog again.
					for (int i = 0; i < 400 && w.isShowing(); i++) {
						sleep(25);
					}
				}
			}

			// An interrupt only cuts the pause short.
			void sleep(int ms) {
				try {
					Thread.sleep(ms);
				} catch (InterruptedException e) {
				}
			}
		};
		// As a daemon thread it cannot keep the JVM alive while it is still waiting for a dialog.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * A combo box wins over a text field; when the container has neither, nothing is typed.
	 */
	static void type(Container c, String text) {
		JComboBox box = find(c, JComboBox.class);
		if (box != null) {
			box.getEditor().setItem(text);
			return;
		}
		JTextField field = find(c, JTextField.class);
		if (field != null) {
			field.setText(text);
		}
	}

	/**
	 * Depth-first search that returns the first match in component order, or null. It does not
	 * descend into a JComboBox, so a combo's inner editor field is never returned.
	 */
	public static <T> T find(Container c, Class<T> type) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp)) {
				return type.cast(comp);
			}
			if (comp instanceof Container && !(comp instanceof JComboBox)) {
				T t = find((Container) comp, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Sends only MOUSE_CLICKED, with no press or release, and dispatches it on the calling thread.
	 */
	public static void click(Component c, int x, int y, boolean right) {
		int mask = right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), mask, x, y, 1, false,
				right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

	/**
	 * The empty task returns only after every event queued before it has run.
	 */
	public static void waitEdt() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** Stores a reading of the test logger through the program's own writeLoggerInDb: one level per day, newest last. */
	public static AcousticLogger reading(int serial, int dayVersion, int[] levels, int quality) {
		return reading(serial, dayVersion, levels, quality, Calendar.getInstance());
	}

	/** As above, with the newest level on the day before the given one. */
	public static AcousticLogger reading(int serial, int dayVersion, int[] levels, int quality, Calendar today) {
		// Level i is dated at noon, levels.length - i days before today. For three levels and
		// today D, the days are D-3, D-2 and D-1. Each value's history is half its level, rounded
		// down by integer division (45 gives 22).
		AcousticLogger logger = new AcousticLogger(serial, dayVersion, true);
		MeasuredValuesMap values = new MeasuredValuesMap();
		for (int i = 0; i < levels.length; i++) {
			Calendar cal = (Calendar) today.clone();
			cal.set(Calendar.HOUR_OF_DAY, 12);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.add(Calendar.DAY_OF_MONTH, i - levels.length);
			Date day = cal.getTime();
			MeasuredValue v = new MeasuredValue(logger, day, levels[i], quality);
			v.setLevelHitory(levels[i] / 2);
			values.put(day, v);
		}
		// A dayVersion of 1 maps to ONE_DAY_VERSION and 21 to TWENTYONE_DAY_VERSION; every other
		// value maps to FOURTEEN_DAY_VERSION.
		String version = dayVersion == 1 ? "ONE_DAY_VERSION" : dayVersion == 21 ? "TWENTYONE_DAY_VERSION" : "FOURTEEN_DAY_VERSION";
		DatabaseUtilities.writeLoggerInDb(new LoggerReadingResult(new AcousticLogger[] { logger, null },
				new MeasuredValuesMap[] { values, null }), version);
		// Returns the stored logger with this serial, or null when the read-back list has none.
		for (AcousticLogger l : DatabaseUtilities.getLoggerFromDb(version)) {
			if (l.getSerialNumber() == serial) {
				return l;
			}
		}
		return null;
	}
}

