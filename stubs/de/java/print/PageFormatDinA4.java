// Stand-in for de.java.print.PageFormatDinA4 (outside print helper library, not available):
// a PageFormat on DIN A4 paper with margins, written from its callers in GuiLCD and Model.Print.
package de.java.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class PageFormatDinA4 extends PageFormat {

    public PageFormatDinA4() {
        super();
        Paper paper = new Paper();
        // A4 = 210 x 297 mm in 1/72 inch, margins of 15 mm (about 42 pt)
        paper.setSize(595.0, 842.0);
        paper.setImageableArea(42.0, 42.0, 595.0 - 84.0, 842.0 - 84.0);
        setPaper(paper);
        setOrientation(PageFormat.PORTRAIT);
    }
}
