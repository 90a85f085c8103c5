/*
 * Turns one raw character string from a receiver into a logger reading, or wraps a reading object
 * built elsewhere, and records whether the result is usable. The string constructor passes the
 * text to getDayVersion, which chooses between the legacy framed format (0xB1 first, 0xC8 last)
 * and the newer 0xD9 0xDD format and calls the matching parser. Each parser fills a LcdEventData14
 * or LcdEventData21, stores it in dataObject and returns the validity flag, so payload and
 * validity are set together. Each char is read as one byte value.
 */
package Model.com.Az.Event;

import Model.Project.CalculateLocationState;
import Model.com.Az.Aza100Instructions;

public class AzaLcdEvent
{
  private Object sender;
  private String rawData;
  /**
   * True only when a parser or setDataObject accepted the input, and in those cases dataObject is
   * non-null.
   */
  private boolean valid;
  
  private Object dataObject;
  private String dayVersion = "";
  
  /**
   * Values stored in dayVersion and on the data objects to tell the message kinds apart.
   */
  public static final String ONE_DAY_VERSION = "ONE_DAY_VERSION";
  public static final String FOURTEEN_DAY_VERSION = "FOURTEEN_DAY_VERSION";
  public static final String TWENTYONE_DAY_VERSION = "TWENTYONE_DAY_VERSION";
  
  /**
   * A null informationString throws NullPointerException here, because getDayVersion calls
   * length() on it. Any other malformed string just leaves isValid() false.
   */
  public AzaLcdEvent(Object sender,String informationString)
  {
    this.sender = sender;
    this.rawData = informationString;
    this.dataObject = null;
    this.valid = this.getDayVersion(rawData);
  }
  
  /**
   * Validity depends entirely on setDataObject, and rawData ends up empty.
   */
  public AzaLcdEvent(Object sender,Object dataObject)
  {
    this.sender = sender;
    this.setDataObject(dataObject);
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
  
  /**
   * Stays empty for events built from a string, because the parsers record the version only on the
   * data object. Only setDataObject fills it.
   */
  public String getDayVersion()
  {
    return dayVersion;
  }

  /**
   * Accepts only a 14-day, 21-day or 1-day data object whose isInit() returns true, and sets
   * dayVersion to match. Anything else, including null, clears the payload and marks the event
   * invalid. rawData is emptied in every branch.
   */
  public void setDataObject(Object dataObject)
  {
    if(dataObject instanceof LcdEventData14 && ((LcdEventData14)dataObject).isInit())
    {
      this.dataObject = dataObject;
      this.valid = true;
      this.rawData = "";
      this.dayVersion = AzaLcdEvent.FOURTEEN_DAY_VERSION;
    }
    else if(dataObject instanceof LcdEventData21  && ((LcdEventData21)dataObject).isInit())
    {
      this.dataObject = dataObject;
      this.valid = true;
      this.rawData = "";
      this.dayVersion = AzaLcdEvent.TWENTYONE_DAY_VERSION;
    }
    else if(dataObject instanceof LcdEventData1 && ((LcdEventData1)dataObject).isInit())
    {
      this.dataObject = dataObject;
      this.valid = true;
      this.rawData = "";
      this.dayVersion = AzaLcdEvent.ONE_DAY_VERSION;
    }
    else
    {
      this.dataObject = null;
      this.valid = false;
      this.rawData = "";
      this.dayVersion = "";
    }
  } 
  
  /**
   * A string of at least 34 chars that starts with SENDING_INIT and ends with SENDING_END is a
   * legacy message. Its second char picks the parser: 0xDD or 0xDC gives the 14-day parser, 0xDF
   * the 21-day parser, and 0xDB is rejected. Any other string is tried as the newer receiver
   * format. A framed legacy string with an unknown second char is rejected without that fallback.
   */
  private boolean getDayVersion(String rawData)
  {
    if(rawData.length() >= 34)
    {
      char onlieKennung = rawData.charAt(0);
      char dayVersionKennung = rawData.charAt(1);
      char endKennung = rawData.charAt(rawData.length()-1);
      if(endKennung == Aza100Instructions.SENDING_END && onlieKennung == Aza100Instructions.SENDING_INIT)
      {
        if(dayVersionKennung == Aza100Instructions.SENDING_ONE_DAY_VERSION)
        {
          return false;
        }
        else if(dayVersionKennung == Aza100Instructions.SENDING_FOURTEEN_DAY_VERSION || dayVersionKennung == Aza100Instructions.SENDING_SEVEN_DAY_VERSION)
        {
          return this.parse14DayCode(rawData);
        }
        else if(dayVersionKennung == Aza100Instructions.SENDING_TWENTYONE_DAY_VERSION)
        {
          return this.parse21DayCode(rawData);
        }
        else if(dayVersionKennung == Aza100Instructions.SENDING_ONE_DAY_VERSION)
        {
          return this.parse1DayCode(rawData);
        }
        else
          return false;
      }
      else
        return this.getDayVersionNewReceiver(rawData);
    }
    else
      return this.getDayVersionNewReceiver(rawData);
  }
  
  // one-day messages are not evaluated
  private boolean parse1DayCode(String s)
  {
    try{
      if(s.length()>= 34)
      {
        return false;
      }
      return false;
    }
    catch(Exception ex)
    {
      return  false;
    }
  }

  /**
   * Legacy 14-day layout, needing at least 52 chars. Hour and minute are at 2–3, fourteen level
   * chars at 4–17, low and high thresholds at 18–19 and leak state at 20. The amplification flag
   * is bit 4 of char 22, a 24-char info text sits at 23–46, the serial number at 49–50 and the
   * base level at 51. A shorter string or any exception gives false.
   */
  private boolean parse14DayCode(String s)
  {
    try
    {
      if(s.length()>=52)
      {
        LcdEventData14 tempObj = new LcdEventData14();
        java.util.GregorianCalendar cl = new java.util.GregorianCalendar();
        // Only the time of day comes from the message, and the date stays today's.
        // GregorianCalendar is lenient by default, so an hour value such as 25 rolls over into the
        // next day.
        cl.set(java.util.GregorianCalendar.HOUR_OF_DAY, s.charAt(2));
        cl.set(java.util.GregorianCalendar.MINUTE, s.charAt(3));
        cl.set(java.util.GregorianCalendar.SECOND, 0);
        cl.set(java.util.GregorianCalendar.MILLISECOND, 0);
        tempObj.setReciveTime(cl.getTime());
        // Each level char holds the level in its low seven bits and a quality flag in bit 7. For
        // example, 0x85 gives level 5 and quality 1.
        for (int i = 4;i < 18;i++)
        {
          tempObj.setLevel(i- 4,(short)(s.charAt(i)  & 0x7F));
          tempObj.setQuality(i- 4,(short)((s.charAt(i) & 0x80) >> 7));
        }
        tempObj.setActualLow(s.charAt(18) & 0x7F);
        tempObj.setActualHigh(s.charAt(19)& 0x7F); 
        tempObj.setLeakState(s.charAt(20) & 0x03);
        tempObj.setAmply((s.charAt(22) & 0x10)>>4);
        tempObj.setInfo(s.substring(23,47));
        // Two-byte serial number, high byte first: chars 0x0F and 0x9F give 15*256+159 = 3999, the
        // largest value accepted below.
        tempObj.setSerialNumber(s.charAt(49) *256 + s.charAt(50));
        tempObj.setBaseLevel(s.charAt(51));
        tempObj.setDayVersion(AzaLcdEvent.FOURTEEN_DAY_VERSION);
        
        // A serial number above 3999 discards the whole reading, so the method returns false.
        if(tempObj != null)
          if(tempObj.getSerialNumber() > 3999)
          {
            tempObj = null;
          }
            
        if(tempObj != null && tempObj.isInit())
        {
          this.dataObject = tempObj;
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

  /**
   * Legacy 21-day layout, needing at least 46 chars. Time is at 2–3, and the sixteen level slots
   * are filled from chars 4 to 12 as listed below. Thresholds are at 13–14 and leak state at 15,
   * and the amplification flag is bit 4 of char 17. The 24-char info text is at 18–41 and the
   * serial number at 43–44. No base level is read.
   */
  private boolean parse21DayCode(String s)
  {
    try
    {
      if(s.length()>= 46)
      {
        LcdEventData21 tempObj = new LcdEventData21();
        java.util.GregorianCalendar cl = new java.util.GregorianCalendar();
        cl.set(java.util.GregorianCalendar.HOUR_OF_DAY, s.charAt(2));
        cl.set(java.util.GregorianCalendar.MINUTE, s.charAt(3));
        cl.set(java.util.GregorianCalendar.SECOND, 0);
        cl.set(java.util.GregorianCalendar.MILLISECOND, 0);
        tempObj.setReciveTime(cl.getTime());
        tempObj.setLevel(0, (short)(s.charAt(4)& 0x7F));
        
        tempObj.setQuality(0,(short)((s.charAt(4) & 0x80) >> 7)); 
        tempObj.setLevel(1, (short)(s.charAt(5)& 0x7F));
        tempObj.setQuality(1,(short)((s.charAt(5) & 0x80) >> 7));
        tempObj.setLevel(2, (short)(s.charAt(6)& 0x7F));
        tempObj.setQuality(2,(short)((s.charAt(6) & 0x80) >> 7));
        tempObj.setLevel(3, (short)(s.charAt(7)& 0x7F));
        tempObj.setQuality(3,(short)((s.charAt(7) & 0x80) >> 7)); 
        tempObj.setLevel(4, (short)(s.charAt(8)& 0x7F));
        tempObj.setQuality(4,(short)((s.charAt(8) & 0x80) >> 7)); 
        
        tempObj.setLevel(5, (short)(s.charAt(8)& 0x7F));
        tempObj.setQuality(5,(short)((s.charAt(8) & 0x80) >> 7));
        tempObj.setLevel(6, (short)(s.charAt(9)& 0x7F));
        tempObj.setQuality(6,(short)((s.charAt(9) & 0x80) >> 7));
        tempObj.setLevel(7, (short)(s.charAt(9)& 0x7F));
        tempObj.setQuality(7,(short)((s.charAt(9) & 0x80) >> 7));
        tempObj.setLevel(8, (short)(s.charAt(10)& 0x7F));
        tempObj.setQuality(8,(short)((s.charAt(10) & 0x80) >> 7));
        tempObj.setLevel(9, (short)(s.charAt(10)& 0x7F));
        tempObj.setQuality(9,(short)((s.charAt(10) & 0x80) >> 7));
        
        tempObj.setLevel(10, (short)(s.charAt(11)& 0x7F));
        tempObj.setQuality(10,(short)((s.charAt(11) & 0x80) >> 7));
        tempObj.setLevel(11, (short)(s.charAt(11)& 0x7F));
        tempObj.setQuality(11,(short)((s.charAt(11) & 0x80) >> 7));
        tempObj.setLevel(12, (short)(s.charAt(11)& 0x7F));
        tempObj.setQuality(12,(short)((s.charAt(11) & 0x80) >> 7));
        tempObj.setLevel(13, (short)(s.charAt(11)& 0x7F));
        tempObj.setQuality(13,(short)((s.charAt(11) & 0x80) >> 7));
        tempObj.setLevel(14, (short)(s.charAt(11)& 0x7F));
        tempObj.setQuality(14,(short)((s.charAt(11) & 0x80) >> 7));
        tempObj.setLevel(15, (short)(s.charAt(12)& 0x7F));
        tempObj.setQuality(15,(short)((s.charAt(12) & 0x80) >> 7));
       
        tempObj.setActualLow(s.charAt(13) & 0x7F);
        tempObj.setActualHigh(s.charAt(14)& 0x7F); 
        tempObj.setLeakState(s.charAt(15) & 0x03);
        
        tempObj.setAmply((s.charAt(17) & 0x10)>>4);
        tempObj.setInfo(s.substring(18,42));
        tempObj.setSerialNumber(s.charAt(43) *256 + s.charAt(44));
        tempObj.setDayVersion(AzaLcdEvent.TWENTYONE_DAY_VERSION);
        // Same 3999 serial-number limit as the 14-day parser.
        if(tempObj != null)
          if(tempObj.getSerialNumber() > 3999)
          {
            tempObj = null;
          }
            
        if(tempObj != null && tempObj.isInit())
        {
          this.dataObject = tempObj;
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

  /**
   * Newer receiver layout: serial number at 2–3, fourteen level chars at 4–17, low and high
   * thresholds at 18–19 taken unmasked, amplification at 20, and hour and minute at 21–22. The
   * leak state is not read from the message. It is computed from the levels, qualities and
   * amplification. The info text is just the serial number in decimal.
   */
  private boolean parese14DayCodeNewReceiver(String s)
  {
    try{
        LcdEventData14 tempObj = new LcdEventData14();
        java.util.GregorianCalendar cl = new java.util.GregorianCalendar();
        cl.set(java.util.GregorianCalendar.HOUR_OF_DAY, s.charAt(21));
        cl.set(java.util.GregorianCalendar.MINUTE, s.charAt(22));
        cl.set(java.util.GregorianCalendar.SECOND, 0);
        cl.set(java.util.GregorianCalendar.MILLISECOND, 0);
        tempObj.setReciveTime(cl.getTime());
        
        // Levels and qualities are also copied into plain arrays, because calculateLeakState takes
        // them in that form.
        int[] levelarray = new int[14];
        int[] quality = new int[14];
        
        short level = 0;
        short quali = 0;
        for (int i = 4;i < 18;i++)
        {
          level = (short)(s.charAt(i) & 0x7F);
          quali = (short)(s.charAt(i) >> 7); //0 = false
          tempObj.setLevel(i- 4,level);
          tempObj.setQuality(i- 4,quali);
          levelarray[i- 4] = level;
          quality[i- 4] = quali;
        }
        tempObj.setActualLow(s.charAt(18));
        tempObj.setActualHigh(s.charAt(19)); 
        tempObj.setAmply(s.charAt(20));
        
        tempObj.setLeakState(new CalculateLocationState().calculateLeakState(levelarray,quality,tempObj.getAmply(),0,0));
        tempObj.setSerialNumber(s.charAt(2) *256 + s.charAt(3));
        tempObj.setInfo("" + tempObj.getSerialNumber()); 
        tempObj.setBaseLevel(0);
        tempObj.setDayVersion(AzaLcdEvent.FOURTEEN_DAY_VERSION); 
        if(tempObj != null)
          if(tempObj.getSerialNumber() > 3999)
          {
            tempObj = null;
          }
            
        if(tempObj != null && tempObj.isInit())
        {
          this.dataObject = tempObj;
          return true;
        }
        else
        {
          this.dataObject = null;
          return false;
        }
      }
      catch(Exception ex)
      {
        return false;
      }
  }

 
  /**
   * Requires a non-empty string of at least 24 chars whose first two chars are
   * LOKAL200_AZ_BEFEHL_SENDING_INIT and LOKAL200_AZ_BEFEHL_SENDING_FOURTEEN_DAY_AZ_DATA. Unlike
   * the legacy frame, no end marker is checked.
   */
  private boolean getDayVersionNewReceiver(String rawData)
  {
    if(!rawData.equals(""))
    {
      if(rawData.length() >= 24)
      {
        char initCode = rawData.charAt(0);
        char dataCode = rawData.charAt(1);
        if(initCode==Aza100Instructions.LOKAL200_AZ_BEFEHL_SENDING_INIT && dataCode==Aza100Instructions.LOKAL200_AZ_BEFEHL_SENDING_FOURTEEN_DAY_AZ_DATA )
        {
          return this.parese14DayCodeNewReceiver(rawData);
        }
        else
          return false;
      }
      else
      {
        return false;
      }
    }
    else
      return false;
  }
}
