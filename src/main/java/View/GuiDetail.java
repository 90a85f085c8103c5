package View;

import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * <p>Überschrift: GuiDetail<p/>
 * <p/>
 * <p>Beschreibung: Internes Fenster mit der vergroesserten Umgebung des gewaehlten Ortes
 * auf der Jpg Karte (nur in der Ansicht WORKSPACE_VIEW_1). Sie ist als Singelton implementiert.<p/>
 */
public class GuiDetail extends JInternalFrame {

    /**
     * Singleton Instanz.
     */
    private static GuiDetail instance = null;

    /**
     * Vergroesserung der Detailansicht.
     */
    private final static int ZOOM = 3;

    private Image picture = null;

    private BufferedImage overlay = null;

    private Point2D locationPoint = null;

    private String loggerSerial = "";

    private JPanel detailPanel;

    private GuiDetail() {
        // Resizable, maximizable and iconifiable, but not closable.
        super("", true, false, true, true);
        detailPanel = new JPanel() {
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                paintDetail(g, getWidth(), getHeight());
            }
        };
        detailPanel.setBackground(Color.WHITE);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(detailPanel, BorderLayout.CENTER);
        // The title comes from the language key and is set through LocationTransform.
        LocationTransform.getInstance().addItem(this, "GuiDetailTitel");
    }

    /**
     * Zeichnet den vergroesserten Ausschnitt um den Ort in die Mitte des Panels.
     */
    private void paintDetail(Graphics g, int width, int height) {
        // Nothing is drawn until both the picture and the position are set.
        if (picture == null || locationPoint == null) {
            return;
        }
        int cx = (int) locationPoint.getX();
        int cy = (int) locationPoint.getY();
        // Example: a 300x200 panel gives w = 101 and h = 67. The source rectangle starts at cx -
        // 50, cy - 33 and is scaled to 303x201. The +1 keeps integer division from leaving an
        // empty strip at the right or bottom edge.
        int w = width / ZOOM + 1;
        int h = height / ZOOM + 1;
        int sx = cx - w / 2;
        int sy = cy - h / 2;
        g.drawImage(picture, 0, 0, w * ZOOM, h * ZOOM, sx, sy, sx + w, sy + h, null);
        if (overlay != null) {
            // Uses the same rectangles as the picture, so it only lines up if the overlay has the
            // picture's size.
            g.drawImage(overlay, 0, 0, w * ZOOM, h * ZOOM, sx, sy, sx + w, sy + h, null);
        }
        if (loggerSerial != null && !loggerSerial.equals("")) {
            g.setColor(Color.BLACK);
            g.drawString(loggerSerial, width / 2 + 10, height / 2 - 10);
        }
    }

    /**
     * Zeigt die Umgebung des Ortes.
     *
     * @param picture      das Bild der Karte
     * @param overlay      Bezirke und Orte in Bildgroesse
     * @param locationPos  die Position des Ortes im Bild
     * @param loggerSerial die Seriennummer des Loggers oder ""
     */
    public void setPicture(Image picture, BufferedImage overlay, Point2D locationPos, String loggerSerial) {
        this.picture = picture;
        this.overlay = overlay;
        this.locationPoint = locationPos;
        this.loggerSerial = loggerSerial;
        detailPanel.repaint();
    }

    /**
     * Gets location point.
     *
     * @return die zuletzt gezeigte Position oder null
     */
    public Point2D getLocationPoint() {
        return locationPoint;
    }

    /**
     * Leert die Anzeige.
     */
    public void clearPanel() {
        picture = null;
        overlay = null;
        locationPoint = null;
        loggerSerial = "";
        detailPanel.repaint();
    }

    /**
     * Setzt den Anfangszustand fuer die Ansicht; die Detailansicht gibt es nur in der ersten Ansicht.
     *
     * @param view 0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2
     */
    public void setInitPosition(int view) {
        // Visible only in view 0 and hidden in every other view.
        this.setVisible(view == 0);
    }

    /**
     * Setzt die Groesse des Fensters als Anteil des Desktops.
     *
     * @param view        0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2
     * @param desktopSize Groesse des Desktops
     */
    public void resizePosition(int view, Dimension desktopSize) {
        if (view == 0) {
            // Example: a 1000x800 desktop gives bounds (700, 480, 300, 320), the lower right
            // corner. Other views leave the bounds unchanged.
            int x = desktopSize.width * 7 / 10;
            int y = desktopSize.height * 3 / 5;
            this.setBounds(x, y, desktopSize.width - x, desktopSize.height - y);
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized GuiDetail getInstance() {
        if (instance == null) {
            instance = new GuiDetail();
        }
        return instance;
    }
}
