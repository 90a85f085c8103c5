package Model.com.Az;

/**
 * Command and framing characters of the serial protocol. Each is a single char in the byte range,
 * so it can be compared directly with charAt() on a received string.
 */
public abstract class Aza100Instructions
{
  //0xB2
  public static final char INSTRUCTION_INIT = (char)0xB2;
  //0xC6
  public static final char SET_FOURTEEN_DAY_VERSION = (char)0xC6;
  //0xC9
  public static final char SET_ONE_DAY_VERSION = (char)0xC9;
  //0xC7
  public static final char SET_TWENTYONE_DAY_VERSION = (char)0xC7;
  //0xCA
  public static final char INSTRUCTION_CONFIRM = (char)0xCA;
  //0xCB
  public static final char INSTRUCTION_PROZESSED = (char)0xCB;
  //0xCC
  public static final char ERROR = (char)0xCC;
  //BvNr an Empfänger 0x... > 0xC0
  public static final char SET_POINTER_TO_SERIALNUMBER = (char)0xC0;
  //Lese Daten bekommen vom Loggerexemplar Zeigers 0x...> 0xC1,0xC2,0xC8
  public static final char GET_DATA_RECORDS_OFF_CURRENT_POINTER = (char)0xC1;
  //Tranformi alle Daten, die in Memory o.k. present sind
  public static final char GET_ALL_DATA = (char)0xC2;
  //Setze Infotext > 0x...2
  public static final char SET_INFO_AT_RECEIVER = (char)0xC3;
  //Get Anzahl der Loggers im System
  public static final char GET_LOGGER_COUNT = (char)0xC4;
  //Komunikationsende
  public static final char COMMUNICATION_END = (char)0xCD;
  //get Infotext 0x...
  public static final char GET_INFO_TEXT_OFF_CURRENT_POINTER = (char)0xCE;
  //get Infotext when start von 
  public static final char GET_INFO_TEXT_OFF_ALL_SERIALNUMBERS = (char)0xC8;
  //empfange gemesse Dateneinschatung
  public static final char GET_EQUIPMENT_ATTITUDE = (char)0x96;
  //empfange der Fabrikkennung 
  public static final char SET_BASE_LEVEL      = (char)0x97;
  /*
  Sending Data from A100 to PC
  Initmessage from A100
  0xB1,0xDD,0x00-0x0f,Low,High,Niveau,SerNr,High,Low,Calendernumber,0xC8
              14 Tag - Verison für Neue Empfänger. 
               (Ohne RAW Data 1-14)
  0xB1,0xDC,T0,T1,RAW1,..,RAW14,Stoerschutzedge,0xC8
              14 Tag - Verison für Alte Empfänger
  0xB1,0xDF,0x00-0x0f,Low,High,Niveau,SerNr,High,Low,Calendernumber,0xC8
              21 Tag - Verison für Neue Empfänger. 
               (Ohne RAW Data 1-14)
              
  0xB1,0xC8  Sending End     
  
  0xB1 (B Init,C Direkte Daten)
  0xDB (stop), 0xDC(Start 14 Tag, U17),0xDF(Start 21 Tag, U18)
  0x00-0x0f Stat
  Low Schaltschwelle
  High Alarmschwelle
  Niveau des aktuellen Levels
  0x80 Statebit für Qualität(> 0x80 schlecht, <= 0x80 Gut)
  SerNumber
  Call Führungselement für an Alarm schicken
  0xC8 End

  */
  
  /************** Sending that just A100 to A100 is******************/
  public static final char SENDING_INIT = (char)0xB1;
  /**
   * Old-receiver frames start with SENDING_INIT, carry one of these day-version codes as the
   * second char, and end with SENDING_END. AzaLcdEvent checks all three.
   */
  public static final char SENDING_ONE_DAY_VERSION = (char)0xDB;
  public static final char SENDING_SEVEN_DAY_VERSION = (char)0xDC;
  public static final char SENDING_FOURTEEN_DAY_VERSION = (char)0xDD;
  public static final char SENDING_TWENTYONE_DAY_VERSION = (char)0xDF;
  /**
   * 0xC8 is also GET_INFO_TEXT_OFF_ALL_SERIALNUMBERS. Its meaning depends on where it appears in a
   * frame.
   */
  public static final char SENDING_END = (char)0xC8;
  
  /************** NEW SENDING BEFEHLE FOR A100 TO A100 ******************/
  
  public static final char LOKAL200_AZ_BEFEHL_FOURTEEN_DAY_VERSION          = (char)0xBC;
  public static final char LOKAL200_AZ_BEFEHL_ORDER_END                     = (char)0xBE;
  
  /**
   * New-receiver frames start with 0xD9. Their data codes 0xDD, 0xDF and 0xDB equal the old
   * SENDING_* codes, so only the first char tells the two frame families apart.
   */
  public static final char LOKAL200_AZ_BEFEHL_SENDING_INIT                  = (char)0xD9;
  public static final char LOKAL200_AZ_BEFEHL_SENDING_FOURTEEN_DAY_AZ_DATA  = (char)0xDD;
  public static final char LOKAL200_AZ_BEFEHL_SENDING_AZ_SPECIAL_DATA       = (char)0xDF;
  public static final char LOKAL200_AZ_BEFEHL_SENDING_STOP                  = (char)0xDB;
  
  /**
   * These commands are printable ASCII letters, noted beside each value.
   */
  public static final char LOKAL200_AZ_BEFEHL_SER_NR_LOCK_UNLOCK            = (char)0x41; // "A"
  public static final char LOKAL200_AZ_BEFEHL_AZ_ON_OFF                     = (char)0x42; // "B"
  public static final char LOKAL200_AZ_BEFEHL_GET_LAST_TEN                  = (char)0x63; // "c"
  
  public static final char LOKAL200_AZ_BEFEHLE_MAINPOWER                   = (char)0x46; // "F"
  public static final char LOKAL200_AZ_BEFEHLE_LOGGER_FILTER               = (char)0x47; // "G"
}
