package View.GuiProjekt.SelectetDistrict;

import Model.District;
import Model.Language.LocationTransform;
import Model.Print.MapPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;
import Model.SVG.OnClickDistrictInterface;
import Model.SVG.SvgCanvas;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;

/**
 * <p>Überschrift: GuiSvgSelectedDistrictPanel<p/>
 * <p/>
 * <p>Beschreibung: Der geoeffnete Bezirk auf der SVG-Karte: Baum und Felder
 * (GuiTabelSelectedDistrictPanel) neben dem Kartenausschnitt, Werkzeugleiste fuer Zoom,
 * Verschieben, Fadenkreuz, Zuruecksetzen und Drucken.<p/>
 */
public class GuiSvgSelectedDistrictPanel extends JPanel implements SelectedDistrictPanelInterface, ActionListener {

    private SvgCanvas canvas = null;
    private District district = null;
    private OnClickDistrictInterface handler = null;
    private GuiTabelSelectedDistrictPanel tablePanel = null;
    private boolean locationsLoaded = false;
    private JButton zoomInButton = new JButton();
    private JButton zoomOutButton = new JButton();
    private JToggleButton moveButton = new JToggleButton();
    private JToggleButton crossButton = new JToggleButton();
    private JButton resetButton = new JButton();
    private JButton printButton = new JButton();

    public GuiSvgSelectedDistrictPanel(SvgCanvas canvas, District district, OnClickDistrictInterface handler, int dayVersion) {
        this.canvas = canvas;
        this.district = district;
        this.handler = handler;
        this.tablePanel = new GuiTabelSelectedDistrictPanel(district, dayVersion, "");
        canvas.setDistrictTree(tablePanel.getDistrictTree());
        // the locations need the loaded document: draw them once it is rendered
        canvas.addGVTTreeRendererListener(new GVTTreeRendererAdapter() {
            public void gvtRenderingCompleted(GVTTreeRendererEvent e) {
                if (!locationsLoaded) {
                    locationsLoaded = true;
                    loadLocations();
                }
            }
        });

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        canvas.zoomIn(zoomInButton);
        canvas.zoomOut(zoomOutButton);
        addButton(bar, zoomInButton, "MapZoomIn", "+");
        addButton(bar, zoomOutButton, "MapZoomOut", "-");
        addButton(bar, moveButton, "MapMove", "Verschieben");
        addButton(bar, crossButton, "MapCross", "Fadenkreuz");
        resetButton.setAction(canvas.getActionMap().get("ResetTransform"));
        addButton(bar, resetButton, "MapReset", "Zurücksetzen");
        addButton(bar, printButton, "MapPrint", "Drucken");
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, canvas), BorderLayout.CENTER);
    }

    private void addButton(JToolBar bar, AbstractButton button, String key, String text) {
        button.setText(LocationTransform.getInstance().getLangValue(key, text));
        LocationTransform.getInstance().addItem(button, key);
        if (button == moveButton || button == crossButton || button == printButton) {
            button.addActionListener(this);
        }
        bar.add(button);
    }

    /**
     * Zeichnet die Standorte und berechnet danach ihren Zustand, wenn die Marker im Dokument sind.
     */
    private void loadLocations() {
        canvas.loadLocations();
        if (canvas.getProcessBar() != null) {
            canvas.getProcessBar().stopProcessingBar();
        }
        canvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
            public void run() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        tablePanel.calculateLocationStates();
                    }
                });
            }
        });
    }

    public GuiTabelSelectedDistrictPanel getTablePanel() {
        return tablePanel;
    }

    @Override
    public void updateData() {
        tablePanel.updateData();
        if (locationsLoaded) {
            tablePanel.calculateLocationStates();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == moveButton) {
            canvas.setMoveMapFlag(moveButton.isSelected());
        } else if (e.getSource() == crossButton) {
            canvas.setKreuzFlag(crossButton.isSelected());
            canvas.repaint();
        } else if (e.getSource() == printButton) {
            actionPrintMapButton();
        }
    }

    /**
     * Druckt die Karte; ist das Druckbild noch nicht erstellt, startet initPrinting den
     * ImageSVGWrapperThread, der diese Methode danach erneut aufruft.
     */
    @Override
    public void actionPrintMapButton() {
        if (canvas.initPrinting()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    String project = ProgramProperties.getInstance().getProperty("Currentprojectname");
                    PageFormatDinA4 page = new PageFormatDinA4();
                    MyPageable book = new MyPageable();
                    book.append(new MapPrintable(canvas, project + " - " + district.getName(),
                            LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite")), page, 1);
                    PreviewDialog prev = new PreviewDialog(LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken"), null, book);
                    prev.setTextForCloseButton(LocationTransform.getInstance().getLangValue("GuiPrintDialogCloseButton", "Schließen"));
                    prev.setVisible(true);
                }
            });
        }
    }

    @Override
    public void clear() {
        tablePanel.clear();
        canvas.clear();
        handler.onClickDistrictClear();
    }
}
