/*
 * Stand-in for the class Serialio.SerInputStream of the commercial "SerialPort" library (Serialio),
 * which cannot be had here: an InputStream on an open SerialPortLocal.
 */
package Serialio;

import java.io.IOException;
import java.io.InputStream;

public class SerInputStream extends InputStream {
    private SerialPortLocal port;

    public SerInputStream(SerialPortLocal port) throws IOException {
        if (port == null || !port.isOpen()) {
            throw new IOException("Port not open");
        }
        this.port = port;
    }

    @Override
    public int available() throws IOException {
        return port.rxReadyCount();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return port.getData(b);
    }

    @Override
    public int read() throws IOException {
        return port.getByte();
    }
}
