/*
 * Checks, test by test, the rules the map jobs rest on: point hit tests for district polygons and
 * location markers, the points text of a polygon being drawn, the state colour of a location for
 * the 1, 14 and 21 day versions, including days around a daylight-saving switch, the leak tendency
 * of rising levels, and which drops a JPG canvas accepts. district stores districts directly in a
 * JDO transaction, and state builds a short-lived table panel for each call. One project is
 * created before all tests and its rows are removed after them.
 */
package View.GuiProjekt;

import static View.GuiProjekt.MapTestSupport.*;
import static org.junit.Assert.*;

import Model.District;
import Model.DistrictList;
import Model.JPG.EventTarget;
import Model.JPG.JpgCanvas;
import Model.Location;
import Model.Project.CalculateLocationState;
import Model.SVG.PolyInWork;
import Model.Properties.ProgramProperties;

import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.geom.Ellipse2D;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import javax.jdo.PersistenceManager;
import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the map jobs rest on: hit test, location state colours per day version, drop acceptance. */
public class MapRulesTest {

	static final String PROJECT = "w6rulestest";
	static String map;

	@BeforeClass
	public static void setUp() throws Exception {
		map = project(PROJECT, "jpg", 14);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		cleanDb(PROJECT);
	}

	static District district(String name) {
		// Adds a fixed cyan triangle (0,0),(100,0),(100,100) to the DistrictList and makes it
		// persistent between begin and commit.
		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
		pm.currentTransaction().begin();
		District d = new District(PROJECT, name, new Polygon(new int[] { 0, 100, 100 }, new int[] { 0, 0, 100 }, 3), Color.cyan);
		DistrictList.getInstance().add(d);
		pm.makePersistent(d);
		pm.currentTransaction().commit();
		return d;
	}

	@Test
	public void polygonAndMarkerHitTest() {
		// The diagonal from (10,10) to (110,90) lies at y=82 for x=100 and at y=18 for x=20, so
		// (100,20) falls inside and (20,80) falls outside.
		EventTarget area = new EventTarget(new Polygon(new int[] { 10, 110, 110 }, new int[] { 10, 10, 90 }, 3), Color.red);
		assertTrue(area.isPointIn(new Point(100, 20)));
		assertFalse("other side of the diagonal", area.isPointIn(new Point(20, 80)));
		// Circle centred on (50,50) with radius 15; (36,36) is inside its bounding box but about
		// 19.8 from the centre.
		EventTarget marker = new EventTarget(new Ellipse2D.Float(35, 35, 30, 30), Color.blue);
		assertTrue(marker.isPointIn(new Point(50, 50)));
		assertFalse(marker.isPointIn(new Point(36, 36)));
	}

	@Test
	public void drawnPolygonPointsKeepCornersOnTheMapEdge() {
		PolyInWork poly = new PolyInWork();
		poly.addPoint(0, 0);
		poly.addPoint(100, 0);
		poly.addPoint(100, 80);
		assertEquals("0,0,100,0,100,80", poly.getPoints());
		// Asked twice to show that reading the points leaves them unchanged.
		assertEquals("0,0,100,0,100,80", poly.getPoints());
	}

	static Color state(District d, int dayVersion, int serial, int[] levels) {
		return state(d, dayVersion, serial, levels, Calendar.getInstance());
	}

	static Color state(District d, int dayVersion, int serial, int[] levels, Calendar today) {
		GuiTabelSelectedDistrictPanel panel = new GuiTabelSelectedDistrictPanel(d, dayVersion, "Jpg_Map_Version");
		// The location is named after the serial number; with null levels no logger is assigned
		// and the colour comes from the location alone.
		Location loc = panel.getDistrictTree().createLocation("L" + serial);
		if (levels != null) {
			panel.assignLogger(loc, reading(serial, dayVersion, levels, 0, today));
		}
		Color c = new CalculateLocationState().calculateState(loc, 0, 0, dayVersion);
		panel.clear();
		return c;
	}

	@Test
	public void locationStateColoursForEachDayVersion() throws Exception {
		District d = district("States");
		int[] high = new int[14];
		Arrays.fill(high, 70);
		// With values 5 then 60, the last one decides the state and gives red.
		assertEquals("1 day, last value high", Color.red, state(d, 1, 961, new int[] { 5, 60 }));
		assertEquals("1 day, no values: its own colour", Color.blue, state(d, 1, 0, null));
		assertEquals("14 days, quiet", Color.green, state(d, 14, 962, new int[14]));
		assertEquals("21 days, loud", Color.red, state(d, 21, 963, high));
	}

	@Test
	public void daysAcrossTheDaylightSavingSwitchStayOneSeries() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// The default time zone is process-wide, so it is restored in finally for the other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			District d = district("Dst");
			int[] high = new int[14];
			Arrays.fill(high, 70);
			Calendar afterSwitch = Calendar.getInstance();
			// set changes only the date and keeps the current time of day, so the newest days fall
			// just after the change to summer time.
			afterSwitch.set(2026, Calendar.MARCH, 30);
			// the newest day (29 March) is 23 hours after the one before
			assertEquals("14 days", Color.red, state(d, 14, 964, high, afterSwitch));
			assertEquals("21 days", Color.red, state(d, 21, 965, high, afterSwitch));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void risingLevelsLowerTheLeakTendency() {
		CalculateLocationState calc = new CalculateLocationState();
		// Both overloads, int and short, must report NO_LEAK for the levels 10, 20, 30 against
		// zeros.
		assertEquals(CalculateLocationState.NO_LEAK, calc.calculateLeakState(new int[] { 10, 20, 30 }, new int[3], 1, 0, 0));
		assertEquals(CalculateLocationState.NO_LEAK, calc.calculateLeakState(new short[] { 10, 20, 30 }, new short[3], 1, 0, 0));
	}

	@Test
	public void dropOnJpgMapOnlyTakesLocationsOverThePicture() throws Exception {
		District d = district("Drops");
		JpgCanvas canvas = new JpgCanvas(map, "Drops", 14);
		DistrictTree2 tree = new DistrictTree2(d);
		canvas.setDistrictTree(tree);
		JFrame frame = new JFrame();
		frame.add(canvas);
		frame.setSize(500, 400);
		frame.setVisible(true);
		waitEdt();
		canvas.resetPic();
		JpgMapJobsTest.paint(canvas);
		Location loc = tree.createLocation("Valve");
		DropTarget target = canvas.getDropTarget();
		Point over = JpgMapJobsTest.at(canvas, 100, 100);

		// With the root selected no location is chosen, and a drop at (2,2) lies outside the
		// picture; neither drop may place the location.
		tree.setSelectionPath(new TreePath(tree.getModel().getRoot()));
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), over, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
		tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) tree.getModel().getRoot()).getFirstLeaf().getPath()));
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(2, 2), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
		assertFalse("outside the picture", loc.hasPosition());
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), over, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
		// The drop over the picture stores image point (100,100).
		assertEquals(new Point(100, 100), new Point((int) loc.getPosition().getX(), (int) loc.getPosition().getY()));
		canvas.clear();
		frame.dispose();
	}
}
