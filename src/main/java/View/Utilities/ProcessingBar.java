/*
 * Shows a small undecorated window with an indeterminate progress bar and a text, from start()
 * until stopProcessingBar() or an interrupt. Swing work runs in tasks on the event dispatch
 * thread, while the thread itself only waits on its own monitor. The shared fields running, window
 * and textLabel are read and written under that monitor in the build task, the close task and
 * stopProcessingBar. A stop that arrives before the build task runs leaves no window at all.
 */
package View.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Shows a small window with a running progress bar and a (HTML) text from
 * start() until stopProcessingBar() is called; then the thread ends.
 */
public class ProcessingBar extends Thread {

    /**
     * Used as the label text when the window is built, so a setLabel before that point is still
     * shown.
     */
    private String label;
    private JWindow window;
    private JLabel textLabel;
    /**
     * True from construction until stopProcessingBar or an interrupt clears it.
     */
    private boolean running;

    public ProcessingBar(String label) {
        this.label = label;
        this.running = true;
    }

    public void setLabel(final String text) {
        this.label = text;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Both are null before the build task has run and after the close task, so then
                // only the label field takes the new text.
                if (textLabel != null && window != null) {
                    textLabel.setText(text);
                    window.pack();
                }
            }
        });
    }

    @Override
    public void run() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The running check under the monitor skips the build when stopProcessingBar came
                // first.
                synchronized (ProcessingBar.this) {
                    if (!running) {
                        return;
                    }
                    window = new JWindow();
                    JPanel pan = new JPanel(new BorderLayout(5, 5));
                    pan.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK, 1),
                            BorderFactory.createEmptyBorder(8, 8, 8, 8)));
                    textLabel = new JLabel(label, JLabel.CENTER);
                    JProgressBar bar = new JProgressBar();
                    bar.setIndeterminate(true);
                    pan.add(textLabel, BorderLayout.CENTER);
                    pan.add(bar, BorderLayout.SOUTH);
                    window.getContentPane().add(pan);
                    window.pack();
                    // The width is at least 300 pixels, so a text packed to 180 pixels still gets
                    // a 300 pixel window.
                    window.setSize(Math.max(window.getWidth(), 300), window.getHeight());
                    // Centres on the screen: with a screen 1920 wide and a window 300 wide, x =
                    // 960 - 150 = 810.
                    window.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - window.getWidth() / 2,
                            Toolkit.getDefaultToolkit().getScreenSize().height / 2 - window.getHeight() / 2);
                    window.setAlwaysOnTop(true);
                    window.setVisible(true);
                }
            }
        });
        // wait() releases the monitor, so stopProcessingBar can enter and call notifyAll.
        synchronized (this) {
            // The loop re-checks running after each wake-up, so a spurious wake-up does not end
            // the wait.
            while (running) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt is treated like a stop.
                    running = false;
                }
            }
        }
        // invokeLater runs tasks in order, so this close task comes after the build task and finds
        // the window either built or never created.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                synchronized (ProcessingBar.this) {
                    if (window != null) {
                        window.setVisible(false);
                        window.dispose();
                        // Cleared so that a later setLabel does nothing.
                        window = null;
                    }
                }
            }
        });
    }

    /**
     * Must be synchronized because notifyAll needs the monitor that run() waits on.
     */
    public synchronized void stopProcessingBar() {
        running = false;
        notifyAll();
    }

}
