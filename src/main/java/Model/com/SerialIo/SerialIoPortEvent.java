package Model.com.SerialIo;

import java.util.EventObject;

/**
 * Event mit einem Block empfangener Bytes der seriellen Schnittstelle<br>
 * Ein Puffer null bedeutet: Datenpuffer zuruecksetzen.
 */
public class SerialIoPortEvent extends EventObject {
    private int length;
    private byte[] buffer;

    public SerialIoPortEvent(Object source, int length, byte[] buffer) {
        super(source);
        this.length = length;
        this.buffer = buffer;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getLength() {
        return length;
    }
}
