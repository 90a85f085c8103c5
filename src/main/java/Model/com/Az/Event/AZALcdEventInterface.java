/*
 * Callback contract for objects that receive parsed LCD messages, both regular and special ones.
 */
package Model.com.Az.Event;

public interface AZALcdEventInterface
{
  public void lcdEventRecived(AzaLcdEvent event) ;
  public void receiveLcdSpecialEvent(AzaLcdSpecialEvent lcdEventSpecialData);
}
