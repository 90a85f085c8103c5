/*
 * Drives the language tool LaguageParser through its own buttons, reached by reflection on its
 * private fields. The tests answer the file choosers, message boxes and input dialogs it opens by
 * finding the showing dialog and working it on the event thread. Each test starts from a
 * properties source with keys a, b and c and an XML destination with a, a different b, and d.
 * Buttons are pressed through invokeLater, so a modal dialog cannot block the test thread, and
 * idle then waits until the queued work has run.
 */
package View.Utilities.Language;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Model.Export.ExtensionFileFilter;
import Model.Language.LocationTransform;
import Model.Language.XML.XMLResourceBundleControl;

/**
 * The jobs of the language tool, driven through its buttons, file choosers and dialogs (needs a display: xvfb-run).
 */
public class LaguageParserTest {

	/**
	 * Creates a fresh folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LaguageParser parser;
	private File source, destination;

	@Before
	public void setUp() throws Exception {
		/* source: a, b, c; destination: a same, b different value, d only there */
		source = tmp.newFile("Sprache.properties");
		// ISO-8859-1, the encoding Properties.load uses for a stream.
		Files.write(source.toPath(), "a=Eins\nb=Zwei\nc=Drei\n".getBytes(StandardCharsets.ISO_8859_1));
		Properties dest = new Properties();
		dest.setProperty("a", "Eins");
		dest.setProperty("b", "Two");
		dest.setProperty("d", "Vier");
		destination = tmp.newFile("Sprache_en_US.xml");
		try (FileOutputStream out = new FileOutputStream(destination)) {
			// The java.util.Properties XML format; the name ends in _en_US.
			dest.storeToXML(out, null);
		}
		// Swing components are built on the event thread.
		parser = edt(() -> new LaguageParser());
	}

	@After
	public void tearDown() throws Exception {
		edt(() -> {
			parser.dispose();
			return null;
		});
	}

	@Test
	public void opensPropertiesSourceAndXmlDestination() throws Exception {
		openBoth();
		assertEquals(3, table("leftTable").getRowCount());
		assertEquals("3", ((JLabel) field("lbEntrysValLeft")).getText());
		assertEquals(3, table("rightTable").getRowCount());
		// Rows are sorted by key, so row 1 on the right is b with the destination's "Two".
		assertEquals("Two", table("rightTable").getValueAt(1, 1));
		assertEquals(destination.getPath(), ((JTextField) field("tfPathRight")).getText());
		// Opening an XML destination selects the XML radio button.
		assertTrue(((AbstractButton) field("rbXmlVersion")).isSelected());
	}

	@Test
	public void compareMarksDifferingAndMissingKeysOnBothSides() throws Exception {
		openBoth();
		PropertyTable left = table("leftTable"), right = table("rightTable");
		/* rows sorted by key: left a b c, right a b d */
		assertEquals(left.getBackground(), colour(left, 0));
		assertEquals(PropertyTable.DIFFERENT_VALUE_COLOR, colour(left, 1));
		assertEquals(PropertyTable.MISSING_KEY_COLOR, colour(left, 2));
		assertEquals(right.getBackground(), colour(right, 0));
		assertEquals(PropertyTable.DIFFERENT_VALUE_COLOR, colour(right, 1));
		assertEquals(PropertyTable.MISSING_KEY_COLOR, colour(right, 2));
	}

	@Test
	public void takeOneCopiesSelectedRowAndRefusesDuplicateOrNoSelection() throws Exception {
		openBoth();
		click("btTakeOne");
		// With no row selected, the tool shows the message stored under
		// LaguageParserSelLeftColMessage.
		assertEquals(lang("LaguageParserSelLeftColMessage"), closeOptionPane());
		// Row 2 is c, missing on the right; it is appended as row 3, and the left row then loses
		// its missing-key colour.
		select("leftTable", 2);
		click("btTakeOne");
		idle();
		PropertyTable right = table("rightTable");
		assertEquals(4, right.getRowCount());
		assertEquals("c", right.getValueAt(3, 0));
		assertEquals("Drei", right.getValueAt(3, 1));
		assertEquals(right.getBackground(), colour(table("leftTable"), 2));
		// Key a already exists on the right, so the duplicate message shows and the row count
		// stays 4.
		select("leftTable", 0);
		click("btTakeOne");
		assertEquals(lang("LaguageParserDoubKeyMessage"), closeOptionPane());
		assertEquals(4, right.getRowCount());
	}

	@Test
	public void takeAllAddsOnlyMissingKeysAndKeepsDestinationValues() throws Exception {
		openBoth();
		// Only c is missing on the right, so it alone is added; b keeps "Two", and left row 1
		// stays marked as different.
		click("btTakeAll");
		idle();
		PropertyTable right = table("rightTable");
		assertEquals(4, right.getRowCount());
		assertEquals("4", ((JLabel) field("lbEntrysValRight")).getText());
		assertEquals("Two", right.getValueAt(1, 1));
		assertEquals("c", right.getValueAt(3, 0));
		assertEquals(PropertyTable.DIFFERENT_VALUE_COLOR, colour(table("leftTable"), 1));
		assertEquals(table("leftTable").getBackground(), colour(table("leftTable"), 2));
	}

	@Test
	public void addKeyThroughInputDialogAndRefuseDuplicate() throws Exception {
		openBoth();
		click("btAddKey");
		// A non-ASCII value checks that the typed text arrives unchanged.
		fillInput("e", "Fünf");
		idle();
		PropertyTable right = table("rightTable");
		assertEquals(4, right.getRowCount());
		assertEquals("e", right.getValueAt(3, 0));
		assertEquals("Fünf", right.getValueAt(3, 1));
		click("btAddKey");
		// A key already in the table is refused with the duplicate message.
		fillInput("a", "x");
		assertEquals(lang("LaguageParserDoubKeyMessage"), closeOptionPane());
		assertEquals(4, right.getRowCount());
	}

	@Test
	public void modelessInputDeliversEntry() throws Exception {
		AtomicReference<PropEntry> entry = new AtomicReference<PropEntry>();
		// The call is queued so this thread can fill in the dialog; after idle the entry holds the
		// typed value.
		SwingUtilities.invokeLater(() -> entry.set(PropertyImput.showPropertyImput(parser, false)));
		fillInput("e", "Fünf");
		idle();
		assertNotNull(entry.get());
		assertEquals("Fünf", entry.get().getValue());
	}

	@Test
	public void deleteKeyRemovesSelectedRow() throws Exception {
		openBoth();
		// Row 2 on the right is d.
		select("rightTable", 2);
		click("btDelKey");
		idle();
		assertEquals(2, table("rightTable").getRowCount());
		assertEquals("2", ((JLabel) field("lbEntrysValRight")).getText());
	}

	@Test
	public void doubleClickEditsValueWithKeyFixed() throws Exception {
		openBoth();
		PropertyTable right = table("rightTable");
		// A synthetic double click (click count 2) inside the value cell of row 1, queued because
		// the dialog it opens may block.
		SwingUtilities.invokeLater(() -> {
			Rectangle r = right.getCellRect(1, 1, true);
			right.dispatchEvent(new MouseEvent(right, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					r.x + 2, r.y + 2, 2, false));
		});
		JDialog input = waitForDialog(PropertyImput.class);
		// When editing, the key field is read-only; fillInput then leaves it alone.
		assertFalse(edt(() -> ((JTextField) find(input, JTextField.class, 0)).isEditable()));
		fillInput("b", "Zwei");
		idle();
		assertEquals("Zwei", right.getValueAt(1, 1));
		// Setting b back to the source value "Zwei" clears its difference colour.
		assertEquals(right.getBackground(), colour(right, 1));
	}

	@Test
	public void savesTextXmlAndExcelVersion() throws Exception {
		// Saving before anything is opened yields the message under LaguageParserSelRadioMessage.
		click("btSaveFile");
		assertEquals(lang("LaguageParserSelRadioMessage"), closeOptionPane());
		openBoth();
		click("btTakeAll");
		idle();
		edt(() -> {
			((JComboBox<?>) field("cobLangRight")).setSelectedIndex(2);
			((AbstractButton) field("rbTextVersion")).setSelected(true);
			return null;
		});
		File text = new File(tmp.getRoot(), "Sprache_fr_FR.properties");
		click("btSaveFile");
		assertEquals(text.getName(), chooseFile(text, "properties"));
		idle();
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(text)) {
			saved.load(in);
		}
		// a, b and d come from the destination and c from take-all, four entries with the
		// destination's b kept.
		assertEquals(4, saved.size());
		assertEquals("Two", saved.getProperty("b"));
		assertEquals("Drei", saved.getProperty("c"));

		File langDir = tmp.newFolder("lang");
		File xml = new File(langDir, "Sprache_fr_FR.xml");
		edt(() -> {
			((AbstractButton) field("rbXmlVersion")).setSelected(true);
			return null;
		});
		click("btSaveFile");
		assertEquals(xml.getName(), chooseFile(xml, "xml"));
		idle();
		// With a null parent, only the temporary folder is searched. Finding lang/Sprache under
		// Locale.FRANCE through XMLResourceBundleControl shows the saved XML has the expected name
		// and format.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, null)) {
			ResourceBundle bundle = ResourceBundle.getBundle("lang/Sprache", Locale.FRANCE, loader,
					new XMLResourceBundleControl());
			assertEquals(Locale.FRANCE, bundle.getLocale());
			assertEquals("Vier", bundle.getString("d"));
			assertEquals("Two", bundle.getString("b"));
		}

		click("btAddKey");
		// Comma and quotes in the value test the CSV quoting: the field is quoted, the inner
		// quotes are doubled, lines end in CRLF, and rows follow the table order a, b, d, c, e.
		fillInput("e", "5, \"f\"");
		idle();
		File csv = new File(tmp.getRoot(), "Sprache_fr_FR.csv");
		edt(() -> {
			((AbstractButton) field("rbExcelVersion")).setSelected(true);
			return null;
		});
		click("btSaveFile");
		assertEquals(csv.getName(), chooseFile(csv, "csv"));
		idle();
		assertEquals("a,Eins\r\nb,Two\r\nd,Vier\r\nc,Drei\r\ne,\"5, \"\"f\"\"\"\r\n", Files.readString(csv.toPath()));
	}

	@Test
	public void closeDisposesTheTool() throws Exception {
		click("btClose");
		idle();
		assertFalse(edt(() -> parser.isDisplayable()));
	}

	/* ---- helpers ---- */

	private void openBoth() throws Exception {
		click("btPathLeft");
		chooseFile(source, "properties");
		idle();
		click("btPathRight");
		chooseFile(destination, "xml");
		idle();
	}

	/**
	 * Like LcdRig.onEdt but always calls invokeAndWait, so it must not be called from the event
	 * thread.
	 */
	private static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> res = new AtomicReference<T>();
		AtomicReference<Exception> ex = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				res.set(c.call());
			} catch (Exception e) {
				ex.set(e);
			}
		});
		if (ex.get() != null)
			throw ex.get();
		return res.get();
	}

	private static void idle() throws Exception {
		// Returns once every event queued before it has been handled; events those handlers queue
		// later are not awaited.
		edt(() -> null);
	}

	private static String lang(String key) {
		// The message text in the current language, compared with what the dialogs show; "" is the
		// default.
		return LocationTransform.getInstance().getLangValue(key, "");
	}

	private Object field(String name) throws Exception {
		// Only fields declared in LaguageParser itself are reachable.
		Field f = LaguageParser.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(parser);
	}

	private PropertyTable table(String name) throws Exception {
		return (PropertyTable) field(name);
	}

	/* a button press that may open a modal dialog */
	private void click(String button) throws Exception {
		AbstractButton b = (AbstractButton) field(button);
		// invokeLater returns at once, so a modal dialog the click opens leaves this thread free
		// to answer it.
		SwingUtilities.invokeLater(b::doClick);
	}

	private void select(String name, int row) throws Exception {
		PropertyTable t = table(name);
		edt(() -> {
			t.setRowSelectionInterval(row, row);
			return null;
		});
	}

	private static Color colour(PropertyTable t, int row) throws Exception {
		return edt(() -> {
			// Clearing the selection keeps the selection colour from hiding the marking colour;
			// prepareRenderer gives the background the table would paint in column 0.
			t.clearSelection();
			return t.prepareRenderer(t.getCellRenderer(row, 0), row, 0).getBackground();
		});
	}

	private static Component find(Container c, Class<?> type, int index) {
		// One shared counter across the recursion: index 0 gives the first match in depth-first
		// order and 1 the second, as fillInput uses for key and value.
		int[] n = { index };
		return find(c, type, n);
	}

	private static Component find(Container c, Class<?> type, int[] n) {
		for (Component comp : c.getComponents()) {
			// The post-decrement compares and then counts down, so each earlier match uses up one
			// step until the counter reaches 0.
			if (type.isInstance(comp) && n[0]-- == 0)
				return comp;
			if (comp instanceof Container) {
				Component r = find((Container) comp, type, n);
				if (r != null)
					return r;
			}
		}
		return null;
	}

	private static JDialog waitForDialog(Class<?> contains) throws Exception {
		// Polls every 50 ms for up to 10 s. A dialog matches if it is of the class or holds such a
		// component in its content pane, as JFileChooser and JOptionPane do.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			JDialog d = edt(() -> {
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog && (contains.isInstance(w)
							|| find(((JDialog) w).getContentPane(), contains, 0) != null))
						return (JDialog) w;
				return null;
			});
			if (d != null)
				return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + contains.getSimpleName());
	}

	/* selects the file under the chooser's filter for ext; returns the name the chooser proposed */
	private static String chooseFile(File file, String ext) throws Exception {
		JDialog d = waitForDialog(JFileChooser.class);
		return edt(() -> {
			JFileChooser fc = (JFileChooser) find(d.getContentPane(), JFileChooser.class, 0);
			// Read before setSelectedFile replaces it; null when the chooser proposed nothing.
			String proposed = fc.getSelectedFile() != null ? fc.getSelectedFile().getName() : null;
			// If several filters share the extension, the last one stays active.
			for (FileFilter f : fc.getChoosableFileFilters())
				if (((ExtensionFileFilter) f).getExtension().equals(ext))
					fc.setFileFilter(f);
			fc.setSelectedFile(file);
			// Acts like the approve button, which closes the chooser and returns control to the
			// tool.
			fc.approveSelection();
			return proposed;
		});
	}

	private static String closeOptionPane() throws Exception {
		JDialog d = waitForDialog(JOptionPane.class);
		return edt(() -> {
			JOptionPane p = (JOptionPane) find(d.getContentPane(), JOptionPane.class, 0);
			// String.valueOf also turns a non-String message into text.
			String message = String.valueOf(p.getMessage());
			// Closes the box without choosing any of its options.
			d.dispose();
			return message;
		});
	}

	private static void fillInput(String key, String value) throws Exception {
		JDialog d = waitForDialog(PropertyImput.class);
		edt(() -> {
			JTextField k = (JTextField) find(d.getContentPane(), JTextField.class, 0);
			// In edit mode the key field is read-only and keeps the existing key.
			if (k.isEditable())
				k.setText(key);
			((JTextField) find(d.getContentPane(), JTextField.class, 1)).setText(value);
			// Confirms through the dialog's default button, just as pressing Enter would.
			d.getRootPane().getDefaultButton().doClick();
			return null;
		});
	}
}
