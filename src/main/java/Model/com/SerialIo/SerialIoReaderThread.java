package Model.com.SerialIo;

import Serialio.SerInputStream;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.Date;

/**
 * Thread zum auslesen des Puffers eines SerialPorts<br>
 * 
 *
 */
public class SerialIoReaderThread extends Thread{
	/** Default timeout */
	protected static final int DEFAULT_TIMEOUT = 500;
	
	/** Serieller Port */
	private SerialPortLocal sPort;
	
	/** Event-Listener fuer serielle Ereignise des Portpuffers */
	private SerialIoPortEventListener eventListener;
	
	/** SerLib Input-Object */
	private SerInputStream in;
	
	/** Mutex */
	private Integer mutex;
	
	/** Boolwert, ob der Thread beendet werden soll oder nicht */
	private boolean stopThread;
	
	/** Sendpuffer */
	private byte[] sendingBuffer;
	
	/** Wert in ms, wie lang auf eine komplette Ausgabe auf dem SerialPort gewartet werden soll */
	private int loopTimeout;
	
	/** Timeout-Interface */
	private SerialIoTimeoutInterface timeoutInterface;

	/**
	 * Konstruktor
	 * 
	 * @param sPort SerialIO Port-Objekt
	 */
	public SerialIoReaderThread(SerialPortLocal sPort) {
		//serielle Port
		this.sPort = sPort;
		//Boolwert fuers Thread beenden (init)
		stopThread = false;
		//neuen mutex anlegen
		mutex = new Integer(0);
		//loopTimeout init
		loopTimeout = DEFAULT_TIMEOUT;
		//init timeoutInterface with null
		timeoutInterface = null;
	}// Konstruktor
	
	/**
	 * Konstruktor
	 * 
	 * @param sPort SerialIO Port-Objekt
	 * @param eventListener Event-Listener fuer serielle Ereignise des Portpuffers
	 */
	public SerialIoReaderThread(SerialPortLocal sPort, SerialIoPortEventListener eventListener) {
		//serielle Port
		this.sPort = sPort;
		//Boolwert fuers Thread beenden (init)
		stopThread = false;
		//Event-Listener fuer serielle Ereignise des Portpuffers
		this.eventListener = eventListener;
		//neuen mutex anlegen
		mutex = new Integer(0);
		//loopTimeout init
		loopTimeout = DEFAULT_TIMEOUT;
		//init timeoutInterface with null
		timeoutInterface = null;
	}// Konstruktor

	/**
	 * Run-Method<br>
	 */
	public void run() {
		// Collects incoming bytes into one frame and hands it to the listener after loopTimeout ms
		// without new bytes. For example, with 500 ms, bytes arriving at t=1000 are passed on at
		// the first empty poll after t=1500. If the input stream cannot be created, the loop never
		// runs.
		long timeStart = 0;
		
		int tmpCount = 0;
		
		//initialisiren des InputPuffers
		try {
			//SerialLib InputBufer anlegen
			in = new SerInputStream(sPort);
		}catch (IOException ioEx) {//Thread beenden
			stopThread = true;
		}// catch
		
		while (!stopThread) {
			//ueberpruefen, ob die serielle Verbindung offen ist
			if (sPort != null && sPort.isOpen()) {
				try {
					// The whole poll holds the mutex, so write cannot flush or send in the middle
					// of a read. The continue makes polling run without pause while the port is
					// open. The 100 ms sleep below is reached only when the port is closed or
					// missing.
					synchronized (mutex) {//lock fuer Thread-Abbruch
						//ueberpruefen, ob daten im Puffer liegen
						tmpCount = in.available();
						if (tmpCount > 0) {
							// Every chunk lengthens the connection's read wait by 5000 ms, so
							// read() keeps waiting while a reply is still streaming in.
							if (timeoutInterface != null) {
								timeoutInterface.extendTimeout(5000);
							}// if
							
							//ueberpruefen ob bereits daten aus dem Puffer ausgelesen wurde
							if (sendingBuffer == null) {
								//Puffer-Zwischenspeicher freigeben
								sendingBuffer = new byte[tmpCount];
								//daten von dem SerBuffer lesen
								in.read(sendingBuffer);
							}else {
								//temp Puffer anlegen
								byte[] tmpBuf = new byte[tmpCount];
								//daten von dem SerBuffer lesen
								in.read(tmpBuf);
								//Puffer mit dem temp puffer auffuellen
								sendingBuffer = connectArrays(sendingBuffer, tmpBuf);
							}// if sendingBuffer Puffer Zwischenspeicher
							
							//Vbls intialisiren
							timeStart = new Date().getTime();
							
							//bei erkannter vollstaendiger Antwort sofort weiterreichen
							if (sendingBuffer.length > 1 && sendingBuffer[0] == (byte) 0xD9 && sendingBuffer[1] == (byte) 0xDD && sendingBuffer[sendingBuffer.length-1] == (byte) 0xDB) {
								// For a recognised frame ending, the start time is moved back by
								// loopTimeout. The frame is then passed on at the next poll that
								// finds no bytes, instead of after the full quiet period.
								timeStart -= loopTimeout;
							}else if (sendingBuffer.length > 1 && sendingBuffer[0] == (byte) 0xD9 && sendingBuffer[1] == (byte) 0xDF && sendingBuffer[sendingBuffer.length-1] == (byte) 0xDB) {
								timeStart -= loopTimeout;
							}else if(sendingBuffer.length > 2 && sendingBuffer[0] == (byte) 0xC9 && sendingBuffer[sendingBuffer.length-1] == (byte) 0xCA) {
								timeStart -= loopTimeout;
							}else if(sendingBuffer.length > 2 && sendingBuffer[sendingBuffer.length-2] == (byte) 0xC1 && sendingBuffer[sendingBuffer.length-1] == (byte) 0xCB) {
								timeStart -= loopTimeout;
							}else if (sendingBuffer.length > 2 && sendingBuffer[sendingBuffer.length-2] == (byte) 0xCE && sendingBuffer[sendingBuffer.length-1] == (byte) 0xCB) {
								timeStart -= loopTimeout;
							}else if (sendingBuffer.length > 2 && sendingBuffer[sendingBuffer.length-2] == (byte) 0xC8 && sendingBuffer[sendingBuffer.length-1] == (byte) 0xCB) {
								timeStart -= loopTimeout;
							}else if(sendingBuffer.length > 2 && sendingBuffer[sendingBuffer.length-2] == (byte) 0xC2 && sendingBuffer[sendingBuffer.length-1] == (byte) 0xCB) {
								timeStart -= loopTimeout;
							}else if(sendingBuffer.length > 2 && sendingBuffer[sendingBuffer.length-2] == (byte) 0xC3 && sendingBuffer[sendingBuffer.length-1] == (byte) 0xCA) {
								timeStart -= loopTimeout;
							}else if (sendingBuffer != null && sendingBuffer.length > 2 && sendingBuffer[0] == (byte) 0xB1 && sendingBuffer[1] == (byte) 0xDD && sendingBuffer[sendingBuffer.length-1] == (byte) 0xC8) {
								timeStart -= loopTimeout;
							}else if (sendingBuffer.length > 2 && sendingBuffer[0] == 0x24 && sendingBuffer[1] == 0x47) {
								// For frames starting with these two bytes, the frame counts as
								// complete once CR LF appears anywhere in it.
								String s = new String(sendingBuffer);
								if (s.contains("\r\n")) {
									timeStart -= loopTimeout;
								}
							}
							
							if (sendingBuffer != null) {
							}
						}else {
							// Fires only if bytes were collected and a listener is set. Clearing
							// sendingBuffer makes the next chunk start a new frame. The initial
							// timeStart of 0 never fires on its own, because sendingBuffer is
							// still null at that point.
							if ((new Date().getTime() - timeStart) > loopTimeout && eventListener != null && sendingBuffer != null) {//Event weiterreichen
								tmpCount = 0;
								
								//Endsignal weiterleiten
								eventListener.serialEvent(new SerialIoPortEvent(this, sendingBuffer.length, sendingBuffer));
								
								//sendingBuffer initalisieren mit nullwert
								sendingBuffer = null;
							}// if timeout
						}// if im Puffer liegen daten
						//bei offener Verbindung ohne Pause weiter abfragen
						continue;
					}// synchronized
				}catch (IOException ex) {
					// A read error discards the partial frame and polling resumes at once.
					ex.printStackTrace();
					sendingBuffer = null;
					tmpCount = 0;
					continue;
				}// catch
			}// if Verbindung offen
			try {
				//kurze Pause bis der Datenabruf erneut gestartet wird
				Thread.sleep(100);
			}catch (InterruptedException interruptedEx){
				// An interrupt does not end the thread; only the stop flag does. The partial frame
				// is discarded.
				interruptedEx.printStackTrace();
				sendingBuffer = null;
				tmpCount = 0;
				continue;
			}// try until exception of interrupt
		}// while - bis signal zum beenden kommt
	}// run
	
	/**
	 * Beenden des Threads
	 * 
	 * @param stopThread Boolwert
	 */
	public void setStopThread(boolean stopThread) {
		// The flag is checked only at the start of each loop pass, so the current pass finishes
		// first.
		this.stopThread = stopThread;
	}// setStopThread
	
	/**
	 * Methode um den Event-Listener fuer serielle Ereignise des Portpuffers zu setzen
	 * 
	 * @param eventListener SerialIoPortEventListener
	 */
	public void setEventListener(SerialIoPortEventListener eventListener) {
		this.eventListener = eventListener;
	}// setEventListener
	
	/**
	 * Methode um den Wert von loopTimeout zu setzen
	 * 
	 * @param milliSeconds loopTimeout-Wert in milli-Sekunden
	 */
	public void setLoopTimeout(int milliSeconds) {
		// Also applies to a frame that is already being collected, at its next timeout check.
		this.loopTimeout = milliSeconds;
	}// setLoopTimeout
	
	/**
	 * Bolleanwert der angibt ob der Thread beendet werden soll oder nicht<br>
	 * 
	 * @return Bolleanwert
	 */
	public boolean isStopThread() {
		return this.stopThread;
	}// isStopThread
	
	/**
	 * Zugiff Methode auf den Event-Listener fuer serielle Ereignise des Portpuffers<br>
	 * 
	 * @return SerialIoPortEventListener
	 */
	public SerialIoPortEventListener getEventListener() {
		return this.eventListener;
	}// getEventListener
	
	/**
	 * Methode um den mutex zu erhalten
	 * 
	 * @return mutex
	 */
	public Integer getMutex() {
		// This lock object is used by write so it can exclude the poll. Each thread creates its
		// own instance.
		return this.mutex;
	}// getMutex
	
	/**
	 * Methode um den Wert von loopTimeout zu erhalten<br>
	 * 
	 * @return loopTimeout-Wert in milli-Sekunden
	 */
	public int getLoopTimeout() {
		return this.loopTimeout;
	}// getLoopTimeout
	
	/**
	 * Methode zum setzen des SerialIoTimeoutInterface
	 * 
	 * @param timeoutInterface SerialIoTimeoutInterface
	 */
	public void setTimeoutInterface(SerialIoTimeoutInterface timeoutInterface) {
		this.timeoutInterface = timeoutInterface;
	}// setTimeoutInterface
	
	/**
	 * Allgemeine Methode um 2 Byte-Arrays zusammenzufuehren
	 * 
	 * @param array1 Byte-Array
	 * @param array2 Byte-Array
	 * @return byte[]
	 */
	private byte[] connectArrays(byte[] array1, byte[] array2) {
		// The bytes of array1 come first, followed by those of array2.
		byte[] result = new byte[array1.length+array2.length];
		System.arraycopy(array1, 0, result, 0, array1.length);
		System.arraycopy(array2, 0, result, array1.length, array2.length);
		return result;
	}// connectArrays
	
}// Class
