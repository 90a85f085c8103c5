/*
 * Contract for a serial link that opens, closes, reports whether it is open, writes byte frames
 * and reads replies in three forms.
 */
package Model.com;

public interface SerialConnectionInterface {
    void openConnection() throws SerialConnectionException;

    void closeConnection();

    boolean isOpen();

    void write(byte[] message);

    int read(StringBuffer arrayByte);

    int read(char controllZeichen);

    int read(char start, char zeichen, char ende);
}
