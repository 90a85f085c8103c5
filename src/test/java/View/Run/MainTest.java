/*
 * Starts the program inside this JVM through Main and ProgramLoader and checks which saved
 * settings are applied and whether the database dialog appears. The exit test runs in a child JVM
 * and reads the settings file the child writes. restore puts language and workspace view back in
 * both the settings and the frame singleton, so each test starts from "0".
 */
package View.Run;

import static View.GuiTestSupport.*;
import static org.junit.Assert.*;

import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoader;
import View.GuiCreateDatabase.GuiCreateDatabase;
import View.GuiDesktopFrame;
import View.GuiDetail;
import View.GuiDistrict;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Start and exit of the project program View.Run.Main. */
public class MainTest {

    /**
     * The settings key the second test sets to a wrong value before it expects the database
     * dialog.
     */
    private static final String PASSWORD = "javax.jdo.option.ConnectionPassword";

    /**
     * Main runs on its own thread while the loader, given that window, runs up to 30 s. Start has
     * finished once the main frame shows and the Main window is no longer displayable.
     */
    private void start() throws Exception {
        Main gui = new Main();
        new Thread(gui).start();
        ProgramLoader loader = new ProgramLoader(gui);
        loader.start();
        loader.join(30000);
        assertFalse("the loader ends", loader.isAlive());
        waitFor(() -> GuiDesktopFrame.getInstance().isShowing() && !gui.isDisplayable());
    }

    @After
    public void restore() throws Exception {
        ProgramProperties.getInstance().setProperty("Language", "0");
        ProgramProperties.getInstance().setProperty("WorkspaceView", "0");
        SwingUtilities.invokeAndWait(() -> {
            GuiDesktopFrame.getInstance().setLanguage(0);
            GuiDesktopFrame.getInstance().setWorkspaceView(0);
        });
    }

    @Test
    public void startShowsTheMainWindowWithSavedLanguageAndViewAndNoDatabaseDialog() throws Exception {
        ProgramProperties.getInstance().setProperty("Language", "1");
        ProgramProperties.getInstance().setProperty("WorkspaceView", "1");
        start();
        // An empty task waits until events queued before it have run, so the titles are set before
        // they are read.
        SwingUtilities.invokeAndWait(() -> {});
        // Saved language "1" gives the English title "Districts", and workspace view "1" gives
        // WORKSPACE_VIEW_2.
        assertEquals("Districts", GuiDistrict.getInstance().getTitle());
        assertEquals(GuiDesktopFrame.WORKSPACE_VIEW_2, GuiDesktopFrame.getInstance().getWorkspaceIsSet());
        assertFalse(GuiDetail.getInstance().isVisible());
        for (Window w : Window.getWindows()) {
            assertFalse("database dialog", w instanceof GuiCreateDatabase && w.isShowing());
        }
    }

    @Test
    public void corruptSettingsFallBackAndAMissingDatabaseOpensTheDatabaseDialog() throws Exception {
        String password = ProgramProperties.getInstance().getProperty(PASSWORD);
        // Unparsable values, which the program replaces with "0", as the asserts below check.
        ProgramProperties.getInstance().setProperty("Language", "x");
        ProgramProperties.getInstance().setProperty("WorkspaceView", "");
        ProgramProperties.getInstance().setProperty(PASSWORD, "wrong-password");
        try {
            start();
            assertEquals("0", ProgramProperties.getInstance().getProperty("Language"));
            assertEquals("0", ProgramProperties.getInstance().getProperty("WorkspaceView"));
            GuiCreateDatabase dialog = waitWindow(GuiCreateDatabase.class);
            SwingUtilities.invokeAndWait(dialog::dispose);
        } finally {
            // Restores the saved password even when an assertion fails, so later tests get the
            // original setting back.
            ProgramProperties.getInstance().setProperty(PASSWORD, password);
        }
    }

    @Test
    public void exitSavesTheSettings() throws Exception {
        // A fresh home directory, so the child writes its settings under it instead of the real
        // user home.
        File home = Files.createTempDirectory("w5home").toFile();
        // Under Maven Surefire, java.class.path can hold only its booter jar, so Surefire's own
        // test class path is preferred when set.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + home, "-cp", cp, MainExitRunner.class.getName()).inheritIO().start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        // Exit code 0 means closeProgramm ended the child; the runner's own exit code 3 would fail
        // here.
        assertEquals(0, p.exitValue());
        // Read as ISO-8859-1, the encoding Properties.store writes; "Language=1" is the English
        // switch the runner made.
        String settings = new String(Files.readAllBytes(new File(home, "AcmeSoft/AZA100.properties").toPath()),
                StandardCharsets.ISO_8859_1);
        assertTrue(settings.contains("Language=1"));
        deleteTree(home);
    }
}
