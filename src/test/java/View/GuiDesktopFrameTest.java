/*
 * Exercises the main window through its menu. Most tests send an action command with fire from
 * GuiTestSupport, wait for the resulting dialog or title change, and check files under the working
 * directory, database rows, stored properties and which menu items are enabled. The title shows
 * whether a project is open: BASE_TITLE alone means none, and @After closes any project a test
 * left open. @BeforeClass clears leftovers, writes an SVG and a JPG map and shows the frame;
 * @AfterClass removes every project in PROJECTS from disk, the recent list and both tables, and
 * deletes the maps folder.
 */
package View;

import static View.GuiTestSupport.*;
import static org.junit.Assert.*;

import Model.CreateProject.CreateNewProject;
import Model.Properties.ProgramProperties;
import View.GuiCalendar.GuiCalendarDialog;
import View.GuiComm.GuiComm;
import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiCreateProject.GuiCreateProject;
import View.GuiProjekt.GuiProgrammInfoPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the project program's main window, run through its menu commands under Xvfb against MariaDB. */
public class GuiDesktopFrameTest {

    /**
     * The title with no project open; with a project it is this text plus " - " and the project
     * name.
     */
    static final String BASE_TITLE = "AZA 100 - Version " + GuiDesktopFrame.PROGRAMM_VERSION;
    /**
     * Every project name a test may create; cleanUp removes all of them before and after the
     * class.
     */
    static final String[] PROJECTS = {"w5TestSvg", "w5TestJpg", "w5TestTable", "w5TestOpen", "w5TestDelete",
            "w5TestTrash", "w5TestExists"};
    static File svgMap;
    static File jpgMap;

    @BeforeClass
    public static void startFrame() throws Exception {
        // Runs the class clean-up first, so leftovers of an aborted run cannot make creation fail
        // on an existing folder.
        cleanUp();
        File maps = new File(ProgramProperties.getWorkingDirectory(), "w5maps");
        maps.mkdirs();
        svgMap = new File(maps, "w5map.svg");
        Files.write(svgMap.toPath(), ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"100\" "
                + "viewBox=\"0 0 200 100\"><rect x=\"10\" y=\"10\" width=\"180\" height=\"80\" fill=\"white\" "
                + "stroke=\"black\"/></svg>").getBytes(StandardCharsets.UTF_8));
        jpgMap = new File(maps, "w5map.jpg");
        // A blank 200×100 image is enough, since the tests only check that the file is copied into
        // the project.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "jpg", jpgMap);
        onEdt(() -> GuiDesktopFrame.getInstance().setVisible(true));
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        for (String name : PROJECTS) {
            deleteTree(new File(ProgramProperties.getWorkingDirectory(), name));
            ProgramProperties.getInstance().removeProjectFromLastOpeningPaths(name);
            sql("DELETE FROM measuredvalue WHERE DISTRICT_NAME0 = '" + name + "' OR DISTRICT_PROJECTNAME = '" + name + "'");
            sql("DELETE FROM district WHERE PROJECTNAME = '" + name + "' OR NAME0 = '" + name + "'");
        }
        deleteTree(new File(ProgramProperties.getWorkingDirectory(), "w5maps"));
    }

    @org.junit.After
    public void closeOpenProject() throws Exception {
        if (!GuiDesktopFrame.getInstance().getTitle().equals(BASE_TITLE)) {
            closeProject();
        }
    }

    /**
     * Each component of the menu bar is cast to JMenu and searched for an item with the given
     * action command; null if none matches.
     */
    static JMenuItem item(String command) {
        for (Component menu : GuiDesktopFrame.getInstance().getJMenuBar().getComponents()) {
            JMenuItem found = item((JMenu) menu, command);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Recurses into submenus, so an item at any depth is found by its command; the first match in
     * menu order wins.
     */
    private static JMenuItem item(JMenu menu, String command) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                JMenuItem found = item((JMenu) c, command);
                if (found != null) {
                    return found;
                }
            } else if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    /**
     * Fills the create dialog on the event thread, presses OK and waits until the title names the
     * new project; a null map leaves the map field empty, as the table views use it.
     */
    static void createProject(String name, String typeButton, File map, int dayVersionIndex) throws Exception {
        fire("createNewProject");
        GuiCreateProject dialog = waitWindow(GuiCreateProject.class);
        onEdt(() -> {
            find(dialog, JTextField.class, "GuiCreateProjectName").setText(name);
            find(dialog, JRadioButton.class, typeButton).doClick();
            find(dialog, JTextField.class, "GuiCreateProjectMap").setText(map == null ? "" : map.getPath());
            find(dialog, JComboBox.class, "GuiCreateProjectDayVersion").setSelectedIndex(dayVersionIndex);
        });
        click(dialog, "GuiCreateProjectOk");
        waitFor(() -> GuiDesktopFrame.getInstance().getTitle().equals(BASE_TITLE + " - " + name));
    }

    /**
     * Closing must bring back the plain title and flip the menu: create, open and open-database
     * enabled; close, delete and reduce disabled.
     */
    static void closeProject() throws Exception {
        fire("closeProject");
        waitFor(() -> GuiDesktopFrame.getInstance().getTitle().equals(BASE_TITLE));
        assertTrue(item("createNewProject").isEnabled());
        assertTrue(item("openProject").isEnabled());
        assertTrue(item("openDatabase").isEnabled());
        assertFalse(item("closeProject").isEnabled());
        assertFalse(item("deleteProject").isEnabled());
        assertFalse(item("reduceDatabase").isEnabled());
    }

    /**
     * The project file lives in a folder of the same name, e.g. w5TestOpen/w5TestOpen.fls under
     * the working directory.
     */
    static File projectFile(String name) {
        return new File(new File(ProgramProperties.getWorkingDirectory(), name), name + ".fls");
    }

    static boolean inRecentList(String name) {
        return Arrays.asList(ProgramProperties.getInstance().getLastProjectOpeningNames()).contains(name);
    }

    @Test
    public void createProjectWithSvgMapJpgMapAndTableViewInEachDayVersion() throws Exception {
        // Each row gives name, type radio button, map, day-version index, the day version written
        // to the .fls, the panel class shown and the picture name in the file; the three rows
        // cover indexes 0 to 2.
        Object[][] cases = {{"w5TestSvg", "GuiCreateProjectSvg", svgMap, 0, "ONE_DAY_VERSION", "GuiSvgDistrictPanel", "w5map.svg"},
                {"w5TestJpg", "GuiCreateProjectJpg", jpgMap, 1, "FOURTEEN_DAY_VERSION", "GuiJPGDistrictPanel", "w5map.jpg"},
                {"w5TestTable", "GuiCreateProjectTableSvg", null, 2, "TWENTYONE_DAY_VERSION", "GuiTablePanel", "----none----.svg"}};
        for (Object[] c : cases) {
            String name = (String) c[0];
            createProject(name, (String) c[1], (File) c[2], (Integer) c[3]);
            // ISO-8859-1 maps every byte to one character, so the file can be searched as text
            // whatever it holds.
            String fls = new String(Files.readAllBytes(projectFile(name).toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(fls.contains("ProjectDayVersion=" + c[4]));
            assertTrue(fls.contains("PojectPic=" + c[6]));
            if (c[2] != null) {
                // With a map, the picture must also be copied next to the project file.
                assertTrue(new File(projectFile(name).getParentFile(), (String) c[6]).isFile());
            }
            assertEquals(c[5], GuiDistrict.getInstance().getContentPane().getComponent(0).getClass().getSimpleName());
            assertTrue(inRecentList(name));
            // a project is open: only close, delete and reduce are offered
            assertFalse(item("createNewProject").isEnabled());
            assertFalse(item("openProject").isEnabled());
            assertFalse(item("openDatabase").isEnabled());
            assertTrue(item("closeProject").isEnabled());
            assertTrue(item("deleteProject").isEnabled());
            assertTrue(item("reduceDatabase").isEnabled());
            closeProject();
            // Closing leaves the district frame empty.
            assertEquals(0, GuiDistrict.getInstance().getContentPane().getComponentCount());
        }
    }

    @Test
    public void creatingAProjectWhoseFolderExistsOpensNoProject() throws Exception {
        // mkdirs returning true shows the folder did not exist before, and the creation below
        // finds it already present.
        assertTrue(projectFile("w5TestExists").getParentFile().mkdirs());
        // Tried with a map and without one: each time creation is refused with a message, the
        // title stays plain and no .fls file appears.
        for (String map : new String[]{jpgMap.getPath(), null}) {
            // Runs CreateNewProject directly on the event thread, bypassing the dialog.
            javax.swing.SwingUtilities.invokeLater(new CreateNewProject(map, "w5TestExists",
                    new ExtensionFileFilter("jpg", "JPG Images"), "ONE_DAY_VERSION"));
            answerOptionPane("nicht angelegt");
            assertEquals(BASE_TITLE, GuiDesktopFrame.getInstance().getTitle());
            assertFalse(projectFile("w5TestExists").exists());
        }
    }

    @Test
    public void openProjectFromItsFileAndFromTheRecentList() throws Exception {
        createProject("w5TestOpen", "GuiCreateProjectTableJpg", null, 1);
        closeProject();

        fire("openProject");
        JFileChooser chooser = waitComponent(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(projectFile("w5TestOpen"));
            chooser.approveSelection();
        });
        waitFor(() -> GuiDesktopFrame.getInstance().getTitle().equals(BASE_TITLE + " - w5TestOpen"));
        assertEquals("GuiTablePanel", GuiDistrict.getInstance().getContentPane().getComponent(0).getClass().getSimpleName());
        // While a project is open, the recent-list menu and the open command must not both be
        // enabled.
        assertFalse(item("lastOpenPathOne").getParent().isEnabled() && item("openProject").isEnabled());
        closeProject();

        // The project's slot in the recent list picks the item's command from
        // ACTION_COMMAND_LAST_OPEN_PATH.
        int slot = Arrays.asList(ProgramProperties.getInstance().getLastProjectOpeningNames()).indexOf("w5TestOpen");
        JMenuItem recent = item(View.Utilities.AzaMenueBar.ACTION_COMMAND_LAST_OPEN_PATH[slot]);
        assertEquals("w5TestOpen", recent.getText());
        assertTrue(recent.isVisible());
        onEdt(recent::doClick);
        waitFor(() -> GuiDesktopFrame.getInstance().getTitle().equals(BASE_TITLE + " - w5TestOpen"));
        closeProject();
    }

    @Test
    public void deleteProjectRemovesItsRowsFolderAndRecentEntry() throws Exception {
        createProject("w5TestDelete", "GuiCreateProjectTableSvg", null, 1);
        closeProject();
        // A district row is added so that the delete is seen to remove database rows too.
        sql("INSERT INTO district (NAME0, PROJECTNAME, EVALUATIONCORRECTION, NUMCREATEEDLOCATIONS) VALUES ('North', 'w5TestDelete', 0, 0)");
        int slot = Arrays.asList(ProgramProperties.getInstance().getLastProjectOpeningNames()).indexOf("w5TestDelete");
        fire(View.Utilities.AzaMenueBar.ACTION_COMMAND_LAST_OPEN_PATH[slot]);
        waitFor(() -> GuiDesktopFrame.getInstance().getTitle().endsWith(" - w5TestDelete"));

        fire("deleteProject");
        // Confirms the prompt, found by a word in its message.
        answerOptionPane("Projekt");
        waitFor(() -> GuiDesktopFrame.getInstance().getTitle().equals(BASE_TITLE));
        assertEquals(0, sql("SELECT COUNT(*) FROM district WHERE PROJECTNAME = 'w5TestDelete'"));
        assertFalse(projectFile("w5TestDelete").getParentFile().exists());
        assertFalse(inRecentList("w5TestDelete"));
        assertEquals("", ProgramProperties.getInstance().getProperty("Currentprojectname"));
        assertFalse(item("deleteProject").isEnabled());
        assertTrue(item("createNewProject").isEnabled());
    }

    @Test
    public void reduceDatabaseMovesOlderValuesToTheTrashAndClearTrashDeletesThem() throws Exception {
        createProject("w5TestTrash", "GuiCreateProjectTableJpg", null, 1);
        sql("INSERT INTO district (NAME0, PROJECTNAME, EVALUATIONCORRECTION, NUMCREATEEDLOCATIONS) VALUES ('South', 'w5TestTrash', 0, 0)");
        // Four values at noon 10, 5, 3 and 0 days ago, with LEVEL 30, 25, 23 and 20.
        for (int daysAgo : new int[]{10, 5, 3, 0}) {
            sql("INSERT INTO measuredvalue (DISTRICT_NAME0, DISTRICT_PROJECTNAME, LEVEL, LEVELHITORY, QUALITY, REINFORCEMENT, SELECTIONDAY)"
                    + " VALUES ('South', 'w5TestTrash', " + (20 + daysAgo) + ", 0, 0, 0, DATE_SUB(CURDATE(), INTERVAL " + daysAgo + " DAY) + INTERVAL 12 HOUR)");
        }
        fire("reduceDatabase");
        GuiCalendarDialog calendar = waitWindow(GuiCalendarDialog.class);
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DAY_OF_MONTH, -3);
        // Three days ago is the cut-off: the 10- and 5-day rows go to the trash, and the 3-day and
        // today's rows stay, hence 2 and 2.
        onEdt(() -> find(calendar, JSpinner.class, "GuiCalendarDialogDate").setValue(threeDaysAgo.getTime()));
        click(calendar, "GuiCalendarDialogOk");
        answerOptionPane("Papierkorb zu verschieben");

        String inProject = "SELECT COUNT(*) FROM measuredvalue WHERE DISTRICT_PROJECTNAME = 'w5TestTrash'";
        // In the trash, the project's name moves into DISTRICT_NAME0 and DISTRICT_PROJECTNAME
        // becomes '#Papierkorb#'.
        String inTrash = "SELECT COUNT(*) FROM measuredvalue WHERE DISTRICT_PROJECTNAME = '#Papierkorb#' AND DISTRICT_NAME0 = 'w5TestTrash'";
        waitFor(() -> count(inTrash) == 2);
        assertEquals("the day of the date and later stay", 2, count(inProject));

        // Clearing the trash removes those two rows and this project's trash district row, but
        // leaves the project's own rows.
        fire("clearTrash");
        answerOptionPane("aus dem Papierkorb");
        waitFor(() -> count(inTrash) == 0);
        assertEquals(2, count(inProject));
        assertEquals(0, sql("SELECT COUNT(*) FROM district WHERE PROJECTNAME = '#Papierkorb#' AND NAME0 = 'w5TestTrash'"));
        closeProject();
    }

    /**
     * Wraps the checked exception so that count can be called inside the waitFor lambdas.
     */
    private static int count(String sql) {
        try {
            return sql(sql);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void workspaceViewsPlaceTheFramesAndFollowResizing() throws Exception {
        // View 2 is stored as "1" in WorkspaceView and hides the detail frame.
        fire(GuiDesktopFrame.WORKSPACE_VIEW_2);
        waitFor(() -> "1".equals(ProgramProperties.getInstance().getProperty("WorkspaceView")));
        // An empty onEdt lets the events queued by the switch run before the frames are checked.
        onEdt(() -> {});
        assertFalse(GuiDetail.getInstance().isVisible());
        assertTrue(((JRadioButton.ToggleButtonModel) item(GuiDesktopFrame.WORKSPACE_VIEW_2).getModel()).isSelected());
        // After the resize, the district frame takes two fifths of the content width and the
        // selected-district frame starts there; for a content width of 980, both are 392.
        onEdt(() -> GuiDesktopFrame.getInstance().setSize(new Dimension(1000, 700)));
        waitFor(() -> {
            Dimension d = GuiDesktopFrame.getInstance().getContentPane().getSize();
            return GuiDistrict.getInstance().getWidth() == d.width * 2 / 5
                    && GuiSelectedDistrict.getInstance().getX() == d.width * 2 / 5;
        });

        // View 1 is stored as "0": the detail frame shows again, the districts take half the width
        // and the chart starts three fifths down.
        fire(GuiDesktopFrame.WORKSPACE_VIEW_1);
        waitFor(() -> "0".equals(ProgramProperties.getInstance().getProperty("WorkspaceView")));
        onEdt(() -> {});
        assertTrue(GuiDetail.getInstance().isVisible());
        Dimension d = GuiDesktopFrame.getInstance().getContentPane().getSize();
        assertEquals(d.width / 2, GuiDistrict.getInstance().getWidth());
        assertEquals(d.height * 3 / 5, GuiChart.getInstance().getY());
    }

    @Test
    public void languageSwitchRetitlesMenuAndFramesAndIsSaved() throws Exception {
        // English is stored as "1" and German as "0"; menu texts, frame titles and table headers
        // follow the switch.
        fire("LanguageEnglishAction");
        waitFor(() -> "1".equals(ProgramProperties.getInstance().getProperty("Language")));
        onEdt(() -> {});
        assertEquals("New project", item("createNewProject").getText());
        assertEquals("Districts", GuiDistrict.getInstance().getTitle());
        assertEquals("Date", GuiValueList.getInstance().getTable().getColumnName(0));
        // languages without a bundle cannot be chosen
        assertFalse(item("LanguageFrenchAction").isEnabled());
        fire("languageGermanAction");
        waitFor(() -> "0".equals(ProgramProperties.getInstance().getProperty("Language")));
        onEdt(() -> {});
        assertEquals("Neues Projekt", item("createNewProject").getText());
        assertEquals("Bezirke", GuiDistrict.getInstance().getTitle());
    }

    @Test
    public void aboutBoxShowsVersionAndCompanyAddress() throws Exception {
        fire("abboutTheProgramm");
        GuiProgrammInfoPanel about = waitWindow(GuiProgrammInfoPanel.class);
        StringBuilder texts = new StringBuilder();
        // The labels are collected before the box is disposed and checked afterwards, so a failed
        // assertion leaves no window open.
        collectLabels(about.getContentPane(), texts);
        onEdt(about::dispose);
        assertTrue(texts.toString(), texts.toString().contains(GuiDesktopFrame.PROGRAMM_VERSION));
        assertTrue(texts.toString(), texts.toString().contains("AcmeSoft"));
    }

    /**
     * Gathers label texts depth-first, one per line, without descending into the labels
     * themselves.
     */
    private static void collectLabels(java.awt.Container c, StringBuilder out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel) {
                out.append(((JLabel) child).getText()).append('\n');
            } else if (child instanceof java.awt.Container) {
                collectLabels((java.awt.Container) child, out);
            }
        }
    }

    @Test
    public void serialSettingsDialogOpens() throws Exception {
        fire("serialCommunication");
        GuiComm comm = waitWindow(GuiComm.class);
        assertTrue(comm.isModal());
        onEdt(comm::dispose);
    }

    @Test
    public void recentListShowsTheFilledSlotsAndReplacesTheOldestEntry() throws Exception {
        ProgramProperties prop = ProgramProperties.getInstance();
        String[] slots = {"One", "Two", "Three", "Four", "Five"};
        // Copy taken before the slots are overwritten; finally puts back each Name, Path and Date
        // key from it.
        java.util.Properties saved = (java.util.Properties) prop.clone();
        try {
            for (int i = 0; i < 5; i++) {
                // Slot Three is left empty and slot Four gets the newest date (9000, against 1000
                // to 5000 for the others), so Four counts as most recent.
                prop.setProperty("LastOpenProjectName" + slots[i], i == 2 ? "" : "w5Recent" + i);
                prop.setProperty("LastOpenProjectPath" + slots[i], i == 2 ? "" : "/tmp/w5Recent" + i + ".fls");
                prop.setProperty("LastOpenProjectDate" + slots[i], Long.toString(1000L * (i == 3 ? 9 : i + 1)));
            }
            onEdt(() -> GuiDesktopFrame.getInstance().checkLastOpeningMenueItems());
            assertEquals("w5Recent0", item("lastOpenPathOne").getText());
            assertFalse("empty slot hidden", item("lastOpenPathThree").isVisible());
            assertTrue(item("lastOpenPathFive").isVisible());
            // the slot after the newest date (Four) takes the next project
            prop.setLastProjectOpeningPath("w5Recent5", "/tmp/w5Recent5.fls");
            // w5Recent0 already sits in slot One, so adding it again must not take another slot.
            prop.setLastProjectOpeningPath("w5Recent0", "/tmp/w5Recent0.fls");
            onEdt(() -> GuiDesktopFrame.getInstance().checkLastOpeningMenueItems());
            assertEquals("w5Recent5", item("lastOpenPathFive").getText());
            assertEquals("/tmp/w5Recent5.fls", prop.getProperty("LastOpenProjectPathFive"));
            assertEquals("already listed: unchanged", "w5Recent0", item("lastOpenPathOne").getText());
        } finally {
            for (String slot : slots) {
                for (String key : new String[]{"Name", "Path", "Date"}) {
                    String k = "LastOpenProject" + key + slot;
                    // Keys missing from the copy are restored as empty strings, which leaves the
                    // slot empty.
                    prop.setProperty(k, saved.getProperty(k, ""));
                }
            }
            onEdt(() -> GuiDesktopFrame.getInstance().checkLastOpeningMenueItems());
        }
    }

    @Test
    public void startLoggerReceivingWarnsWithoutPortAndOpensTheLoggerDialogOnAPort() throws Exception {
        String portKey = Model.com.SerialParametersAz.PORT_NAME;
        // Saved so that finally can put the port back whatever the outcome.
        String savedPort = ProgramProperties.getInstance().getProperty(portKey, "");
        String base = "/tmp/w5pty-" + ProcessHandle.current().pid();
        Process socat = null;
        try {
            // With a port path that does not exist, the command warns with a message box instead
            // of opening the logger dialog.
            ProgramProperties.getInstance().setProperty(portKey, base + "-missing");
            fire("startLoggerReceiving");
            answerOptionPane("Serielle");

            // With a socat pty pair the port exists, so the same command now opens the logger
            // dialog, which must be modal.
            socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + base + "-pc", "pty,raw,echo=0,link=" + base + "-dev").start();
            waitFor(() -> new File(base + "-pc").exists() && new File(base + "-dev").exists());
            ProgramProperties.getInstance().setProperty(portKey, base + "-pc");
            fire("startLoggerReceiving");
            View.LoggerControl.LCD.GuiLCD lcd = waitWindow(View.LoggerControl.LCD.GuiLCD.class);
            assertTrue(lcd.isModal());
            onEdt(() -> {
                // closing ends the serial communication
                lcd.dispatchEvent(new java.awt.event.WindowEvent(lcd, java.awt.event.WindowEvent.WINDOW_CLOSING));
                lcd.dispose();
            });
        } finally {
            ProgramProperties.getInstance().setProperty(portKey, savedPort);
            // socat is ended and waited for, so its process does not outlive the test.
            if (socat != null) {
                socat.destroy();
                socat.waitFor();
            }
        }
    }
}
