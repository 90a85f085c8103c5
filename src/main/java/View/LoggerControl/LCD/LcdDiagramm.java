/*
 * Panel that wraps a JFreeChart bar chart of one logger's daily levels over the days before
 * reception, with a red marker at that logger's reset date. The constructor builds the dataset, a
 * date axis shown as day and month, a level axis fixed at 0 to 100 and a bar renderer.
 * setResetDates supplies the reset dates by serial number; both public setChart overloads pass
 * serial, reception time and level array to the private setChart, which replaces the series and
 * the marker. chartSet stays true until clear empties the chart again.
 */
package View.LoggerControl.LCD;

import Model.Language.LocationTransform;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Chart of the daily levels of the selected logger, with a marker at its reset date.
 */
public class LcdDiagramm extends JPanel {

    /**
     * Milliseconds in one day; setChart steps back by it per level entry.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private TimeSeriesCollection dataset;
    private JFreeChart chart;
    private ChartPanel chartPanel;
    private XYPlot plot;
    private HashMap<Integer, Date> resetDates;
    private boolean chartSet;

    public LcdDiagramm() {
        super(new BorderLayout());
        resetDates = new HashMap<Integer, Date>();
        dataset = new TimeSeriesCollection();
        DateAxis dayAxis = new DateAxis(LocationTransform.getInstance().getLangValue("LcdDiagrammDayAxis", "Tag"));
        NumberAxis levelAxis = new NumberAxis(LocationTransform.getInstance().getLangValue("LcdDiagrammLevelAxis", "Pegel"));
        dayAxis.setDateFormatOverride(new SimpleDateFormat("dd.MM."));
        levelAxis.setRange(0, 100);
        // The margin 0.2 trims a fifth of each bar's width, so neighbouring days stay apart.
        XYBarRenderer renderer = new XYBarRenderer(0.2);
        renderer.setShadowVisible(false);
        renderer.setSeriesPaint(0, new Color(0, 90, 170));
        plot = new XYPlot(dataset, dayAxis, levelAxis, renderer);
        // No title and no legend: the chart holds a single series.
        chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        chartPanel = new ChartPanel(chart);
        add(chartPanel, BorderLayout.CENTER);
        chartSet = false;
    }

    public void setResetDates(HashMap<Integer, Date> resetDates) {
        // A null map is replaced by an empty one, so the lookup in setChart never runs on null.
        if (resetDates == null) {
            resetDates = new HashMap<Integer, Date>();
        }
        this.resetDates = resetDates;
    }

    public void setChart(LcdEventData14 data) {
        setChart(data.getSerialNumber(), data.getReciveTime(), data.getLevelArray());
    }

    public void setChart(LcdEventData21 data) {
        setChart(data.getSerialNumber(), data.getReciveTime(), data.getLevelArray());
    }

    /**
     * level[i] belongs to the day i days before reciveTime, index 0 being the reception day.
     */
    private void setChart(int serial, Date reciveTime, short[] level) {
        dataset.removeAllSeries();
        plot.clearDomainMarkers();
        TimeSeries series = new TimeSeries(Integer.toString(serial));
        Date reset = resetDates.get(Integer.valueOf(serial));
        OnlyDateComparator comp = new OnlyDateComparator();
        if (reciveTime != null && level != null) {
            for (int i = 0; i < level.length; i++) {
                Date day = new Date(reciveTime.getTime() - i * DAY);
                // If going back i whole days lands further back than i calendar days by the
                // comparator's count, the date is moved forward one hour (DAY / 24) at a time
                // until it does not.
                while (comp.getDayOffset(reciveTime, day) > i) {
                    day = new Date(day.getTime() + DAY / 24);
                }
                Day period = new Day(day);
                // Only levels 0 to 99 on days not after the reset date are drawn; other days get a
                // null value, which leaves a gap, and addOrUpdate lets a second entry for the same
                // Day replace the first.
                if (level[i] >= 0 && level[i] <= 99 && (reset == null || comp.compare(day, reset) <= 0)) {
                    series.addOrUpdate(period, level[i]);
                } else {
                    series.addOrUpdate(period, null);
                }
            }
        }
        dataset.addSeries(series);
        if (reset != null) {
            // The marker sits at the first millisecond of the reset day, drawn as a 2-pixel red
            // line.
            ValueMarker marker = new ValueMarker(new Day(reset).getFirstMillisecond(), Color.RED, new BasicStroke(2f));
            plot.addDomainMarker(marker);
        }
        chartSet = true;
    }

    /**
     * Empties the series and marker and lets isChartSet report false again.
     */
    public void clear() {
        dataset.removeAllSeries();
        plot.clearDomainMarkers();
        chartSet = false;
    }

    public boolean isChartSet() {
        return chartSet;
    }

    public BufferedImage getBufferedImage(int width, int height) {
        return chart.createBufferedImage(width, height);
    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }
}
