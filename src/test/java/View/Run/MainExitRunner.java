/*
 * Runs the program in its own JVM for MainTest, waits up to 400 × 50 ms for the main window, then
 * sends the language and exit commands through the frame's action handler.
 */
package View.Run;

import View.GuiDesktopFrame;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/** Child program for MainTest: starts View.Run.Main, switches to English and ends through "closeProgramm". */
public class MainExitRunner {

    static void fire(String command) throws Exception {
        SwingUtilities.invokeAndWait(() -> GuiDesktopFrame.getInstance().actionPerformed(
                new ActionEvent(GuiDesktopFrame.getInstance(), ActionEvent.ACTION_PERFORMED, command)));
    }

    public static void main(String[] args) throws Exception {
        Main.main(args);
        for (int i = 0; i < 400 && !GuiDesktopFrame.getInstance().isShowing(); i++) {
            Thread.sleep(50);
        }
        fire("LanguageEnglishAction");
        fire("closeProgramm");
        // Reached only if closeProgramm returns, and exit code 3 makes MainTest's check for 0
        // fail.
        System.exit(3);
    }
}
