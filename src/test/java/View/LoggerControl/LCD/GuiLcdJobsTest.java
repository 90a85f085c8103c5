/*
 * Tests the jobs of the logger window GuiLCD. Each test builds an LcdRig for a receiver kind
 * ("lcd", "local200" or "aza100") with a baud rate and an interval, then drives the window through
 * its private fields read by field, clicks sent with clickLater, and waitFor polls. open creates
 * the rig, then the window on the event thread; receiveAll toggles reception until three loggers
 * are listed; choose answers the file dialog. tearDown ends an open connection and closes the rig.
 * The database checks read and clean the local aza100 database.
 */
package View.LoggerControl.LCD;

import static View.LoggerControl.LCD.LcdRig.*;
import static org.junit.Assert.*;

import Model.Export.Exporter;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoaderEasy;
import Model.com.Az.AZALcdConnection;
import View.GuiComm.GuiComm;
import View.Run.MainEasy;
import de.java.print.PreviewDialog;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** The jobs of the logger window, run under Xvfb against the receiver stand-in. */
public class GuiLcdJobsTest {
    private LcdRig rig;
    private GuiLCD lcd;

    /**
     * The rig is built before the window, and the window is built on the event thread.
     */
    private void open(String receiver, int baud, int interval) throws Exception {
        rig = new LcdRig(receiver, baud, interval);
        lcd = onEdt(() -> new GuiLCD("Logger empfangen - test", true));
    }

    @After
    public void tearDown() throws Exception {
        // The connection is ended only while it is open, and on the event thread.
        if (lcd != null) {
            onEdt(() -> {
                AZALcdConnection con = field(lcd, "valueReader");
                if (con.isOpen()) {
                    con.endCommunication();
                }
                return null;
            });
        }
        if (rig != null) {
            rig.close();
        }
    }

    /**
     * The fixed table's model holds one row per logger: column 0 the tick box, column 1 the serial
     * as text, column 7 the address.
     */
    private LcdInfoTableModel info() throws Exception {
        return onEdt(() -> (LcdInfoTableModel) ((JTable) field(lcd, "fixedTable")).getModel());
    }

    /**
     * The serial is stored as a String, so it is parsed here.
     */
    private int serialAt(int row) throws Exception {
        return onEdt(() -> Integer.parseInt((String) info().getValueAt(row, 1)));
    }

    private void press(String name) throws Exception {
        clickLater((AbstractButton) field(lcd, name));
    }

    /** live reception until all three loggers are there, then stop */
    private void receiveAll() throws Exception {
        // The first press starts reception and the second stops it; the export button turning
        // enabled marks the stop as done.
        press("startStopReciving");
        waitFor(() -> info().getRowCount() == 3);
        press("startStopReciving");
        waitFor(() -> ((AbstractButton) field(lcd, "exportButton")).isEnabled());
    }

    /**
     * Waits for a dialog holding a file chooser and approves a file in a new temporary folder. The
     * path is returned without an extension; callers add ".csv" or ".azXml".
     */
    private File choose(String file) throws Exception {
        JDialog dia = window(JDialog.class);
        File f = new File(Files.createTempDirectory("w4").toFile(), file);
        onEdt(() -> {
            JFileChooser fc = find(dia, JFileChooser.class);
            fc.setSelectedFile(f);
            fc.approveSelection();
            return null;
        });
        return f;
    }

    @Test
    public void startShowsWindowAfterSplash() throws Exception {
        MainEasy.main(new String[0]);
        lcd = window(GuiLCD.class);
        // Passes once no MainEasy splash window is showing any more.
        waitFor(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof MainEasy && w.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        assertNotNull(field(lcd, "menue"));
        assertTrue(onEdt(() -> ((LcdDiagramm) field(lcd, "lcdDiagramm")).isShowing()));
        assertTrue(onEdt(() -> ((JTable) field(lcd, "valueTable")).isShowing()));
        rig = new LcdRig("lcd", 9600, 0);
    }

    /** the loader's end signal comes before the splash thread waits; a Language setting that is no number */
    @Test
    public void startEndsWhenTheLoaderIsFirstAndLanguageIsNoNumber() throws Exception {
        // A Language value that is no number; after the loader runs, the test expects "0".
        ProgramProperties.getInstance().setProperty("Language", "x");
        MainEasy first = new MainEasy();
        new ProgramLoaderEasy(first).run();
        first.dispose();
        assertEquals("0", ProgramProperties.getInstance().getProperty("Language"));
        MainEasy gui = new MainEasy();
        Thread splash = new Thread(gui);
        // The test holds gui's monitor while the splash thread starts and spins until that thread
        // is BLOCKED trying to enter it, then calls endofThread still holding it. The end signal
        // therefore always comes before the splash thread reaches its wait.
        synchronized (gui) {
            splash.start();
            while (splash.getState() != Thread.State.BLOCKED) {
                Thread.sleep(10);
            }
            gui.endofThread();
        }
        lcd = window(GuiLCD.class);
        rig = new LcdRig("lcd", 9600, 0);
    }

    @Test
    public void liveReceptionAt115200ShowsNewestFirst() throws Exception {
        open("local200", 115200, 0);
        press("startStopReciving");
        waitFor(() -> ((AZALcdConnection) field(lcd, "valueReader")).isOpen());
        Thread.sleep(300);
        // 3471 is pushed last, so as the newest logger it must be in row 0.
        rig.standIn.push(3473);
        rig.standIn.push(3471);
        waitFor(() -> info().getRowCount() == 2);
        assertEquals(3471, serialAt(0));
        // a logger received again keeps its row, the chart shows it
        rig.standIn.push(3473);
        waitFor(() -> ((JLabel) field(lcd, "lableSerLogger")).getText().endsWith(" 3473"));
        assertEquals(3471, serialAt(0));
        assertEquals(2, info().getRowCount());
        assertTrue(onEdt(() -> ((LcdDiagramm) field(lcd, "lcdDiagramm")).isChartSet()));
        // At local200 the main panel turns green and the reset-date check box is visible; at 9600
        // with "lcd" (next test) the box stays hidden.
        assertEquals(Color.GREEN, onEdt(() -> ((JPanel) field(lcd, "rightLcdMainPanel")).getBackground()));
        assertTrue(onEdt(() -> ((JCheckBox) field(lcd, "cbResetDateOn")).isVisible()));
    }

    @Test
    public void liveReceptionFromOldReceiver() throws Exception {
        open("lcd", 9600, 300);
        receiveAll();
        int row = info().getRowForSerial(3471);
        // Address column 7 is trimmed before comparing.
        assertEquals("Lindenweg 4", onEdt(() -> ((String) info().getValueAt(row, 7)).trim()));
        assertFalse(onEdt(() -> ((JCheckBox) field(lcd, "cbResetDateOn")).isVisible()));
    }

    @Test
    public void readLoggersFromAza100() throws Exception {
        open("aza100", 9600, 0);
        press("readButton");
        // Reading is done once all three rows are listed and the start button is enabled again.
        waitFor(() -> info().getRowCount() == 3 && ((AbstractButton) field(lcd, "startStopReciving")).isEnabled());
        assertEquals("Bahnhofstr. 9", onEdt(() -> ((String) info().getValueAt(info().getRowForSerial(3472), 7)).trim()));
    }

    @Test
    public void readLastLoggersFromLocal200() throws Exception {
        open("local200", 115200, 0);
        press("readButton");
        waitFor(() -> info().getRowCount() == 3 && ((AbstractButton) field(lcd, "startStopReciving")).isEnabled());
        LcdValueTableModel values = onEdt(() -> (LcdValueTableModel) ((JTable) field(lcd, "valueTable")).getModel());
        // the box dates its first level on the day of the reading, as the live reception does
        assertEquals(Integer.valueOf(45), onEdt(() -> values.getValueAt(info().getRowForSerial(3472), 0)));
    }

    @Test
    public void rowSelectionMovesChartAndResetDateWithoutQuestion() throws Exception {
        open("local200", 115200, 300);
        receiveAll();
        HashMap<Integer, Date> reset = field(lcd, "resetDates");
        // A reset date three days back is stored for the row-0 logger before row 0 is selected.
        Date day = new Date(System.currentTimeMillis() - 3 * 86400000L);
        int serial = serialAt(0);
        onEdt(() -> reset.put(serial, day));
        JTable table = field(lcd, "fixedTable");
        onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
        assertTrue(((JLabel) field(lcd, "lableSerLogger")).getText().endsWith(" " + serial));
        assertTrue(((JCheckBox) field(lcd, "cbResetDateOn")).isSelected());
        assertEquals(day, ((View.Utilities.DatePicker.DateCoosingField) field(lcd, "dateChoos")).getCurrentDate());
        // Selecting row 2, which has no reset date, must untick the box, leave the map at one
        // entry, and open no dialog.
        onEdt(() -> { table.setRowSelectionInterval(2, 2); return null; });
        assertFalse(((JCheckBox) field(lcd, "cbResetDateOn")).isSelected());
        assertEquals(1, reset.size());
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            assertFalse(w instanceof JDialog && w != lcd && w.isShowing());
        }
    }

    @Test
    public void resetDateForAllLoggers() throws Exception {
        open("local200", 115200, 300);
        receiveAll();
        // Two days back; row 0 is selected and the date set before the box is ticked, which asks a
        // question answered with "Ja" or "Yes", whichever the language shows.
        Date day = new Date(System.currentTimeMillis() - 2 * 86400000L);
        onEdt(() -> {
            ((JTable) field(lcd, "fixedTable")).setRowSelectionInterval(0, 0);
            ((View.Utilities.DatePicker.DateCoosingField) field(lcd, "dateChoos")).setCurrentDate(day);
            return null;
        });
        press("cbResetDateOn");
        JDialog question = window(JDialog.class);
        clickLater(button(question, "Ja", "Yes"));
        HashMap<Integer, Date> reset = field(lcd, "resetDates");
        waitFor(() -> reset.size() == 3);
        assertTrue(((JCheckBox) field(lcd, "cbResetDateOn")).isSelected());
        JTable values = field(lcd, "valueTable");
        // After the reset, column 2 of row 0 still holds an Integer while column 3 is empty.
        assertTrue(onEdt(() -> values.getValueAt(0, 2)) instanceof Integer);
        assertEquals("", onEdt(() -> values.getValueAt(0, 3)));
    }

    @Test
    public void csvExportHoldsReceivedValues() throws Exception {
        open("local200", 115200, 300);
        receiveAll();
        press("exportButton");
        File f = choose("export");
        File csv = new File(f.getPath() + ".csv");
        waitFor(() -> csv.length() > 0);
        List<String> lines = Files.readAllLines(csv.toPath());
        // Four lines: one header line starting "Logger," and one line per logger.
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).startsWith("Logger,"));
        String row = lines.stream().filter(l -> l.startsWith("3473,")).findFirst().get();
        assertTrue(row, row.contains("kein Leck") && row.contains(",5,6,5,4,5,6,"));
    }

    @Test
    public void csvExportOfPlainTablesWithNumbers() throws Exception {
        JTable a = new JTable(new Object[][] {{3471, "Am Bach 1"}}, new Object[] {"Logger", "Info"});
        JTable b = new JTable(new Object[][] {{20}}, new Object[] {"01.03."});
        // The export runs on the event thread via invokeLater, so this test thread stays free to
        // answer the file chooser.
        SwingUtilities.invokeLater(() -> {
            try {
                Exporter.getInstance().exportData(a, b);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        File csv = new File(choose("plain").getPath() + ".csv");
        waitFor(() -> csv.exists() && Files.readAllLines(csv.toPath()).size() == 2);
        assertEquals("3471,Am Bach 1,20", Files.readAllLines(csv.toPath()).get(1));
    }

    @Test
    public void tablePrintPreview() throws Exception {
        open("local200", 115200, 300);
        receiveAll();
        press("printButton");
        PreviewDialog prev = window(PreviewDialog.class);
        assertEquals(1, (int) onEdt(prev::getPageCount));
        assertNotNull(onEdt(() -> prev.renderPage(0)));
    }

    @Test
    public void chartPrintPreviewOfTickedLoggersOrCurrentChart() throws Exception {
        open("local200", 115200, 300);
        receiveAll();
        press("printChartButton");
        PreviewDialog one = window(PreviewDialog.class);
        assertEquals(1, (int) onEdt(one::getPageCount));
        // With no ticked row the preview has one page; after rows 0 and 2 are ticked it must have
        // two.
        onEdt(() -> { one.dispose(); info().setValueAt(true, 0, 0); info().setValueAt(true, 2, 0); return null; });
        press("printChartButton");
        waitFor(() -> !one.isShowing());
        PreviewDialog two = window(PreviewDialog.class);
        assertEquals(2, (int) onEdt(two::getPageCount));
    }

    @Test
    public void fontMinusPlus() throws Exception {
        open("lcd", 9600, 0);
        // Each press changes the size by 2, and the new size is saved under GuiLcdTabelFontSize.
        LcdFormatedTable table = field(lcd, "fixedTable");
        int size = table.getTableFont().getSize();
        press("fontPlus");
        waitFor(() -> table.getTableFont().getSize() == size + 2);
        assertEquals(Integer.toString(size + 2), ProgramProperties.getInstance().getProperty("GuiLcdTabelFontSize"));
        press("fontMinus");
        waitFor(() -> table.getTableFont().getSize() == size);
    }

    @Test
    public void saveAndOpenAzXmlWithResetDates() throws Exception {
        open("local200", 115200, 300);
        receiveAll();
        HashMap<Integer, Date> reset = field(lcd, "resetDates");
        // A reset date four days back for 3472 and the row order are recorded before saving, so
        // both can be checked after reopening.
        Date day = new Date(System.currentTimeMillis() - 4 * 86400000L);
        onEdt(() -> reset.put(3472, day));
        int[] order = {serialAt(0), serialAt(1), serialAt(2)};
        clickLater(field(field(lcd, "menue"), "saveData"));
        File f = new File(choose("reading").getPath() + ".azXml");
        waitFor(() -> f.length() > 0);
        // The map is cleared, so the date can only come back from the saved file.
        onEdt(() -> { reset.clear(); return null; });
        clickLater(field(field(lcd, "menue"), "openData"));
        JDialog dia = window(JDialog.class);
        onEdt(() -> {
            JFileChooser fc = find(dia, JFileChooser.class);
            fc.setSelectedFile(f);
            fc.approveSelection();
            return null;
        });
        waitFor(() -> info().getRowCount() == 3);
        assertArrayEquals(order, new int[] {serialAt(0), serialAt(1), serialAt(2)});
        HashMap<Integer, Date> loaded = field(lcd, "resetDates");
        assertEquals(day, loaded.get(3472));
    }

    @Test
    public void exitSavesSettingsAndEnds() throws Exception {
        open("lcd", 9600, 0);
        int[] status = {-1};
        // The manager records the exit status and throws, so the JVM keeps running; every other
        // permission passes. It is removed in finally.
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit");
            }

            public void checkPermission(java.security.Permission p) {
            }
        });
        try {
            clickLater(field(field(lcd, "menue"), "menueDateiexit"));
            waitFor(() -> status[0] == 0);
        } finally {
            System.setSecurityManager(null);
        }
        assertFalse(lcd.isShowing());
    }

    @Test
    public void languageSwitchRelabelsMenu() throws Exception {
        open("lcd", 9600, 0);
        try {
            clickLater(field(field(lcd, "menue"), "menueSettingsEnglishButton"));
            waitFor(() -> "File".equals(((javax.swing.JMenu) field(field(lcd, "menue"), "menueDatei")).getText()));
            assertEquals("1", ProgramProperties.getInstance().getProperty("Language"));
        } finally {
            // Locale 0 and Language "0" are restored even when the assertions fail, so later tests
            // see the first language.
            onEdt(() -> { LocationTransform.getInstance().setCurrentLocal(0); return null; });
            ProgramProperties.getInstance().setProperty("Language", "0");
        }
    }

    @Test
    public void serialSettingsSwitchToOldReceiver() throws Exception {
        open("local200", 115200, 0);
        clickLater(field(field(lcd, "menue"), "communicationSerially"));
        GuiComm com = window(GuiComm.class);
        // Switching to 9600 baud must hide the reset-date box, as with the old receiver, and save
        // "9600".
        onEdt(() -> { ((JComboBox<?>) field(com, "baudBox")).setSelectedItem(9600); return null; });
        clickLater(field(com, "okButton"));
        waitFor(() -> !((JCheckBox) field(lcd, "cbResetDateOn")).isVisible());
        assertEquals("9600", ProgramProperties.getInstance().getProperty("SerialBaudRate"));
    }

    @Test
    public void programmingMonitorFollowsD9DFSequence() throws Exception {
        open("local200", 115200, 0);
        press("startStopReciving");
        waitFor(() -> ((AZALcdConnection) field(lcd, "valueReader")).isOpen());
        Thread.sleep(300);
        rig.standIn.program(3472);
        // The monitor must appear, show serial 3472, and then be gone once programmDialog is null
        // again.
        waitFor(() -> field(lcd, "azProgrammMonitor") != null);
        JLabel serial = field(field(lcd, "azProgrammMonitor"), "serial");
        waitFor(() -> "3472".equals(serial.getText()));
        waitFor(() -> field(lcd, "programmDialog") == null);
    }

    /**
     * Runs one statement with execute, whatever its kind.
     */
    private static void admin(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/aza100", "azaadmin", "azaadmin");
             Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    /**
     * Returns the first column of the first row.
     */
    private static int count(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1/aza100", "azaadmin", "azaadmin");
             Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
            r.next();
            return r.getInt(1);
        }
    }

    /**
     * Measured values and last-reading rows are deleted before their loggers.
     */
    private static void cleanDb() throws Exception {
        admin("DELETE FROM measuredvalue WHERE LOG_SERIALNUMBER_OID IN (3471,3472,3473)");
        admin("DELETE FROM LASTREADING_OBJECTS WHERE SERIALNUMBER_VID IN (3471,3472,3473)");
        admin("DELETE FROM ACOUSTICLOGGER WHERE SERIALNUMBER IN (3471,3472,3473)");
    }

    @Test
    public void takeOverIntoDatabaseAndMapPanelInFullProgramDialog() throws Exception {
        cleanDb();
        rig = new LcdRig("local200", 115200, 300);
        // The window is built via invokeLater, so the test thread does not wait for the
        // constructor; window then finds it.
        SwingUtilities.invokeLater(() -> {
            try {
                new GuiLCD((Frame) null, "Logger empfangen", true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        lcd = window(GuiLCD.class);
        // The three rows arrive without a start press, so the later press stops reception.
        waitFor(() -> info().getRowCount() == 3);
        press("startStopReciving");
        waitFor(() -> ((AbstractButton) field(lcd, "takeOverButton")).isEnabled());
        // Only 3471 and 3473 are ticked, so only these two loggers are taken over.
        onEdt(() -> { info().setValueAt(true, info().getRowForSerial(3471), 0); info().setValueAt(true, info().getRowForSerial(3473), 0); return null; });
        press("takeOverButton");
        try {
            // Polls up to 150 x 100 ms (15 s) for 28 values, 14 for each of the two ticked
            // loggers.
            for (int i = 0; i < 150 && count("SELECT COUNT(*) FROM measuredvalue WHERE LOG_SERIALNUMBER_OID IN (3471,3473)") < 28; i++) {
                Thread.sleep(100);
            }
            assertEquals(2, count("SELECT COUNT(*) FROM ACOUSTICLOGGER WHERE SERIALNUMBER IN (3471,3472,3473)"));
            assertEquals(28, count("SELECT COUNT(*) FROM measuredvalue WHERE LOG_SERIALNUMBER_OID IN (3471,3473)"));
        } finally {
            // Cleans up in finally, so a failed count leaves no rows behind.
            cleanDb();
        }
        press("showMapButton");
        waitFor(() -> field(lcd, "gpsPanel") != null && ((JPanel) field(lcd, "gpsPanel")).isShowing());
        // The map panel is closed with "Schließen" or "Close", whichever the language shows; then
        // the window itself is closed.
        clickLater(button(field(lcd, "gpsPanel"), "Schließen", "Close"));
        waitFor(() -> field(lcd, "gpsPanel") == null);
        press("closeButton");
        waitFor(() -> !lcd.isShowing());
    }
}
