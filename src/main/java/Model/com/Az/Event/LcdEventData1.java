/*
 * Holds one logger reading with a single current level and a history level. Its fields start at
 * defaults and are filled through setters. isInit tells whether the identifying fields have been
 * set, equals identifies readings by serial number alone, and toString renders a pipe-separated
 * line.
 */
package Model.com.Az.Event;

import java.text.DateFormat;
import java.util.Date;

public class LcdEventData1
{
  private Date reciveTime = new Date();
  private short level = 112;
  private short historyLevel = 112;
  private short quality = 1;
  /**
   * Here and for serialNumber, -1 means "not yet set", and isInit depends on these defaults.
   */
  private int leakState = -1;
  private String info = "";
  private int serialNumber = -1;
  private String dayVersion = "";
  
  public LcdEventData1()
  {
  }
  
  /**
   * True only when leakState and serialNumber are both zero or above and dayVersion is non-empty.
   * AzaLcdEvent.setDataObject accepts the object only in that case.
   */
  public boolean isInit()
  {
    if(this.leakState > -1)
      if(this.serialNumber > -1)
        if(!this.dayVersion.equals(""))
          return true;
        else
          return false;
      else
        return false;
    else
      return false;
  }
  public Date getReciveTime()
  {
    return reciveTime;
  }

  public void setReciveTime(Date reciveTime)
  {
    this.reciveTime = reciveTime;
  }

  public short getLevel()
  {
    return level;
  }

  public void setLevel(short level)
  {
    this.level = level;
  }

  public short getHistoryLevel()
  {
    return historyLevel;
  }

  public void setHistoryLevel(short historyLevel)
  {
    this.historyLevel = historyLevel;
  }

  public short getQuality()
  {
    return quality;
  }

  public void setQuality(short quality)
  {
    this.quality = quality;
  }

  public int getLeakState()
  {
    return leakState;
  }

  public void setLeakState(int leakState)
  {
    this.leakState = leakState;
  }

  public int getSerialNumber()
  {
    return serialNumber;
  }

  public void setSerialNumber(int serialNumber)
  {
    this.serialNumber = serialNumber;
  }
  
  public String getDayVersion()
  {
    return dayVersion;
  }

  public void setDayVersion(String dayVersion)
  {
    this.dayVersion = dayVersion;
  }
  
  public String getInfo()
  {
    return info;
  }

  public void setInfo(String info)
  {
    this.info = info;
  }
  
  /**
   * Two readings count as equal whenever their serial numbers match, whatever their times or
   * levels.
   */
  @Override
  public boolean equals(Object obj)
  {
    if(obj instanceof LcdEventData1)
    {
      if(((LcdEventData1)obj).getSerialNumber() == this.serialNumber)
        return true;
      else
        return false;
    }
    else
      return false;
  }
 
  
  /**
   * Builds "date|serial|leak state|info|[history/level/quality]; ". For example, serial 1234, leak
   * state 2, empty info and default levels give "...|1234|2||[112/112/1]; ". If formatting fails,
   * the date falls back to Date.toString(), or stays "---" when the time is null.
   */
  @Override
  public String toString()
  {
    DateFormat form = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                                   DateFormat.MEDIUM);
     StringBuffer temp = new StringBuffer();
     String date = "---";
     try
     {
       date = form.format(reciveTime);
     }
     catch (Exception e)
     {
       if (reciveTime != null)
         date = reciveTime.toString();
     }
     temp.append(date).append("|").append(this.serialNumber).append("|");
     temp.append(this.leakState).append("|").append(this.info).append("|");
     temp.append("[");
     temp.append(this.historyLevel).append("/").append(this.level);
     temp.append("/").append(this.quality);
     temp.append("]").append("; ");
     return temp.toString();
  }

}
