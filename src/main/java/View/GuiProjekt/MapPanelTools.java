package View.GuiProjekt;

import Model.Language.LocationTransform;
import Model.Print.MyPageable;
import Model.Project.DistrictInterface;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.event.ActionListener;
import java.awt.print.Printable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * <p>Überschrift: MapPanelTools<p/>
 * <p/>
 * <p>Beschreibung: Was die Kartenpanels (GuiJPGDistrictPanel, GuiSvgDistrictPanel,
 * GuiJpgSelectedDistrictPanel, GuiSvgSelectedDistrictPanel) gleich machen: die Werkzeugleiste
 * mit den Zoom-Knoepfen beginnen, ihre Knoepfe beschriften und die Druckvorschau der Karte zeigen.<p/>
 */
public final class MapPanelTools {

    private MapPanelTools() {
    }

    /**
     * Neue, feste Werkzeugleiste, die mit den Zoom-Knoepfen der Karte beginnt.
     */
    public static JToolBar createToolBar(DistrictInterface canvas, JButton zoomInButton, JButton zoomOutButton) {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        canvas.zoomIn(zoomInButton);
        canvas.zoomOut(zoomOutButton);
        addButton(bar, zoomInButton, "MapZoomIn", "+", null);
        addButton(bar, zoomOutButton, "MapZoomOut", "-", null);
        return bar;
    }

    /**
     * Beschriftet den Knopf in der eingestellten Sprache, meldet ihn fuer den Sprachwechsel an und
     * fuegt ihn der Leiste an.
     *
     * @param listener hoert auf den Knopf, null: keiner (der Knopf hat eine Action der Karte)
     */
    public static void addButton(JToolBar bar, AbstractButton button, String key, String text, ActionListener listener) {
        button.setText(LocationTransform.getInstance().getLangValue(key, text));
        LocationTransform.getInstance().addItem(button, key);
        if (listener != null) {
            button.addActionListener(listener);
        }
        bar.add(button);
    }

    /**
     * Zeigt die Druckvorschau einer Seite (DIN A4) mit der Karte.
     */
    public static void showPrintPreview(Printable map) {
        PageFormatDinA4 page = new PageFormatDinA4();
        MyPageable book = new MyPageable();
        book.append(map, page, 1);
        PreviewDialog prev = new PreviewDialog(LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken"), null, book);
        prev.setTextForCloseButton(LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen"));
        prev.setVisible(true);
    }
}
