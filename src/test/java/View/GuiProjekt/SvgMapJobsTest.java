/*
 * Drives the map jobs of an SVG project end to end, with tests run in name order because they
 * share static state. The district "West" drawn in a_ is opened in b_, the location placed in b_
 * is used again in d_, and e_ closes the project. Each step waits through loaded, so the canvas
 * has rendered and run its update queue before the SVG document, the district list or the database
 * is checked.
 */
package View.GuiProjekt;

import static View.GuiProjekt.MapTestSupport.*;
import static View.LoggerControl.LCD.LcdRig.onEdt;
import static org.junit.Assert.*;

import Model.DistrictList;
import Model.Location;
import Model.Print.MapPrintable;
import Model.SVG.SvgCanvas;

import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSvgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiDesktopFrame;
import View.GuiSelectedDistrict;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The map jobs on an SVG project (1-day version): draw, open, place a location, print. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SvgMapJobsTest {

	static final String PROJECT = "w6svgtest";
	static SvgCanvas canvas;
	static GuiSvgDistrictPanel panel;
	static JFrame frame;
	/**
	 * The "Hydrant" location created and placed in b_; d_ clicks its marker and renames it.
	 */
	static Location loc;

	@BeforeClass
	public static void open() throws Exception {
		// Day version 1 is passed to the project, the canvas and the panel alike.
		String map = project(PROJECT, "svg", 1);
		canvas = new SvgCanvas(map, 1);
		panel = new GuiSvgDistrictPanel(canvas, 1);
		frame = show(panel);
		loaded(canvas);
	}

	@AfterClass
	public static void close() throws Exception {
		GuiSelectedDistrict.getInstance().clearPanel();
		frame.setVisible(false);
		cleanDb(PROJECT);
	}

	/** Waits until the canvas has rendered its document and ran what was scheduled in its update queue. */
	static void loaded(SvgCanvas c) throws Exception {
		// Polls up to 10 s for the update manager and the view box transform. After a 300 ms
		// pause, an empty task run on the update queue returns once the queued updates are done,
		// and waitEdt then drains the Swing events they posted.
		for (int i = 0; i < 400 && (c.getUpdateManager() == null || c.getViewBoxTransform() == null); i++) {
			Thread.sleep(25);
		}
		Thread.sleep(300);
		c.getUpdateManager().getUpdateRunnableQueue().invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		waitEdt();
	}

	/**
	 * Maps SVG user coordinates to canvas pixels through the view box transform, truncating to
	 * int.
	 */
	static Point screen(SvgCanvas c, double x, double y) {
		Point2D p = c.getViewBoxTransform().transform(new Point2D.Double(x, y), null);
		return new Point((int) p.getX(), (int) p.getY());
	}

	static void draw(String name, double[][] points) throws Exception {
		// The create toggle is taken as the toolbar's fifth component, so this breaks if the
		// toolbar order changes.
		JToggleButton create = (JToggleButton) find(panel, JToolBar.class).getComponent(4);
		create.doClick();
		for (double[] p : points) {
			Point s = screen(canvas, p[0], p[1]);
			click(canvas, s.x, s.y, false);
		}
		// The answer thread is started before the right click, so the name dialog that follows the
		// finished shape gets the name.
		answer(name);
		click(canvas, 5, 5, true);
		// The second click switches create mode off again.
		create.doClick();
		loaded(canvas);
	}

	/** a left click as the mouse gives it, then waits for the canvas */
	static void clickAt(SvgCanvas c, double x, double y) throws Exception {
		Point s = screen(c, x, y);
		// Sends press, release and click in sequence, unlike click, which sends MOUSE_CLICKED
		// alone.
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_MASK, s.x, s.y, 1, false,
					MouseEvent.BUTTON1));
		}
		loaded(c);
	}

	@Test
	public void a_drawDistrictOnSvgMap() throws Exception {
		draw("West", new double[][] { { 20, 20 }, { 150, 20 }, { 150, 150 }, { 20, 150 } });
		// Four clicked vertices give a four-point polygon, a district row with a stored POSITION,
		// and an SVG element with the id "West".
		assertEquals(4, DistrictList.getInstance().getDistrictByName("West").getPosition().npoints);
		assertEquals(1, admin("SELECT COUNT(*) FROM district WHERE PROJECTNAME='" + PROJECT + "' AND NAME0='West' AND POSITION IS NOT NULL"));
		assertNotNull(canvas.getSVGDocument().getElementById("West"));
	}

	static GuiSvgSelectedDistrictPanel selected() {
		return (GuiSvgSelectedDistrictPanel) GuiSelectedDistrict.getInstance().getPanel();
	}

	@Test
	public void b_openDistrictPlaceLocationAndPrint() throws Exception {
		// (100, 60) lies inside West's 20..150 square, so the click opens West in the
		// selected-district panel.
		clickAt(canvas, 100, 60);
		SvgCanvas sel = find(selected(), SvgCanvas.class);
		loaded(sel);
		loc = onEdt(() -> tree().createLocation("Hydrant"));
		select("Hydrant");
		DropTarget target = sel.getDropTarget();
		// (200, 100) lies outside West's square, so this drop must leave the location unplaced;
		// the next drop at (60, 60) lies inside it.
		onEdt(() -> { target.drop(new DropTargetDropEvent(target.getDropTargetContext(), screen(sel, 200, 100), DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY)); return null; });
		assertFalse("outside the district", loc.hasPosition());
		onEdt(() -> { target.drop(new DropTargetDropEvent(target.getDropTargetContext(), screen(sel, 60, 60), DnDConstants.ACTION_COPY,
				DnDConstants.ACTION_COPY)); return null; });
		assertEquals(60, loc.getPosition().getX(), 1.0);
		loaded(sel);
		// The marker's element id is the position written as "x:y".
		assertNotNull(sel.getSVGDocument().getElementById(loc.getPosition().getX() + ":" + loc.getPosition().getY()));

		// A null answer closes the next dialog, the print dialog, and records its title; the title
		// is then polled for up to 10 s.
		answer((String) null);
		selected().actionPrintMapButton();
		for (int i = 0; i < 400 && dialogTitle == null; i++) {
			Thread.sleep(25);
		}
		assertNotNull(sel.getPrintImage());
		assertNotNull(dialogTitle);
		assertEquals(Printable.NO_SUCH_PAGE, JpgMapJobsTest.secondPage(new MapPrintable(sel, "West", "Seite")));
	}

	static DistrictTree2 tree() {
		return selected().getTablePanel().getDistrictTree();
	}

	static void select(String name) {
		DefaultMutableTreeNode node = tree().getLocation((DefaultMutableTreeNode) tree().getModel().getRoot(), name);
		tree().setSelectionPath(new TreePath(node.getPath()));
	}

	/**
	 * Counts the g elements whose id is "selectionframe".
	 */
	static int frames(SvgCanvas c) {
		NodeList groups = c.getSVGDocument().getElementsByTagName("g");
		int n = 0;
		for (int i = 0; i < groups.getLength(); i++) {
			n += "selectionframe".equals(((Element) groups.item(i)).getAttribute("id")) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void c_selectionFrameOnMapWithRectAndRenamingUnplacedLocation() throws Exception {
		SvgCanvas sel = find(selected(), SvgCanvas.class);
		// Selecting the same location twice, with each step rendered, must leave exactly one frame
		// group.
		tree().clearSelection();
		loaded(sel);
		select("Hydrant");
		loaded(sel);
		select("Hydrant");
		loaded(sel);
		assertEquals("the map's own rect is no frame", 1, frames(sel));

		// "Schieber" is created without a position; the rename must still show in the table
		// panel's first text field.
		Location valve = onEdt(() -> tree().createLocation("Schieber"));
		select("Schieber");
		assertTrue(onEdt(() -> tree().renameLocation(valve, "Schieber 2")));
		JTextField standort = find(selected().getTablePanel(), JTextField.class);
		assertEquals("Schieber 2", standort.getText());
	}

	@Test
	public void d_markersWorkAfterSwitchingDistricts() throws Exception {
		// Ost spans 170..280, beside West, so (220, 60) opens Ost and (100, 60) goes back to West.
		draw("Ost", new double[][] { { 170, 20 }, { 280, 20 }, { 280, 150 }, { 170, 150 } });
		clickAt(canvas, 220, 60);
		assertTrue(tree().getModel().getRoot().toString().startsWith("Ost:"));
		clickAt(canvas, 100, 60);
		SvgCanvas sel = find(selected(), SvgCanvas.class);
		loaded(sel);
		tree().clearSelection();
		// Clicking the marker at the stored position must select the same Location object in the
		// tree.
		clickAt(sel, loc.getPosition().getX(), loc.getPosition().getY());
		assertSame(loc, tree().getSelectedLocation());
		assertTrue(onEdt(() -> tree().renameLocation(loc, "Hydrant 2")));
		loaded(sel);
		assertEquals("Hydrant 2", find(selected().getTablePanel(), JTextField.class).getText());
	}

	@Test
	public void da_districtsOnMapWithItsOwnDistrictsGroup() throws Exception {
		// A map that already has its own empty "Districts" group; the progress-bar thread must end
		// within 3 s, and West, drawn in a_, must still be drawn.
		File map = File.createTempFile("groupmap", ".svg");
		Files.write(map.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"300\" height=\"200\" viewBox=\"0 0 300 200\">"
				+ "<g id=\"Districts\"/></svg>").getBytes());
		SvgCanvas c = new SvgCanvas(map.getPath(), 1);
		JFrame f = new JFrame();
		f.add(new GuiSvgDistrictPanel(c, 1));
		f.setSize(500, 400);
		f.setVisible(true);
		loaded(c);
		c.getProcessBar().join(3000);
		assertFalse("progress bar stopped", c.getProcessBar().isAlive());
		assertNotNull(c.getSVGDocument().getElementById("West"));
		f.dispose();
	}

	@Test
	public void e_closingProjectWithDistrictOpen() throws Exception {
		assertNotNull(selected());
		// Waits for the closeProject command on the event thread; afterwards no district is open
		// and the district list is empty.
		SwingUtilities.invokeAndWait(() -> GuiDesktopFrame.getInstance().actionPerformed(
				new ActionEvent(GuiDesktopFrame.getInstance(), ActionEvent.ACTION_PERFORMED, "closeProject")));
		assertNull(GuiSelectedDistrict.getInstance().getPanel());
		assertEquals(0, DistrictList.getInstance().size());
	}
}
