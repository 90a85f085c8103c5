package Model.Run;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.Run.MainEasy;

import java.util.MissingResourceException;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * <p>Diese Klasse lädt die vorletzte Sprache in den Hauptspeicher und setzt
 * das Look and Feel des Systems. Dabei wird der Wert 'Language' in den
 * Eigenschaften für die Sprache verwendet. </p>
*/
public class ProgramLoaderEasy extends Thread
{
  //******************
  // Attribute
  //******************

  private MainEasy gui = null;

  //****************
  // Konstruktor
  //****************

  /**
    * Konstruktor mit der gui-Referenz auf den StartScreen für die Anzeige des
    * Ladezustands.
    *
    * @param gui
    */
  public ProgramLoaderEasy(MainEasy gui)
  {
    // gui must not be null, because run() reports every progress step through it.
    this.gui = gui;
  }

  //**************
  // Methoden
  //**************

  /**
   * Die Methode setzt die aktuelle interne Sprache auf Grundlage der Einstellung
   * in den Eigenschaften. Dabei wird überprüft welcher Wert für das Property
   * 'Language' in den Eigenschaften eingetragen ist. Werte von 0 bis 14 werden
   * direkt übernommen, alle anderen Werte setzen die Sprache 0.
   */
  private void setLanguage()
  {
    int language = 0;
    // A missing entry is stored as the default language. The current locale stays as
    // LocationTransform initialised it.
    if(!ProgramProperties.getInstance().containsKey("Language"))
    {
      ProgramProperties.getInstance().put("Language",new Integer(LocationTransform.GERMAN).toString());
    }else
    {
      try
      {
        language = Integer.valueOf((String)ProgramProperties.getInstance().get("Language")).intValue();
        // Only the listed language constants are passed through. Any other number selects GERMAN
        // for this run, but the stored value is left unchanged.
        switch(language)
        {
          case LocationTransform.GERMAN: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.ENGLISH: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.FRENCH: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.SPANISH: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.ITALIAN: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.DANISH: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.NORWEGIAN: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.SWEDISH: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.PORTUGUESE: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.POLISH: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.RUSSIAN: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.CHINESE: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.CZECH: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.SLOVENIAN: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case LocationTransform.TURKISH: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          default: LocationTransform.getInstance().setCurrentLocal(LocationTransform.GERMAN);
        }
      }catch (MissingResourceException | NumberFormatException e)
      {
        // A non-numeric entry is overwritten with GERMAN in the properties, while the current
        // locale is not changed here.
        ProgramProperties.getInstance().setProperty("Language",new Integer(LocationTransform.GERMAN).toString());
      }
    }
  }

  /**
   * Diese Methode setzt das Look and Feel des Systems als Ansichtsweise.
   * Fehler werden protokolliert.
   */
  private void setWorkspaceView()
  {
    try
    {
      // The view comes from the platform look and feel, not from the WorkspaceView property.
      // Failures are only logged and the previous look and feel stays active.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }catch (UnsupportedLookAndFeelException ex)
    {
      ProgramProperties.getInstance().loggException(
          "ProgramLoaderEasy setWorkspaceView Methode", ex);
    }catch (IllegalAccessException ex)
    {
      ProgramProperties.getInstance().loggException(
          "ProgramLoaderEasy setWorkspaceView Methode", ex);
    }catch (InstantiationException ex)
    {
      ProgramProperties.getInstance().loggException(
          "ProgramLoaderEasy setWorkspaceView Methode", ex);
    }catch (ClassNotFoundException ex)
    {
      ProgramProperties.getInstance().loggException(
          "ProgramLoaderEasy setWorkspaceView Methode", ex);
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
      Thread.sleep(100);
      // LocationTransform must exist before setLanguage, which calls setCurrentLocal on it.
      LocationTransform.getInstance();
      gui.setLoadingState(2);
      Thread.sleep(100);
      gui.setLoadingState(3);
      Thread.sleep(100);
      setLanguage();
      gui.setLoadingState(4);
      Thread.sleep(100);
      // Swing components created after this call use the system look and feel. Ones created
      // earlier keep the old one.
      setWorkspaceView();
      gui.setLoadingState(6);
      Thread.sleep(100);
      gui.endofThread();
    }catch(InterruptedException ex)
    {
      // On interruption the remaining steps are skipped and endofThread is not called.
      ProgramProperties.getInstance().loggException("ProgramLoaderEasy run Methode",ex);
    }
  }
}
