/*
 * Shows a site-plan image in a Swing panel, scaled by currentSize and drawn with its top-left
 * corner at centerX/centerY, and lays translucent district polygons and location circles from
 * targetMap over it. FireEvent turns screen points into image coordinates by subtracting that
 * offset and dividing by the scale, sends a left click to the first target that contains the point
 * through JpgEventMulticaster, and pans the map on shift-drag or when moveMapFlag is set. Drawing
 * a district collects corner points in polyInWork through paintDistrictPoint and paintMoveLine;
 * paintDistrictPolygon then asks for a name and stores the polygon on a new or existing District
 * inside a JDO transaction. The constructor that takes a district name registers the canvas with
 * LocationEventMulticaster, so it reacts to select, rename, delete and state events for locations
 * of that district. The canvas also prints the image with its location circles as one page, and
 * clear() removes targets, listeners and that registration.
 */
package Model.JPG;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Events.JpgEvents.JpgEventListener;
import Model.Events.JpgEvents.JpgEventMulticaster;
import Model.Events.JpgEvents.TargetEvent;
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
import Model.SVG.PolyInWork;

import View.GuiChart;
import View.GuiDesktopFrame;
import View.GuiDetail;
import View.GuiProjekt.SelectetDistrict.DisTree.DistrictTree2;
import View.GuiSelectedDistrict;
import View.GuiValueList;
import View.Utilities.DistrictInputDialogs;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Objekte dieser Klasse dienen zur Anzeige der Bilddatei. 
 * Objekte dieser Klasse repräsentieren alle Aktionen des Nuters auf dem Lageplanfenster.
 */
public class JpgCanvas extends JPanel implements DistrictInterface, TreeLocationListener,Printable{
	
	/**
	 * Loaded in the constructor; clear() sets it to null, after which paint draws only the default
	 * panel and print reports no page.
	 */
	private Image image; // Anzuzeigende Bilddatei
	/**
	 * Corners of the district being drawn, in image coordinates; null while no drawing is in
	 * progress, which is what isPolygonPainting tests.
	 */
	private PolyInWork polyInWork; 
	/**
	 * Last screen point given to paintDistrictPoint; paintMoveLine moves the rubber-band end only
	 * while this is non-null.
	 */
	private Point2D point;
	/**
	 * Overlay shapes that paint draws and that mouse clicks are tested against, walked in the
	 * order set by EventTargetKeyComperator.
	 */
	private SortedMap<Integer, EventTarget> targetMap=null;
	/**
	 * Static, so keys come from one counter for every canvas in the program and a removed key is
	 * never handed out again.
	 */
	private static int index=0; // Index für den Zugriff auf die Liste für die EventTarget Objekte
	
	/**
	 * Image coordinates of the pointer while a polygon is being drawn; drawPartial draws the open
	 * segment from the last corner to this point.
	 */
	private double xpos;
	private double ypos;
	
	private final String ZOOM_IN_ACTION = "ZOOMINACTION";
	private final String ZOOM_OUT_ACTION ="ZOOMOUTACTION";
	/**
	 * Factor from image pixels to screen pixels: at 2.0 an image 500 pixels wide covers 1000
	 * screen pixels.
	 */
	private double currentSize=1.0; //Standartanzeigegröße 1,0
	private int pictWidth=0; //ursprüngliche Bildbreite
	private int pictHeight=0; //ursprüngliche Bildhöhe
	/**
	 * Scaled image size, recomputed from currentSize in paint and setCurrentSize; it stays 0 until
	 * then, so a resize before the first paint centers a zero-sized image.
	 */
	private int currentwidth=0; //aktuelle Bildbreite
	private int currendheight=0; // aktuelle Bildhöhe
	/**
	 * Screen position of the scaled image's top-left corner, not of its center; every
	 * screen-to-image conversion in this class subtracts these values first.
	 */
	private int centerX=0; //aktuelle x Pixelkoordinate für das Pictogram
	private int centerY=0; // aktuelle Y Pixelkoordinate für das Pictogram
	/**
	 * Offscreen overlay buffer at the original image size, replaced on every paint and every
	 * print.
	 */
	private Graphics2D big;
	private  BufferedImage dimage;
	private String districtName = "";
	/**
	 * Passed to each OnClickLocationAction that loadLocations creates, so it has to be set before
	 * loadLocations runs.
	 */
	private DistrictTree2 districtTree=null;//Referenz auf den Baum für bezirkaktionen
	/**
	 * Click listeners of location circles, keyed by the position as Double text "x:y";
	 * deleteLocationSucceeded rebuilds the same text to find an entry. Only the district-name
	 * constructor creates the map.
	 */
	private HashMap<String, OnClickLocationAction> locationListener=null;
	/**
	 * Location currently marked with a dashed square, in image coordinates; null when no location
	 * of this district is selected.
	 */
	private SelectionFrame selectionFrame=null;
	/**
	 * Passed unchanged to every OnClickDistrictAction this canvas creates.
	 */
	private int dayVersion=0;
	/**
	 * When true, paint draws the crosshair and the logger number; drawPartial resets it during
	 * that same paint, so the crosshair appears for one paint only.
	 */
	private boolean kreuzFlag=false;
	/**
	 * Serial number text of the selected location's logger, or "" when it has none; set by
	 * selectLocation and shown by the crosshair.
	 */
	private String selectetLogger;
	/**
	 * When true, a press and drag pans the map even without the shift key.
	 */
	private boolean moveMapFlag;
	
	
	/**
	 * Loads the image and blocks until MediaTracker has finished with it, so the original width
	 * and height are known before anything is drawn. This variant registers no location-event
	 * listener, creates no drop target and leaves locationListener null.
	 */
	public JpgCanvas(String path,int dayVersion){
		this.dayVersion = dayVersion;
		image = Toolkit.getDefaultToolkit().getImage(path);
		MediaTracker mt = new MediaTracker(this); // MediaTracker wartet, bis das Bild vollständig geladen ist
		mt.addImage(image,0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {
			ProgramProperties.getInstance().loggException("JpgCanvas JpgCanvas Methode", e);
		}
		// getWidth(null) and getHeight(null) give -1 while the size is unknown; resetPic treats
		// values of 0 or less as no image.
		pictWidth = image.getWidth(null);
		pictHeight = image.getHeight(null);
		targetMap = new TreeMap<Integer, EventTarget>(new EventTargetKeyComperator()); //Hier liegen die Areale auf der Skizze
		// Stored in the action map so that zoomIn and zoomOut can attach them to toolbar buttons.
		getActionMap().put(ZOOM_IN_ACTION, new ZoomInAction());
		getActionMap().put(ZOOM_OUT_ACTION, new ZoomOutAction());
		// One instance serves both listener roles, so the startMove recorded on press is the one
		// read while dragging.
		FireEvent ev = new FireEvent();
		addMouseListener(ev);
		addMouseMotionListener(ev);
		 addComponentListener(new ComponentListener(){

			public void componentHidden(ComponentEvent e) {			
			}

			public void componentMoved(ComponentEvent e) {			
			}

			public void componentResized(ComponentEvent e) {
				// Keeps the scaled image centered after each resize and drops any panning: a panel
				// 800 wide with currentwidth 600 gives centerX = 400 - 300 = 100.
				centerX=(getWidth()/2)-(currentwidth/2);
				centerY=(getHeight()/2)-(currendheight/2);
				updateUI();
			}

			public void componentShown(ComponentEvent e) {		
			}
			
		});
		moveMapFlag=false;
	}
	
	/**
	 * Same loading as the other constructor, plus the district name that filters location events,
	 * registration for those events, a drop target and the location listener map.
	 */
	public JpgCanvas(String path,String disName,int dayVersion) {
		this.dayVersion = dayVersion;
		image = Toolkit.getDefaultToolkit().getImage(path);
		MediaTracker mt = new MediaTracker(this);
		mt.addImage(image,0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {
			ProgramProperties.getInstance().loggException("JpgCanvas JpgCanvas Methode", e);
		}		
		pictWidth = image.getWidth(null);
		pictHeight = image.getHeight(null);
		targetMap = new TreeMap<Integer, EventTarget>(new EventTargetKeyComperator());
		getActionMap().put(ZOOM_IN_ACTION, new ZoomInAction());
		getActionMap().put(ZOOM_OUT_ACTION, new ZoomOutAction());
		FireEvent evt = new FireEvent();
		addMouseListener(evt);
		addMouseMotionListener(evt);
		districtName=disName;		
		// Registers with the shared LocationEventMulticaster; clear() removes the registration
		// again.
		addTreeLocationListener(this);		
		// The drop target gets this canvas and is not kept in a field here.
		new JpgDropTarget(this);		
		locationListener=new HashMap<String, OnClickLocationAction>();
		addComponentListener(new ComponentListener(){

			public void componentHidden(ComponentEvent e) {				
			}

			public void componentMoved(ComponentEvent e) {				
			}

			public void componentResized(ComponentEvent e) {
				centerX=(getWidth()/2)-(currentwidth/2);
				centerY=(getHeight()/2)-(currendheight/2);
				updateUI();				
			}

			public void componentShown(ComponentEvent e) {				
			}			
		});
		this.moveMapFlag=false;		
	}

	/**
	 * @return the moveMapFlag
	 */
	public boolean isMoveMapFlag() {
		return moveMapFlag;
	}

	/**
	 * @param moveMapFlag the moveMapFlag to set
	 */
	public void setMoveMapFlag(boolean moveMapFlag) {
		this.moveMapFlag = moveMapFlag;
	}

	/**
	 * Returns to scale 1.0 and centers the image at its original size; it does nothing while the
	 * panel has no size or the image size is unknown. paint recomputes currentwidth from
	 * currentSize, so only the offset is set here.
	 */
	public void resetPic(){
		kreuzFlag=false;
		if(image==null || getWidth()==0 || getHeight()==0 || pictHeight<=0 || pictWidth<=0) return;
		currentSize=1.0;
		centerX=(getWidth()/2)-(pictWidth/2);
		centerY=(getHeight()/2)-(pictHeight/2);
		updateUI();
	}
	
	/**
	 * Zooms in on the selected location and moves it to the panel center. The scale is 16 *
	 * panelHeight / screenHeight, so a 540-pixel panel on a 1080-pixel screen gives 8.0.
	 */
	public void zoomToLocation(){
		if(selectionFrame!=null){
			currentSize=(double)16/(getToolkit().getScreenSize().getHeight()/getHeight());
			int middleX=getWidth()/2;
			int middleY=getHeight()/2;
			Point2D point = new Point();
			point.setLocation(selectionFrame.getX(), selectionFrame.getY());
			currentwidth = (int) (currentSize*pictWidth);
			currendheight=(int) (currentSize*pictHeight);
			// All four branches reduce to centerX = middleX - currentSize*x and centerY = middleY
			// - currentSize*y, up to int truncation. For example, middleX 400, scale 8 and
			// location x 100 give centerX = 400 - 800 = -400, so image x 100 lands on screen x
			// 400.
			if(middleX-(currentwidth/2)+(currentSize*point.getX())>middleX){
				centerX=(middleX-(currentwidth/2))-(int)((middleX-(currentwidth/2)+(currentSize*point.getX()))-middleX);
				if(middleY-(currendheight/2)+(currentSize*point.getY())>middleY){			
					centerY=(middleY-(currendheight/2))-(int)((middleY-(currendheight/2)+(currentSize*point.getY()))-middleY);
				}else{
					centerY=(middleY-(currendheight/2))+(int)(middleY-((middleY-(currendheight/2))+(currentSize*point.getY())));
				}
			}else{
				centerX=(middleX-(currentwidth/2))+(int)(middleX-((middleX-(currentwidth/2))+(currentSize*point.getX())));
				if(middleY-(currendheight/2)+(currentSize*point.getY())>middleY){			
					centerY=(middleY-(currendheight/2))-(int)((middleY-(currendheight/2)+(currentSize*point.getY()))-middleY);
				}else{
					centerY=(middleY-(currendheight/2))+(int)(middleY-((middleY-(currendheight/2))+(currentSize*point.getY())));
				}				
			}	
			// Makes the next paint draw the crosshair and logger number through the panel center,
			// where the location now sits.
			kreuzFlag=true;
			updateUI();
		}
	}
	
	/**
	 * Sets the scale and recenters the image at that size, dropping any panning. A 1000-pixel-wide
	 * image at 2.0 in an 800-wide panel gives centerX = 400 - 1000 = -600.
	 */
	public void setCurrentSize(double size){
		currentSize=size;
		currentwidth = (int) (currentSize*pictWidth);
		currendheight=(int) (currentSize*pictHeight);
		centerX=(getWidth()/2)-(currentwidth/2);
		centerY=(getHeight()/2)-(currendheight/2);
		updateUI();
	}
	
	public double getCurrentSize(){
		return this.currentSize;
	}

	//Gibt den Namen des Bezirks zurück.
	public String getDistrictName() {	
		return districtName;
	}

	/**
	 * Paints in this order: white background, scaled image, translucent overlay, optional
	 * crosshair, the polygon being drawn, and the selection square. The last two steps apply their
	 * own image-to-screen transform to the same Graphics object.
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if(image==null || getWidth()==0 || getHeight()==0) return;		
		// Recomputed here so that hit tests and clamping between paints use the current scale.
		currentwidth = (int) (currentSize*pictWidth);
		currendheight=(int) (currentSize*pictHeight);		
		 // Shapes are filled in image coordinates on a buffer the size of the original image. That
		 // buffer is then stretched to the same rectangle as the image, so the shapes scale and
		 // move with it.
		 dimage = new BufferedImage(pictWidth, pictHeight,BufferedImage.TYPE_INT_ARGB);
		 big = dimage.createGraphics();
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
	    g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);   
	    g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		// Hintergrund zeichnen 
	    g2d.setColor(Color.white);
	    g2d.fillRect(0, 0, getWidth(), getHeight());
		// Bild zeichnen
	    g2d.drawImage(image,centerX, centerY, currentwidth,currendheight, null);//Pictogramm anzeigen
		// Areale zeichnen
		if(!targetMap.isEmpty()){
		Iterator<EventTarget> it = targetMap.values().iterator();
		// 0.6 alpha keeps the plan visible under the district and location colors.
		big.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.6f));		
		while(it.hasNext()){
			EventTarget evt = it.next();
			big.setColor(evt.getColor());
			if(evt.isPolygon()){
				big.fillPolygon(evt.getPolygon());
			}	
			if(evt.isElipse()){					
				big.fill(evt.getEllipse());
			}		
		}
	}
		// The overlay is drawn even when targetMap is empty; it is then a fully transparent
		// buffer.
		g2d.drawImage(dimage,centerX, centerY, currentwidth,currendheight, null);
		if(kreuzFlag){
			g2d.setColor(Color.BLACK);
			Font sfont=g2d.getFont();
			g2d.setFont(new Font("Arial",Font.BOLD,60));
			FontMetrics fm = getFontMetrics(g2d.getFont());
			// Centers the serial number in the panel: x subtracts half the text width, and the
			// baseline is middle - height/2 + ascent, so the text's vertical middle sits on the
			// horizontal crosshair line.
			int x= getWidth()/2 - fm.stringWidth(selectetLogger)/2;
			int y= getHeight()/2 - fm.getHeight()/2 + fm.getAscent();
			g2d.drawString(selectetLogger, x, y);
		    g2d.setColor(Color.red);
		    // Dashes 10 pixels long with 12-pixel gaps; the two lines cross at the panel center
		    // where zoomToLocation placed the location.
		    float[] dash= {10,12};
		    Stroke s = new BasicStroke(1,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,1.0f,dash,0.0f);
		    g2d.setStroke(s);		    
		    g2d.drawLine(getWidth()/2,0,getWidth()/2,getHeight());
		    g2d.drawLine(0, getHeight()/2, getWidth(), getHeight()/2);
		    g2d.setFont(sfont);
		}
		// drawPartial clears kreuzFlag, so the crosshair above is drawn only in this one paint.
		drawPartial(g2d);
		drawSelectionFrame(g2d);
	}
	
	/**
	 * Marks the selected location with a dashed red square 50 image pixels wide, centered on its
	 * position, with the name just above it. Because the square is drawn after the
	 * translate-and-scale transform, its screen size grows with zoom: 100 pixels at scale 2.0.
	 */
	private void drawSelectionFrame(Graphics g){
		if(selectionFrame!=null){
			Graphics2D g2d = (Graphics2D)g;
			// Maps image coordinates to screen coordinates: screen = center + image * currentSize.
			// The transform is not undone, and nothing else is drawn after this method in paint.
			AffineTransform at=AffineTransform.getTranslateInstance(centerX, centerY);
			at.scale(currentSize, currentSize);
			g2d.transform(at);
			float[] dash= {10,6};
			Stroke s = new BasicStroke(3,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,1.0f,dash,0.0f);
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,1.0f));
			g2d.setColor(Color.black);
			g2d.drawString(selectionFrame.getLocationName(),((int)selectionFrame.getX()-25), ((int)selectionFrame.getY()-27));
			g2d.setStroke(s);
			g2d.setColor(Color.red);
			g2d.drawRect((int)selectionFrame.getX()-25,(int) selectionFrame.getY()-25, 50, 50);			
		}
	}

	/**
	 * Draws the district still being drawn: a dot 10 image pixels wide on each corner and an open
	 * polyline through the corners, ending at the pointer position. The shape is not closed until
	 * paintDistrictPolygon stores it.
	 */
	private void drawPartial(Graphics g) {
		// Resetting here means any paint clears the crosshair set by zoomToLocation once it has
		// been shown.
		kreuzFlag=false;
		if(polyInWork!=null && polyInWork.npoints>0){
			Graphics2D g2 = (Graphics2D ) g;
			g2.setColor(Color.red);
			AffineTransform at=AffineTransform.getTranslateInstance(centerX, centerY);
			at.scale(currentSize, currentSize);
			g2.transform(at);
			for(int i=0;i<polyInWork.npoints;i++){
				g2.fill(new Ellipse2D.Float(polyInWork.xpoints[i]-5,polyInWork.ypoints[i]-5,10,10));
			}
			// The pointer position is added only to this temporary polygon, so it is drawn but
			// never counted in polyInWork.npoints.
			Polygon tempP=new Polygon(polyInWork.xpoints,polyInWork.ypoints,polyInWork.npoints);
			if(xpos>=0 && ypos>=0) tempP.addPoint((int)xpos,(int)ypos);			
			g2.drawPolyline(tempP.xpoints,tempP.ypoints,tempP.npoints);	
		}
	}

	@Override
	public void update(Graphics g) {		
		paint(g);
	}

	/**
	 * Only attaches the zoom-in action to the button; the scale changes when the button fires.
	 */
	public void zoomIn(JButton button){
		kreuzFlag=false;
		button.setAction(getActionMap().get(ZOOM_IN_ACTION));
		}

	public void zoomOut(JButton button){
		kreuzFlag=false;
		button.setAction(getActionMap().get(ZOOM_OUT_ACTION));
		}

	/**
	 * Drops the polygon being drawn and the stored point, which also stops rubber-band updates in
	 * paintMoveLine.
	 */
	public void clearPoints(){
		kreuzFlag=false;
		if(isPolygonPainting()){
			polyInWork=null;
			point=null;
			updateUI();
		}
	}	
	
	/**
	 * Besides reporting whether a polygon is in progress, each call clears kreuzFlag.
	 */
	public boolean isPolygonPainting(){
		kreuzFlag=false;
		if(polyInWork!=null) return true;
		return false;
	}

	/**
	 * Adds one corner. The screen point is first clamped to the displayed image and then
	 * converted: with centerX 100 and scale 2.0, a click at x = 300 becomes image x (300 - 100) /
	 * 2 = 100.
	 */
	public void paintDistrictPoint(Point point){
		kreuzFlag=false;
		if(polyInWork==null) polyInWork= new PolyInWork();
		Point tempPoint = getPointOverImage(point);
		polyInWork.addPoint((int)((tempPoint.getX()-centerX)/currentSize),(int)((tempPoint.getY()-centerY)/currentSize));
		// Keeps the raw screen point; from now on paintMoveLine follows the pointer.
		this.point=point;
		updateUI();
	}

	/**
	 * Zeichnet einen Bezirk auf den Lageplan.
	 * Fragt den Namen des Bezirks ab und legt mit dem gezeichneten Polygon einen neuen Bezirk an
	 * oder weist das Polygon einem bereits vorhandenen Bezirk gleichen Namens zu.
	 */
	public void paintDistrictPolygon(ColorChoice colorChoise){
		kreuzFlag=false;
		if(polyInWork!=null){
			// With fewer than three corners an error is shown and polyInWork is kept, so more
			// points can still be added.
			if(polyInWork.npoints>=3){
				String okButton,chancelButton,message,frameTextD,disName,enteredName;
				okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
				chancelButton = LocationTransform.getInstance().getLangValue("Chancel", "Abbrechen");
				message= LocationTransform.getInstance().getLangValue("ScgCanvasDistrictNameInsert", "Bitte geben Sie den Namen des Bezirks ein.");
				frameTextD = LocationTransform.getInstance().getLangValue("AddDistrictNameTitel", "Eingabe Bezirksname");
				String projectName= (String) ProgramProperties.getInstance().get("Currentprojectname");
				disName="";
				Object[] inputOptions = new Object[]{okButton,chancelButton};
					// The dialog offers the names of existing districts; a null result means the
					// user cancelled, and the drawn polygon is discarded.
					enteredName = (String) DistrictInputDialogs.showInputDialog(message,frameTextD,inputOptions,DistrictList.getInstance().toArray());
					if(enteredName==null){
						point=null;
						polyInWork=null;
						updateUI();
						return;
					} 
					disName = enteredName.trim();
				// An empty or blank name shows an error and keeps the polygon for another attempt.
				if(!disName.equals("")){
					// When the name already exists, this branch ends in the return below, so no
					// second district of that name is created.
					if(DistrictList.getInstance().existDistrictName(disName)){
						PersistenceManager pm =ProgramProperties.getInstance().getPersistenceManager();
						Iterator<District> it = DistrictList.getInstance().iterator();
						boolean flag=false;
						District d=null;
						// Linear search by name; d ends non-null even without a match, so flag
						// records whether one was found.
						while(it.hasNext()){
							d = it.next();
							if(d.getName().equals(disName)){
								flag=true;
								break;
							}
						}
						if(d!=null && flag){
							// A district without a position simply receives this polygon, and a
							// click target in its own color, inside one transaction.
							if(d.getPosition()==null){
								pm.currentTransaction().begin();
								d.setPosition(polyInWork);
								EventTarget eventTar=new EventTarget(polyInWork,d.getColor());
								eventTar.addJpgEventListener(new OnClickDistrictAction(d,this,this.dayVersion));
								addEventTarget(eventTar);
								point=null;
								polyInWork=null;
								pm.currentTransaction().commit();
								updateUI();
								return;
							}
							// The district already has a position: the user must confirm replacing
							// it, and choosing the second option leaves everything unchanged with
							// polyInWork kept.
							message= LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrict","Achtung!\nEs existiert bereits ein Bezirk mit dem gewählten Namen im Projekt.");
							String frameText= LocationTransform.getInstance().getLangValue("CanvasAlertDublicateDistrictFrameText", "Benennungsfehler");
							Object[] options = new Object[]{okButton,chancelButton};
							frameText += " - "+ d.getName();
							// OK_OPTION is 0, which matches the first option, okButton.
							if(JOptionPane.showOptionDialog(null, message, frameText, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,options,options[0])==JOptionPane.OK_OPTION){
								EventTarget evTar=null;
								Iterator<Integer> it1 = targetMap.keySet().iterator();
								while(it1.hasNext()){
									evTar=targetMap.get(it1.next());
									// Finds the old target by the district's color and a polygon
									// equal to the stored position. Its listener is removed and
									// the detail panels are cleared before the new polygon is
									// stored.
									if(evTar.getColor().equals(d.getColor())){
										if(evTar.getPolygon().equals(d.getPosition())){
											OnClickDistrictAction clickListener=(OnClickDistrictAction)JpgEventMulticaster.getInstance().getJpgEventListener(evTar);
											evTar.removeJpgEventListener(clickListener);
											removeEventTarget(evTar);
											clickListener=null;
											GuiSelectedDistrict.getInstance().clearPanel();
											GuiValueList.getInstance().clearPanel();
											GuiChart.getInstance().clearPanel();
											updateUI();												
											break;
										}										
									}
								}
								pm.currentTransaction().begin();
								d.setPosition(polyInWork);
								EventTarget eventTar=new EventTarget(polyInWork,d.getColor());
								eventTar.addJpgEventListener(new OnClickDistrictAction(d,this,this.dayVersion));
								addEventTarget(eventTar);
								point=null;
								polyInWork=null;
								pm.currentTransaction().commit();
								// Reloads the state of the district list from the datastore after
								// the commit.
								pm.refreshAll(DistrictList.getInstance());								
								updateUI();
							}
							updateUI();
						} 
						return;
					}
					// New name: the district is created, added to DistrictList and given a click
					// target, then made persistent and committed in one transaction.
					try {
						PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
						Transaction trans=pm.currentTransaction();
						trans.begin();						
						District dis = new District(projectName, disName,polyInWork, colorChoise.getColor());
						DistrictList.getInstance().add(dis);
						EventTarget eventTar=new EventTarget(polyInWork,colorChoise.getColor());
						eventTar.addJpgEventListener(new OnClickDistrictAction(dis,this,this.dayVersion));
						addEventTarget(eventTar);
						point=null;
						polyInWork=null;						
						pm.makePersistent(dis);
						trans.commit();
						// The chosen color is disabled only after a successful commit; on an
						// exception it stays enabled and the exception is logged.
						colorChoise.setEnable(false);
						updateUI();
					} catch (Exception e) {
						colorChoise.setEnable(true);
						ProgramProperties.getInstance().loggException("JpgCanvas paintDistrictPolygon Methode", e);
					}					
				}else{
					message= LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrict","Achtung!\nJeder Bezirk muss einen Namen im Projekt haben; Bezirke ohne Namen sind nicht zulässig.");
					String frameText= LocationTransform.getInstance().getLangValue("CanvasAlertEmptyDistrictFrameText", "Benennungsfehler");
					JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
					colorChoise.setEnable(true);
					updateUI();
				}
			}else{
				String message = LocationTransform.getInstance().getLangValue("ScgCanvasAlertPolygondraw","Ein Bezirk benötigt mindestens drei Eckpunkte.");
				String frameText = LocationTransform.getInstance().getLangValue("ScgCanvasAlertFrameText", "Achtung");
				JOptionPane.showMessageDialog(null,message,frameText,JOptionPane.ERROR_MESSAGE);
				colorChoise.setEnable(true);
				updateUI();
			}
		}
	}
	
	/**
	 * Methode fügt zur überwachende Liste neuen EventTarget hinzu
	 * und startet die Überwachung.
	 * @param target EventTarget der überwacht werden soll
	 */
	public void addEventTarget(EventTarget target){		
		// Each target gets the next value of the static counter as its key; no check for
		// duplicates is made.
		targetMap.put(index,target);
		index++;
	}
	
	/**
	 * Methode nimmt EventTarget aus der zu überwachenden Liste
	 * und beendet die Überwachung
	 * @param target EventTarget der nicht mehr überwacht werden soll
	 */
	public void removeEventTarget(EventTarget target){
		Integer key = new Integer(-1);
		boolean flag=false;
		if(!targetMap.isEmpty() && targetMap.containsValue(target)){
			Iterator<Integer> it = targetMap.keySet().iterator();
			while(it.hasNext()){
				key=it.next();
				flag=false;
				if(target.equals(targetMap.get(key))){
					flag=true;
					break;
				}				
			}
			if(key>-1 && flag){			
				targetMap.remove(key);
				repaint();
			}
		}		
	}
	
	/**
	 * Same search as removeEventTarget, applied to the location listener map by string key.
	 */
	public void removeLocationListener(OnClickLocationAction listener){
		String key="";
		boolean flag=false;
		if(!locationListener.isEmpty() && locationListener.containsValue(listener)){
			Iterator<String> it = locationListener.keySet().iterator();
			while(it.hasNext()){
				key=it.next();
				flag=false;
				if(listener.equals(locationListener.get(key))){
					flag=true;
					break;
				}				
			}
			if(key!="" && flag){			
				locationListener.remove(key);
				repaint();
			}
		}
	}
	
	// Begrenzt den Punkt auf den aktuell angezeigten Bildbereich
	public Point getPointOverImage(Point point){				
		int tempx=0;
		int tempy=0;
		// Clamps the point to the displayed image rectangle on each axis. With centerX 100 and
		// currentwidth 600, x = 50 becomes 100 and x = 800 becomes 700; a point exactly on an edge
		// stays on that edge.
		if(point.getX()<centerX+currentwidth){
			if(point.getX()>centerX){
				tempx=(int)point.getX();
				if(point.getY()<centerY+currendheight){
					if(point.getY()>centerY){
						tempy=(int)point.getY();
						return new Point(tempx,tempy);
					}
					tempy=centerY;
					return new Point(tempx, tempy);
				}
				tempy=currendheight+centerY;
				return new Point(tempx, tempy);
			}
			tempx=centerX;			
			if(point.getY()<centerY+currendheight){
				if(point.getY()>centerY){
					tempy=(int)point.getY();
					return new Point(tempx,tempy);
				}
				tempy=centerY;
				return new Point(tempx, tempy);
			}
			tempy=currendheight+centerY;
			return new Point(tempx, tempy);
			
		}		
		tempx=centerX+currentwidth;
		if(point.getY()<centerY+currendheight){
			if(point.getY()>centerY){
				tempy=(int)point.getY();
				return new Point(tempx,tempy);
			}
			tempy=centerY;
			return new Point(tempx, tempy);
		}
		tempy=currendheight+centerY;
		return new Point(tempx, tempy);		
	}
	
	
	/**
	 * Strict comparisons on all four sides, so a point on the image border counts as outside.
	 */
	public boolean isPointOverImage(Point point){
		if(point.getX()<centerX+currentwidth){
			if(point.getX()>centerX){				
				if(point.getY()<centerY+currendheight){
					if(point.getY()>centerY){
						return true;
					}
					return false;
				}
				return false;
			}
			return false;
		}		
		return false;		
	}
	
	/**
	 * Clamps to the image, then converts to image coordinates with int truncation: screen x 301 at
	 * centerX 100 and scale 2.0 gives 100, not 100.5.
	 */
	public Point getTransformedPoint(Point point){
		Point tempPoint = getPointOverImage(point);
		return new Point((int)((tempPoint.getX()-centerX)/currentSize),(int)((tempPoint.getY()-centerY)/currentSize));
	}

	/**
	 * Follows the pointer with the open segment of the polygon being drawn; nothing happens until
	 * paintDistrictPoint has stored a point.
	 */
	public void paintMoveLine(Point point){ 
		kreuzFlag=false;
		if(this.point!=null){
			Point tempPoint = getPointOverImage(point);
			xpos=(int)((tempPoint.getX()-centerX)/currentSize);
			ypos=(int)((tempPoint.getY()-centerY)/currentSize);
			updateUI();
		}
	}
	
	/**
	 * Removes the circle of a deleted location of this district. The coordinates arrive as "x:y"
	 * text and are split at the colon.
	 */
	public void deleteLocationSucceeded(DeleteLocationEvent e){
		String district= e.getDistrict();
		if(districtName.equals(district)){
			int idx=e.getCoortinates().indexOf(':');
			double x=new Double(e.getCoortinates().substring(0,idx)).doubleValue();
			double y=new Double(e.getCoortinates().substring(idx+1)).doubleValue();
			EventTarget evTar=null;
			Iterator<EventTarget> it = targetMap.values().iterator();
			boolean flag=false;
			while(it.hasNext()){
				flag=false;
				evTar=it.next();
				if(!evTar.isElipse()) continue;
				// Location circles are 30 pixels wide and placed at position - 15 by
				// loadLocations, so adding 15 recovers the position; the match needs exact double
				// equality.
				double cx = evTar.getEllipse().getX()+15;
				double cy = evTar.getEllipse().getY()+15;
				if(x==cx && y==cy){
					flag=true;
					break;
				}
			}
			if(evTar!=null && flag){
				// The key is rebuilt from Double text in the same form loadLocations used, for
				// example "120.0:45.5" for position (120.0, 45.5).
				OnClickLocationAction el=locationListener.remove(new Double(x)+":"+new Double(y));
				evTar.removeJpgEventListener(el);
				removeEventTarget(evTar);
				if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals("WORKSPACE_VIEW_1")){
					GuiDetail.getInstance().clearPanel();
				}
				updateUI();	
			}			
		}
	}
	
	/**
	 * Reacts to a location chosen elsewhere. A null location clears the selection square. A
	 * location of this district with a position gets the square and is scrolled into view, and one
	 * without a position clears the square. The logger serial is updated for any location, even
	 * one of another district.
	 */
	public void selectLocation(SelectLocationEvent e){
	kreuzFlag=false;
		if(e.getLocation()!=null){
			Location loc = e.getLocation();
			if(loc.hasAcousticLogger()){
				selectetLogger=new Integer(loc.getAcousticLogger().getSerialNumber()).toString();
			}else selectetLogger="";
			String locationName=loc.getName();		
			String coordinates="";
			if(loc.hasPosition()){
				coordinates = loc.getPosition().getX()+":"+loc.getPosition().getY();
			}else{
				coordinates="0:0";
			}			
			int idx = coordinates.indexOf(':');
			double x = new Double(coordinates.substring(0, idx)).doubleValue();
			double y = new Double(coordinates.substring(idx+1)).doubleValue();
			// Locations of other districts leave the square and the view unchanged.
			if(loc.getDistrict().getName().equals(districtName)){
				if(loc.hasPosition()){			
					selectionFrame=new SelectionFrame(locationName,x,y);
					// Pans only when the location is outside the visible panel; otherwise a
					// repaint shows the square.
					if(isPointInViewBox(x, y)){
						updateUI();
					}
					else if(selectionFrame!=null){							
								// Places the location at the panel center: with x 500, scale 2.0
								// and width 800, centerX = -(1000 - 400) = -600, and -600 + 500*2
								// = 400 is the middle.
								double newX=(x*currentSize)-(getWidth()/2);
								double newY=(y*currentSize)-(getHeight()/2);
								centerX=((int)newX)*(-1);
								centerY=((int)newY)*(-1);
								updateUI();
							}					
							// In WORKSPACE_VIEW_1 the detail view receives the plan image, a
							// separate overlay image, the position and the logger serial text.
							if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals("WORKSPACE_VIEW_1")){
						if(loc.hasAcousticLogger()){
							GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), loc.getPosition(), new Integer(loc.getAcousticLogger().getSerialNumber()).toString());
							updateUI();
						}else{
							GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), loc.getPosition(), "");
							updateUI();
						}
					}
				}else{
					selectionFrame=null;
					if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals("WORKSPACE_VIEW_1")){
						GuiDetail.getInstance().clearPanel();
					}
					updateUI();
				}
			}
		}else{
			selectionFrame = null;
			if(GuiDesktopFrame.getInstance().getWorkspaceIsSet().equals("WORKSPACE_VIEW_1")){
				GuiDetail.getInstance().clearPanel();
			}
			updateUI();
		}
	}

	/**
	 * Converts the image point to screen coordinates and checks that it falls inside the panel's
	 * own bounds.
	 */
	private boolean isPointInViewBox(double x, double y){
		Rectangle r2 = new Rectangle(0,0,getWidth(),getHeight());
		return r2.contains(centerX+x*currentSize, centerY+y*currentSize);
	}

	/**
	 * Rebuilds the selection square with the new name, but only when a square is shown and the
	 * renamed location of this district sits at exactly its coordinates.
	 */
	public void renameLocation(RenameLocationEvent e){
		if(selectionFrame!=null)
		{
			if(e.getLocation()!=null){
				Location loc = e.getLocation();	
				String locationName=loc.getName();		
				String coordinates="";
				if(loc.hasPosition()){
					coordinates = loc.getPosition().getX()+":"+loc.getPosition().getY();
				}else{
					coordinates="0:0";
				}			
				int idx = coordinates.indexOf(':');
				double x = new Double(coordinates.substring(0, idx)).doubleValue();
				double y = new Double(coordinates.substring(idx+1)).doubleValue();
				if(loc.getDistrict().getName().equals(districtName)){
					if(loc.hasPosition() && selectionFrame.getX()==x && selectionFrame.getY()==y){			
						selectionFrame=new SelectionFrame(locationName,x,y);
						updateUI();
					}
				}
			}
		}
	}
	
	/**
	 * Turns the scale into a display percentage. Below 1 it is the scale times 100 (0.6 gives 60),
	 * exactly 1 gives 100, and above 1 it is (1 + scale/10) * 100 (3.0 gives 130).
	 */
	public int getZoomFactor(){
		int zoom=0;
		if(currentSize<1){
			zoom=(int)(currentSize*100);
			return zoom;
		}
		if(currentSize==1){
			return 100;
		}
		zoom=(int)((1+(currentSize)/10)*100);
		return zoom;
	}

	/**
	 * Same conversion as getTransformedPoint, returned as a Point2D.
	 */
	public Point2D getDocumentCoordinates(Point point){
		Point tempPoint=getPointOverImage(point);
		return new Point((int)((tempPoint.getX()-centerX)/currentSize),(int)((tempPoint.getY()-centerY)/currentSize));
	}
	
	/**
	 * Creates one click target per district that has a position, in the district's own color, and
	 * disables that color in the chooser. Each call adds new targets without checking for earlier
	 * ones.
	 */
	public void loadDistricts(ColorChooser chooser){
		kreuzFlag=false;
		if(DistrictList.getInstance().size()>0){
			Enumeration<District> enumer = DistrictList.getInstance().elements();			
			while(enumer.hasMoreElements()){
				District dis = enumer.nextElement();
				if(dis.getPosition()!=null){
					EventTarget eventTar = new EventTarget(dis.getPosition(), dis.getColor());
					eventTar.addJpgEventListener(new OnClickDistrictAction(dis, this,dayVersion));						
					addEventTarget(eventTar);	
					chooser.getColorChoice(dis.getColor()).setEnable(false);
				}					
			}
			updateUI();
		}		
	}

	/**
	 * The multicaster is a shared singleton; the canvas stays registered until
	 * removeTreeLocationListener is called, as clear() does.
	 */
	public void addTreeLocationListener(TreeLocationListener l){
		LocationEventMulticaster.getInstance().add(l);
	}
	
	public void removeTreeLocationListener(TreeLocationListener l){
		LocationEventMulticaster.getInstance().remove(l);
	}
	
	public DistrictTree2 getDistrictTree(){
		return this.districtTree;
	}
	
	public HashMap<String, OnClickLocationAction> getLocationListener(){
		return this.locationListener;
	}
	
	public void setDistrictTree(DistrictTree2 tree){
		this.districtTree=tree;
	}
	
	/**
	 * Releases the image and buffers, the tree and every target together with its listener, then
	 * sets the maps to null and unregisters from location events.
	 */
	public void clear(){		
		big=null;
		dimage=null;
		image=null;
		if (districtTree!=null){			
			districtTree.clear();					
			districtTree=null;
		}
		kreuzFlag=false;
		if(targetMap!=null){
			// Iterates over a copy of the values because removeEventTarget removes entries from
			// targetMap, which would break an iterator over the map itself.
			ArrayList<EventTarget> keys= new ArrayList<EventTarget>(targetMap.values());
			Iterator<EventTarget> it = keys.iterator();
			while(it.hasNext()){
				EventTarget evTar = it.next();
				// The listener is looked up through JpgEventMulticaster by target. Location
				// listeners are also removed from locationListener so the map and the targets stay
				// in step.
				JpgEventListener listener = JpgEventMulticaster.getInstance().getJpgEventListener(evTar);
				if(listener!=null){
					if(listener instanceof OnClickDistrictAction){
						evTar.removeJpgEventListener(listener);
					}else if(listener instanceof OnClickLocationAction){						
						evTar.removeJpgEventListener(listener);
						if (locationListener!=null){							
							if(locationListener.containsValue(listener)){
								removeLocationListener((OnClickLocationAction)listener);							
								}
							}
					}else{
						evTar.removeJpgEventListener(listener);
					}						
				}
				removeEventTarget(evTar);				
			}	
			keys.clear();
			keys=null;
			targetMap.clear();
			targetMap=null;
			if(locationListener!=null){
				locationListener.clear();
				locationListener=null;
			}
			if(selectionFrame!=null){
				selectionFrame=null;
			}
		}
		removeTreeLocationListener(this);
		removeAll();
	}

	/**
	 * Adds a clickable circle for each positioned location of this canvas's district. It returns
	 * at once when the canvas has no district name or the list is empty.
	 */
	public void loadLocations(){
		if(districtName.equals("") || DistrictList.getInstance().size()<=0) return;
		District dis=null;
		Enumeration<District> enumer = DistrictList.getInstance().elements();
		while(enumer.hasMoreElements()){
			dis=enumer.nextElement();
			// Stops at the first district whose name matches.
			if(dis.getName().equals(districtName)) break;	
		}
		if(dis!=null){
			Iterator<Location> it = dis.getLocations().values().iterator();
			while (it.hasNext()) {
				Location loc = it.next();
				if(loc.hasPosition()){
					// A 30-pixel circle whose top-left corner is 15 pixels up and left of the
					// position, so the circle is centered on it.
					Ellipse2D.Float elips = new Ellipse2D.Float((float)loc.getPosition().getX()-15, (float)loc.getPosition().getY()-15, 30, 30);
					EventTarget eventTar=new EventTarget(elips,loc.getColor());
					OnClickLocationAction el = new OnClickLocationAction(loc.getDistrict().getName(),loc.getName(),districtTree);
					eventTar.addJpgEventListener(el);
					AcousticLogger log = loc.getAcousticLogger();
						if(log!=null){
							// The serial number is stored on the target so that print can write it
							// inside the circle.
							eventTar.setLoggerSerialnumber(log.getSerialNumber());
						}															
					// Key in the "x:y" Double text form that deleteLocationSucceeded rebuilds for
					// removal.
					locationListener.put(new Double(loc.getPosition().getX()).toString()+":"+new Double(loc.getPosition().getY()).toString(), el);					
					addEventTarget(eventTar);
				}
			}
			updateUI();
		}
	
	}

	/**
	 * Builds only the overlay, without the plan image: a transparent image at the original size
	 * with every shape filled at 0.6 alpha, as paint does. The caller passes it to the detail view
	 * next to the plan image.
	 */
	public BufferedImage generateDetailPrefview() {		
		BufferedImage bim = new BufferedImage(pictWidth, pictHeight,BufferedImage.TYPE_INT_ARGB);
		Graphics2D bimel = bim.createGraphics();
		if(!targetMap.isEmpty()){	
		bimel.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.6f));	
		Iterator<EventTarget> it = targetMap.values().iterator();
		while(it.hasNext()){
			EventTarget evt = it.next();
			bimel.setColor(evt.getColor());
			if(evt.isPolygon()){
				bimel.fillPolygon(evt.getPolygon());
			}	
			if(evt.isElipse()){					
				bimel.fill(evt.getEllipse());
			}		
		}
	}
		return bim;
	}
	 
	
	/**
	 * Updates the circle of a location whose state changed: new color, and a logger serial that
	 * print shows. Locations without a position or from other districts are ignored.
	 */
	public void calculateLocationState(CalculateLocationStateEvent e){		
		if(e.getLocation()!=null){
			if(e.getLocation().hasPosition()){				
				String district= e.getLocation().getDistrict().getName();
				if(districtName.equals(district)){					
					double x=e.getLocation().getPosition().getX();
					double y=e.getLocation().getPosition().getY();
					EventTarget evTar=null;
					Iterator<EventTarget> it = targetMap.values().iterator();
					while(it.hasNext()){
						evTar=it.next();
						if(!evTar.isElipse()) continue;
						// Finds the circle by adding back the 15-pixel offset used by
						// loadLocations and comparing exactly.
						double cx = evTar.getEllipse().getX()+15;
						double cy = evTar.getEllipse().getY()+15;
						if(x==cx && y==cy){
							evTar.setColor(e.getLocation().getColor());	
							// Blue sets the serial to -1, which makes print skip the number; any
							// other color takes the serial from the logger when there is one.
							if(e.getLocation().getColor().equals(Color.blue)){
								evTar.setLoggerSerialnumber(-1);
							}else{
								AcousticLogger log=e.getLocation().getAcousticLogger();
								if(log!=null){
									evTar.setLoggerSerialnumber(log.getSerialNumber());
								}
								
							}								
							repaint();							
							break;
						}
					}
					// Refreshes the detail view only when it is showing this same position.
					if(GuiDetail.getInstance().getLocationPoint()!=null){
						if(GuiDetail.getInstance().getLocationPoint().equals(e.getLocation().getPosition())){
							if(e.getLocation().hasAcousticLogger()){
								GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), e.getLocation().getPosition(), new Integer(e.getLocation().getAcousticLogger().getSerialNumber()).toString());
								updateUI();
							}else{
								GuiDetail.getInstance().setPicture(image, generateDetailPrefview(), e.getLocation().getPosition(), "");
								updateUI();
							}
						}
					}		
				}else return;
			}
		}
	}
	
	/**
	 * Prints only page 0 and reports NO_SUCH_PAGE for any other index, or when there is no image
	 * or paper. The plan is drawn with the location circles and their logger numbers; district
	 * polygons are not printed.
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		if(image!=null && pageFormat.getPaper()!=null && pageIndex==0){
			Graphics2D g2d = (Graphics2D)graphics;
			Paper pap = pageFormat.getPaper();
			// Keeps the aspect ratio by scaling both axes with the smaller of the two fit factors:
			// a 936x648 image in a 468x648 area gives scaleX 0.5 and scaleY 1.0, so 0.5 is used.
			double scaleX=pap.getImageableWidth()/this.image.getWidth(null);
			double scaleY=pap.getImageableHeight()/this.image.getHeight(null);
			double centerX=0.0;
			if(pap.getImageableWidth()>=this.image.getWidth(null)){
				centerX=(pap.getImageableWidth()-this.image.getWidth(null))/2;
			}else{
				centerX=(this.image.getWidth(null)-pap.getImageableWidth())/2;
			}
			AffineTransform tr = new AffineTransform();
			tr.translate(pap.getImageableX(), pap.getImageableY());
			tr.translate(0.0, -pageIndex*pap.getImageableHeight());
			// When height is the limit, a horizontal shift is added after scaling. The local
			// centerX here hides the field and holds half the width difference between paper and
			// image.
			if(scaleY<=scaleX){
				tr.scale(scaleY, scaleY);
				tr.translate((centerX*(2*scaleY)), 0.0);				
			}else{
				tr.scale(scaleX, scaleX);
			}			
			g2d.drawImage(this.image,tr,null);
			// Replaces the paint buffer with one at the image size, drawn with the same transform
			// as the image so the circles line up with the plan.
			dimage = new BufferedImage(image.getWidth(null), image.getHeight(null),BufferedImage.TYPE_INT_ARGB);
			big=dimage.createGraphics();
			if(!targetMap.isEmpty()){		
				big.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.6f));
				Iterator<EventTarget> it = targetMap.values().iterator();
				while(it.hasNext()){
					EventTarget evt = it.next();
					int serial = evt.getLoggerSerialnumber();					
					big.setColor(evt.getColor());					
					if(evt.isElipse()){	
						big.fill(evt.getEllipse());
						// Serial -1 means no logger, so nothing is written inside the circle.
						if(serial>-1){
							double cX = evt.getEllipse().getCenterX();
							double cY = evt.getEllipse().getCenterY();
							big.setColor(Color.BLACK);
							big.setFont(new Font("Arial",Font.BOLD,20));
							FontMetrics fm = getFontMetrics(big.getFont());
							// Centers the number on the circle: x subtracts half the text width,
							// and the baseline is centerY - height/2 + ascent.
							int x = (int)cX - fm.stringWidth(serial + "")/2;
							int y =(int)cY - fm.getHeight()/2 + fm.getAscent();
							big.drawString(serial + "", x, y);
						}
					}		
				}
			}
			
			g2d.drawImage(dimage, tr, null);				
		}else{
			return NO_SUCH_PAGE;
		}
		return PAGE_EXISTS;
	}

	
	/**
	 * Zoom-in step: from exactly 1 to 2, by 0.2 while below 1, and by 1 while above 1 and below
	 * MAX_SIZE. At MAX_SIZE or more it does nothing.
	 */
	private class ZoomInAction extends AbstractAction{
		
		/**
		 * Growth above 1 stops once the scale reaches this value; from 11 one more step gives 12.
		 */
		private final int MAX_SIZE = 12;
		
		public void actionPerformed(ActionEvent e) {
			if(getCurrentSize()==1){			
				setCurrentSize(getCurrentSize()+1);
			}
			else if(getCurrentSize()<1){
				setCurrentSize(getCurrentSize()+0.2);
			}
			else if(getCurrentSize()>1 && getCurrentSize()<MAX_SIZE){
				setCurrentSize(getCurrentSize()+1);
			}			
		}		
	}
	
	
	/**
	 * Zoom-out step: by 0.2 while at or below 1 and above MIN_SIZE, and by 1 while above 1, but
	 * never below 1 (2.5 becomes 1.5, and 1.5 becomes 1).
	 */
	private class ZoomOutAction extends AbstractAction{
		
		/**
		 * Lower bound checked before each 0.2 step.
		 */
		private final double MIN_SIZE = 0.3;
		
		public void actionPerformed(ActionEvent e) {
			if(getCurrentSize()<=1){
				if(getCurrentSize()>MIN_SIZE){
					setCurrentSize(getCurrentSize()-0.2);
				}
			}
			// Not reached after the 0.2 step, because that step starts at or below 1 and only
			// lowers the scale.
			if(getCurrentSize()>1){				
				setCurrentSize(Math.max(getCurrentSize()-1, 1));
			}
		}		
	}
	
	/**
	 * Holds the name and image coordinates of the marked location; renaming replaces the object
	 * instead of changing it.
	 */
	private class SelectionFrame{
		
		private String locationName="";
		private double x=0;
		private double y=0;
		
		public SelectionFrame(String locationName, double x , double y){
			this.locationName=locationName;
			this.x=x;
			this.y=y;
		}
		
		public String getLocationName(){
			return locationName;
		}
		
		public double getX(){
			return x;
		}
		
		public double getY(){
			return y;
		}		
	}
	
	/**
	 * Handles selection clicks and map panning; all coordinates it reads are screen coordinates of
	 * this panel.
	 */
	private class FireEvent implements MouseListener,MouseMotionListener {

		private Point startMove;		

		/**
		 * Acts only on a plain left click; modifiers must equal BUTTON1_MASK exactly, so a
		 * shift-click selects nothing.
		 */
		public void mouseClicked(MouseEvent e) {
			int mod = e.getModifiers();
			if(mod==MouseEvent.BUTTON1_MASK){
				Point tempPoint=getPointOverImage(e.getPoint());
				Point corPoint=new Point((int)((tempPoint.getX()-centerX)/currentSize),(int)((tempPoint.getY()-centerY)/currentSize));
				if(!targetMap.isEmpty()){
					Iterator<EventTarget> it = targetMap.values().iterator();
					EventTarget evTar=null;
					while(it.hasNext()){
						evTar=it.next();
						if(evTar.isPointIn(corPoint)){			
					// Only the first target containing the point gets the event, so where shapes
					// overlap the one earlier in map order wins. The event's source is this
					// listener object.
					JpgEventMulticaster.getInstance().handelEvent(new TargetEvent(this,corPoint,evTar));
							break;
						}
					}
				}
			}
			
		}

		public void mouseEntered(MouseEvent e) {			
		}


		public void mouseExited(MouseEvent e) {
			
		}


		/**
		 * Starts a pan on shift plus left button, or on any press while moveMapFlag is set,
		 * recording the start point that mouseDragged reads.
		 */
		public void mousePressed(MouseEvent e) {
			int mod = e.getModifiers();
			if(mod==(MouseEvent.BUTTON1_MASK|MouseEvent.SHIFT_MASK) || moveMapFlag){
				startMove=e.getPoint();
				setCursor(new Cursor(Cursor.MOVE_CURSOR));
			}
		}

		/**
		 * Restores the normal cursor after a left-button release, with or without shift.
		 */
		public void mouseReleased(MouseEvent e) {
			int mod = e.getModifiers();
			if(mod==MouseEvent.BUTTON1_MASK || mod==(MouseEvent.BUTTON1_MASK|MouseEvent.SHIFT_MASK)){
				setCursor(Cursor.getDefaultCursor());
			}
		}

		/**
		 * The four branches all add the pointer movement since the last event to the offset, then
		 * move startMove to the current point. Dragging from (200,150) to (180,170) shifts centerX
		 * by -20 and centerY by +20.
		 */
		public void mouseDragged(MouseEvent e) {
			int mod = e.getModifiers();			
			if(mod==(MouseEvent.BUTTON1_MASK|MouseEvent.SHIFT_MASK) || moveMapFlag){
				if(startMove.getX()>e.getPoint().getX()){
					centerX=centerX - ((int)startMove.getX()-(int)e.getPoint().getX());
					if(startMove.getY()>e.getPoint().getY()){
						centerY=centerY-((int)startMove.getY()-(int)e.getPoint().getY());
						startMove=e.getPoint();
					}else{
						centerY=centerY+((int)e.getPoint().getY()-(int)startMove.getY());
						startMove=e.getPoint();
					}
				}else{
					centerX=centerX + ((int)e.getPoint().getX()-(int)startMove.getX());
					if(startMove.getY()>e.getPoint().getY()){
						centerY=centerY -((int)startMove.getY()-(int)e.getPoint().getY());
						startMove=e.getPoint();
					}else{
						centerY=centerY+((int)e.getPoint().getY()-(int)startMove.getY());
						startMove=e.getPoint();
					}	
				}
				repaint();				
			}
		}

		public void mouseMoved(MouseEvent e) {			
		}		
	}
	
}
