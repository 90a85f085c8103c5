package View.LoggerControl.LCD;

import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.SerialConnectionException;
import Model.com.TimeoutException;

/**
 * Events from the receiver connection (AZALcdConnection) and from the
 * reader thread (LcdReadThread) to the logger window.
 */
public interface GuiLcdEvent {

    /** a logger telegram; called on the event thread */
    public void reciveLcdEvent(AzaLcdEvent eventObject);

    /** a telegram of a logger being programmed; called on the serial thread */
    public void receiveLcdSpecialEvent(AzaLcdSpecialEvent specialEventObject);

    public void showAZAException(Aza100ConnectionException ex);

    public void showTimeOutException(TimeoutException ex);

    public void showSerialException(SerialConnectionException ex);

    public void showOtherExceptions(Exception ex);

    /** the reader thread has finished, with or without success */
    public void lcdReaderThreadFinishEvent();
}
