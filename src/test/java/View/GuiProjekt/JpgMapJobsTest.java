/*
 * Drives a JPG map project through its district panel step by step, with JUnit running the tests
 * in name order so that each one builds on what the earlier ones left behind. The project, canvas,
 * panel and frame are set up once and shared. The tests draw, replace and delete district
 * polygons, open the district North and load its picture, then create and place a location, assign
 * a logger, edit fields, zoom and print. Static state carries over between tests: loc is created
 * in e and used up to i. Clicks are aimed at image points through at, and each result is checked
 * both in the in-memory DistrictList and by counting rows in the database.
 */
package View.GuiProjekt;

import static View.GuiProjekt.MapTestSupport.*;
import static View.LoggerControl.LCD.LcdRig.onEdt;
import static org.junit.Assert.*;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Location;
import Model.Print.MapPrintable;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;

import View.GuiDetail;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;
import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiSelectedDistrict;

import java.awt.Color;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import de.java.print.PageFormatDinA4;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The map jobs on a JPG project, in the order a user does them, through the panels the program shows. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JpgMapJobsTest {

	/**
	 * Scopes every database count to this project, so rows belonging to other projects never
	 * change the asserted numbers.
	 */
	static final String PROJECT = "w6jpgtest";
	static String map;
	static JpgCanvas canvas;
	static GuiJPGDistrictPanel panel;
	static JFrame frame;
	static Location loc;

	@BeforeClass
	public static void open() throws Exception {
		map = project(PROJECT, "jpg", 14);
		canvas = new JpgCanvas(map, 14);
		panel = new GuiJPGDistrictPanel(canvas, 14);
		frame = show(panel);
		// Lets the frame finish showing before the picture is reset and painted, so the canvas
		// sizes that at reads are those of the shown frame.
		waitEdt();
		canvas.resetPic();
		paint(canvas);
	}

	@AfterClass
	public static void close() throws Exception {
		// Clears the selected-district panel that test d opened, then disposes the frame and
		// removes this project's rows.
		GuiSelectedDistrict.getInstance().clearPanel();
		frame.dispose();
		cleanDb(PROJECT);
	}

	static void paint(final JpgCanvas c) throws Exception {
		// invokeAndWait returns only after the paint has run on the event thread, so clicks and
		// drops made after paint see a drawn canvas.
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c.paintImmediately(0, 0, c.getWidth(), c.getHeight());
			}
		});
	}

	/** Screen point of an image point on a canvas showing the 300x200 map at size 1, centred. */
	static Point at(JpgCanvas c, int x, int y) {
		// Example: on a 500x400 canvas the margins are (500-300)/2=100 and (400-200)/2=100, so
		// image point (10,10) becomes screen point (110,110); odd margins are truncated by integer
		// division.
		return new Point((c.getWidth() - 300) / 2 + x, (c.getHeight() - 200) / 2 + y);
	}

	static <T> T tool(Class<T> type, int index) {
		// Takes the first toolbar found in the panel and casts the component at the index, so a
		// wrong index fails with ClassCastException; index 4 is the create toggle and 5 the remove
		// toggle.
		JToolBar bar = find(panel, JToolBar.class);
		return type.cast(bar.getComponent(index));
	}

	static void draw(int[][] points, String... answers) {
		JToggleButton create = tool(JToggleButton.class, 4);
		create.doClick();
		for (int[] p : points) {
			Point s = at(canvas, p[0], p[1]);
			click(canvas, s.x, s.y, false);
		}
		// Answers are queued before the closing click so they are ready for any prompt it raises;
		// the click at the canvas corner with the last flag true ends the polygon.
		answer(answers);
		click(canvas, 0, 0, true);
		create.doClick();
	}

	static int dbCount(String where) throws Exception {
		// The condition is pasted after AND, so where must be a complete SQL condition.
		return admin("SELECT COUNT(*) FROM district WHERE PROJECTNAME='" + PROJECT + "' AND " + where);
	}

	@Test
	public void a_drawDistrictAndReplaceItsPolygon() throws Exception {
		draw(new int[][] { { 10, 10 }, { 120, 10 }, { 120, 90 } }, "North");
		District d = DistrictList.getInstance().getDistrictByName("North");
		assertEquals(3, d.getPosition().npoints);
		assertNotNull(d.getColor());
		assertEquals(1, dbCount("NAME0='North' AND POSITION IS NOT NULL"));

		// Reusing the name North with a second empty answer must replace the polygon: the point
		// count goes from 3 to 4 and the row count stays 1.
		draw(new int[][] { { 10, 10 }, { 130, 10 }, { 130, 95 }, { 10, 95 } }, "North", "");
		assertEquals(4, DistrictList.getInstance().getDistrictByName("North").getPosition().npoints);
		assertEquals(1, dbCount("NAME0='North'"));
	}

	@Test
	public void b_tableDistrictGetsItsPolygonLater() throws Exception {
		GuiTablePanel table = new GuiTablePanel(DistrictList.getInstance(), 14, "Jpg_Map_Version");
		// A district added through the table has no polygon yet; drawing under the same name must
		// fill in that row rather than add a second one.
		assertNotNull(table.addDistrict("South"));
		assertEquals(1, dbCount("NAME0='South' AND POSITION IS NULL"));
		draw(new int[][] { { 10, 110 }, { 120, 110 }, { 120, 190 } }, "South");
		assertNotNull(DistrictList.getInstance().getDistrictByName("South").getPosition());
		assertEquals(1, dbCount("NAME0='South' AND POSITION IS NOT NULL"));
	}

	@Test
	public void c_deleteDistrict() throws Exception {
		draw(new int[][] { { 200, 10 }, { 290, 10 }, { 290, 90 } }, "East");
		assertEquals(1, dbCount("NAME0='East'"));
		JToggleButton remove = tool(JToggleButton.class, 5);
		remove.doClick();
		answer("");
		// (280,20) lies inside the East triangle, because its diagonal reaches y=81 at x=280, and
		// it is outside North; the empty answer replies to the prompt the removal raises.
		Point s = at(canvas, 280, 20);
		click(canvas, s.x, s.y, false);
		remove.doClick();
		assertNull(DistrictList.getInstance().getDistrictByName("East"));
		assertEquals(0, dbCount("NAME0='East'"));
		// and in the table view: the list shows the other districts only
		GuiTablePanel table = new GuiTablePanel(DistrictList.getInstance(), 14, "Jpg_Map_Version");
		table.deleteDistrict(table.addDistrict("West"));
		assertEquals(0, dbCount("NAME0='West'"));
		String listed = find(table, JList.class).getModel().toString();
		assertTrue(listed, listed.contains("North") && listed.contains("South") && !listed.contains("West"));
	}

	@Test
	public void d_openDistrictThenLoadItsPicture() throws Exception {
		// Registers a reading for logger 963, so that this serial number can appear among the free
		// loggers checked below.
		reading(963, 14, new int[14], 0);
		// (100,20) lies inside North, which was redrawn in test a over x 10..130 and y 10..95.
		Point s = at(canvas, 100, 20);
		click(canvas, s.x, s.y, false);
		assertTrue(GuiSelectedDistrict.getInstance().getPanel() instanceof GuiTabelSelectedDistrictPanel);
		// a district without its picture lists the free loggers at once
		JComboBox<?> free = find((GuiTabelSelectedDistrictPanel) GuiSelectedDistrict.getInstance().getPanel(), JComboBox.class);
		boolean listed = false;
		for (int i = 0; i < free.getItemCount(); i++) {
			listed |= ((AcousticLogger) free.getItemAt(i)).getSerialNumber() == 963;
		}
		assertTrue(listed);
		// A folder named North already exists in the project path, and loading must still produce
		// the picture file.
		new File(ProjectProperties.getInstance().getProperty("Pojectpath"), "North").mkdir(); // folder left from before
		((GuiTabelSelectedDistrictPanel) GuiSelectedDistrict.getInstance().getPanel()).loadPicture(map);
		assertTrue(GuiSelectedDistrict.getInstance().getPanel() instanceof GuiJpgSelectedDistrictPanel);
		assertTrue(new File(ProjectProperties.getInstance().getPicturePath("North")).isFile());
		assertEquals("MAP_VIEWING", ProjectProperties.getInstance().getProperty("DistrictNorthViewing"));
	}

	static GuiJpgSelectedDistrictPanel selected() {
		return (GuiJpgSelectedDistrictPanel) GuiSelectedDistrict.getInstance().getPanel();
	}

	static DistrictTree2 tree() {
		return selected().getTablePanel().getDistrictTree();
	}

	static JpgCanvas selectedCanvas() {
		return find(selected(), JpgCanvas.class);
	}

	static int locCount(String where) throws Exception {
		return admin("SELECT COUNT(*) FROM location WHERE DISTRICT_PROJECTNAME='" + PROJECT + "' AND " + where);
	}

	@Test
	public void e_createRenameDeleteLocation() throws Exception {
		// onEdt runs the tree call on the event thread and hands back its result.
		loc = onEdt(() -> tree().createLocation("L1"));
		assertEquals(1, locCount("NAME='L1'"));
		assertTrue(onEdt(() -> tree().renameLocation(loc, "Pump 1")));
		assertEquals(1, locCount("NAME='Pump 1'"));
		assertNotNull(tree().getLocation((DefaultMutableTreeNode) tree().getModel().getRoot(), "Pump 1"));
		Location other = onEdt(() -> tree().createLocation("L2"));
		// Queued for the prompt raised by the duplicate name L2; createLocation then returns null.
		answer("");
		assertNull(onEdt(() -> tree().createLocation("L2")));
		onEdt(() -> { tree().deleteLocation(other); return null; });
		assertEquals(0, locCount("NAME='L2'"));
		// Only Pump 1 remains under the root once L2 is deleted.
		assertEquals(1, tree().getModel().getChildCount(tree().getModel().getRoot()));
	}

	static void drop(int x, int y) throws Exception {
		// The drop handler places the selected tree location, so loc's node is selected first.
		DefaultMutableTreeNode node = tree().getLocation((DefaultMutableTreeNode) tree().getModel().getRoot(), loc.getName());
		tree().setSelectionPath(new TreePath(node.getPath()));
		JpgCanvas c = selectedCanvas();
		paint(c);
		DropTarget target = c.getDropTarget();
		onEdt(() -> { target.drop(new DropTargetDropEvent(target.getDropTargetContext(), at(c, x, y), DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY)); return null; });
	}

	@Test
	public void f_dragLocationOntoMapAndMoveIt() throws Exception {
		// at assumes the picture is shown at size 1, so the canvas is reset before any drop.
		selectedCanvas().resetPic();
		drop(50, 40);
		// The stored position is in image coordinates and not in screen coordinates.
		assertEquals(new Point(50, 40), new Point((int) loc.getPosition().getX(), (int) loc.getPosition().getY()));
		drop(70, 60);
		assertEquals(70, (int) loc.getPosition().getX());
		assertEquals(loc.getPosition(), GuiDetail.getInstance().getLocationPoint());
		assertEquals(1, locCount("NAME='Pump 1' AND POSITION IS NOT NULL"));
	}

	@Test
	public void g_selectLocationByItsMarker() throws Exception {
		tree().clearSelection();
		JpgCanvas c = selectedCanvas();
		Point s = at(c, 70, 60);
		// Clicking the marker at the location's image point must select that same Location object
		// in the tree.
		click(c, s.x, s.y, false);
		assertSame(loc, tree().getSelectedLocation());
	}

	static ArrayList<JTextField> fields() {
		ArrayList<JTextField> list = new ArrayList<JTextField>();
		collect(selected().getTablePanel(), list);
		return list;
	}

	static void collect(java.awt.Container c, ArrayList<JTextField> list) {
		// Depth-first in component order; the indexes used in test h depend on this order.
		for (java.awt.Component comp : c.getComponents()) {
			if (comp instanceof JTextField) list.add((JTextField) comp);
			else if (comp instanceof java.awt.Container) collect((java.awt.Container) comp, list);
		}
	}

	static void enter(JTextField field, String text) {
		field.setText(text);
		// Typed events need VK_UNDEFINED with the character. The listeners are called directly, so
		// any exception reaches the caller and is not lost in the event queue.
		KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n');
		for (java.awt.event.KeyListener l : field.getKeyListeners()) {
			l.keyTyped(enter);
		}
	}

	@Test
	public void h_assignLoggerCalculateStateAndEditFields() throws Exception {
		int[] levels = new int[14];
		// A level of 70 on all 14 days must turn the location red.
		java.util.Arrays.fill(levels, 70);
		AcousticLogger logger = reading(962, 14, levels, 0);
		GuiTabelSelectedDistrictPanel table = selected().getTablePanel();
		table.assignLogger(loc, logger);
		assertEquals(14, admin("SELECT COUNT(*) FROM measuredvalue WHERE LOCATION_OID_OID=" + loc.getOid()));
		assertEquals(Color.red, loc.getColor());
		assertEquals(1, locCount("NAME='Pump 1' AND ACOUSTICLOGGER_SERIALNUMBER_OID=962"));

		ArrayList<JTextField> f = fields();
		// Field 3 holds the evaluation correction, as the database check shows.
		enter(f.get(3), "5");
		assertEquals(1, dbCount("NAME0='North' AND EVALUATIONCORRECTION=5"));
		// a pasted non-number leaves no transaction open
		for (int i : new int[] { 1, 3 }) {
			try {
				// A NumberFormatException is tolerated; the rule checked is that no transaction is
				// left active afterwards.
				enter(f.get(i), "5a");
			} catch (NumberFormatException e) {
			}
			assertFalse(ProgramProperties.getInstance().getPersistenceManager().currentTransaction().isActive());
		}
	}

	@Test
	public void i_zoomMoveReset() throws Exception {
		JpgCanvas c = selectedCanvas();
		JToolBar bar = find(selected(), JToolBar.class);
		((JButton) bar.getComponent(0)).doClick();
		assertTrue(c.getZoomFactor() > 100);
		((JToggleButton) bar.getComponent(2)).doClick();
		assertTrue(c.isMoveMapFlag());
		((JButton) bar.getComponent(4)).doClick();
		assertEquals(100, c.getZoomFactor());
		// zoomed to the location, then out step by step: the last whole step ends at full size
		tree().setSelectionPath(new TreePath(tree().getLocation((DefaultMutableTreeNode) tree().getModel().getRoot(), loc.getName()).getPath()));
		((JButton) bar.getComponent(3)).doClick();
		// The loop stops once the current size is 1 or lower, and at that point the zoom factor
		// must be exactly 100.
		while (c.getCurrentSize() > 1) {
			((JButton) bar.getComponent(1)).doClick();
		}
		assertEquals(100, c.getZoomFactor());
	}

	@Test
	public void j_printMap() throws Exception {
		// A null answer replies to the print prompt, whose title dialogTitle then holds.
		answer((String) null);
		selected().actionPrintMapButton();
		assertNotNull(dialogTitle);
		// The map of North must fit on one page.
		assertEquals(Printable.NO_SUCH_PAGE, secondPage(new MapPrintable(selectedCanvas(), "North", "Seite")));
	}

	/** asks a map for its pages as a print job does; page 0 exists, returns the answer for page 1 */
	static int secondPage(Printable map) throws Exception {
		// The image only serves as a drawing surface for the Graphics handed to print.
		BufferedImage img = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
		assertEquals(Printable.PAGE_EXISTS, map.print(img.createGraphics(), new PageFormatDinA4(), 0));
		return map.print(img.createGraphics(), new PageFormatDinA4(), 1);
	}
}
