/*
 * Shows an undecorated splash window with an image and a progress bar, and hands over to the main
 * desktop once loading ends. main starts two threads on the same Main object: one executes run(),
 * which waits on the object's monitor, and the other is a ProgramLoader that receives the object.
 * The synchronized setters update the progress bar or the flags and call notifyAll. run wakes on
 * each of these calls but leaves its loop only after endofThread has set loaderFinished.
 */
package View.Run;

import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoader;

import View.GuiCreateDatabase.GuiCreateDatabase;
import View.GuiDesktopFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * <p>Überschrift: Main<p/>
 * <p/>
 * <p>Beschreibung: Startbildschirm und Startklasse des Projektprogramms. Der ProgramLoader laedt die
 * Einstellungen; danach wird das Hauptfenster GuiDesktopFrame gezeigt und, wenn die Datenbank fehlt
 * oder veraltet ist, der Datenbankdialog geoeffnet.<p/>
 */
public class Main
        extends JFrame
        implements Runnable
{
   private boolean loaderFinished = false;

   /**
    * Read by run after its wait ends, so it takes effect only if it is set before endofThread.
    */
   private boolean openDbDialogFlag = false;

   private JProgressBar jp;

   private JPanel mainPanel;

   public Main() throws HeadlessException
   {
      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         ProgramProperties.getInstance().loggException("Main Main Methode", ex);
      }
   }

   public synchronized void setLoadingState(int state)
   {
      jp.setValue(state);
      this.notifyAll();
   }

   public synchronized void setSteps(int steps)
   {
      jp.setMaximum(steps);
      this.notifyAll();
   }

   public synchronized void setOpenDbDialogFlag(boolean flag)
   {
      openDbDialogFlag = flag;
      this.notifyAll();
   }

   public synchronized void endofThread() throws InterruptedException
   {
      loaderFinished = true;
      this.notifyAll();
   }

   private void jbInit() throws Exception
   {
      ClassLoader cl = this.getClass().getClassLoader();
      jp = new JProgressBar();
      jp.setStringPainted(true);
      mainPanel = new JPanel(new BorderLayout());
      this.setSize(400,
                   320);
      // The offsets of 200 and 150 place the 400 by 320 window near the screen centre; on a 1920
      // by 1080 screen its corner lands at 760, 390.
      this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - 200,
                       Toolkit.getDefaultToolkit().getScreenSize().height / 2 - 150);
      JLabel lab = new JLabel(new ImageIcon(cl.getResource("images/Splash.jpg")));
      mainPanel.add("Center",
                    lab);
      mainPanel.add("South",
                    jp);
      mainPanel.setBorder(BorderFactory.createLineBorder(Color.black,
                                                         2));
      this.getContentPane().add(mainPanel);
      this.setResizable(false);
      this.setUndecorated(true);
      this.setVisible(true);
   }

   @Override
   public void run()
   {
      synchronized (this)
      {
         // A loop rather than a single wait, because progress updates also notify and wakeups can
         // be spurious. An interrupt is only logged, and the wait continues.
         while (loaderFinished == false)
         {
            try
            {
               wait();
            }
            catch (InterruptedException ex1)
            {
               ProgramProperties.getInstance().loggException("Main run Methode",
                                                             ex1);
            }
         }
      }
      // The desktop is shown first, then the splash is disposed, and the database dialog gets the
      // desktop as its owner.
      GuiDesktopFrame.getInstance().setVisible(true);
      this.dispose();
      if (openDbDialogFlag)
      {
         new GuiCreateDatabase(GuiDesktopFrame.getInstance(), true);
      }
   }

   public static void main(String[] args)
   {
      Main gui = new Main();
      // If the loader finishes before run reaches its wait, loaderFinished is already true and the
      // loop is skipped, so no notification is lost.
      new Thread(gui).start();
      new ProgramLoader(gui).start();
   }
}
