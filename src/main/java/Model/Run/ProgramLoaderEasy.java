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
    if(!ProgramProperties.getInstance().containsKey("Language"))
    {
      ProgramProperties.getInstance().put("Language",new Integer(0).toString());
    }else
    {
      try
      {
        language = Integer.valueOf((String)ProgramProperties.getInstance().get("Language")).intValue();
        switch(language)
        {
          case 0: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 1: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 2: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 3: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 4: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 5: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 6: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 7: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 8: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 9: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 10: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 11: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 12: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 13: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          case 14: LocationTransform.getInstance().setCurrentLocal(language);
                  break;
          default: LocationTransform.getInstance().setCurrentLocal(0);
        }
      }catch (MissingResourceException | NumberFormatException e)
      {
        ProgramProperties.getInstance().setProperty("Language",new Integer(0).toString());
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
      LocationTransform.getInstance();
      gui.setLoadingState(2);
      Thread.sleep(100);
      gui.setLoadingState(3);
      Thread.sleep(100);
      setLanguage();
      gui.setLoadingState(4);
      Thread.sleep(100);
      setWorkspaceView();
      gui.setLoadingState(6);
      Thread.sleep(100);
      gui.endofThread();
    }catch(InterruptedException ex)
    {
      ProgramProperties.getInstance().loggException("ProgramLoaderEasy run Methode",ex);
    }
  }
}
