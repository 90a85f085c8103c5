/*
 * Swing canvas built on Batik's JSVGCanvas that shows an SVG map and overlays project data as DOM
 * elements. Each positioned district becomes a coloured polygon in a group with id Districts. Each
 * positioned location of the district named districtName becomes a circle in a group with id
 * Locations. The click handlers for these shapes are kept in two maps, so later events can find
 * them again. New districts are drawn with paintDistrictPoint and paintMoveLine and closed by
 * paintDistrictPolygon, which queues a drawPolygon runnable; as a TreeLocationListener the canvas
 * moves a selection frame and recolours or removes circles, and it can also render and print the
 * map.
 */
package Model.SVG;

import Model.District;
import Model.DistrictList;
import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Events.SelectedDistrict.TreeLocationListener;
import Model.Language.LocationTransform;
import Model.Location;
import Model.Project.ColorChoice;
import Model.Project.ColorChooser;
import Model.Project.DistrictInterface;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiSelectedDistrict;
import View.GuiValueList;
import View.Utilities.DistrictInputDialogs;
import View.Utilities.ProcessingBar;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.apache.batik.bridge.ViewBox;
import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.AbstractPanInteractor;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherAdapter;
import org.apache.batik.swing.svg.SVGLoadEventDispatcherEvent;
import org.apache.batik.swing.svg.SVGUserAgent;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.print.PrintTranscoder;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;

/**
 * Printable lets a prepared printImage be sent to a print job; the TreeLocationListener callbacks
 * further down react to location events from the tree.
 */
public class SvgCanvas extends JSVGCanvas implements DistrictInterface, TreeLocationListener, Printable {

	/**
	 * Root element of doc. The load and paint methods reassign it, and queued runnables read it,
	 * so one of those methods must have run after a document was set.
	 */
	private Element svgRoot;
	/**
	 * SVG namespace passed to createElementNS so that new elements are created and rendered as
	 * SVG.
	 */
	private String svgNS = "http://www.w3.org/2000/svg";
	/**
	 * Document last fetched with getSVGDocument. It is null until a load or paint method runs, and
	 * it is set to null again by clear.
	 */
	private SVGDocument doc ;
	/**
	 * Last clicked vertex in document coordinates while a polygon is being drawn. paintMoveLine
	 * only stretches the rubber-band line while this is non-null.
	 */
	private Point2D point;
	/**
	 * Latest mouse position in document coordinates, written by paintMoveLine. paintDistrictPoint
	 * uses it as the far end of each new line segment.
	 */
	private double xpos;
	private double ypos;
	/**
	 * Vertices of the district being drawn. Whether this is null is exactly what isPolygonPainting
	 * reports.
	 */
	private PolyInWork polyInWork;
	/**
	 * Temporary red markers and lines added while drawing, kept so they can be removed when the
	 * drawing is cancelled or finished.
	 */
	private NodeVector node;
	/**
	 * Passed to every OnClickLocationAction created in loadLocations, so it should be set before
	 * that method is called.
	 */
	private DistrictTree2 disTree ;
	/**
	 * District whose locations this canvas shows; the event handlers ignore locations of other
	 * districts. While it is empty loadLocations does nothing, and clear sets it to null.
	 */
	private String districtName = "";
	/**
	 * Text centred by paint when kreuzFlag is set; selectLocation takes it from the selected
	 * location's logger, or sets it to empty.
	 */
	private String loggerName = "";

	/**
	 * Location click handlers keyed by the "x:y" string that is also the circle id, so rename,
	 * delete and recolour can find the matching handler.
	 */
	private HashMap<String, OnClickLocationAction> locationListener = null;
	/**
	 * District click handlers keyed by the district's polygon points string.
	 */
	private HashMap<String, OnClickDistrictAction> districtListener = null;
	
	/**
	 * Static, so it is shared by every canvas; constructors that create a new bar first stop the
	 * one left by an earlier canvas.
	 */
	private static ProcessingBar processBar;
	
	/**
	 * Set only by the constructor that takes a document, and dropped by clear.
	 */
	private SvgDropTarget2 tar = null;
	/**
	 * Passed to every OnClickDistrictAction created here.
	 */
	private int dayVersion = 0;
	
	/**
	 * When set, paint overlays a red cross and the logger name; testAndSetDocScale clears it when
	 * it resets the zoom.
	 */
	private boolean kreuzFlag = false;
	
	/**
	 * Rendered map used by print. It is set to null whenever a location of this district changes,
	 * so a later initPrinting builds a fresh one.
	 */
	private BufferedImage printImage;
	/**
	 * The replacement pan interactor only starts a pan while this is true.
	 */
	private boolean moveMapFlag;
	
	
	/**
	 * Loads the SVG file at filepath through setURI and shows a progress bar with the "load map"
	 * text; loadDistricts stops that bar later. ALWAYS_DYNAMIC is set before the URI so that the
	 * loaded document can be edited through the update manager that schedule uses.
	 */
	public SvgCanvas(String filepath, int dayVersion){
		super();
		this.dayVersion = dayVersion;
		// Only one bar is kept across canvases, so a bar still running from an earlier canvas is
		// stopped before it is replaced.
		if (processBar != null){
			processBar.stopProcessingBar();
		}
		String loadMapText = LocationTransform.getInstance().getLangValueAsHTML("SvgCanvasLoadMap", "lade Kartenmaterial");
		processBar = new ProcessingBar("");
		processBar.start();
		processBar.setLabel(loadMapText);
		setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);	
		// setURI takes a URI string, so the file path is first turned into a file URI.
		this.setURI(new java.io.File(filepath).toURI().toString());
		locationListener = new HashMap<String, OnClickLocationAction>();
	    districtListener = new HashMap<String, OnClickDistrictAction>();
	    replacePanInteractor();
	    moveMapFlag = false;
	}
	
	/**
	 * Serialises the given DOM as SVG text with Batik's SVGTranscoder, into a file named after
	 * name at the root of drive C; any exception while writing is caught and dropped.
	 */
	private void saveDocument(Document document, String name){
	    SVGTranscoder t = new SVGTranscoder();
	    TranscoderInput input = new TranscoderInput(document);
	    try{
	    	OutputStream ostream = new FileOutputStream("c:/"+name+".svg");
	    	OutputStreamWriter writer = new OutputStreamWriter(ostream);
	    	TranscoderOutput output = new TranscoderOutput (writer);
	        t.transcode(input, output);
	        ostream.flush();
	        ostream.close();
	      } catch (Exception e){}
	}
	
	/**
	 * Adds a polygon for every district in DistrictList that has a position and is not yet in the
	 * document. It wires a click handler to each polygon and marks the district's colour in
	 * chooser as not enabled. New polygons go into the existing Districts group, or into a new
	 * group that is attached later on the update queue. The progress bar is stopped on both
	 * branches, which ends the indicator the constructor started.
	 */
	public void loadDistricts(ColorChooser chooser){
		boolean addFlag = false;
		processBar.setLabel("zeichne Bezirke");
		// With no districts nothing is built and only the progress bar is stopped.
		if (DistrictList.getInstance().size() > 0){
			doc = getSVGDocument();
			svgRoot = doc.getDocumentElement();
			Enumeration<District> enumer = DistrictList.getInstance().elements();
			Element g = doc.getElementById("Districts");
			// The group is created only when it is absent; addFlag records that the new group
			// still has to be attached to the root.
			if (g == null){
				g = doc.createElementNS(svgNS, "g");
				g.setAttribute("id", "Districts");
				addFlag = true;
			}
			while (enumer.hasMoreElements()){
				District dis = enumer.nextElement();
				if (dis.getPosition() != null){
					// The district name serves as the element id, so a district that is already
					// drawn is skipped and repeated calls do not duplicate polygons.
					Element eldis = doc.getElementById(dis.getName());
					if (eldis == null){
						Element polygon = doc.createElementNS(svgNS, "polygon");
						polygon.setAttribute("id", dis.getName());
						polygon.setAttribute("points",dis.getPolygonPoints());
						polygon.setAttribute("style", "fill-opacity:0.6; fill:" + dis.getColorString() + ";");
						OnClickDistrictAction od = new OnClickDistrictAction(doc, dis, svgNS, doc, dayVersion);
						// The points string is the key; paintDistrictPolygon uses the same key to
						// remove this handler when the district is redrawn.
						districtListener.put(dis.getPolygonPoints(), od);
						EventTarget t = (EventTarget) polygon;
						t.addEventListener("click", od, false);
						g.appendChild(polygon);
						chooser.getColorChoice(dis.getColor()).setEnable(false);
					}
				}
			}
			// Copied into final locals so the anonymous runnable can capture them.
			final boolean addGroup = addFlag;
			final Element g2 = g;
			// Attaching the group and passing the document to handlers happen on Batik's update
			// queue, after all polygons have been built in this call.
			this.schedule(new Runnable() {
				public void run() {
					if (addGroup){
						svgRoot.appendChild(g2);
					}
					// Covers every handler in the map, including those registered by earlier calls
					// or by drawPolygon.
					Iterator<OnClickDistrictAction> iter = districtListener.values().iterator();
					while (iter.hasNext()){
						OnClickDistrictAction od = iter.next();
						od.setSVGDocument(doc);
					}
					getProcessBar().stopProcessingBar();
				}
			});
		}else{
			processBar.stopProcessingBar();
		}
	}
	
	/**
	 * Draws a circle of radius 3 for each positioned location of the district named districtName;
	 * its id and its map key are the coordinates as "x:y", so a location at 120.5, 40.0 gets
	 * "120.5:40.0". Circles whose id already exists are skipped. A newly made Locations group is
	 * attached on the update queue. Each handler receives disTree, so setDistrictTree should come
	 * first.
	 */
	public void loadLocations(){
		boolean addFlag = false;
		if (!districtName.equals("") && DistrictList.getInstance().size() > 0){
			doc = getSVGDocument();
			svgRoot = doc.getDocumentElement();
			District dis = null;
			Enumeration<District> enumer = DistrictList.getInstance().elements();
			while (enumer.hasMoreElements()){
				District next = enumer.nextElement();
				// Linear search by name; only the first district with a matching name is used.
				if (next.getName().equals(districtName)){
					dis = next;
					break;
				}
			}
			// If no district has that name, nothing is drawn.
			if (dis != null){
				Element g = doc.getElementById("Locations");
				if (g == null){
					g = doc.createElementNS(svgNS, "g");
					g.setAttribute("id", "Locations");
					addFlag = true;
				}
				Iterator<Location> it =dis.getLocations().values().iterator();
				while (it.hasNext()){
					Location loc = it.next();
					if (loc.hasPosition()){
						Element elLoc = doc.getElementById(loc.getPosition().getX()+":"+loc.getPosition().getY());
						if (elLoc == null){
							Element circle = doc.createElementNS(svgNS, "circle");
							circle.setAttribute("id",loc.getPosition().getX()+":"+loc.getPosition().getY());
							circle.setAttribute("cx",new Double(loc.getPosition().getX()).toString());
							circle.setAttribute("cy",new Double(loc.getPosition().getY()).toString());
							circle.setAttribute("r", "3");
							circle.setAttribute("style", "fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:"+ loc.getColorString() +";");
							EventTarget t = (EventTarget) circle;
							OnClickLocationAction el = new OnClickLocationAction(loc.getDistrict().getName(), loc.getName(), disTree);
							// The key matches the circle id; deleteLocationSucceeded,
							// renameLocation and calculateLocationState depend on that to find
							// this handler and circle again.
							locationListener.put(new Double(loc.getPosition().getX())+":"+new Double(loc.getPosition().getY()), el);
							t.addEventListener("click", el, false);
							g.appendChild(circle);
						}
					}
				}
				// Only a new group needs attaching; circles for an existing group were already
				// appended to it above.
				if (addFlag){
					final Element g2 = g;
					this.schedule(new Runnable(){
						public void run() {
							svgRoot.appendChild(g2);
						}
					});
				}
			}
		}
	}


	/**
	 * Variant with a custom user agent. It starts no progress bar; once the document begins
	 * dispatching its load event, it calls initSVGDocument to size the root to the canvas.
	 */
	public SvgCanvas (SVGUserAgent userAgent, boolean eventsEnabled, boolean selectableText, String filepath, int dayVersion) {
		super(userAgent, eventsEnabled, selectableText);
		this.dayVersion = dayVersion;
		setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		this.setURI(new java.io.File(filepath).toURI().toString());
		locationListener = new HashMap<String, OnClickLocationAction>();
	    districtListener = new HashMap<String, OnClickDistrictAction>();
	    addSVGLoadEventDispatcherListener(new SVGLoadEventDispatcherAdapter() {
	    	public void svgLoadEventDispatchStarted(SVGLoadEventDispatcherEvent e) {
	    		initSVGDocument();
	    	}
	    });
	    replacePanInteractor();
	    moveMapFlag = false;
	}
	
	/**
	 * Shows an already loaded document for one district. It registers itself with
	 * LocationEventMulticaster so tree events reach the handlers below; clear removes that
	 * registration. It also creates an SvgDropTarget2 on itself.
	 */
	public SvgCanvas(SVGDocument doc, String disName, int dayVersion) {
		super();
		this.dayVersion = dayVersion;
		if (processBar != null){
			processBar.stopProcessingBar();
		}
		String loadMapText = LocationTransform.getInstance().getLangValueAsHTML("SvgCanvasLoadMap", "lade Kartenmaterial");
		processBar = new ProcessingBar("");
		processBar.start();
		processBar.setLabel(loadMapText);
		this.addTreeLocationListener(this);
		this.districtName = disName;
		locationListener = new HashMap<String, OnClickLocationAction>();
	    districtListener = new HashMap<String, OnClickDistrictAction>();
	    tar = new SvgDropTarget2(this);
		setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		this.setSVGDocument(doc);
		replacePanInteractor();
		moveMapFlag = false;

	}

	public boolean isMoveMapFlag() {
		return moveMapFlag;
	}

	public void setMoveMapFlag(boolean moveMapFlag) {
		this.moveMapFlag = moveMapFlag;
	}

	/**
	 * Swaps in another document with the same dynamic state. doc and svgRoot keep pointing at the
	 * old document until a load or paint method fetches the new one.
	 */
	public void setNewCanvas(SVGDocument doc){
		setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		this.setSVGDocument(doc);
	}

	public void setDistrictTree(DistrictTree2 dis) {
		disTree = dis;
	}

	public DistrictTree2 getDistrictTree() {
		return disTree;
	}

	/**
	 * Removes each element held in nv from the root, one remove call per element, counting down
	 * from the length read at the start. The elements must be direct children of the root, as
	 * paintDistrictPoint appends them, and doc must be set.
	 */
	private void removePoints(NodeVector nv) {
		svgRoot = doc.getDocumentElement();
		for(int i = nv.getLength(); i > 0; i--) { 
			svgRoot.removeChild(nv.remove());
		}
		this.updateUI();

	}

	/**
	 * Cancels a polygon in progress by removing its marks and forgetting its vertices; when no
	 * polygon is being drawn, nothing happens.
	 */
	public void clearPoints() {
		if(isPolygonPainting()) {
			removePoints(node);
			polyInWork = null;
			node = null;
		}
	}

	public boolean isPolygonPainting() {
		if(polyInWork == null) {
			return false;
		}
		return true;
	}

	/**
	 * Adds a vertex to the polygon being drawn. The screen point is mapped into document
	 * coordinates with the inverse of the view-box transform, so vertices land correctly at any
	 * zoom or pan; with a pure scale of 2, a click at (100, 60) becomes (50, 30). A marker circle,
	 * and a line from this vertex to the mouse position, are added on the update queue and
	 * recorded in node.
	 */
	public void paintDistrictPoint(Point point) {
		doc =  getSVGDocument();
		svgRoot = doc.getDocumentElement();
			try {				
				AffineTransform at = null;
				at = getViewBoxTransform().createInverse();
				final Point2D p2d = at.transform(point, null);
				this.point = p2d;
				if(polyInWork == null) { 
					polyInWork = new PolyInWork();
				}
				// Vertices are truncated to int, while the marker drawn below uses the exact
				// double position.
				polyInWork.addPoint((int)p2d.getX(),(int)p2d.getY());
				this.schedule(new Runnable() {
					public void run() {
						Element element = doc.createElementNS(svgNS,"circle");
						element.setAttributeNS(null,"cx",new Double(p2d.getX()).toString());
						element.setAttributeNS(null,"cy",new Double(p2d.getY()).toString());
						element.setAttributeNS(null,"r", "1");
						element.setAttributeNS(null, "style", "fill-opacity:0.4; stroke:red; fill:red;");
						svgRoot.appendChild(element);
						// node is created lazily inside the runnable, so it stays null until the
						// first queued runnable has run.
						if (node == null){ 
							node = new NodeVector();
						}
						node.addNode(element);
						// The line is appended last; paintMoveLine looks for a line as the root's
						// last child when it moves the line's end with the mouse.
						element = doc.createElementNS(svgNS,"line");
						element.setAttributeNS(null, "x1", new Double(p2d.getX()).toString());
						element.setAttributeNS(null, "y1", new Double(p2d.getY()).toString());
						element.setAttributeNS(null, "x2", new Double(xpos).toString());
						element.setAttributeNS(null, "y2", new Double(ypos).toString());
						element.setAttributeNS(null, "style", "stroke:red; stroke-width:1;");
						svgRoot.appendChild(element);
						node.addNode(element);
					}
				});
			} catch (NoninvertibleTransformException ex) {
				ProgramProperties.getInstance().loggException("SvgCanvas paintDistrictPoint Methode", ex);
			}
	}
	
	/**
	 * Closes the polygon being drawn. With fewer than three vertices it shows an error and keeps
	 * the vertices and marks. Otherwise it asks for a name. Cancel discards the drawing, and an
	 * empty name shows an error. An existing name either places that district if it has no
	 * position yet, or, after confirmation, replaces its old polygon. A new name queues
	 * drawPolygon, which creates and persists a District. colorChoise is enabled again on the
	 * error paths and disabled once a new district takes it.
	 */
	public void paintDistrictPolygon(ColorChoice colorChoise) {		
		doc =  getSVGDocument();
		svgRoot = doc.getDocumentElement();
			if(polyInWork != null) { 
				if(polyInWork.npoints >= 3) {
					String okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
					String chancelButton = LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen");
					String message = LocationTransform.getInstance().getLangValue("AddDistrictNameTitel","Eingabe Bezirksname");
					String frameTextD = LocationTransform.getInstance().getLangValue("FrameTitel", "Loggerzuordnung");
					// Read here because drawPolygon needs the project name to construct a new
					// District.
					final String projectName = (String) ProgramProperties.getInstance().get("Currentprojectname");
					String disName = "";
					Object[] inputOptions = { okButton, chancelButton };
					// The dialog is given the existing districts, so the result may be a new name
					// or an existing one; null means the user cancelled.
					String enteredName = (String) DistrictInputDialogs.showInputDialog(message, 
							frameTextD, inputOptions, DistrictList.getInstance().toArray());

					// Cancel removes the temporary marks and resets all drawing state.
					if (enteredName == null){
						point = null;
						removePoints(node);
						polyInWork = null;
						node = null;
						return;
					}else {
						// Trimmed so that a name of only spaces counts as empty.
						disName = enteredName.trim();
					}
					if(!disName.equals("")) {
						// flag tells a real match apart from d simply holding the last element
						// when the loop finds no matching name.
						if (DistrictList.getInstance().existDistrictName(disName)){
							Iterator<District> it = DistrictList.getInstance().iterator();
							boolean flag = false;
							District d = null;
							while (it.hasNext()){
								d = it.next();
								if (d.getName().equals(disName)){
									flag = true;
									break;
								}
							}
							if (d != null && flag){
								// A district known by name but never drawn gets this polygon as
								// its position inside a JDO transaction; the drawing itself is
								// only queued here.
								if (d.getPosition() == null) {
									PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
									pm.currentTransaction().begin();
									d.setPosition(polyInWork);
									point = null;
									this.schedule(new drawPolygon(
											doc, svgRoot, d.getColorString(), d.getColor(), polyInWork, node, svgNS, projectName, d));
									// Cleared right after queuing, because the runnable keeps its
									// own references to the vertices and marks; the next drawing
									// therefore starts fresh.
									polyInWork = null;
									node = null;
									pm.currentTransaction().commit();
									this.updateUI();
									return;
								}else{
									okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
									chancelButton = LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen");
									String massage = LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrict",
									"Achtung!\nEs existiert bereits ein Bezirk mit dem gewählten Namen im Projekt.");
									String frameText = LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrictFrameText", "Benennungsfehler");
									Object[] options = {okButton, chancelButton };
									frameText += " - "+d.getName();
									// Index 0 is the OK button. Any other result, including
									// closing the dialog, leaves the old district and the new
									// marks in place.
									if (JOptionPane.showOptionDialog(null, massage, frameText, 
											  	JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,null, options, options[0]) == 0){
										// Searches the Districts group for the child whose id is
										// the district name. locDisNodee is reset every round, so
										// it is non-null only after a match.
										Node disNode = this.doc.getElementById("Districts");
										if (disNode != null){
											NodeList nodeList = disNode.getChildNodes();
											Node locDisNodee = null;
											if (nodeList != null){
												for (int i = 0; i < nodeList.getLength(); i++){
													locDisNodee = nodeList.item(i);
													if (locDisNodee.getAttributes().getNamedItem("id") != null){
														if (locDisNodee.getAttributes().getNamedItem("id").getNodeValue().equals(d.getName())){
															break;
														}
													}
													locDisNodee = null;
												}
												if (locDisNodee != null){
													Element districtElement = (Element) disNode.removeChild(locDisNodee);
													EventTarget districtTarget = (EventTarget) districtElement;
													// The handler is taken out of the map and off the
													// element, so the removed polygon no longer reacts
													// to clicks.
													OnClickDistrictAction od = districtListener.remove(d.getPolygonPoints());
													if (od != null){
														districtTarget.removeEventListener("click", od,false);
														od = null;
														districtTarget = null;
														districtElement = null;
													}
												}
											}
										}
										PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
										pm.currentTransaction().begin();
										d.setPosition(polyInWork);
										point = null;
										this.schedule(new drawPolygon(
												doc, svgRoot, d.getColorString(), d.getColor(), polyInWork, node, svgNS, projectName, d));
										polyInWork = null;
										node = null;
										pm.currentTransaction().commit();
										// After the commit, DistrictList is refreshed from the
										// store, and the selected-district, value list and chart
										// panels are emptied.
										pm.refreshAll(DistrictList.getInstance());
										GuiSelectedDistrict.getInstance().clearPanel();
										GuiValueList.getInstance().clearPanel();
										GuiChart.getInstance().clearPanel();
									}
									this.updateUI();
									return;
								}					
							}
							// Reached when existDistrictName reports the name but the loop finds
							// no match; nothing is drawn and the drawing stays in progress.
							return;
						}
						this.point = null;
						// New name: drawPolygon's name-based constructor leaves its district
						// unset, so the District is created when it runs.
						this.schedule(new drawPolygon(doc, svgRoot, colorChoise.getStringColor(), colorChoise.getColor(), polyInWork, node, svgNS, projectName, disName));
						colorChoise.setEnable(false);
						polyInWork = null;
						node = null;
					}else {
						colorChoise.setEnable(true);
						String frameText = LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrictFrameText", "Benennungsfehler");
						message = LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrict",
						"Achtung!\nJeder Bezirk muss einen Namen im Projekt haben; Bezirke ohne Namen sind nicht zulässig.");
						JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
					}
				}else {
					colorChoise.setEnable(true);
					String frameText = LocationTransform.getInstance().getLangValue("ScgCanvasAlertFrameText", "Achtung!");
					String message = LocationTransform.getInstance().getLangValue("ScgCanvasAlertPolygondraw",
							"Ein Bezirk benötigt mindestens drei Eckpunkte.");
					JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
				}
			}
	}
	
	/**
	 * Tracks the mouse while drawing. It stores the document position in xpos and ypos and, once a
	 * vertex exists, moves the end of the root's last element to that position on the update
	 * queue, provided that element is a line.
	 */
	public void paintMoveLine(final Point point) {
			AffineTransform at = null;
			try {
				at = getViewBoxTransform().createInverse();
				Point2D p2d = at.transform(point, null);
				xpos = p2d.getX();
				ypos = p2d.getY();
				// this.point is the last vertex; without one there is no line to stretch, but xpos
				// and ypos are still kept for the next paintDistrictPoint.
				if (this.point != null) {
					this.schedule(new Runnable() {
						public void run() {
							svgRoot = doc.getDocumentElement();
							if (svgRoot.getLastChild().getLocalName() == "line") {
								svgRoot.getLastChild().getAttributes().getNamedItem("x2").setNodeValue(new Double(xpos).toString());
								svgRoot.getLastChild().getAttributes().getNamedItem("y2").setNodeValue(new Double(ypos).toString());
							}
						}
					});
				}
			} catch (NoninvertibleTransformException ex) {
				ProgramProperties.getInstance().loggException("SvgCanvas paintDistrictPoint Methode",ex);
			}
	}
	
	/**
	 * On the update queue, sets the root's width and height to the canvas size in pixels. The
	 * circle is appended and removed in the same runnable, so it leaves no element behind.
	 */
	public void initSVGDocument(){
			final SVGDocument doc = getSVGDocument();	
			final Element svgRoot = doc.getDocumentElement();
			this.schedule(new Runnable() {
				public void run() {
					svgRoot.setAttributeNS(null,"width", new Double(getSize().getWidth()).toString());
					svgRoot.setAttributeNS(null,"height", new Double(getSize().getHeight()).toString());
					Element circle = doc.createElementNS(svgNS,"circle");
					circle.setAttribute("cx",new Double(0).toString());
					circle.setAttribute("cy",new Double(0).toString());
					circle.setAttribute("r", "1");
					circle.setAttribute("style", "fill-opacity:0.1; stroke:red; fill:red;");
					svgRoot.appendChild(circle);
					svgRoot.removeChild(circle);
				}
			});
		}

	/**
	 * Binds the button to JSVGCanvas's built-in ZoomIn action from the action map; zoomOut does
	 * the same with ZoomOut.
	 */
	public void zoomIn(JButton button) {
		button.setAction(this.getActionMap().get("ZoomIn"));
	}

	public void zoomOut(JButton button) {
		button.setAction(this.getActionMap().get("ZoomOut"));
	}

	/**
	 * Queues r on the update manager's runnable queue, the thread where Batik lets a live document
	 * be changed. The update manager exists only once a dynamic document has loaded, so this must
	 * not be called earlier.
	 */
	private void schedule(Runnable r) {
		getUpdateManager().getUpdateRunnableQueue().invokeLater(r);
	}
	
	/**
	 * Registration goes through the LocationEventMulticaster singleton rather than this component.
	 */
	public void addTreeLocationListener(TreeLocationListener l) {
		LocationEventMulticaster.getInstance().add(l);
		}
	
	public void removeTreeLocationListener(TreeLocationListener l) {
		LocationEventMulticaster.getInstance().remove(l);
	}
	
	/**
	 * Removes the circle of a deleted location of this district. It finds the Locations group,
	 * then the child whose id equals the event's coordinate string. It detaches that child's
	 * handler from the element and from the map and removes the child. The selection frame is then
	 * removed on the update queue.
	 */
	public void deleteLocationSucceeded(DeleteLocationEvent e){
		String district = e.getDistrict();
		if (districtName.equals(district)){
			// The cached print image is dropped because the map content changes.
			this.printImage = null;
			// getElementsByTagName returns every g element, nested ones included; node is reset
			// each round, so it is null unless a group with id Locations was found.
			NodeList nodeList = svgRoot.getElementsByTagName("g");
			Node node = null;
			for (int i = 0; i < nodeList.getLength(); i++ ){
				node = nodeList.item(i);
				if (node.getAttributes().getNamedItem("id") != null){
					if (node.getAttributes().getNamedItem("id").getNodeValue().equals("Locations")){
						break;
					}
				}
				node = null;
			}
			if (node != null){
				nodeList = node.getChildNodes();
				Node disNode = null;
				for (int i = 0; i < nodeList.getLength(); i++ ){
					disNode	= nodeList.item(i);
					if (disNode.getAttributes().getNamedItem("id") != null){
						// The event's coordinate string must use the same "x:y" format as the ids
						// written by loadLocations.
						if (disNode.getAttributes().getNamedItem("id").getNodeValue().equals(e.getCoortinates())){
							break;
						}
					}
					disNode = null;
				}
				if (disNode != null){
					OnClickLocationAction el = locationListener.remove(e.getCoortinates());
					EventTarget evTar = (EventTarget) disNode;
					evTar.removeEventListener("click", el, false);
					node.removeChild(disNode);
					this.schedule(new Runnable() {
						public void run() {
							NodeList nodeList = svgRoot.getElementsByTagName("g");
							Node node = null;
							for (int i = 0; i < nodeList.getLength(); i++ ){
								node = nodeList.item(i);
								if (node.getAttributes().getNamedItem("id") != null){
									if (node.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
										break;
									}
								}
								node = null;
							}
							if (node != null){
								svgRoot.removeChild(node);
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * Pans so that document point (xin, yin) lands at the canvas centre, but only when the current
	 * scale is not 1. Take a canvas 800 wide, a = 2, e = 0, zoom 2 and xin = 100. The point sits
	 * at screen x 200, so the shift is 400 - 200 - 0 = 200. Dividing by the zoom gives 100,
	 * because translate is concatenated in front of the transform's own scale.
	 */
	private void movetoLocationIncludeZoom(double xin, double yin) {
		double zoomFactor = this.getSVGDocument().getRootElement()
				.getCurrentScale();
		if (zoomFactor != 1) {
			double currendSizeX = this.getSVGDocument().getRootElement()
					.getScreenCTM().getA();
			double currendSizeY = this.getSVGDocument().getRootElement()
					.getScreenCTM().getD();
			double centerX = this.getSVGDocument().getRootElement()
					.getScreenCTM().getE();
			double centerY = this.getSVGDocument().getRootElement()
					.getScreenCTM().getF();
			double x = (this.getWidth() / 2.0) - currendSizeX * xin - centerX;
			double y = (this.getHeight() / 2.0) - currendSizeY * yin - centerY;
			AffineTransform at2 = getRenderingTransform();
			x /= zoomFactor;
			y /= zoomFactor;
			at2.translate(x, y);
			setRenderingTransform(at2);
		}
	}
	
	/**
	 * Handles a location chosen in the tree. It stores the logger name for the cross text and
	 * centres a positioned location. For a location of this district it creates the selection
	 * frame, or moves and relabels the existing one; a location without position removes an
	 * existing frame and clears the detail panel. A null location also removes the frame and
	 * clears the detail panel.
	 */
	public void selectLocation(SelectLocationEvent e){
		if (e.getLocation() != null){
			Location loc = e.getLocation();
			if (loc != null && loc.getAcousticLogger() != null){
				this.loggerName = loc.getAcousticLogger().toString();
			}else{
				this.loggerName = "";
			}
			final String locationName = loc.getName();
			// The coordinates are formatted and parsed back to get x and y; a location without
			// position falls back to "0:0".
			String coordinates = "";
			if (loc.hasPosition()){
				coordinates = loc.getPosition().getX()+":"+loc.getPosition().getY();
				movetoLocationIncludeZoom(loc.getPosition().getX(),loc.getPosition().getY());
			}else{
				coordinates = "0:0";
			}
			int idx = coordinates.indexOf(':');
			final double x = new Double(coordinates.substring(0, idx));
			final double y = new Double(coordinates.substring(idx+1));
			if (loc.getDistrict().getName().equals(districtName)) {
				if (doc.getElementById("selectionframe") == null){
					if (loc.hasPosition()){			
						this.schedule(new Runnable(){
							public void run() {					
								Element g = doc.createElementNS(svgNS, "g");
								g.setAttributeNS(null, "id", "selectionframe");
								Element rectangle = doc.createElementNS(svgNS, "rect");
								// The rectangle starts 7.5 units left of and above the point and
								// is 15 wide, so it is centred on the point. The label baseline
								// lies 2 units above the rectangle: a location at (100, 50) gives
								// the rectangle at (92.5, 42.5) and the text at (92.5, 40.5).
								rectangle.setAttribute("x", new Double((x-7.5)).toString());
								rectangle.setAttribute("y", new Double((y-7.5)).toString());
								rectangle.setAttribute("width", "15");
								rectangle.setAttribute("height", "15");
								rectangle.setAttribute("rx", "7");
								rectangle.setAttribute("style", "fill-opacity:0.3; stroke:red; stroke-width:2; stroke-dasharray:5,2; fill: khaki;");
								Element text = doc.createElementNS(svgNS, "text");
								text.appendChild(doc.createTextNode(locationName));
								text.setAttribute("x", new Double((x-7.5)).toString());
								text.setAttribute("y", new Double((y-9.5)).toString());
								text.setAttribute("font-size", "5");
								g.appendChild(rectangle);
								g.appendChild(text);
								svgRoot.appendChild(g);
							}						
						});
						if (loc.hasAcousticLogger()){
							if (e.isDisCchangedFlag()){
								
							}							
						}else{
							if (e.isDisCchangedFlag()){
								
							}							
						}
						loc = null;
					}
				}else{
					if (loc.hasPosition()){			
						this.schedule(new Runnable(){
							public void run() {					
								NodeList nodeList = svgRoot.getElementsByTagName("g");
								Node node = null;
								for (int i = 0; i < nodeList.getLength(); i++ ){
									node = nodeList.item(i);
									if (node.getAttributes().getNamedItem("id") != null){
										if (node.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
											break;
										}
									}
									node = null;
								}
								if (node != null){
									// Relies on the frame layout built above: the first child is
									// the rectangle, the last is the text, and the text's last
									// child is its text node.
									node.getFirstChild().getAttributes().getNamedItem("x").setNodeValue(new Double((x-7.5)).toString());
									node.getFirstChild().getAttributes().getNamedItem("y").setNodeValue(new Double((y-7.5)).toString());
									node.getLastChild().getLastChild().setNodeValue(locationName);
									node.getLastChild().getAttributes().getNamedItem("x").setNodeValue(new Double((x-7.5)).toString());
									node.getLastChild().getAttributes().getNamedItem("y").setNodeValue(new Double((y-9.5)).toString());
								}
							}
						});
						if (loc.hasAcousticLogger()){
							if (e.isDisCchangedFlag()){
								
							}							
						}else{
							if (e.isDisCchangedFlag()){
								
							}							
						}
						loc = null;
					}else{
						GuiDetail.getInstance().clearPanel();
						this.schedule(new Runnable(){
							public void run() {
								NodeList nodeList = svgRoot.getElementsByTagName("g");
								Node node = null;
								for (int i = 0; i < nodeList.getLength(); i++ ){
									node = nodeList.item(i);
									if (node.getAttributes().getNamedItem("id") != null){
										if (node.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
											break;
										}
									}
									node = null;
								}
								if (node != null){
									svgRoot.removeChild(node);
								}
							}							
						});
						loc = null;						
					}
				}
			} 
		}else{
			GuiDetail.getInstance().clearPanel();
			this.schedule(new Runnable(){
				public void run() {
					NodeList nodeList = svgRoot.getElementsByTagName("g");
					Node node = null;
					for (int i = 0; i < nodeList.getLength(); i++ ){
						node = nodeList.item(i);
						if (node.getAttributes().getNamedItem("id") != null){
							if (node.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
								break;
							}
						}
						node = null;
					}
					if (node != null){
						svgRoot.removeChild(node);
					}
				}							
			});
		}
	}
	
	/**
	 * Updates the name in the location's click handler and, when the selection frame sits on this
	 * location, in the frame label. The frame is matched by comparing its rectangle position with
	 * the coordinates minus 7.5, formatted by Double.toString exactly as selectLocation wrote
	 * them.
	 */
	public void renameLocation(RenameLocationEvent e){
		if (districtName.equals(e.getLocation().getDistrict().getName()) && e.getLocation().hasPosition()){
			double x =e.getLocation().getPosition().getX();
			double y =e.getLocation().getPosition().getY();
			final String locationName = e.getLocation().getName();
			OnClickLocationAction el = locationListener.get(x+":"+y);
			el.setLocationName(locationName);
			this.schedule(new Runnable(){
				public void run() {
					NodeList nodeList = svgRoot.getElementsByTagName("g");
					Node node = null;
					for (int i = 0; i < nodeList.getLength(); i++ ){
						node = nodeList.item(i);
						if (node.getAttributes().getNamedItem("id") != null){
							if (node.getAttributes().getNamedItem("id").getNodeValue().equals("selectionframe")){
								break;
							}
						}
						node = null;
					}
					if (node != null && node.getFirstChild().getAttributes().getNamedItem("x").getNodeValue().equals(new Double((x-7.5)).toString())
							&& node.getFirstChild().getAttributes().getNamedItem("y").getNodeValue().equals(new Double((y-7.5)).toString())){
						node.getLastChild().getLastChild().setNodeValue(locationName);
					}
				}							
			});
		}
	}
	
	/**
	 * Runnable queued by paintDistrictPolygon that turns the drawn vertices into a permanent
	 * district polygon. It keeps its own references to the document, vertices and marks, so the
	 * canvas fields can be reset right after queuing. The District-taking constructor sets dis,
	 * which makes registerListeners reuse that district instead of creating a new one.
	 */
	private class drawPolygon implements Runnable {

		private SVGDocument docRun;
		private Element svgRootRun;
		private String coler;
		private String svgNSRun;
		private PolyInWork polyInWorkRun;
		private  NodeVector nv;
		private Color objColor = null;
		private String currendProjectName = "";
		/**
		 * Shadows the canvas field of the same name; here it is the name of the district being
		 * drawn, used as the polygon id.
		 */
		private String districtName = "";
		private District dis = null;

		protected drawPolygon(SVGDocument docrun, Element svgRootrun, String coller, 
				Color colorObj, PolyInWork polyInWorkRun, NodeVector nv, String svgNSRun, String currendProjectName, String districtName) {
			this.docRun = docrun;
			this.svgRootRun = svgRootrun;
			this.coler = coller;
			this.polyInWorkRun = polyInWorkRun;
			this.svgNSRun = svgNSRun;
			this.nv = nv;
			this.objColor = colorObj;
			this.currendProjectName = currendProjectName;
			this.districtName = districtName;
		}

		protected drawPolygon(SVGDocument docrun, Element svgRootrun, String coller, 
				Color colorObj, PolyInWork polyInWorkRun, NodeVector nv, String svgNSRun, String currendProjectName, District district) {
			this.docRun = docrun;
			this.svgRootRun = svgRootrun;
			this.coler = coller;
			this.polyInWorkRun = polyInWorkRun;
			this.svgNSRun = svgNSRun;
			this.nv = nv;
			this.objColor = colorObj;
			this.currendProjectName = currendProjectName;
			this.districtName = district.getName();
			this.dis = district;
		}

		/**
		 * Same loop as the outer removePoints, without the updateUI call.
		 */
		private void removePoints(NodeVector nv) {
			svgRootRun = docRun.getDocumentElement();
			for(int i = nv.getLength(); i > 0; i--) { 
				svgRootRun.removeChild(nv.remove());
			}
		}

		/**
		 * When dis is null, creates a District from the project name, the name, the vertices and
		 * the colour. It adds the District to DistrictList and makes it persistent in one JDO
		 * transaction, then wires a click handler. For an existing district only the handler is
		 * wired. Either way the handler is stored under the district's points string.
		 */
		private void registerListeners(Element el, String currendProjectName, String disName, Polygon dispoly){
			if (dis == null){
				OnClickDistrictAction od = null;
				PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
				Transaction trans = pm.currentTransaction();
				trans.begin();
				// This local shadows the field dis, so the field stays null.
				District dis = new District(currendProjectName, disName, dispoly, objColor);
				DistrictList.getInstance().add(dis);
				EventTarget t = (EventTarget) el;
				od = new OnClickDistrictAction(docRun, dis, svgNSRun, docRun, dayVersion);
				t.addEventListener("click", od, false);
				pm.makePersistent(dis);
				trans.commit();
				if (od != null){
					od.setSVGDocument(docRun);
					districtListener.put(dis.getPolygonPoints(), od);
				}
			}else{
				OnClickDistrictAction od = null;
				EventTarget t = (EventTarget) el;
				od = new OnClickDistrictAction(docRun, dis, svgNSRun, docRun, dayVersion);
				t.addEventListener("click", od, false);
				if (od != null){
					od.setSVGDocument(docRun);
					districtListener.put(dis.getPolygonPoints(), od);
				}
			}
		}

		/**
		 * Re-queues the real work at the end of the update queue, behind anything queued up to
		 * that moment. That work finds the Districts group among all g elements, or creates and
		 * attaches one, then appends the polygon, removes the temporary marks and registers the
		 * listener.
		 */
		public void run() {
			SvgCanvas.this.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable(){
				public void run() {
					NodeList nodeList = svgRoot.getElementsByTagName("g");
					Node g = null;
					for (int i = 0; i < nodeList.getLength(); i++ ){
						g = nodeList.item(i);
						if (g.getAttributes().getNamedItem("id") != null){
							if (g.getAttributes().getNamedItem("id").getNodeValue().equals("Districts")){
								break;
							}
						}
						g = null;
					}
					if (g == null){
						Element p = docRun.createElementNS(svgNS, "g");
						p.setAttribute("id", "Districts");
						Element polygon = docRun.createElementNS(svgNSRun, "polygon");
						polygon.setAttribute("id", districtName);
						polygon.setAttribute("points",polyInWorkRun.getPoints());
						polygon.setAttribute("style", "fill-opacity:0.6; fill:" + coler + ";");
						p.appendChild(polygon);
						svgRoot.appendChild(p);
						removePoints(nv);
						registerListeners(polygon, currendProjectName, districtName, polyInWorkRun);
					}else{
						Element polygon = docRun.createElementNS(svgNSRun, "polygon");
						polygon.setAttribute("id", districtName);
						polygon.setAttributeNS(null,"points",polyInWorkRun.getPoints());
						polygon.setAttributeNS(null, "style", "fill-opacity:0.6; fill:" + coler + ";");
						g.appendChild(polygon);
						removePoints(nv);
						registerListeners(polygon, currendProjectName, districtName, polyInWorkRun);
					}
				}
			});
		}
	}

	/**
	 * Returns the map itself, so callers share it with this canvas.
	 */
	public HashMap<String, OnClickLocationAction> getLocationListener() {
		return locationListener;
	}

	public HashMap<String, OnClickDistrictAction> getDistrictListener() {
		return districtListener;
	}

	public ProcessingBar getProcessBar() {
		return processBar;
	}

	/**
	 * Releases the canvas. It unregisters from LocationEventMulticaster, clears the tree, the
	 * handler maps and the document, and removes child components. Afterwards districtName and
	 * both maps are null, so the event handlers and load methods must not be called on this
	 * instance again.
	 */
	public void clear(){
		this.removeTreeLocationListener(this);
		if (disTree != null){
			disTree.clear();
			disTree = null;
		}
		if (districtName != null){
			districtName = null;
		}
		if (locationListener != null){
			locationListener.clear();
			locationListener = null;
		}
		if (districtListener != null){
			districtListener.clear();
			districtListener = null;
		}
		if (tar != null){
			tar = null;
		}
		this.setSVGDocument(null);
		svgRoot = null;
		doc = null;
		polyInWork = null;
		printImage = null;
		node = null;
		this.removeAll();
		System.gc();
	}
	
	/**
	 * Current scale truncated to int, so a zoom of 1.5 reports 1 and any zoom below 1 reports 0.
	 */
	public int getZoomFactor(){
		return (int)this.getSVGDocument().getRootElement().getCurrentScale();
	}
	
	/**
	 * Maps a screen point into document coordinates with the inverse view-box transform, as the
	 * drawing methods do; it returns (0, 0) when the transform cannot be inverted.
	 */
	public Point2D getDocumentCoordinates(Point point){
		AffineTransform at = null;
		try {
			at = getViewBoxTransform().createInverse();
			return at.transform(point, null);
		} catch (NoninvertibleTransformException e) {
			return new Point(0,0);
		}
		
	}

	/**
	 * Recolours the circle of a positioned location of this district after its state changes. It
	 * finds the Locations group and the child whose id is the location's "x:y" string. On the
	 * update queue it then rewrites the child's whole style, keeping the values set in
	 * loadLocations but using the location's current colour. The cached print image is dropped
	 * first.
	 */
	public void calculateLocationState(CalculateLocationStateEvent e) {
		
		if (e.getLocation() != null && e.getLocation().hasPosition()){
			String district = e.getLocation().getDistrict().getName();
			if (districtName.equals(district)){
				this.printImage = null;
				double x = e.getLocation().getPosition().getX();
				double y = e.getLocation().getPosition().getY();
				final String locColor = e.getLocation().getColorString();
				NodeList nodeList = svgRoot.getElementsByTagName("g");
				Node node = null;
				for (int i = 0; i < nodeList.getLength(); i++ ){
					node = nodeList.item(i);
					if (node.getAttributes().getNamedItem("id") != null){
						if (node.getAttributes().getNamedItem("id").getNodeValue().equals("Locations")){
							break;
						}
					}
					node = null;
				}
				if (node != null){
					nodeList = node.getChildNodes();
					Node disNode = null;
					for (int i = 0; i < nodeList.getLength(); i++ ){
						disNode	= nodeList.item(i);
						if (disNode.getAttributes().getNamedItem("id") != null){
							if (disNode.getAttributes().getNamedItem("id").getNodeValue().equals(x+":"+y)){
								break;
							}
						}
						disNode = null;
					}
					if (disNode != null){
						final Element elm2 = (Element)disNode;
						this.schedule(new Runnable(){
							public void run() {
								elm2.getAttributeNode("style").setValue("fill-opacity:0.4; stroke:black; stroke-width: 0.1; fill:"+ locColor +";");
							}
						});
						if (GuiDetail.getInstance().getLocationPoint() != null){
							if (GuiDetail.getInstance().getLocationPoint().equals(e.getLocation().getPosition()) && e.getLocation().hasAcousticLogger()){
								
							}else{
								
							}
						}
					}
				}
			}
		}
		
	}

	/**
	 * @param processBar the progress bar to set
	 */
	public void setProcessBar(ProcessingBar processBar) {
		// Writes the shared static field, so the change affects every canvas.
		SvgCanvas.processBar = processBar;
	}

	public void setKreuzFlag(boolean kreuzFlag) {
		this.kreuzFlag = kreuzFlag;
	}
	
	public void setPrintImage(BufferedImage printImage) {
		this.printImage = printImage;
	}
	
	public boolean isKreuzFlag() {
		return kreuzFlag;
	}
	
	public BufferedImage getPrintImage() {
		return printImage;
	}

	/**
	 * Paints the SVG first; with kreuzFlag set it then draws the logger name in 45 point bold and
	 * red lines through the centre. x centres the text horizontally. y puts the middle of the text
	 * box on the centre line: height 600, font height 52 and ascent 42 give 300 - 26 + 42 = 316.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (kreuzFlag){
			Graphics2D g2d = (Graphics2D)g;
			// An empty logger name skips the text, but the cross is still drawn.
			if(!loggerName.equalsIgnoreCase("")) {
				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font("Arial", Font.BOLD, 45));
		   	   	FontMetrics fm = this.getFontMetrics(g2d.getFont());
		   	   	int x = ((this.getWidth()/2) - (fm.stringWidth(loggerName)/2));
		   	   	int y = (((this.getHeight()/2) - fm.getHeight()/2) + fm.getAscent());
		   	   	g2d.drawString(loggerName, x, y);
			}
			g2d.setColor(Color.red);
			g2d.drawLine(getWidth()/2, 0, getWidth()/2, getHeight());
			g2d.drawLine(0, getHeight()/2, getWidth(), getHeight()/2);
		}
	}
	
	/**
	 * When the rendering transform is scaled on either axis, resets it to a plain scale of 1 and
	 * clears kreuzFlag. setToScale also drops any translation, so panning is reset as well.
	 */
	private void testAndSetDocScale(){
		AffineTransform at2 = getRenderingTransform();
		if (doc != null && at2 != null){
			double xwert = at2.getScaleX();
			double ywert = at2.getScaleY();
			if (xwert != 1 || ywert != 1){
				at2.setToScale(1, 1);
				setRenderingTransform(at2);
				kreuzFlag = false;
			}
		}
	}
	
	/**
	 * Renders a deep copy of the document to a BufferedImage at four times the view-box size,
	 * limited to the view box. A view box of 0 0 500 300 gives a 2000 by 1200 image. It returns
	 * null when doc is null, width or height is not positive, the root has no viewBox, or
	 * transcoding throws. Working on the clone leaves the displayed document unchanged.
	 */
	private BufferedImage getImageFromSVG(float width, float height){
		 
		if ((doc != null) && (width > 0 && height > 0)){
			SVGDocument docCopy = (SVGDocument) doc.cloneNode(true);
			String viewBoxAttr = docCopy.getRootElement().getAttribute("viewBox");
			if (!viewBoxAttr.trim().equals("")){
				float[] viewBoxValues = ViewBox.parseViewBoxAttribute(docCopy.getRootElement(), viewBoxAttr, null);
				// The view box values are x, y, width and height; the area-of-interest rectangle
				// uses them truncated to int.
				if (viewBoxValues.length >= 4){						
					try{
						Rectangle aoiTemp = new Rectangle((int)viewBoxValues[0], (int)viewBoxValues[1], (int)viewBoxValues[2], (int)viewBoxValues[3]);
						PrintTranscoder prm = new PrintTranscoder();
						prm.addTranscodingHint(PrintTranscoder.KEY_PAGE_WIDTH, new Float(width));
						prm.addTranscodingHint(PrintTranscoder.KEY_PAGE_HEIGHT, new Float(height));
						prm.addTranscodingHint(PrintTranscoder.KEY_AOI, aoiTemp);
						TranscoderInput ti = new TranscoderInput(docCopy);
						BufferedImageTranscoder t = new BufferedImageTranscoder();
						t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(1.0));
						// Scale image output Factor
						float scallFactor = 4;
						t.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, new Float(viewBoxValues[2]*scallFactor));
						t.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, new Float(viewBoxValues[3]*scallFactor));
						t.addTranscodingHint(JPEGTranscoder.KEY_AOI, aoiTemp);
						t.transcode(ti, null);
						return t.getImage();
					}catch (Exception ex){
						return null;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Prints printImage as page 0 only, scaled evenly to fit the imageable area by the smaller of
	 * the two ratios. An imageable area of 468 by 648 and an image of 2000 by 1200 give ratios
	 * 0.234 and 0.54, so 0.234 is used. Other page indexes, or a missing image, report
	 * NO_SUCH_PAGE.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		if (printImage != null && pageFormat.getPaper() != null && pageIndex == 0){
			Graphics2D g2d = (Graphics2D)graphics;
			Paper pap = pageFormat.getPaper();
			double scaleX = pap.getImageableWidth()/printImage.getWidth(null);
			double scaleY = pap.getImageableHeight()/printImage.getHeight(null);
			AffineTransform tr = new AffineTransform();
			tr.translate(pap.getImageableX(), pap.getImageableY());
			// Only page 0 reaches this line, so this translation is zero.
			tr.translate(0, -pageIndex*(pap.getImageableHeight()));
			if (scaleY <= scaleX){
				tr.scale(scaleY,scaleY);
			}else{
				tr.scale(scaleX,scaleX);
			}
			g2d.drawImage(printImage,tr,null);
			graphics.dispose();
			return Printable.PAGE_EXISTS;
		}
		return Printable.NO_SUCH_PAGE;
	}

	/**
	 * When printImage is null, starts an ImageSVGWrapperThread for this district. The result only
	 * says whether printImage is set at the moment of return; starting the thread does not wait
	 * for it, so callers check again later.
	 */
	public synchronized boolean initPrinting() {
		if (printImage == null){
			ImageSVGWrapperThread thread = new ImageSVGWrapperThread(this, districtName);
			thread.start();	
		}
		if (printImage != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Swaps Batik's default pan interactor for one whose startInteraction returns moveMapFlag, so
	 * a pan begins only while that flag is true.
	 */
	private void replacePanInteractor() {
	    getInteractors().remove(panInteractor);
	    panInteractor = new AbstractPanInteractor() {
	        public boolean startInteraction(InputEvent ie) {            
	            return SvgCanvas.this.moveMapFlag;
	        }
	    };
	    getInteractors().add(panInteractor);
	}
}
