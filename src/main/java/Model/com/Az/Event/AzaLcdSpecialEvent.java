/*
 * Parses a special status message from the newer receiver into an LcdSpecialEventData14. The
 * constructor checks the frame in getDayVersion: at least 23 chars, a 0xD9 0xDF header and 0xDB as
 * the last char. Only then does it call parse14DayCode, which stores the reading in dataObject and
 * sets dayVersion. isValid reports the outcome.
 */
package Model.com.Az.Event;

import Model.com.Az.Aza100Instructions;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AzaLcdSpecialEvent
{
  private Object sender;
  private String rawData;
  private boolean valid;
  
  private Object dataObject;
  /**
   * Stays null unless parsing succeeds, so invalid events return null here rather than an empty
   * string.
   */
  private String dayVersion;
  
  public static final String ONE_DAY_VERSION = "ONE_DAY_VERSION";
  public static final String FOURTEEN_DAY_VERSION = "FOURTEEN_DAY_VERSION";
  public static final String TWENTYONE_DAY_VERSION = "TWENTYONE_DAY_VERSION";
  
  public AzaLcdSpecialEvent(Object sender,String informationString)
  {
    this.sender = sender;
    this.rawData = informationString;
    this.dataObject = null;
    this.valid = this.getDayVersion(rawData);
  }
  
  public String getRawData()
  {
    return rawData;
  }

  public Object getSender()
  {
    return sender;
  }
  
  public boolean isValid()
  {
    return this.valid;
  }

  public Object getDataObject()
  {
    return dataObject;
  }
  
  public String getDayVersion()
  {
    return dayVersion;
  }

  private boolean getDayVersion(String rawData)
  {
    if(rawData.length() >= 23)
    {
      char onlieKennung = rawData.charAt(0);
      char dayVersionKennung = rawData.charAt(1);
      char endKennung = rawData.charAt(rawData.length()-1);
      if(onlieKennung == Aza100Instructions.LOKAL200_AZ_BEFEHL_SENDING_INIT && dayVersionKennung == Aza100Instructions.LOKAL200_AZ_BEFEHL_SENDING_AZ_SPECIAL_DATA && endKennung == Aza100Instructions.LOKAL200_AZ_BEFEHL_SENDING_STOP)
      {
        return this.parse14DayCode(rawData);
      }
      else
        return false;
    }
    else
      return false;
  }
  
  /**
   * Fixed positions: serial number at 2–3 (high byte first), mode at 4, logger time at 5–6,
   * battery at 7, flag at 8, minimum level at 9 and calibration number at 10. A serial number
   * above 3999 rejects the message, and any exception gives false.
   */
  private boolean parse14DayCode(String s)
  {
    try{
      if(s.length()>= 23)
      {
        Calendar callogger = new GregorianCalendar();
        LcdSpecialEventData14 tempObj = new LcdSpecialEventData14();
        int serialnumber = (s.charAt(2)*256) + s.charAt(3);
        // Casting to byte makes chars above 0x7F negative; for example, 0xC8 becomes -56.
        byte mod = (byte)s.charAt(4);
        // The time counts twelfths of a minute: 7200 gives 7200/12 = 600 minutes, so hour 10 and
        // minute 0. The date is the current day.
        double zeit =   s.charAt(5) *256 + s.charAt(6);
        int loggerZeitStunde  = (int)(zeit/12)/60;
        int loggerZeitMinute = (int)(zeit/12) % 60;
        byte batery = (byte)s.charAt(7);
        byte flag = (byte)s.charAt(8);
        short minPegel = (short)s.charAt(9);
        short calNumber = (short)s.charAt(10);
        
        callogger.setTime(new Date());
        callogger.set(java.util.GregorianCalendar.HOUR_OF_DAY, loggerZeitStunde);
        callogger.set(java.util.GregorianCalendar.MINUTE, loggerZeitMinute);
        callogger.set(java.util.GregorianCalendar.SECOND, 0);
        callogger.set(java.util.GregorianCalendar.MILLISECOND, 0);
        
        tempObj.setSerialNumber(serialnumber);
        tempObj.setMode(mod);
        tempObj.setDateTime(callogger.getTime());
        tempObj.setBat(batery);
        tempObj.setFlag(flag);
        tempObj.setMinPegel(minPegel);
        tempObj.setCalibrationNumber(calNumber);
         if(tempObj != null)
          if(tempObj.getSerialNumber() > 3999)
          {
            tempObj = null;
          }
            
        if(tempObj != null && tempObj.isInit())
        {
          this.dataObject = tempObj;
          this.dayVersion = FOURTEEN_DAY_VERSION;
          return true;
        }
        else
        {
          this.dataObject = null;
          return false;
        }
      }
      else
        return false;
    }
    catch(Exception ex)
    {
      return  false;
    }
  }
}
