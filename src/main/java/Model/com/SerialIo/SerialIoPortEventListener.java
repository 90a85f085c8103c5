package Model.com.SerialIo;

import java.util.EventListener;

/**
 * Listener fuer empfangene Bytes der seriellen Schnittstelle<br>
 */
public interface SerialIoPortEventListener extends EventListener {
    void serialEvent(SerialIoPortEvent e);
}
