package Model.SVG;

import Model.AcousticLogger;
import Model.District;
import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Location;

import View.GuiSelectedDistrict;
import View.Utilities.ProcessingBar;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Iterator;

import org.apache.batik.bridge.ViewBox;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.print.PrintTranscoder;
import org.w3c.dom.Element;
import org.w3c.dom.svg.SVGDocument;

/**
 * <p>Diese Klasse stellt eine Prozesskapsel zur Umwandlung des
 * SVG-Objektes in ein Bild für den Druck dar. Dabei werden die
 * Seriennummern der Logger des gewählten Bezirks eingezeichnet.</p>
 *
 */
public class ImageSVGWrapperThread extends Thread implements Runnable
{
  //***************************
  // Attribute
  //***************************

  private SVGDocument svgDoc = null;
  private SvgCanvas svgCanvas = null;
  private String svgNS = "http://www.w3.org/2000/svg";
  private String viewBoxParams = null;
  private String districtName = null;
  /**
   * Shared by all instances: each run stops the bar of any earlier run before starting its own, so
   * only one bar is shown.
   */
  private static ProcessingBar processBar = null;

  //***************************
  // Konstruktor
  //***************************

  /**
   * Einziger Konstruktor für die Klasse zur Instanzierung des SVG-Objektes.
   *
   * @param canvas Mit diesem Konstruktur wird das Objekt auf das
   * sicherzustellende SVG-Objekt gesetzt und die Werte initialisiert.
   */
  public ImageSVGWrapperThread(SvgCanvas canvas, String districtName)
  {
    // The clone is made at construction, so the print shows the document as it was when this
    // thread was created, not when run() starts.
    svgCanvas = canvas;
    /*Kopie des SVG-Dokuments, damit das angezeigte Dokument unverändert bleibt*/
    svgDoc = (SVGDocument)svgCanvas.getSVGDocument().cloneNode(true);
    this.districtName = districtName;
  }

  //***************************
  // Methoden
  //***************************

  /**
   * Diese Methode wandelt das SVG-Objekt in ein Bild um. Dabei wird die
   * Seitengrösse und die AOI entsprechend verwendet und eingefügt. Die
   * Qualität wird dann auf 1,0-fache Qualität gesetzt. Das umgewandelte Bild
   * befindet sich innerhalb des SVG-Objektes in canvas.printImage
   */
  @Override
  public void run()
  {
    String initPrintText = LocationTransform.getInstance().getLangValueAsHTML("ImageSVGWrapperThreadInitPrint","initialisiere Druckvorlage");
    if(processBar != null)
    {
      processBar.stopProcessingBar();
    }
    processBar = new ProcessingBar("");
    processBar.start();
    processBar.setLabel(initPrintText);
    if(svgDoc != null)
    {
      // Serial numbers are added to the clone before the view box is read, so they are part of the
      // transcoded image.
      setSerialnumbers();

      viewBoxParams = svgDoc.getRootElement().getAttribute("viewBox");
      // Without a viewBox no image is produced and the canvas keeps its previous print image. The
      // print action at the end still runs.
      if(!viewBoxParams.trim().equals(""))
      {
        float werte[] = ViewBox.parseViewBoxAttribute(svgDoc.getRootElement(),viewBoxParams,null);
        if(werte.length >= 4)
        {
          try
          {
            // The float view box values are truncated to int for the area of interest, e.g. "0.5 0
            // 200.9 100" becomes 0, 0, 200, 100.
            Rectangle aoiTemp = new Rectangle((int)werte[0],(int)werte[1],(int)werte[2],(int)werte[3]);
            PrintTranscoder prm = new PrintTranscoder();
            prm.addTranscodingHint(PrintTranscoder.KEY_PAGE_WIDTH,new Float(1500));
            prm.addTranscodingHint(PrintTranscoder.KEY_PAGE_HEIGHT,new Float(1500));
            prm.addTranscodingHint(PrintTranscoder.KEY_AOI,aoiTemp);

            TranscoderInput ti = new TranscoderInput(svgDoc);
            /*Umwandeln in Image*/
            BufferedImageTranscoder t = new BufferedImageTranscoder();
            t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY,new Float(1.0));
            // The output is four times the view box size: a view box 200 wide and 100 high gives
            // an 800 x 400 image.
            t.addTranscodingHint(JPEGTranscoder.KEY_WIDTH,new Float(werte[2]*4));
            t.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT,new Float(werte[3]*4));
            t.addTranscodingHint(JPEGTranscoder.KEY_AOI,aoiTemp);
            /*Bild Erstellung beginnen*/
            t.transcode(ti,null);
            if(svgCanvas != null)
            {
              svgCanvas.setPrintImage(t.getImage());
            }
          }catch(Exception ex)
          {
            // Any transcoding failure clears the print image, so an earlier image is not reused.
            if(svgCanvas != null)
            {
              svgCanvas.setPrintImage(null);
            }
          }
        }
      }
    }
    if(processBar != null)
    {
      processBar.stopProcessingBar();
    }
    // The print action is triggered after every run, whether or not an image was produced.
    if(GuiSelectedDistrict.getInstance().getPanel() != null)
    {
      GuiSelectedDistrict.getInstance().getPanel().actionPrintMapButton();
    }
  }

  /**
   *  Zeichnet alle Seriennummern in das SVG-Objekt. Dabei werden die
   *  Logger der positionierten Standorte des gewählten Bezirks verwendet.
   */
  private void setSerialnumbers()
  {
    // Nothing is drawn for an empty district name or an empty district list.
    if((svgDoc == null) || districtName.trim().equals("") || (DistrictList.getInstance().size() <= 0))
    {
      return;
    }

    District dis = null;
    Enumeration<District> enumer = DistrictList.getInstance().elements();
    // The first district whose name matches exactly is used. Later ones with the same name are
    // ignored.
    while(enumer.hasMoreElements())
    {
      District candidate = enumer.nextElement();
      if(candidate.getName().equals(districtName))
      {
        dis = candidate;
        break;
      }
    }

    if(dis != null)
    {
      Iterator<Location> it = dis.getLocations().values().iterator();
      while(it.hasNext())
      {
        Location loc = it.next();
        AcousticLogger log = loc.getAcousticLogger();
        // Only locations that have both a position and a logger get a label.
        if((loc.hasPosition()) && (log != null))
        {
          paintLocationSer(loc,log.getSerialNumber());
        }
      }
    }
    return;
  }

  /**
   * Fügt die Seriennummer als zentrierten Text an der Position des
   * Standorts in das SVG-Dokument ein.
   */
  private void paintLocationSer(Location location, int serialnumber)
  {
    if((location == null) || (svgCanvas == null))
    {
      return;
    }
    // The position is joined with ':' and split again to obtain the two coordinates as doubles.
    String coordinates = location.getPosition().getX() + ":" + location.getPosition().getY();
    int idx = coordinates.indexOf(':');
    double x = new Double(coordinates.substring(0,idx)).doubleValue();
    double y = new Double(coordinates.substring(idx + 1)).doubleValue();
    FontMetrics fm = svgCanvas.getFontMetrics(new Font("Arial",Font.PLAIN,3));
    // Centres the label horizontally. x is truncated and half the width (integer division) is
    // subtracted, e.g. x 50.7 and width 11 give 50 - 5 = 45.
    double schriftX = (int)x - (fm.stringWidth(serialnumber + "") / 2);
    // Subtracting half the line height and adding the ascent puts the text's vertical middle at y,
    // because SVG y marks the baseline.
    double schriftY = (int)y - (fm.getHeight() / 2) + fm.getAscent();

    // The element is created in the SVG namespace so it is rendered as SVG text.
    Element text = svgDoc.createElementNS(svgNS, "text");
    text.appendChild(svgDoc.createTextNode(serialnumber + ""));
    text.setAttribute("x",new Double(schriftX).toString());
    text.setAttribute("y",new Double(schriftY).toString());
    text.setAttribute("style","font-family:Arial; font-size:4.0;");
    svgDoc.getDocumentElement().appendChild(text);
    return;
  }
}
