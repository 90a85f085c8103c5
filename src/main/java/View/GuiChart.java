/*
 * Shows the daily levels of one selected location as a line chart in an internal frame and prints
 * it through a preview dialog. The single instance registers with LocationEventMulticaster; a
 * select event loads that location's MeasuredValues from the JDO store into levelSeries, and the
 * plot redraws from that series. Rename events only retitle the chart and calculate events reload
 * it. The location field links these handlers with printChart.
 */
package View;

import Model.Events.SelectedDistrict.CalculateLocationStateEvent;
import Model.Events.SelectedDistrict.DeleteLocationEvent;
import Model.Events.SelectedDistrict.LocationEventMulticaster;
import Model.Events.SelectedDistrict.RenameLocationEvent;
import Model.Events.SelectedDistrict.SelectLocationEvent;
import Model.Events.SelectedDistrict.TreeLocationListener;
import Model.Language.LocationTransform;
import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import Model.Print.ChartPrintable;
import Model.Print.MyPageable;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JToolBar;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * <p>Überschrift: GuiChart<p/>
 * <p/>
 * <p>Beschreibung: Internes Fenster mit dem Diagramm der Messwerte (Pegel je Tag) des gewaehlten Ortes.
 * Sie ist als Singelton implementiert.<p/>
 */
public class GuiChart extends JInternalFrame implements TreeLocationListener {

    /**
     * Singleton Instanz.
     */
    private static GuiChart instance = null;

    /**
     * Only data series of the plot; clearing or filling it changes the chart without rebuilding
     * it.
     */
    private TimeSeries levelSeries;

    private JFreeChart chart;

    private ChartPanel chartPanel;

    private JButton printButton;

    /**
     * Der angezeigte Ort oder null.
     */
    private Location location = null;

    private GuiChart() {
        // Empty title; the flags make the frame resizable, not closable, maximizable and
        // iconifiable.
        super("", true, false, true, true);
        levelSeries = new TimeSeries("Level");
        PeriodAxis dateAxis = new PeriodAxis("");
        NumberAxis levelAxis = new NumberAxis("");
        // Axis labels and the window title are registered with LocationTransform under their keys
        // instead of being set here.
        LocationTransform.getInstance().addItem(dateAxis, "GuiChartDateAxis");
        LocationTransform.getInstance().addItem(levelAxis, "GuiChartLevelAxis");
        XYPlot plot = new XYPlot(new TimeSeriesCollection(levelSeries), dateAxis, levelAxis,
                new XYLineAndShapeRenderer(true, true));
        // false leaves out the legend for the single series.
        chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        chartPanel = new ChartPanel(chart);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(chartPanel, BorderLayout.CENTER);
        printButton = new JButton(new ImageIcon(getClass().getClassLoader().getResource("images/GuiLcd/PrintChart.png")));
        printButton.setToolTipText(LocationTransform.getInstance().getLangValue("GuiPrintDialogTitel", "Drucken"));
        printButton.addActionListener(e -> printChart());
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(printButton);
        this.getContentPane().add(toolBar, BorderLayout.NORTH);
        LocationTransform.getInstance().addItem(this, "GuiChartTitel");
        // Registration happens in the constructor, so location events reach the chart from the
        // first getInstance call on.
        LocationEventMulticaster.getInstance().add(this);
    }

    /**
     * Zeigt die Messwerte des Ortes.
     */
    private void showLocation(Location loc) {
        // Clearing first means a null location, or one without values, leaves an empty chart.
        levelSeries.clear();
        location = loc;
        if (loc == null) {
            chart.setTitle("");
            return;
        }
        chart.setTitle(loc.getName());
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // JDO filter on the location object, bound by execute(loc), sorted by day ascending.
        Query query = pm.newQuery(MeasuredValue.class, "location == :loc");
        query.setOrdering("selectionDay ascending");
        // Unchecked cast of the query result; query.close(mags) below releases it after the loop.
        Collection<MeasuredValue> mags = (Collection<MeasuredValue>) query.execute(loc);
        Iterator<MeasuredValue> itr = mags.iterator();
        while (itr.hasNext()) {
            MeasuredValue val = itr.next();
            // addOrUpdate keys by calendar Day, so two values on the same day leave only the later
            // one in the series.
            levelSeries.addOrUpdate(new Day(val.getSelectionDay()), val.getLevel());
        }
        query.close(mags);
    }

    /**
     * Zeigt das Diagramm in der Druckvorschau (DIN A4 quer), von wo es gedruckt wird.
     */
    public void printChart() {
        LocationTransform lt = LocationTransform.getInstance();
        PageFormatDinA4 page = new PageFormatDinA4();
        page.setOrientation(PageFormat.LANDSCAPE);
        MyPageable book = new MyPageable();
        String header = location == null ? "" : location.getName();
        // One landscape A4 page holding the chart panel; the header is the location name, or empty
        // when nothing is shown.
        book.append(new ChartPrintable(chartPanel, header, lt.getLangValue("RaportPrintSide", "Seite") + " "), page, 1);
        PreviewDialog prev = new PreviewDialog(lt.getLangValue("GuiPrintDialogTitel", "Drucken"), null, book);
        prev.setTextForCloseButton(lt.getLangValue("GuiPrintDialogCloseButton", "Schließen"));
        prev.setVisible(true);
    }

    /**
     * Gets chart panel.
     *
     * @return das ChartPanel des Diagramms
     */
    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    public void selectLocation(SelectLocationEvent e) {
        showLocation(e.getLocation());
    }

    public void renameLocation(RenameLocationEvent e) {
        // Identity comparison; an event for another location object with the same name is ignored.
        if (location != null && location == e.getLocation()) {
            chart.setTitle(location.getName());
        }
    }

    public void deleteLocationSucceeded(DeleteLocationEvent e) {
        // auch beim Verschieben eines Ortes gesendet: die Anzeige bleibt
    }

    public void calculateLocationState(CalculateLocationStateEvent e) {
        if (location != null && location == e.getLocation()) {
            // Reloads from the store so recalculated values of the shown location appear.
            showLocation(location);
        }
    }

    /**
     * Leert die Anzeige.
     */
    public void clearPanel() {
        // Same end state as showLocation(null).
        levelSeries.clear();
        location = null;
        chart.setTitle("");
    }

    /**
     * Setzt den Anfangszustand fuer die Ansicht.
     *
     * @param view 0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2
     */
    public void setInitPosition(int view) {
        // view is not used; the frame is only made visible.
        this.setVisible(true);
    }

    /**
     * Setzt die Groesse des Fensters als Anteil des Desktops.
     *
     * @param view        0 = WORKSPACE_VIEW_1, 1 = WORKSPACE_VIEW_2
     * @param desktopSize Groesse des Desktops
     */
    public void resizePosition(int view, Dimension desktopSize) {
        if (view == 0) {
            // The frame takes the lower two fifths of the height; view 0 the left two fifths of
            // the width, other views the rest. For 1000x800: y 480, height 320; view 0 width 400,
            // view 1 x 400 width 600. Subtracting from the full size gives rounding losses to the
            // frame, e.g. height 801 gives y 480 and height 321.
            this.setBounds(0, desktopSize.height * 3 / 5, desktopSize.width * 2 / 5, desktopSize.height - desktopSize.height * 3 / 5);
        } else {
            this.setBounds(desktopSize.width * 2 / 5, desktopSize.height * 3 / 5, desktopSize.width - desktopSize.width * 2 / 5, desktopSize.height - desktopSize.height * 3 / 5);
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized GuiChart getInstance() {
        // First call builds the frame and registers it for location events; later calls return the
        // same frame.
        if (instance == null) {
            instance = new GuiChart();
        }
        return instance;
    }
}
