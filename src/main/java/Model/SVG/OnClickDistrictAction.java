/*
 * Reacts to clicks on a district shape in the overview map. Depending on global flags, it either
 * deletes the district after a confirmation or opens a detail view for it. For the map view it
 * clones the reference map, removes the group with id Districts, draws a dashed border around the
 * district polygon and sets the viewBox to that polygon's padded bounds; the clipped copy feeds an
 * SvgCanvas and a GuiSvgSelectedDistrictPanel. Whether a map or a table view opens is read from,
 * and saved to, project properties per district name. onClickDistrictClear drops the canvas and
 * panel so the next click builds them again.
 */
package Model.SVG;

import Model.District;
import Model.DistrictList;
import Model.Events.District.ColorChancheEvent;
import Model.Events.District.ColorChancheEventMulticaster;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.Utilities.PolygonConverter;

import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiSvgSelectedDistrictPanel;
import View.GuiProjekt.SelectetDistrict.GuiTabelSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;
import javax.swing.JOptionPane;

import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.svg2svg.SVGTranscoder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;

/**
 * Action listener for click on a district icon
 */
public class OnClickDistrictAction implements EventListener,OnClickDistrictInterface {
	/**
	 * Root element of doc, reassigned every time doc is replaced.
	 */
	private Element svgRoot;
	/**
	 * Clipped copy of the map produced by clipMap, never the reference document itself.
	 */
	private SVGDocument doc;
	private String svgNS;
	/**
	 * Becomes true once this district has been deleted; after that, clicks open no view.
	 */
	private boolean flag=false;
	/**
	 * Canvas of the open detail view; null means the next map-mode click builds a new canvas and
	 * panel.
	 */
	private SvgCanvas svgcan;
	private District copydis;
	private GuiSvgSelectedDistrictPanel guiPan;
	/**
	 * Full map this listener is registered on; it is the source for each new clip and the document
	 * the district's element is removed from on delete.
	 */
	private SVGDocument refdoc=null;
	/**
	 * Passed unchanged to the canvas and to both kinds of panel.
	 */
	private int dayVersion =0;

	/**
	 * Set vars to null
	 */
	public void clear(){
		// Only drops references; the persistent district and any panel already shown are not
		// touched here.
		svgRoot =null;
		doc = null;
		svgNS = null;
		svgcan=null;
		copydis = null;
		guiPan = null;
		refdoc = null;
	}
	
	public OnClickDistrictAction(SVGDocument doc, District dis, String svgNS, SVGDocument refdoc,int _dayVersion) {
		this.dayVersion = _dayVersion;
		this.copydis=dis;
		Polygon pol;
		pol = this.copydis.getPosition();
		Shape s = pol;
		
		// clipMap casts the district position to PolyInWork, so getPosition must return one or a
		// ClassCastException follows.
		this.doc = clipMap(doc,s);
		this.svgNS = svgNS;
		svgRoot = this.doc.getDocumentElement();
		this.refdoc = refdoc;
	}
	
	/**
	 * set the document but doesnt refresh
	 * @param doc
	 */
	public void setSVGDocument(SVGDocument doc) {
		Polygon pol;
		pol = this.copydis.getPosition();
		Shape s = pol;
		
		// Replaces doc with a fresh clip of the given document; a canvas already showing the old
		// doc is not updated.
		this.doc = clipMap(doc,s);
		svgRoot = this.doc.getDocumentElement();
	}
	
	/**
	 * Clip the map on selected position and add a red dashed line to show selected area
	 * @param svgDocument
	 * @param shape
	 * @return
	 */
	public SVGDocument clipMap(SVGDocument svgDocument, Shape shape){
		// Clone document
		SVGDocument clonedDoc = (SVGDocument)svgDocument.cloneNode(true);
		
		// Get root element of document and delete element with id Districts
		Element el = clonedDoc.getElementById("Districts");
		
		// Working on a deep clone keeps the reference map intact, so its Districts group and the
		// click targets in it survive every clip.
		if (el != null) {
			Element p = clonedDoc.getDocumentElement();
			p.removeChild(el);
		}
		
		// Create new element
		Element p = clonedDoc.createElementNS(svgNS, "g");
		p.setAttribute("id", "ActualDistrict");
		
		// find the min point of bounding rectangle to clip from and find the max point to clip to
		PolyInWork polywork = (PolyInWork) shape;		
		
		// Pads the bounds by 3 user units on each side so the dashed border is not cut off at the
		// edges of the view.
		int offset = 3; // constant offset
		
		Point2D leftTop = new PolygonConverter(polywork.xpoints, polywork.ypoints, polywork.npoints).getLeftTopPoint(); 
		leftTop.setLocation(leftTop.getX()-offset, leftTop.getY()-offset);
		
		Point2D rightBottom = new PolygonConverter(polywork.xpoints, polywork.ypoints, polywork.npoints).getRightButtonPoint();
		rightBottom.setLocation(rightBottom.getX()+offset, rightBottom.getY()+offset);
		
		Element borderPath = clonedDoc.createElementNS(svgNS, "path");
		borderPath.setAttribute("id", "DistrictBorder");
		// The polygon outline becomes the path data, and fill none keeps the map underneath
		// visible.
		borderPath.setAttribute("d", new PolygonConverter(polywork.xpoints, polywork.ypoints, polywork.npoints).getPolygonPointsForPath());
		borderPath.setAttribute("style", "fill: none; stroke: red; stroke-width: 0.8; stroke-dasharray: 9, 3;");
				
		p.appendChild(borderPath);
		
		// The new group is appended last to the root, so the border is drawn above the rest of the
		// map.
		clonedDoc.getRootElement().appendChild(p);
		
		// Reset ViewBox Attribute
		String viewBoxAttr = leftTop.getX() + " " + leftTop.getY() + "  "
					+ (rightBottom.getX()-leftTop.getX()) + " " 
				    + (rightBottom.getY()-leftTop.getY());
			
		// Example: bounds from (10,20) to (50,60) become (7,17) and (53,63), giving viewBox "7.0
		// 17.0  46.0 46.0" with width and height 46.0.
		clonedDoc.getRootElement().setAttributeNS(null, "viewBox", viewBoxAttr);
		// Width and height equal the viewBox size, so one user unit maps to one pixel at the
		// document's natural size.
		clonedDoc.getRootElement().setAttributeNS(null, "width", (rightBottom.getX()-leftTop.getX())+"");
		clonedDoc.getRootElement().setAttributeNS(null, "height", (rightBottom.getY()-leftTop.getY())+"");
		
		return clonedDoc;
	}
	
	/**
	 * Saves Svg file with specified name to C:\\
	 * @param document
	 * @param name
	 */
	private void saveDocument(Document document, String name){
		// Serializes the DOM back to SVG text with Batik's svg2svg transcoder; any failure is only
		// logged.
		SVGTranscoder t = new SVGTranscoder();
		TranscoderInput input = new TranscoderInput(document);

		try {
			OutputStream ostream = new FileOutputStream("c:/" + name + ".svg");
			OutputStreamWriter writer = new OutputStreamWriter(ostream);
			
			TranscoderOutput output = new TranscoderOutput(writer);
			t.transcode(input, output);

			ostream.flush();
			ostream.close();
		} catch(Exception e){
			ProgramProperties.getInstance().loggException("GuiPictureLoader GuiPictureLoader Methode", e);
		}
	}
	
	/**
	 * Delete all the relevant data
	 */
	private void setNull(){
		try{
			// The colour is read before deletion so the ENABLE_COLOR event can still carry it once
			// the district is gone.
			Color disColor = this.copydis.getColor();
			PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
			Transaction trans = pm.currentTransaction();
        
			trans.begin();
			// Locations and the acoustics logger are deleted before the district itself, all
			// inside one transaction.
			DistrictList.getInstance().remove(copydis);
			pm.deletePersistent(copydis.getLocations());
			pm.deletePersistent(copydis.getAcousticsLogger());
			pm.deletePersistent(copydis);
			GuiSelectedDistrict.getInstance().removePanel(guiPan);
			ColorChancheEventMulticaster.getInstance().handelColorChancheEvent(new ColorChancheEvent(this,ColorChancheEvent.ENABLE_COLOR,disColor));
			this.copydis = null;
			doc=null;
			svgRoot =null;
			this.svgcan = null;
			guiPan =null;
			trans.commit();
		} catch (Exception e) {
			// On failure the error is logged and an active transaction is rolled back, so none of
			// the persistent deletes take effect.
			ProgramProperties.getInstance().loggException("OnClickDistrictActionSVG setNull Methode", e);
			if (ProgramProperties.getInstance().getPersistenceManager().currentTransaction().isActive()) {
				ProgramProperties.getInstance().getPersistenceManager().currentTransaction().rollback();
			}
		}
	}
	
	/**
	 * Removes all other districts to increase speed of viewing
	 */
	private void transformDistrict(){
        this.doc=(SVGDocument )doc.cloneNode(true);
        this.svgRoot=(Element)this.svgRoot.cloneNode(true);
        NodeList nodeList = this.svgRoot.getElementsByTagName("g"); 
        Node node = null;
        for( int i = 0; i<nodeList.getLength(); i++){
            node = nodeList.item(i);
            if (node.getAttributes().getNamedItem("id") != null)
	            if (node.getAttributes().getNamedItem("id").getNodeValue().equals("Districts")){
	                    break;
	            }
            node = null;
        }
        if ( node != null ){
            nodeList = node.getChildNodes();
            Node disNode = null;
            int i = 0;
            do{
                disNode = nodeList.item(i);
                node.removeChild(disNode);
            }while(nodeList.getLength()>1);
        }
        Element clipPath = doc.createElementNS ( svgNS, "clipPath" );
        clipPath.setAttribute  ( "id", "tilotest" );
        Element polygon = doc.createElementNS(svgNS,"polygon");
		polygon.setAttribute( "points", copydis.getPolygonPoints());
		polygon.setAttribute("clip-rule", "evenodd");
	    clipPath.appendChild(polygon);
		this.svgRoot.appendChild(clipPath);
		
		Element p = doc.createElementNS(svgNS,"g");
		p.setAttribute("id", "hdpsts");
		p.setAttribute("clip-path","url(#tilotest)");
		
		nodeList = this.svgRoot.getElementsByTagName("g"); 
		node = null;
		
		do{
			node = nodeList.item(0);
			if (node!=null){
				this.svgRoot.removeChild(node);
				p.appendChild(node);
				node = null;
			}
			if(nodeList.getLength()<=1){
        		break;
        	}
		}while(true);
		
		this.svgRoot.appendChild(p);
	}

	/**
	 * Event trigger method
	 */
	@Override
	public void handleEvent(Event evt) {
		// The click target is the district's element in refdoc; on delete it is removed as a
		// direct child of the Districts group.
		Element selectedItem = (Element)evt.getTarget();
		
		// Delete mode is a global flag of the district panel and takes precedence over opening a
		// view.
		if (GuiSvgDistrictPanel.getRemoveDistrictFlag()){
    		String okButton = LocationTransform.getInstance().getLangValue("OkButton", "OK");
    		String chancelButton = LocationTransform.getInstance().getLangValue("ChancelButton", "Abbrechen");
    		String massage = LocationTransform.getInstance().getLangValue("OnClickDistrictActionWarningText", "Achtung!\nSie sind in Begriff einen Bezirk zu l\u00f6schen.");
    		String frameText = LocationTransform.getInstance().getLangValue("OnClickDistrictActionFrameText", "Daten werden gel\u00f6scht");
    		Object [] options = {okButton,
    				 chancelButton};
    		frameText += " - " + this.copydis.getName();
    		
    		// Index 0 is the OK button, so only OK deletes; Cancel or closing the dialog returns a
    		// different value.
    		if (JOptionPane.showOptionDialog(null,massage,frameText,
    				JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
    				null,options,options[0])==0){
    			// Looks up the g element whose id is Districts; node stays null if none is found,
    			// and then nothing is deleted.
    			NodeList nodeList = this.refdoc.getDocumentElement().getElementsByTagName("g"); 
    			Node node = null;
    			for( int i = 0; i<nodeList.getLength(); i++){
    				node = nodeList.item(i);
    				if (node.getAttributes().getNamedItem("id") != null)
    					if (node.getAttributes().getNamedItem("id").getNodeValue().equals("Districts")){
    						break;
    					}
    				node = null;
    			}
    			if ( node != null ){
    				node.removeChild( selectedItem );
    				EventTarget target = evt.getTarget();
    				// Unregistering the listener and setting flag stop later clicks on the old
    				// target from acting on the deleted district.
    				target.removeEventListener("click",this,false);
    				setNull();
    				this.flag=true;
    			}
    		}
    	}else if (!this.flag & !GuiSvgDistrictPanel.getCreateDistrictFlag()){
    		String projectPic = ProjectProperties.getInstance().getProperty("PojectPic");
    		// The view mode is stored per district under the key District<name>Viewing, for
    		// example DistrictAViewing for a district named A.
    		String viewVersion = ProjectProperties.getInstance().getProperty("District"+this.copydis.getName()+"Viewing");
    		
    		// A map view is offered only when the district has a polygon and a project picture is
    		// set; otherwise table mode is stored and shown.
    		if ((this.copydis.getPosition()!=null)&&(!projectPic.trim().equals(""))){
    			// On the first visit, map mode is saved as the default before the view is built.
    			if (viewVersion==null){
    				try {
						ProjectProperties.getInstance().setProperty("District"+this.copydis.getName()+"Viewing", "MAP_VIEWING");
	    				ProjectProperties.getInstance().saveProperties();
	    				// Once a canvas exists, further clicks do nothing here until
	    				// onClickDistrictClear resets svgcan.
	    				if (this.svgcan==null){
	    					// Clips refdoc anew so the view reflects the current reference map.
	    					setSVGDocument(refdoc);
	    					this.svgcan = new SvgCanvas(this.doc,this.copydis.getName(),this.dayVersion);
	    					this.guiPan = new GuiSvgSelectedDistrictPanel(svgcan,this.copydis,this,this.dayVersion);
	    	    			// If the canvas holds no document after construction, it is handed the
	    	    			// clipped one explicitly.
	    	    			if (this.svgcan.getSVGDocument()==null){
	    	    				this.svgcan.setNewCanvas(this.doc);
	    	    			}
	    	    			// The panel's data is loaded before the panel is shown.
	    	    			this.guiPan.updateData();
	    	    			GuiSelectedDistrict.getInstance().setPanel(guiPan);
	    				}
					} catch (IOException ex) {
						ProgramProperties.getInstance().loggException("OnClickDistrictAction handleEvent Methode", ex);
					}
    			}else if (viewVersion.equals("MAP_VIEWING")){
    				if (this.svgcan==null){
    					setSVGDocument(refdoc);
    					this.svgcan = new SvgCanvas(this.doc,this.copydis.getName(),this.dayVersion);
    					this.guiPan = new GuiSvgSelectedDistrictPanel(svgcan,this.copydis,this,this.dayVersion);
    	    			if (this.svgcan.getSVGDocument()==null){
    	    				this.svgcan.setNewCanvas(this.doc);
    	    			}
    	    			this.guiPan.updateData();
    	    			GuiSelectedDistrict.getInstance().setPanel(guiPan);
    				}
    			}else if (viewVersion.equals("TABLE_VIEWING")){
	    			// Table mode builds a new table panel on every click.
	    			GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(this.copydis,this.dayVersion,"Svg_Map_Version"));
    			}
    		}else{
    			try {
    				ProjectProperties.getInstance().setProperty("District"+this.copydis.getName()+"Viewing", "TABLE_VIEWING");
    				ProjectProperties.getInstance().saveProperties();
	    			GuiSelectedDistrict.getInstance().setPanel(new GuiTabelSelectedDistrictPanel(this.copydis,this.dayVersion,"Svg_Map_Version"));
				} catch (IOException ex) {
					ProgramProperties.getInstance().loggException("OnClickDistrictAction handleEvent Methode",ex);
				}
    		}
    	}
	}
	
	/**
	 * Call if nothing is selected to clean up
	 */
	@Override
	public void onClickDistrictClear(){
		
		// Releasing the canvas document and both references makes the next map-mode click in
		// handleEvent build a new canvas and panel.
		if(this.svgcan!=null)
			this.svgcan.setDocument(null);
		this.svgcan=null;
		this.guiPan=null;

		// This is only a request, and the JVM may ignore it.
		System.gc();
	}
	
}
