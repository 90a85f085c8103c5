package View.GuiProjekt.SelectetDistrict;

import Model.District;
import Model.Language.LocationTransform;
import Model.Print.MapPrintable;
import Model.Properties.ProgramProperties;
import Model.SVG.OnClickDistrictInterface;
import Model.SVG.SvgCanvas;
import View.GuiProjekt.MapPanelTools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
                    // the first rendering happened before the split pane gave the canvas its size
                    GuiSvgSelectedDistrictPanel.this.canvas.resetRenderingTransform();
                }
            }
        });

        JToolBar bar = MapPanelTools.createToolBar(canvas, zoomInButton, zoomOutButton);
        MapPanelTools.addButton(bar, moveButton, "MapMove", "Verschieben", this);
        MapPanelTools.addButton(bar, crossButton, "MapCross", "Fadenkreuz", this);
        resetButton.setAction(canvas.getActionMap().get("ResetTransform"));
        MapPanelTools.addButton(bar, resetButton, "MapReset", "Zurücksetzen", null);
        MapPanelTools.addButton(bar, printButton, "MapPrint", "Drucken", this);
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tablePanel, canvas), BorderLayout.CENTER);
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
                    MapPanelTools.showPrintPreview(new MapPrintable(canvas, project + " - " + district.getName(),
                            LocationTransform.getInstance().getLangValue("RaportPrintSide", "Seite")));
                }
            });
        }
    }

    /**
     * Gibt Baum und Karte frei; die Karte auf dem Event-Thread, da Batik das Dokument sonst
     * waehrend laufender Updates austauscht (setPanel kommt auch aus Batiks Update-Thread).
     */
    @Override
    public void clear() {
        tablePanel.clear();
        Runnable release = new Runnable() {
            public void run() {
                canvas.clear();
                handler.onClickDistrictClear();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            release.run();
        } else {
            SwingUtilities.invokeLater(release);
        }
    }
}
