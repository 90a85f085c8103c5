/*
 * Serial link contract that, besides opening, closing, writing and reading, registers LCD event
 * listeners, switches event delivery on or off and exposes port parameters.
 */
package Model.com;

import Model.com.Az.Event.AZALcdEventInterface;

public interface SerialEventConInterface {
    void openConnection() throws SerialConnectionException;

    void closeConnection();

    boolean isOpen();

    void addLcdEventListener(AZALcdEventInterface pListener);

    void enableSerialEvent(boolean pEnable);

    void write(byte[] message);

    int read(StringBuffer arrayByte);

    SerialParameterInterface getSerialParameterInterface();
}
