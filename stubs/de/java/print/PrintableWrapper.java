// Stand-in for de.java.print.PrintableWrapper (outside print helper library, not available):
// turns one Printable of several pages into a Pageable; the page count is found by
// rendering the pages until the Printable answers NO_SUCH_PAGE.
package de.java.print;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class PrintableWrapper implements Pageable {

    private static final int MAX_PAGES = 1000;
    private Printable printable;
    private PageFormat format;
    private int pages;

    public PrintableWrapper(Printable printable, PageFormat format) {
        this.printable = printable;
        this.format = format;
        this.pages = countPages();
    }

    private int countPages() {
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        int count = 0;
        try {
            while (count < MAX_PAGES) {
                Graphics2D g = img.createGraphics();
                int ret = printable.print(g, format, count);
                g.dispose();
                if (ret != Printable.PAGE_EXISTS) {
                    break;
                }
                count++;
            }
        } catch (PrinterException e) {
            // the pages up to the error count
        }
        return count;
    }

    public int getNumberOfPages() {
        return pages;
    }

    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        if (pageIndex < 0 || pageIndex >= pages) {
            throw new IndexOutOfBoundsException("page " + pageIndex);
        }
        return format;
    }

    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        if (pageIndex < 0 || pageIndex >= pages) {
            throw new IndexOutOfBoundsException("page " + pageIndex);
        }
        return printable;
    }
}
