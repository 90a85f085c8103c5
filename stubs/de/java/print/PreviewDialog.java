// Stand-in for de.java.print.PreviewDialog (outside print helper library, not available):
// a window that shows the pages of a Pageable as pictures, with page buttons, a print
// button (system print dialog) and a close button whose text the caller sets.
package de.java.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewDialog extends JDialog implements ActionListener {

    private static final double SCALE = 1.0;
    private Pageable pageable;
    private int page;
    private JLabel pageView;
    private JLabel pageLabel;
    private JButton prevButton;
    private JButton nextButton;
    private JButton printButton;
    private JButton closeButton;

    public PreviewDialog(String title, Frame owner, Pageable pageable) {
        super(owner, title, true);
        this.pageable = pageable;
        this.page = 0;
        prevButton = new JButton("<");
        nextButton = new JButton(">");
        printButton = new JButton(title);
        closeButton = new JButton("Close");
        pageLabel = new JLabel();
        pageView = new JLabel();
        pageView.setHorizontalAlignment(JLabel.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(prevButton);
        buttons.add(pageLabel);
        buttons.add(nextButton);
        buttons.add(printButton);
        buttons.add(closeButton);
        prevButton.addActionListener(this);
        nextButton.addActionListener(this);
        printButton.addActionListener(this);
        closeButton.addActionListener(this);
        JPanel view = new JPanel(new BorderLayout());
        view.setBackground(Color.GRAY);
        view.add(pageView, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        showPage();
        Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        int w = 700;
        int h = 800;
        if (pageable.getNumberOfPages() > 0) {
            w = (int) (pageable.getPageFormat(0).getWidth() * SCALE) + 60;
            h = (int) (pageable.getPageFormat(0).getHeight() * SCALE) + 100;
        }
        setSize(new Dimension(Math.min(w, screen.width), Math.min(h, screen.height - 40)));
        setLocationRelativeTo(null);
    }

    public void setTextForCloseButton(String text) {
        closeButton.setText(text);
    }

    /** number of pages, page in view (0 based) */
    public int getPageCount() {
        return pageable.getNumberOfPages();
    }

    public int getPage() {
        return page;
    }

    private void showPage() {
        int count = pageable.getNumberOfPages();
        pageLabel.setText((count == 0 ? 0 : page + 1) + " / " + count);
        prevButton.setEnabled(page > 0);
        nextButton.setEnabled(page < count - 1);
        printButton.setEnabled(count > 0);
        pageView.setIcon(count == 0 ? null : new ImageIcon(renderPage(page)));
    }

    /** draws one page on white paper */
    public BufferedImage renderPage(int index) {
        PageFormat format = pageable.getPageFormat(index);
        Printable printable = pageable.getPrintable(index);
        int w = (int) Math.ceil(format.getWidth() * SCALE);
        int h = (int) Math.ceil(format.getHeight() * SCALE);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.scale(SCALE, SCALE);
        try {
            if (printable != null) {
                printable.print(g, format, index);
            }
        } catch (PrinterException e) {
            g.drawString(String.valueOf(e.getMessage()), 20, 20);
        }
        g.dispose();
        return img;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == prevButton && page > 0) {
            page--;
            showPage();
        } else if (e.getSource() == nextButton && page < pageable.getNumberOfPages() - 1) {
            page++;
            showPage();
        } else if (e.getSource() == printButton) {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPageable(pageable);
            if (job.printDialog()) {
                try {
                    job.print();
                } catch (PrinterException ex) {
                    JOptionPane.showMessageDialog(this, ex.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (e.getSource() == closeButton) {
            dispose();
        }
    }
}
