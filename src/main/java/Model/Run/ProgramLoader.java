package Model.Run;

import Model.CreateDB.Change.ChangeDatabaseCharSet;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;
import View.Run.Main;

import java.util.MissingResourceException;

/**
  * Diese Thread-Klasse dient dem Einlesen der Einstellungen aus den
  * Properties in den Hauptspeicher. Dazu zählen die Sprache und die
  * Ansichtsweise. Außerdem wird der Zustand der Datenbank geprüft.
  */
public class ProgramLoader extends Thread
{
  //******************
  // Attribute
  //******************

  private Main gui = null;

  //****************
  // Konstruktor
  //****************

  /**
    * Konstruktor mit der gui-Referenz auf den StartScreen für die Anzeige des
    * Ladezustands.
    *
    * @param gui
    */
  public ProgramLoader(Main gui)
  {
    // gui must not be null, because run() reports every progress step through it.
    this.gui = gui;
  }

  //**************
  // Methoden
  //**************

  public ProgramLoader(Runnable target,Main gui)
  {
    // These constructors mirror the Thread constructors and only add the gui reference used for
    // progress reporting.
    super(target);
    this.gui = gui;
  }

  public ProgramLoader(ThreadGroup group,Runnable target,Main gui)
  {
    super(group,target);
    this.gui = gui;
  }

  public ProgramLoader(String name,Main gui)
  {
    super(name);
    this.gui = gui;
  }

  public ProgramLoader(ThreadGroup group,String name,Main gui)
  {
    super(group,name);
    this.gui = gui;
  }

  public ProgramLoader(Runnable target,String name,Main gui)
  {
    super(target,name);
    this.gui = gui;
  }

  public ProgramLoader(ThreadGroup group,Runnable target,String name,Main gui)
  {
    super(group,target,name);
    this.gui = gui;
  }

  public ProgramLoader(ThreadGroup group,Runnable target,String name,long stackSize,Main gui)
  {
    super(group,target,name,stackSize);
    this.gui = gui;
  }

  /**
   * Diese Methode lädt die vorletzte Ansichtsweise in den Hauptspeicher. Sie
   * dient für die Festlegung der Ansichtsweise im Hauptfenster. Dabei wird
   * der Wert des Property 'WorkspaceView' in den Eigenschaften als Integer-Wert
   * festgelegt.
   */
  private void setWorkspaceView()
  {
    int workspaceView = 0;
    // A missing entry only stores "0" in the properties. The frame is not told, so it keeps its
    // own initial view.
    if(!ProgramProperties.getInstance().containsKey("WorkspaceView"))
    {
      //Standartansichtsweise setzen
      ProgramProperties.getInstance().put("WorkspaceView",new String("0"));
    }else
    {
      try
      {
        workspaceView = Integer.valueOf((String)ProgramProperties.getInstance().get("WorkspaceView")).intValue();
        GuiDesktopFrame.getInstance().setWorkspaceView(workspaceView);
      }
      catch (MissingResourceException | NumberFormatException e)
      {
        // A non-numeric entry is reset to 0 both in the frame and in the stored properties, so the
        // next start reads a valid value.
        GuiDesktopFrame.getInstance().setWorkspaceView(0);
        ProgramProperties.getInstance().setProperty("WorkspaceView",new String("0"));
      }
    }
  }

  /**
   * Die Methode setzt die aktuelle Sprache auf Grundlage der Einstellung
   * in den Eigenschaften. Dabei wird der Wert des Property 'Language' als
   * Integer-Wert an das Hauptfenster übergeben. Fehlt der Eintrag, wird
   * die Standardsprache (0) eingetragen.
   */
  private void setLanguage()
  {
    int language = 0;
    // As with the view, a missing entry is stored as the default language without informing the
    // frame.
    if(!ProgramProperties.getInstance().containsKey("Language"))
    {
      //Standartsprache setzen
      ProgramProperties.getInstance().put("Language",new Integer(LocationTransform.GERMAN).toString());
    }else
    {
      try
      {
        language = Integer.valueOf((String)ProgramProperties.getInstance().get("Language")).intValue();
        GuiDesktopFrame.getInstance().setLanguage(language);
      }catch (MissingResourceException | NumberFormatException e)
      {
        GuiDesktopFrame.getInstance().setLanguage(LocationTransform.GERMAN);
        ProgramProperties.getInstance().setProperty("Language",new Integer(LocationTransform.GERMAN).toString());
      }
    }
  }

  private boolean checkDatabaseForState()
  {
    ChangeDatabaseCharSet chDb = new ChangeDatabaseCharSet();
    boolean dbexistFlag = chDb.isDatabaseInit(ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"),ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"),"aza100");
    // Returns true when the database does not exist or its schema charset is latin1. Only an
    // existing schema with another charset yields false.
    if(dbexistFlag)
    {
      String schemataCharset = chDb.getSchemataCharset(ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName"),ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionPassword"),"aza100");
      // The comparison is exact and case-sensitive, so any other spelling counts as a new
      // database.
      if(schemataCharset.equals("latin1"))
      {
        //alte Datenbank
        return true;
      }else
      {
        //neue Datenbank
        return false;
      }
    }else
    {
      //Datenbank existiert nicht
      return true;
    }
  }

  /**
    * Methode, die nach dem Aufruf des start() Befehls ausgeführt wird.
    */
  public void run()
  {
    try
    {
      gui.setSteps(10);
      ProgramProperties.getInstance();
      gui.setLoadingState(1);
      // Each 100 ms pause keeps a progress step visible, so the whole load takes at least 600 ms.
      Thread.sleep(100);
      LocationTransform.getInstance();
      gui.setLoadingState(2);
      Thread.sleep(100);
      // The frame must exist before setLanguage and setWorkspaceView, because both pass their
      // values to it.
      GuiDesktopFrame.getInstance();
      gui.setLoadingState(3);
      Thread.sleep(100);
      setLanguage();
      gui.setLoadingState(4);
      Thread.sleep(100);
      setWorkspaceView();
      gui.setLoadingState(5);
      Thread.sleep(100);
      gui.setOpenDbDialogFlag(checkDatabaseForState());
      gui.setLoadingState(6);
      Thread.sleep(100);
      gui.endofThread();
    }catch(InterruptedException ex)
    {
      // On interruption the remaining steps are skipped and endofThread is never called.
      ProgramProperties.getInstance().loggException("LoggerReader run Methode",ex);
    }
  }
}
