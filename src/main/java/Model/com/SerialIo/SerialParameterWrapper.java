package Model.com.SerialIo;

import Model.com.SerialParameterInterface;
import Model.com.SerialParametersAz;

import Serialio.SerialConfig;

/**
 * Klasse zu Konvertierung von SerialConfig -> SerialParameterInterface<br>
 * 
 *
 */
public class SerialParameterWrapper {
	/** Parameter-Interface */
	private SerialParameterInterface parameter;
	
	/**
	 * Konstrucktor
	 * 
	 * @param serialConfig die zu konvertierende SerialConfig
	 */
	public SerialParameterWrapper(SerialConfig serialConfig) {
		// A null configuration leaves the parameter null.
		this.parameter = wrappSerialConfig(serialConfig);
	}// Konstruktor
	
	/**
	 * Methode um ein neues SerialParameterInterface zu setzen
	 * 
	 * @param serialParameter SerialParameterInterface
	 */
	public void setSerialParameter(SerialParameterInterface serialParameter) {
		// The given object is stored as is, with no conversion.
		this.parameter = serialParameter;
	}// setSerialParameter
	
	/**
	 * Methode um ein neues SerialConfig zu setzen
	 * 
	 * @param serialConfig SerialConfig
	 */
	public void setSerialConfig(SerialConfig serialConfig) {
		this.parameter = wrappSerialConfig(serialConfig);
	}// setSerialConfig
	
	/**
	 * Methode um ein SerialParameterInterface zu bekommen
	 * 
	 * @return SerialParameterInterface
	 */
	public SerialParameterInterface getSerialParameter() {
		return this.parameter;
	}// getSerialParameter
	
	/**
	 * Methode um ein SerialParameterInterface zu erstellen
	 * 
	 * @param serialConfig die zu konvertierende SerialConfig
	 * @return SerialParameterInterface oder null, wenn serialConfig null ist
	 */
	public SerialParameterInterface wrappSerialConfig(SerialConfig serialConfig) {
		// The same mapped handshake value is passed for both flow arguments of SerialParametersAz.
		SerialParameterInterface tmp = null;
		
		if (serialConfig != null) {
			//port
			String port = serialConfig.getPortNameString();
			//baud
			int baud = serialConfig.getBitRate();
			// Library constants become plain bit rates, for example BR_19200 becomes 19200.
			baud = wrappBautrate(baud);
			//dataBits
			int data = serialConfig.getDataBits();
			data = wrappDatabits(data);
			//stopBtis
			int stop = serialConfig.getStopBits();
			stop = wrappStopbits(stop);
			//parity
			int pari = serialConfig.getParity();
			pari = wrappParity(pari);
			//flow-control
			int flow = serialConfig.getHandshake();
			flow = wrappFlowControl(flow);
			
			//create parameter
			tmp = new SerialParametersAz(port, baud, flow, flow, data, stop, pari);
		}// if
		return tmp;
	}// wrappSerialConfig
	
	/**
	 * Methode um ein Baudrate von der klasse SerialConfig umzuwandeln<br>
	 *  
	 * @param baud Baudrate
	 * @return int Wert von dem Baudrate
	 */
	public int wrappBautrate(int baud) {
		// Any value that matches no listed constant falls back to 9600.
		int tmp = 9600;
		
		switch (baud) {
			case SerialConfig.BR_110 	: {tmp = 110; break;} 
			case SerialConfig.BR_150 	: {tmp = 150; break;} 
			case SerialConfig.BR_300 	: {tmp = 300; break;} 
			case SerialConfig.BR_600 	: {tmp = 600; break;} 
			case SerialConfig.BR_1200 : {tmp = 1200; break;} 
			case SerialConfig.BR_2400 : {tmp = 2400; break;} 
			case SerialConfig.BR_4800 : {tmp = 4800; break;} 
			case SerialConfig.BR_9600 : {tmp = 9600; break;} 
			case SerialConfig.BR_19200 : {tmp = 19200; break;}
			case SerialConfig.BR_38400 : {tmp = 38400; break;}
			case SerialConfig.BR_57600 : {tmp = 57600; break;}
			case SerialConfig.BR_115200 : {tmp = 115200; break;}
			case SerialConfig.BR_230400 : {tmp = 230400; break;}
			case SerialConfig.BR_460800 : {tmp = 460800; break;}
		}// switch
		return tmp;
	}// wrappBautrate
	
	/**
	 * Methode um die Datenbits von der klasse SerialConfig umzuwandeln<br>
	 * 
	 * @param dataBit Datenbits
	 * @return int Wert von dem DatenBits
	 */
	public int wrappDatabits(int dataBit) {
		// Any value that matches no listed constant falls back to 8 data bits.
		int tmp = 8;
		
		switch (dataBit) {
			case SerialConfig.LN_5BITS : {tmp = 5; break;}
			case SerialConfig.LN_6BITS : {tmp = 6; break;}
			case SerialConfig.LN_7BITS : {tmp = 7; break;}
			case SerialConfig.LN_8BITS : {tmp = 8; break;}
		}// switch
		return tmp;
	}// wrappDatabits
	
	/**
	 * Methode um den Stopbits von der klasse SerialConfig umzuwandeln<br>
	 * 
	 * @param stopBits Stopbits
	 * @return int Wert von dem StopBits
	 */
	public int wrappStopbits(int stopBits) {
		// Only the 1 and 2 stop-bit constants are recognised; any other value becomes 1.
		int tmp = 1;
		
		switch (stopBits) {
			case SerialConfig.ST_1BITS : {tmp = 1; break;}
			case SerialConfig.ST_2BITS : {tmp = 2; break;}
		}// switch
		return tmp;
	}// wrappStopbits
	
	/**
	 * Methode um die Paritaet von der klasse SerialConfig umzuwandeln<br>
	 * 
	 * @param pariteat Wert von der Paritaet
	 * @return int Wert von der Paritaet
	 */
	public int wrappParity(int pariteat) {
		// None, odd and even map to 0, 1 and 2; any other value becomes 0.
		int tmp = 0;
		
		switch (pariteat) {
			case SerialConfig.PY_NONE 		: {tmp = 0; break;}
			case SerialConfig.PY_ODD 	: {tmp = 1; break;}
			case SerialConfig.PY_EVEN	: {tmp = 2; break;}
		}// switch
		return tmp;
	}// wrappParity
	
	/**
	 * Methode um die Flusskontrolle von der klasse SerialConfig umzuwandeln<br>
	 * 
	 * @param flusskontroll Wert von der Flusskontrolle
	 * @return int Wert von der Flusskontrolle
	 */
	public int wrappFlowControl(int flusskontroll) {
		// Each handshake constant maps to its own bit, 0x01 to 0x08. A value that matches none of
		// the five cases becomes 0, the same as none.
		int tmp = 0;
		
		switch (flusskontroll) {
		case SerialConfig.HS_NONE: {tmp = 0x00; break;}
		case SerialConfig.HS_HARD_IN:	{tmp = 0x01; break;}
		case SerialConfig.HS_HARD_OUT:	{tmp = 0x02; break;}
		case SerialConfig.HS_SOFT_IN:	{tmp = 0x04; break;}
		case SerialConfig.HS_SOFT_OUT:	{tmp = 0x08; break;}
	}// switch
		return tmp;
	}// wrappFlowControl
}// Class SerialParameterWrapper
