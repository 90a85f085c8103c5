package View.Run;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Run.ProgramLoaderEasy;
import Model.com.SerialConnectionException;

import View.GuiComm.GuiComm;
import View.LoggerControl.LCD.GuiLCD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Class to make it possible to generate a loading screen for the easy Program.
 * This class creates all Guis and controls them -> Splashscreen.
 */
public class MainEasy
        extends JFrame
        implements Runnable
{
   /**
    * Boolean to manage the end of the loading process.
    */
   private boolean flag = false;

   /**
    * Gui to select the communication options for LCD communication.
    */
   private GuiLCD lcd;

   /**
    * Gui to select the communication options.
    */
   private GuiComm com;

   /**
    * Version of the program.
    */
   private String programmVersion = "2.0.6.37";

   /**
    * Constructor.
    *
    * @throws HeadlessException if no GUI can be created
    */
   public MainEasy() throws HeadlessException
   {
      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         ProgramProperties.getInstance().loggException("MainEasy MainEasy Methode", ex);
      }
   }

   /**
    * Constructor
    *
    * @param gc GraphicsConfiguration
    */
   public MainEasy(GraphicsConfiguration gc)
   {
      super(gc);
      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         ProgramProperties.getInstance().loggException("MainEasy MainEasy Methode", ex);
      }
   }

   /**
    * Constructor
    *
    * @param title String
    * @throws HeadlessException if no GUI can be created
    */
   public MainEasy(String title) throws HeadlessException
   {
      super(title);
      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         ProgramProperties.getInstance().loggException("MainEasy MainEasy Methode", ex);
      }
   }

   /**
    * Constructor.
    *
    * @param title String
    * @param gc GraphicsConfiguration
    */
   public MainEasy(String title, GraphicsConfiguration gc)
   {
      super(title,
            gc);
      try
      {
         jbInit();
      }
      catch (Exception ex)
      {
         ProgramProperties.getInstance().loggException("MainEasy MainEasy Methode", ex);
      }
   }

   /**
    * Method update progress bar.
    *
    * @param state int
    */
   public synchronized void setLoadingState(int state)
   {
      // state is added to the current value, so callers pass increments, not absolute positions.
      // With a maximum of 10, three calls of 2 leave the bar at 6.
      int temp = jp.getValue();
      jp.setValue(temp + state);
      this.notifyAll();
   }

   /**
    * Method to set the maximum number in Progress Bar.
    *
    * @param steps int
    */
   public synchronized void setSteps(int steps)
   {
      jp.setMaximum(steps);
      this.notifyAll();
   }

   /**
    * Method to cloose this thread.
    *
    * @throws InterruptedException on InterruptedException
    */
   public synchronized void endofThread() throws InterruptedException
   {
      flag = true;
      this.notifyAll();
   }

   /**
    * Progressbar to show the loading state.
    */
   private JProgressBar jp;

   /**
    * Main panel.
    */
   private JPanel mainPanel;

   private void jbInit() throws Exception
   {
      ClassLoader cl = this.getClass().getClassLoader();
      jp = new JProgressBar();
      jp.setStringPainted(true);
      mainPanel = new JPanel(new BorderLayout());
      this.setSize(400,
                   320);
      // This places the frame relative to the screen centre. On a 1920x1080 screen its top-left
      // corner is at (760, 390).
      this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2 - 200,
                       Toolkit.getDefaultToolkit().getScreenSize().height / 2 - 150);
      // The path is resolved from the class loader root, not from this package.
      JLabel lab = new JLabel(new ImageIcon(cl.getResource("images/Splash.jpg")));
      mainPanel.add("Center",
                    lab);
      mainPanel.add("South",
                    jp);
      mainPanel.setBorder(BorderFactory.createLineBorder(Color.black,
                                                         2));
      this.getContentPane().add(mainPanel);
      this.setResizable(false);
      // Must stay before setVisible. Swing rejects setUndecorated once the frame is displayable.
      this.setUndecorated(true);
      this.setVisible(true);
   }

   /**
    * Thread procedure.
    */
   @Override
   public void run()
   {
      synchronized (this)
      {
         // Only endofThread sets flag. The notifyAll calls from setLoadingState and setSteps also
         // wake this wait, so the loop must re-check flag and wait again. An interrupt is logged
         // and the wait continues.
         while (flag == false)
         {
            try
            {
               wait();
            }
            catch (InterruptedException ex1)
            {
               ProgramProperties.getInstance().loggException("MainEasy run Methode",
                                                             ex1);
            }
         }
      }
      try
      {
         String temp = LocationTransform.getInstance().getLangValue("GuiLCDTitel",
                                                                    "Logger empfangen");
         temp += " - " + programmVersion;
         if (lcd == null)
         {
            lcd = new GuiLCD(temp,
                             true);
         }
         else
         {
            lcd.setVisible(true);
         }
      }
      catch (SerialConnectionException ex)
      {
         // If the LCD window cannot open its serial connection, the communication options window
         // is shown instead.
         if (com == null)
         {
            com = new GuiComm();
            com.setVisible(true);
         }
         else
         {
            com.setVisible(true);
         }
      }
      // The splash is disposed only after the LCD or communication window has been opened.
      this.dispose();
   }

   /**
    * Main method to run this program.
    *
    * @param args String[]
    */
   public static void main(String[] args)
   {
      MainEasy gui = new MainEasy();
      new Thread(gui).start();
      // The loader receives this frame so it can drive the progress bar and end the wait in run.
      new ProgramLoaderEasy(gui).start();
   }
}
