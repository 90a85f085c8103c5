/*
 * Stand-in for the class Serialio.SerialPortLocal of the commercial "SerialPort" library (Serialio),
 * which cannot be had here. open() opens the configured port name as a device file (a real tty such as
 * /dev/ttyS0 or /dev/ttyUSB0, or a pty, e.g. a socat link) for reading and writing and sets its line
 * parameters with stty. Only the members the program calls.
 */
package Serialio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialPortLocal {
    private SerialConfig config;
    private FileInputStream in;
    private FileOutputStream out;

    public SerialPortLocal() {
    }

    public void setConfig(SerialConfig config) {
        this.config = config;
    }

    public void open() throws IOException {
        if (config == null || config.getPortNameString() == null || config.getPortNameString().length() == 0) {
            throw new IOException("no port name");
        }
        File port = new File(config.getPortNameString());
        setLine(port);
        in = new FileInputStream(port);
        try {
            out = new FileOutputStream(port);
        } catch (IOException ex) {
            in.close();
            in = null;
            throw ex;
        }
    }

    /** sets raw mode and the configured line parameters on the tty with stty */
    private void setLine(File port) throws IOException {
        int rate = config.getBitRate();
        String speed = String.valueOf(SerialConfig.BIT_RATES[rate >= 0 && rate < SerialConfig.BIT_RATES.length ? rate : SerialConfig.BR_9600]);
        int hs = config.getHandshake();
        int py = config.getParity();
        ProcessBuilder pb = new ProcessBuilder("stty", "-F", port.getPath(), speed, "raw", "-echo",
                "cs" + (5 + config.getDataBits()),
                config.getStopBits() == SerialConfig.ST_2BITS ? "cstopb" : "-cstopb",
                py == SerialConfig.PY_NONE ? "-parenb" : "parenb",
                py == SerialConfig.PY_ODD ? "parodd" : "-parodd",
                (hs & (SerialConfig.HS_HARD_IN | SerialConfig.HS_HARD_OUT)) != 0 ? "crtscts" : "-crtscts",
                (hs & SerialConfig.HS_SOFT_IN) != 0 ? "ixoff" : "-ixoff",
                (hs & SerialConfig.HS_SOFT_OUT) != 0 ? "ixon" : "-ixon");
        pb.redirectErrorStream(true);
        try {
            Process p = pb.start();
            String msg = new String(p.getInputStream().readAllBytes()).trim();
            // a pty keeps 8 data bits without parity whatever is asked: only a real tty must take all settings
            if (p.waitFor() != 0 && !port.getCanonicalPath().startsWith("/dev/pts/")) {
                throw new IOException(port.getPath() + ": " + msg);
            }
        } catch (InterruptedException ex) {
            throw new IOException(ex);
        }
    }

    public boolean isOpen() {
        return in != null && out != null;
    }

    public void setDTR(boolean on) {
        // a device file has no separate DTR control here; the line is up while the port is open
    }

    public void setTimeoutRx(int ms) {
        // reads never block: the program polls rxReadyCount()
    }

    public void setTimeoutTx(int ms) {
        // writes go straight to the device file
    }

    public int txDrain() throws IOException {
        output().flush();
        return 0;
    }

    /** discards all received but unread input */
    public int rxFlush() throws IOException {
        FileInputStream i = input();
        int n = 0;
        int count;
        while ((count = i.available()) > 0) {
            n += i.read(new byte[count]);
        }
        return n;
    }

    public int txFlush() throws IOException {
        output();
        return 0;
    }

    public void putData(byte[] data) throws IOException {
        output().write(data);
    }

    /** number of received bytes that can be read without blocking (0 once the port has been closed) */
    public int rxReadyCount() throws IOException {
        try {
            return input().available();
        } catch (IOException ex) {
            if (!isOpen()) {
                return 0;
            }
            throw ex;
        }
    }

    /** reads without blocking up to data.length bytes, returns the number read */
    public int getData(byte[] data) throws IOException {
        FileInputStream i = input();
        int n = Math.min(i.available(), data.length);
        return n > 0 ? i.read(data, 0, n) : 0;
    }

    /** reads one byte, waiting for it */
    int getByte() throws IOException {
        return input().read();
    }

    public void close() throws IOException {
        FileInputStream i = in;
        FileOutputStream o = out;
        in = null;
        out = null;
        try {
            if (o != null) {
                o.close();
            }
        } finally {
            if (i != null) {
                i.close();
            }
        }
    }

    private FileInputStream input() throws IOException {
        FileInputStream i = in;
        if (i == null) {
            throw new IOException("Port not open");
        }
        return i;
    }

    private FileOutputStream output() throws IOException {
        FileOutputStream o = out;
        if (o == null) {
            throw new IOException("Port not open");
        }
        return o;
    }
}
