/*
 * Converts a SerialParameterInterface into a SerialIO SerialConfig once, in the constructor, by
 * mapping plain numbers to the library's index codes. Unknown baud rates and data bit counts fall
 * back to 9600 and 8. Each flow-control direction is mapped on its own and the two results are
 * ORed into one handshake value.
 */
package Model.com.SerialIo;

import Model.com.SerialParameterInterface;

import Serialio.SerialConfig;

/**
 * Klasse zu Konvertierung von SerialParameterInterface -> SerialConfig<br>
 * (Umkehrung von SerialParameterWrapper: SerialConfig haelt die Index-Codes der SerialIO-Lib)
 */
public class SerialConfigWrapper {
	/** SerialConfig */
	private SerialConfig serialConfig;

	/**
	 * Konstrucktor
	 *
	 * @param parameter die zu konvertierenden Parameter
	 */
	public SerialConfigWrapper(SerialParameterInterface parameter) {
		this.serialConfig = wrappParameter(parameter);
	}// Konstruktor

	/**
	 * Methode um ein SerialConfig zu bekommen
	 *
	 * @return SerialConfig oder null, wenn die Parameter null sind
	 */
	public SerialConfig getSerialConfig() {
		return this.serialConfig;
	}// getSerialConfig

	private SerialConfig wrappParameter(SerialParameterInterface parameter) {
		SerialConfig tmp = null;

		if (parameter != null) {
			tmp = new SerialConfig(parameter.getPortName());
			tmp.setBitRate(wrappBautrate(parameter.getBaudRate()));
			tmp.setDataBits(wrappDatabits(parameter.getDatabits()));
			// Only 2 selects two stop bits; any other value gives one.
			tmp.setStopBits(parameter.getStopbits() == 2 ? SerialConfig.ST_2BITS : SerialConfig.ST_1BITS);
			// Parity is passed on as the number from the interface, without mapping.
			tmp.setParity(parameter.getParity());
			// Example: RTS/CTS chosen in GuiComm stores in 1 and out 2, which become HS_HARD_IN |
			// HS_HARD_OUT.
			tmp.setHandshake(wrappFlowControl(parameter.getFlowControlIn()) | wrappFlowControl(parameter.getFlowControlOut()));
		}// if
		return tmp;
	}// wrappParameter

	private int wrappBautrate(int baud) {
		switch (baud) {
			case 110 : return SerialConfig.BR_110;
			case 150 : return SerialConfig.BR_150;
			case 300 : return SerialConfig.BR_300;
			case 600 : return SerialConfig.BR_600;
			case 1200 : return SerialConfig.BR_1200;
			case 2400 : return SerialConfig.BR_2400;
			case 4800 : return SerialConfig.BR_4800;
			case 9600 : return SerialConfig.BR_9600;
			case 19200 : return SerialConfig.BR_19200;
			case 38400 : return SerialConfig.BR_38400;
			case 57600 : return SerialConfig.BR_57600;
			case 115200 : return SerialConfig.BR_115200;
			case 230400 : return SerialConfig.BR_230400;
			case 460800 : return SerialConfig.BR_460800;
			case 921600 : return SerialConfig.BR_921600;
		}// switch
		// Any rate not listed, e.g. 14400, becomes BR_9600.
		return SerialConfig.BR_9600;
	}// wrappBautrate

	private int wrappDatabits(int dataBits) {
		switch (dataBits) {
			case 5 : return SerialConfig.LN_5BITS;
			case 6 : return SerialConfig.LN_6BITS;
			case 7 : return SerialConfig.LN_7BITS;
		}// switch
		// 8 and every other value not matched above become LN_8BITS.
		return SerialConfig.LN_8BITS;
	}// wrappDatabits

	private int wrappFlowControl(int flow) {
		switch (flow) {
			case 0x01 : return SerialConfig.HS_HARD_IN;
			case 0x02 : return SerialConfig.HS_HARD_OUT;
			case 0x04 : return SerialConfig.HS_SOFT_IN;
			case 0x08 : return SerialConfig.HS_SOFT_OUT;
		}// switch
		// Only the single codes 1, 2, 4 and 8 are recognized; 0 or a combined value such as 3
		// gives HS_NONE.
		return SerialConfig.HS_NONE;
	}// wrappFlowControl
}// Class SerialConfigWrapper
