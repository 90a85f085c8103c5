/*
 * Prints a map canvas, either a JpgCanvas or an SvgCanvas, framed by a centered header and a
 * footer with date, side label and page number. Each constructor sets one canvas field and leaves
 * the other null, and print relies on that to choose where to delegate. print draws the header and
 * footer, shrinks a fresh PageFormat to the strip between them and lets the chosen canvas print
 * into it, returning the canvas's result. The font field is replaced on every header and footer
 * call, so it holds the last font used.
 */
package Model.Print;

import Model.JPG.JpgCanvas;
import Model.SVG.SvgCanvas;

import de.java.print.PageFormatDinA4;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MapPrintable implements Printable {
	private java.awt.Font fnt = new java.awt.Font("SansSerif", Font.BOLD, 14);

	private String header = "";
	private String footerSide = "";

	/**
	 * After either constructor runs, at most one of these two is non-null.
	 */
	private JpgCanvas jpgPanel;
	private SvgCanvas svgPanel;
	
	
	/**
	 * Raster map; the SVG field is cleared so print takes the JPG branch.
	 */
	public MapPrintable(JpgCanvas panel, String header, String footerSideString)
	{
		this.jpgPanel = panel;
		this.svgPanel = null;
		this.header = header;
		this.footerSide = footerSideString;
	}
	
	
	/**
	 * Vector map; the raster field is cleared so print takes the SVG branch.
	 */
	public MapPrintable(SvgCanvas canvas, String header, String footerSideString)
	{
		this.jpgPanel = null;
		this.svgPanel = canvas;
		this.header = header;
		this.footerSide = footerSideString;
	}

	 
	private int paintHeader(Graphics graphics, PageFormat pageFormat) {

		Graphics2D g2 = (Graphics2D) graphics;

		int pageLeft = (int) Math.round(pageFormat.getImageableX());
		int pageRight = pageLeft + (int) Math.round(pageFormat.getImageableWidth());
		int pageStart = (int) Math.round(pageFormat.getImageableY());
		int pageWidth = (int) Math.round(pageFormat.getImageableWidth());

		// Draw HEADER
		this.fnt = new java.awt.Font("Arial", Font.BOLD, 20);
		g2.setFont(this.fnt);
		// Header rule lies one line of the 20 pt bold font below the imageable top; the title is
		// centered on the page width and sits on this rule.
		int headerHeight = pageStart + Math.round(g2.getFontMetrics().getHeight());
		Shape head = new Line2D.Double(pageLeft, headerHeight, pageRight, headerHeight);
		g2.draw(head);

		String headerText = this.header;
		int headerLength = g2.getFontMetrics().stringWidth(headerText) / 2;
		g2.drawString(headerText, pageLeft + pageWidth / 2 - headerLength, headerHeight - g2.getFontMetrics().getDescent()); 

		// Header band is font height plus a 10-unit gap.
		return headerHeight - pageStart + 10;
	}



	private int paintFooter(Graphics graphics, PageFormat pageFormat, int pageIndex) {

		Graphics2D g2 = (Graphics2D) graphics;


		int pageLeft = (int) Math.round(pageFormat.getImageableX());
		int pageHeight = (int) Math.round(pageFormat.getImageableHeight());
		int pageEnd = (int) Math.round(pageFormat.getImageableY()) + pageHeight;
		int pageRight = pageLeft + (int) Math.round(pageFormat.getImageableWidth());


		SimpleDateFormat dateForm = new SimpleDateFormat("dd.MM.yyyy / HH:mm");
		String footerDate = dateForm.format(new Date());


		this.fnt = new java.awt.Font("Arial", Font.PLAIN, 10);
		g2.setFont(this.fnt);
		// With imageable bottom 770 and font height 12 the footer rule lies at 754 and the method
		// returns 26.
		int footerHeight = pageEnd - Math.round(g2.getFontMetrics().getHeight()) - 4; // 4 = border
		Shape footerShape = new Line2D.Double(pageLeft, footerHeight, pageRight, footerHeight);
		g2.draw(footerShape);

		g2.drawString(footerDate, pageLeft + 5, pageEnd - 3 - g2.getFontMetrics().getDescent()); // 3 = border


		// pageIndex is zero-based, hence the +1.
		String pageString =  this.footerSide + " " + (pageIndex+1);
		g2.drawString(pageString, 
				pageRight - g2.getFontMetrics().stringWidth(pageString) - 10,  // 10 = border
				pageEnd - 3 - g2.getFontMetrics().getDescent()); // 3 = border

		return pageEnd - footerHeight + 10;
	}

	
	
	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		
		
		
			int headerHeight = paintHeader(graphics, pageFormat);
			int footerHeight = paintFooter(graphics, pageFormat, pageIndex);

			// Top of the map strip, just below the header band.
			long pageStart = Math.round(pageFormat.getImageableY())+headerHeight;
			int pageHeight = (int)Math.round(pageFormat.getImageableHeight());
			// Height left for the map, e.g. 698 - (33 + 26) = 639.
			pageHeight = pageHeight - (headerHeight+footerHeight);


				PageFormat form = new PageFormatDinA4();
				Paper pap = new Paper();
				pap.setImageableArea(pageFormat.getImageableX(), pageStart ,pageFormat.getImageableWidth(), pageHeight);
				form.setPaper(pap);
				// Unlike ChartPrintable, the incoming orientation is carried over; it is applied
				// after the paper is set.
				form.setOrientation(pageFormat.getOrientation());
				
				// The raster canvas is used only when it is set and no SVG canvas is; otherwise a
				// set SVG canvas is used, and with neither set the page is reported missing.
				if (this.jpgPanel != null && this.svgPanel == null) return jpgPanel.print(graphics, form, pageIndex);
				else if(this.svgPanel != null) return svgPanel.print(graphics, form, pageIndex);
				else return NO_SUCH_PAGE;
				


	}

	/**
	 * Accepts a start page but does nothing with it.
	 */
	public void setStartPage(int startPage) {
		
	}

}
