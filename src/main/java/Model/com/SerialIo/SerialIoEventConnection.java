package Model.com.SerialIo;

import Model.Properties.ProgramProperties;
import Model.com.Az.Event.AZALcdEventInterface;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.SerialConnectionException;
import Model.com.SerialEventConInterface;
import Model.com.SerialParameterInterface;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.Date;

/**
 * Serial connection that can deliver received data either through read() or as LCD events to a
 * single listener. It installs no timeout interface on its reader, so read() always waits a fixed
 * 1200 ms at most.
 */
public class SerialIoEventConnection implements SerialEventConInterface, SerialIoPortEventListener {
	/** Parameter-Objekt */
	private SerialConfig serCfg;
	
	/** SerialLib Port-Objekt */
	private SerialPortLocal sPort;
	
	/** Datenpuffer */
	private StringBuffer dataBuffer;
	
	/** Thread fuer eigener Thread der SerialPort-Puffer Abfrage */
	private SerialIoReaderThread bufferReader;
	
	/** Mutex */
	private Object bufferMutex;
	
	/** Boolean Werte, ob der Event-Modus (empfangen von Nachrichten ueber Events) aktiviert wurde */
	private boolean enableSerialEvent;
	
	/** Event Object */
	private AZALcdEventInterface eventObject;
	
	/**
	 * Konstruktor
	 * 
	 * @param parameters SerialParameter
	 */
	public SerialIoEventConnection(SerialParameterInterface parameters) {
		//einen neues SerialConfig fuer das gleichnamige Obj. anlegen
		serCfg = new SerialConfigWrapper(parameters).getSerialConfig();
		//einen neuen SerialLib-Port anlegen
		sPort = new SerialPortLocal();
		//einen neues Mutex-Obj anlegen
		bufferMutex = new Object();
		// Event mode starts off, so replies are returned through read() until
		// enableSerialEvent(true) is called.
		enableSerialEvent = false;
	}// Konstruktor
	
	@Override
	public SerialParameterInterface getSerialParameterInterface() {
		// Builds a new parameter object from the current configuration on every call.
		return new SerialParameterWrapper(serCfg).getSerialParameter();
	}// getSerialParameterInterface

	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#write(byte[])
	 */
	@Override
	public void write(byte[] message) {
		if (sPort != null && sPort.isOpen()) {
			//check ob Thread die SerialPort abfrage laeuft
			if (bufferReader != null && bufferReader.isAlive()) {
				//synchronized auf dem Monitorobjekt des Thread die SP abfrage
				synchronized (bufferReader.getMutex()) 
				{
					// While the reader's mutex is held, the reader cannot poll. The receive buffer
					// is flushed, discarding any unread earlier reply, before the message is sent
					// and drained.
					try {
						//SerialPort-Puffer leeren
						sPort.rxFlush();
						sPort.txFlush();
					
						//Wert schreiben
						sPort.putData(message);
						sPort.txDrain();
					
						if (message.length == 7 && message[0] == (byte) 0xB2 && message[1] == (byte) 0xBC && message[2] == 0x46) {
							Thread.sleep(50);
						}else {
							Thread.sleep(50);
						}//write Data
					}catch (Exception ex) {
						ProgramProperties.getInstance().loggException("SerialIoEventConnection write Methode", ex);
					} // catch
				} // synchronized
			}else {
				// With no reader running, the write needs no lock and skips the 50 ms pause.
				try {
					//SerialPort-Puffer leeren
					sPort.rxFlush();
					sPort.txFlush();
				
					//Wert schreiben
					sPort.putData(message);
					sPort.txDrain();
				}catch (IOException e) {
					ProgramProperties.getInstance().loggException("SerialIoEventConnection write Methode", e);
				}// wenn der Thread zum Abfrage der SerialPort nicht laeuft
			}// if Thread active
		}// wenn serialport open
	}// write

	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#read(java.lang.StringBuffer)
	 */
	@Override
	public int read(StringBuffer inputBuffer) {
		// Unlike SerialIoConnection, this stops early only once more than 2 characters are
		// buffered. A reply of one or two characters is therefore returned only after the full
		// 1200 ms.
		long timeStamp = new Date().getTime();
		boolean waitProcessing = true;
		
		while(waitProcessing) {
			try {
				Thread.sleep(50);
				if ((new Date().getTime() - timeStamp) > 1200) {
					waitProcessing = false;
				}else {
					//check ob noch was daten verfuegbar sind die nicht verarbeitet worde sind
					if (dataBuffer != null && dataBuffer.length() > 2) {
						waitProcessing = false;
					}// if
				}// Verzoegerung
			}catch (InterruptedException e) {/** do nothing */}
		}// while
		
		//wenn kein Buffer-Objekt exestiert -> -1 zuruecksenden lassen
		synchronized (bufferMutex) {//synchronized access dataBuffer
		if (dataBuffer == null) {
			return (-1);
		}else {
			// In event mode read always returns -1 and leaves dataBuffer untouched, because the
			// data is delivered through parseBuffer instead.
			if (!enableSerialEvent) {
				if (inputBuffer != null) {
					inputBuffer.delete(0, inputBuffer.length());
					inputBuffer.append(dataBuffer.toString());
					dataBuffer.delete(0, dataBuffer.length());
					return inputBuffer.length();
				}else {
					return (-1);
				}// if inputBuffer
			}else {
				//in this case you receive the values only as event and must not call the read methode !
				return (-1);
			}// if UseEvent
		}// if newBuffer
		}// synchronized
	}// read

	/** (non-Javadoc)
	 * @see Model.com.SerialEventConInterface#enableSerialEvent(boolean)
	 */
	@Override
	public void enableSerialEvent(boolean flag) {
		enableSerialEvent = flag;
	}// enableSerialEvent

	/** (non-Javadoc)
	 * @see Model.com.SerialEventConInterface#addLcdEventListener(Model.com.Az.Event.AZALcdEventInterface)
	 */
	@Override
	public void addLcdEventListener(AZALcdEventInterface eventObject) {
		// Holds only one listener; a later call replaces the earlier one, and null turns event
		// delivery off.
		this.eventObject = eventObject;
	}// addLcdEventListener

	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#openConnection()
	 */
	@Override
	public void openConnection() throws SerialConnectionException {
		//ueberpruefen das SP vorhanden (nicht null)
		if (sPort != null) {
			//ueberpruefen das Parameter vorhanden (nicht null)
			if (serCfg != null) {
				//aeltern Buffer Reader entfernen
				if (bufferReader != null && bufferReader.isAlive()) {
					// A reader left from an earlier open is stopped first, so a new reader does
					// not poll the port alongside it.
					bufferReader.setStopThread(true);
					
					try {
						bufferReader.join(500);// wartet maximal 500 milli sekunden bis der thread beendet ist
						bufferReader = null;
					}catch (InterruptedException ex) {
						ProgramProperties.getInstance().loggException("SerialIoEventConnection openConnection Methode", ex);
					}// catch
				}// if
				
				//einen neuen BufferReader anlegen
				bufferReader = new SerialIoReaderThread(sPort, this);
				
				//configuration der SP
				sPort.setConfig(serCfg);
				
				//versuch vom oeffnen
				try {
					// The port is opened only after setConfig. DTR is raised and the timeouts are
					// set to 40 ms receive and 10 ms transmit. The buffers are cleared before the
					// reader starts, and the reader starts only if all of this succeeded.
					sPort.open();
					sPort.setDTR(true);
					sPort.setTimeoutRx(40);
					sPort.setTimeoutTx(10);
				
					sPort.txDrain();
					sPort.txFlush();
					sPort.rxFlush();
				
					//bufferReader-Thread Starten
					bufferReader.start();
				}catch (Exception ex) {
					//close Connection when fail opening serialPort
					closeConnection();
					//throw new SerialConnectionException with error message
					throw new SerialConnectionException("Opening fail on SerialPort! - "+ ex.getMessage());
				}
			}else {
				// Closes a port that may still be open before reporting the missing configuration.
				closeConnection();
				//throw new SerialConnectionException with error message
				throw new SerialConnectionException("No parameter available for the SerialPort!");
			}// if (serCfg != null)
		}else {
			//throw new SerialConnectionException with error message
			throw new SerialConnectionException("No SerialPort-Object available!");
		}// if open port
	}// openConnection

	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#closeConnection()
	 */
	@Override
	public void closeConnection() {
		//Methode um die Verbindung sauber zu schliessen
		if (sPort != null) {
			// Waits 20 ms before the final drain and flush. If anything throws, the sequence is
			// retried once.
			if (sPort.isOpen()) {
				try {
					//reste des Buffer waehrend der Pause leeren lassen
					Thread.sleep(20);
		            sPort.txDrain();
		            sPort.rxFlush();
		            sPort.txFlush();
		            sPort.close();
				}catch (Exception ex) {
					try {
						sPort.txDrain();
			            sPort.rxFlush();
			            sPort.txFlush();
			            sPort.close();
					}catch (IOException e) {
						ProgramProperties.getInstance().loggException("SerialIoEventConnection closeConnection Methode", ex);
					}// catch
				}// catch
			}// if SerialPort is open
		}// if SerialPort exist
		// The reader is stopped after the port is closed. The reference is dropped after at most
		// 500 ms even if the thread is still alive.
		if (bufferReader != null && bufferReader.isAlive()) {
			bufferReader.setStopThread(true);
			
			//auf das ende des Threads warten
			try {
				bufferReader.join(500);// wartet maximal 500 milli sekunden bis der thread beendet ist
				bufferReader = null;
			}catch (InterruptedException ex) {
				ProgramProperties.getInstance().loggException("SerialIoEventConnection closeConnection Methode", ex);
			}// catch
		}// if bufferReader
	}// close Connection

	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#isOpen()
	 */
	@Override
	public boolean isOpen() {
		if (sPort != null) {
			return sPort.isOpen();
		}else {
			return false;
		}// if SerialPort exist
	}// isOpen

	/** (non-Javadoc)
	 * @see Model.com.SerialIo.SerialIoPortEventListener#serialEvent(Model.com.SerialIo.SerialIoPortEvent)
	 */
	@Override
	public void serialEvent(SerialIoPortEvent serialPortEvent) {
		// An event without a buffer clears dataBuffer. A buffer whose text is exactly "warte" is
		// ignored completely and also raises no LCD event.
		if (serialPortEvent.getBuffer() != null) {
			String tmp = new String(serialPortEvent.getBuffer());
			if (!tmp.equals("warte")) {
				parseBuffer(serialPortEvent.getBuffer());
			}
		}else {
			//setzt den Buffer auf null + synchronized
			synchronized (bufferMutex) {
				dataBuffer = null;
			}// synchronized
		}// if
	}// serialEvent
	
	/**
	 * Parse the values of event-data-buffer<br>
	 * 
	 * @param buffer event-data-buffer as byte[]
	 */
	private void parseBuffer(byte[] buffer) {
		// Masking with 0xff maps each byte to a char in 0..255. New data replaces any earlier
		// unread data.
		synchronized (bufferMutex) {//synchronized access dataBuffer
			char[] tmp = new char[buffer.length];
			for (int i = 0; i < buffer.length; i++) {
				tmp[i] = (char) (buffer[i] & 0xff);
			}// for
		
			if (dataBuffer == null) {
				dataBuffer = new StringBuffer(new String(tmp));
			}else {
				//Leert den Datenpuffer
				dataBuffer.delete(0, dataBuffer.length());
				//StringBuffer mit neuen Daten fuellen
				dataBuffer.append(new String(tmp));
			}// if
		}// synchronized
		
		// Events are sent only when a listener is set and event mode is on. The listener runs on
		// the reader thread after the mutex is released. Text containing the two-character
		// sequence anywhere is sent as a special event; all other text is sent as a normal event.
		if (eventObject != null && enableSerialEvent) {
			//pre-analyse
			String analyse = new String(dataBuffer);
			String tmp = "\u00D9\u00DF";
			int pos = (-1);
			
			//index of
			pos = analyse.indexOf(tmp);
			
			if (pos >= 0) {
				//send special event
				eventObject.receiveLcdSpecialEvent(new AzaLcdSpecialEvent(this, analyse));
			}else {
				//send normal event
				eventObject.lcdEventRecived(new AzaLcdEvent(this, analyse));
			}// if
		}// if
	}// parseBuffer
}// class SerialIoEventConnection
