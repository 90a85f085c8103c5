/*
 * Drives a serial link that delivers LCD events: it registers itself as listener on the given
 * connection, opens it with a handshake when the port runs at 115200 baud, and closes it with
 * matching shutdown frames. Regular events are passed to the GUI on the Swing event thread, while
 * special events go to the GUI directly and start a window of receiverTimeout milliseconds in
 * which regular events are dropped. programmingTime is the state shared by the two event methods,
 * and no event reaches the GUI until setGuiLcdEvent has been called.
 */
package Model.com.Az;

import Model.Properties.ProgramProperties;
import Model.com.Az.Event.AZALcdEventInterface;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.SerialConnectionException;
import Model.com.SerialEventConInterface;
import Model.com.SerialParameterInterface;

import View.LoggerControl.LCD.GuiLcdEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.SwingUtilities;

public class AZALcdConnection implements AZALcdEventInterface {
    private SerialEventConInterface connection;
    private GuiLcdEvent guiEventObject;
    /**
     * Time in milliseconds of the last special event, or 0 when no suppression window is active.
     */
    private long programmingTime;
    /**
     * Length in milliseconds of the window after a special event in which regular events are
     * ignored.
     */
    private long receiverTimeout;

    public AZALcdConnection(SerialEventConInterface pConnection) {
        connection = pConnection;
        // A null connection is accepted; initCommunication and endCommunication then do nothing
        // and isOpen returns false.
        if (connection != null) {
            connection.addLcdEventListener(this);
        }
        receiverTimeout = 10000;
        programmingTime = 0;
    }

////////////////////////////////////////////////////////////////
// Verbindungsaufbau und -abbau
////////////////////////////////////////////////////////////////
    public void initCommunication() throws SerialConnectionException{
        byte[] tmp;
        StringBuffer buffer;
        int qerSum;
        int state;

        // Nothing happens if the link is already open, so repeated calls do not resend the
        // handshake.
        if (connection!=null && connection.isOpen() == false) {
            connection.openConnection();

            if (connection.getSerialParameterInterface() != null
                    && connection.getSerialParameterInterface().getBaudRate()
                    == 115200) {
                // Event delivery stays off while the handshake frames are written and the reply is
                // read synchronously; it is switched on again afterwards in both branches.
                connection.enableSerialEvent(false);

                buffer = new StringBuffer();
                tmp = new byte[7];
                qerSum = 0;

                // Frames have the shape 0xB2 0xBC, command letter, parameters, XOR checksum of
                // command and parameters, 0xBE; here 'F' 1 1 gives 0x46^0x01^0x01 = 0x46, the same
                // frame AZALocal200Connection.setMainPowerOn(true) sends.
                tmp[0] = (byte) 0xB2;
                tmp[1] = (byte) 0xBC;
                tmp[2] = (byte) 'F';
                tmp[3] = (byte) 1;
                tmp[4] = (byte) 1;
                qerSum = (tmp[2] ^ tmp[3] ^ tmp[4]);
                tmp[5] = (byte) qerSum;
                tmp[6] = (byte) 0xBE;

                connection.write(tmp);
                connection.read(buffer);
                // A reply of at least three characters whose second character is 1 or 2 reports
                // another active connection: the port is closed before throwing, so the caller is
                // left with a closed link. Shorter replies and other values are accepted.
                if (buffer.length() >= 3){
                    state=buffer.toString().charAt(1);
                    if (state>0 && state<3){
                        connection.closeConnection();
                        throw new SerialConnectionException(
                          "Attention! The correlator box is just in use over " +
                                "other connection.");
                    }
                }

                // 'B' 1 has checksum 0x42^0x01 = 0x43 and equals the frame
                // AZALocal200Connection.setReceiverOn sends; no reply is read for it.
                tmp = new byte[6];
                qerSum = 0;
                tmp[0] = (byte) 0xB2;
                tmp[1] = (byte) 0xBC;
                tmp[2] = (byte) 'B';
                tmp[3] = (byte) 1;
                qerSum = (tmp[2] ^ tmp[3]);
                tmp[4] = (byte) qerSum;
                tmp[5] = (byte) 0xBE;
                connection.write(tmp);

                connection.enableSerialEvent(true);
            } else {
                connection.enableSerialEvent(true);
            }
        }
    }

    public void endCommunication() {
        byte[] tmp;
        int qerSum;

        // Only at 115200 baud are the 'B' 0 and 'F' 0 1 frames written before closing; at other
        // rates the port is just closed.
        if (connection!=null && connection.isOpen()) {
            if (connection.getSerialParameterInterface() != null
                    && connection.getSerialParameterInterface().getBaudRate() == 115200) {
                tmp = new byte[6];
                qerSum = 0;
                tmp[0] = (byte) 0xB2;
                tmp[1] = (byte) 0xBC;
                tmp[2] = (byte) 'B';
                tmp[3] = (byte) 0;
                qerSum = (tmp[2] ^ tmp[3]);
                tmp[4] = (byte) qerSum;
                tmp[5] = (byte) 0xBE;
                connection.write(tmp);

                tmp = new byte[7];
                qerSum = 0;

                tmp[0] = (byte) 0xB2;
                tmp[1] = (byte) 0xBC;
                tmp[2] = (byte) 'F';
                tmp[3] = (byte) 0;
                tmp[4] = (byte) 1;
                qerSum = (tmp[2] ^ tmp[3] ^ tmp[4]);
                tmp[5] = (byte) qerSum;
                tmp[6] = (byte) 0xBE;
                connection.write(tmp);
            }
            connection.closeConnection();
        }
    }

    /**
     * Funktion prueft, ob die Verbindung offen ist.
     */
    public boolean isOpen() {
        if (connection!=null)
            return (connection.isOpen());
        return false;
    }

    /**
     * Dieses Intanzobjekt wird ueber diese Funktion mit dem uebergebenen
     * Pointer dem Memeber reguliert.
     */
    public void setGuiLcdEvent(GuiLcdEvent object) {
        guiEventObject = object;
    }
 
    /**
     * Diese Funktion liefert die Initialisierten Seriellen Parameter zurueck.
     */
    public SerialParameterInterface getSerialParameter(){
        return connection.getSerialParameterInterface();
}
////////////////////////////////////////////////////////////////
// Event Behandlungs Methoden
////////////////////////////////////////////////////////////////
    /**
     * Funktion empfaengt Aza10x-Ereignisse.
     */
    @Override
    public void lcdEventRecived(AzaLcdEvent eventObject) {
        long time;

        // Events without data, invalid events, and any event while no GUI object is set are
        // dropped.
        if (eventObject.getDataObject() != null && eventObject.isValid()
                && guiEventObject != null) {
            time = new Date().getTime();
            // Regular events pass only when no special event is pending or at least
            // receiverTimeout ms have gone by since it: with a special event at 1000 ms, a regular
            // one at 5000 ms is dropped (4000 < 10000), and one at 11000 ms is forwarded and
            // clears programmingTime.
            if (programmingTime == 0 || time - programmingTime >= receiverTimeout) {
                programmingTime = 0;
                try {
                    // invokeAndWait blocks this thread until the GUI has handled the event;
                    // exceptions thrown by the GUI are logged, and if the wait is interrupted the
                    // update is queued again with invokeLater.
                    SwingUtilities.invokeAndWait(new GuiUpdate(eventObject));
                } catch (InvocationTargetException ex) {
                    ProgramProperties.getInstance().loggException("AZALcdConnection lcdEventRecived Methode", ex);
                } catch (InterruptedException ex) {
                    SwingUtilities.invokeLater(new GuiUpdate(eventObject));
                }
            }
        }
    }

    /**
     * Merkt sich den Zeitpunkt des Sonderereignisses und reicht es an die GUI weiter.
     */
    @Override
    public void receiveLcdSpecialEvent(AzaLcdSpecialEvent specialEventObject) {
        if (specialEventObject.getDataObject() != null && specialEventObject.isValid()
                && guiEventObject != null) {
            // Recording the arrival time starts the window checked in lcdEventRecived; the GUI
            // call here runs on the calling thread, not on the Swing event thread.
            programmingTime = new Date().getTime();
            guiEventObject.receiveLcdSpecialEvent(specialEventObject);
        }

    }

    /**
     * Runnable that hands one regular event to whatever GUI object is set when it runs.
     */
    private class GuiUpdate implements Runnable {

        private AzaLcdEvent eventObj;

        public GuiUpdate(AzaLcdEvent eventObj) {
            this.eventObj = eventObj;
        }

        @Override
        public void run() {
            guiEventObject.reciveLcdEvent(eventObj);
        }
    }
}
