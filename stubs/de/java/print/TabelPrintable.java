// Stand-in for de.java.print.TabelPrintable (outside print helper library, not available):
// prints a table given column by column over as many pages as needed, with a header
// line (title) and a footer (date, page number) in the style of Model.Print.ChartPrintable.
package de.java.print;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class TabelPrintable implements Printable {

    private Vector[] columns;
    private Vector<String> head;
    private String header;
    private String pageWord;
    private int startPage;

    public TabelPrintable(Vector[] columns, Vector<String> head, String header, String pageWord) {
        this.columns = columns;
        this.head = head;
        this.header = header;
        this.pageWord = pageWord;
        this.startPage = 0;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    private int getRowCount() {
        int rows = 0;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] != null) {
                rows = Math.max(rows, columns[i].size());
            }
        }
        return rows;
    }

    private String getCell(int col, int row) {
        if (columns[col] == null || row >= columns[col].size() || columns[col].get(row) == null) {
            return "";
        }
        return columns[col].get(row).toString();
    }

    private String getHead(int col) {
        if (head == null || col >= head.size() || head.get(col) == null) {
            return "";
        }
        return head.get(col);
    }

    private int[] getWidths(FontMetrics fm) {
        int[] widths = new int[columns.length];
        for (int c = 0; c < columns.length; c++) {
            widths[c] = fm.stringWidth(getHead(c));
            for (int r = 0; r < getRowCount(); r++) {
                widths[c] = Math.max(widths[c], fm.stringWidth(getCell(c, r)));
            }
            widths[c] += 6;
        }
        return widths;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        Graphics2D g2 = (Graphics2D) graphics;
        int left = (int) Math.round(pageFormat.getImageableX());
        int top = (int) Math.round(pageFormat.getImageableY());
        int width = (int) Math.round(pageFormat.getImageableWidth());
        int bottom = top + (int) Math.round(pageFormat.getImageableHeight());

        // table font: as large as fits the page width, 9 pt at most
        Font font = new Font("SansSerif", Font.PLAIN, 9);
        int[] widths = getWidths(g2.getFontMetrics(font));
        while (sum(widths) > width && font.getSize2D() > 4f) {
            font = font.deriveFont(font.getSize2D() - 0.5f);
            widths = getWidths(g2.getFontMetrics(font));
        }
        FontMetrics fm = g2.getFontMetrics(font);
        int rowHeight = fm.getHeight() + 2;

        // header
        g2.setFont(new Font("Arial", Font.BOLD, 16));
        int headerHeight = top + g2.getFontMetrics().getHeight();
        int headerWidth = g2.getFontMetrics().stringWidth(header);
        int tableTop = headerHeight + 10;
        // footer
        g2.setFont(new Font("Arial", Font.PLAIN, 10));
        int footerTop = bottom - g2.getFontMetrics().getHeight() - 4;

        int rowsPerPage = Math.max(1, (footerTop - 10 - tableTop) / rowHeight - 1);
        int rows = getRowCount();
        if (pageIndex > 0 && pageIndex * rowsPerPage >= rows) {
            return NO_SUCH_PAGE;
        }

        g2.setFont(new Font("Arial", Font.BOLD, 16));
        g2.draw(new Line2D.Double(left, headerHeight, left + width, headerHeight));
        g2.drawString(header, left + width / 2 - headerWidth / 2, headerHeight - g2.getFontMetrics().getDescent());

        g2.setFont(new Font("Arial", Font.PLAIN, 10));
        g2.draw(new Line2D.Double(left, footerTop, left + width, footerTop));
        g2.drawString(new SimpleDateFormat("dd.MM.yyyy / HH:mm").format(new Date()), left + 5,
                bottom - 3 - g2.getFontMetrics().getDescent());
        String page = pageWord + " " + (startPage + pageIndex + 1);
        g2.drawString(page, left + width - g2.getFontMetrics().stringWidth(page) - 10,
                bottom - 3 - g2.getFontMetrics().getDescent());

        // table
        g2.setFont(font);
        int y = tableTop;
        int x = left;
        for (int c = 0; c < columns.length; c++) {
            g2.drawString(getHead(c), x + 3, y + fm.getAscent() + 1);
            x += widths[c];
        }
        y += rowHeight;
        g2.draw(new Line2D.Double(left, y, left + sum(widths), y));
        int first = pageIndex * rowsPerPage;
        for (int r = first; r < Math.min(rows, first + rowsPerPage); r++) {
            x = left;
            for (int c = 0; c < columns.length; c++) {
                g2.drawString(getCell(c, r), x + 3, y + fm.getAscent() + 1);
                x += widths[c];
            }
            y += rowHeight;
            g2.draw(new Line2D.Double(left, y, left + sum(widths), y));
        }
        return PAGE_EXISTS;
    }

    private int sum(int[] values) {
        int s = 0;
        for (int i = 0; i < values.length; i++) {
            s += values[i];
        }
        return s;
    }
}
