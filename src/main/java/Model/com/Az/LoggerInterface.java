package Model.com.Az;

import Model.Utilities.LoggerReadingResult;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

/**
 * A Logger Interface ist verantwort für die Kommunikation zwischen den
 * Loggersobjekten und einem Empangsobjekt. Ein Empfangsobjekt kann ein realer
 * Empfänger aüber die serschen Port z.B sein. Ober ein TCP/IP-Kommunikation.
 * Bitte nutzen Sie dazu immer diesen Interface!
 *
 * @see Model.AcousticLogger
 */
public interface LoggerInterface
{
  /**
   * Es werden die Logger, mit den Seriennumber, gesucht, die benötigt werden.
   *
   * @param buvNr Seriennummern der gesuchten Logger
   * @return die gefundenen Logger
   */
  public Model.AcousticLogger[] getLogger(int[] buvNr) throws TimeoutException, Model.com.SerialConnectionException, Model.com.Az.Aza100ConnectionException;

  /**
   * Es werden alle Seriennumber der A100-Geräten sammeln, die am der Sender
   * gekoppelte sind.
   *
   * @return Array of int with allr serial Numbers
   */
  public int[] getLoggerCount() throws TimeoutException, SerialConnectionException, Aza100ConnectionException;
  
  /**
   * Es werden alle Aktuellen Meldungen eines bestimmten Loggers bekommt. Die Id Seriennumber
   * des Loggers wird mit übergeben. Die Liste der SEriennumbers können über die Methode getLoggerCount()
   * ermittelt werden.
   * @param nr Seriennummern der Logger
   * @return Ergebnis der Auslesung
   * @throws Model.com.Az.Aza100ConnectionException
   */
  public LoggerReadingResult getLoggerArrays(int[] nr) throws TimeoutException, SerialConnectionException, Aza100ConnectionException;
  
}
