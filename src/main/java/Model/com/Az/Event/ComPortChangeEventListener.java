/*
 * Callback for objects that react to changed serial port settings.
 */
package Model.com.Az.Event;

public interface ComPortChangeEventListener
{
  public void comPortParameterChaned(ComPortChangeEvent event);
}
