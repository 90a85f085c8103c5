package Model.com;

/**
 * Parameter einer seriellen Schnittstelle<br>
 * Baudrate als Zahl (9600, 115200...), Datenbits 5..8, Stopbits 1 oder 2,
 * Paritaet 0=keine, 1=ungerade, 2=gerade, Flusskontrolle 0=keine, 1=RTS/CTS in,
 * 2=RTS/CTS out, 4=XON/XOFF in, 8=XON/XOFF out
 */
public interface SerialParameterInterface {
    String getPortName();

    int getBaudRate();

    int getFlowControlIn();

    int getFlowControlOut();

    int getDatabits();

    int getStopbits();

    int getParity();
}
