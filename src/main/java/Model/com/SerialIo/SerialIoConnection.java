package Model.com.SerialIo;

import Model.Properties.ProgramProperties;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;
import Model.com.SerialParameterInterface;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.util.Date;

/**
 * Class to serialcommunikation with SerialIO-Lib.<br>
 * 
 *
 */
public class SerialIoConnection implements SerialConnectionInterface, SerialIoPortEventListener, SerialIoTimeoutInterface {
	/** Default timeout */
	protected static final int DEFAULT_TIMEOUT = 1300;
	
	/** Parameter-Object */
	private SerialConfig serCfg;
	
	/** SerialIO-Lib Port-Objet */
	private SerialPortLocal sPort;
	
	/** Data buffer */
	private StringBuffer dataBuffer;
	
	/** Thread for reading serial port buffer */
	private SerialIoReaderThread bufferReader;
	
	/** Mutex */
	private Object bufferMutex;
	
	/** Value in ms to wait for a return for a command on serial port  */
	private int timeout;

	/**
	 * Constructor
	 * 
	 * @param parameters Parameters
	 */
	public SerialIoConnection(SerialParameterInterface parameters) {
		//create a new serialConfig from parameters
		serCfg = new SerialConfigWrapper(parameters).getSerialConfig();
		//create a new SerialPort
		sPort = new SerialPortLocal();
		//create a new mutex
		bufferMutex = new Object();
		//init bufferReader as null
		bufferReader = null;
		// set default timeout
		timeout = DEFAULT_TIMEOUT;
	}// Constructor
	
	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#closeConnection()
	 */
	@Override
	public void closeConnection() {
		// Waits 20 ms before the final drain and flush so remaining data can settle. Pending
		// output is drained before both buffers are flushed and the port is closed.
		if (sPort != null && sPort.isOpen()) {
			try {
				Thread.sleep(20);
				sPort.txDrain();
				sPort.rxFlush();
				sPort.txFlush();
				sPort.close();
			} catch (Exception ex) {
				// Any failure in the first attempt, including an interrupted sleep, triggers one
				// more drain, flush and close. Only an IOException from this retry is logged.
				try {
					sPort.txDrain();
					sPort.rxFlush();
					sPort.txFlush();
					sPort.close();
				}catch (IOException e) {
					ProgramProperties.getInstance().loggException("SerialIoConnection closeConnection Methode", ex);
				}
			}
		}// if close serial port
		
		// The reader is stopped after the port is closed. join waits at most 500 ms, and the
		// reference is dropped afterwards even if the thread has not ended yet.
		if (bufferReader != null && bufferReader.isAlive()) {
			bufferReader.setStopThread(true);
			
			try {
				bufferReader.join(500);
				bufferReader = null;
			}catch (InterruptedException ex) {
				ProgramProperties.getInstance().loggException("SerialIoConnection closeConnection Methode", ex);
			}
		}// if close bufferReader
	}// closeConnection

	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#isOpen()
	 */
	@Override
	public boolean isOpen() {
		// Without a port object the connection counts as closed.
		if (sPort != null) {
			return sPort.isOpen();
		}// if exist serial port
		return false;
	}// isOpen

	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#openConnection()
	 */
	@Override
	public void openConnection() throws SerialConnectionException {
		//check if sPort vorhanden (not null)
		if (sPort != null) {
			//check if parameter vorhanden (not null)
			if (serCfg != null) {
				//clean old BufferReader-Thread
				if (bufferReader != null && bufferReader.isAlive()) {
					// A reader left from an earlier open is stopped first, so a new reader does
					// not poll the port alongside it.
					bufferReader.setStopThread(true);
					
					try {
						bufferReader.join(500);
						bufferReader = null;
					}catch (InterruptedException ex) {
						ProgramProperties.getInstance().loggException("SerialIoConnection openConnection Methode", ex);
					}
				}// if
				
				//create a new bufferReader
				bufferReader = new SerialIoReaderThread(sPort, this);
				//set timeoutinterface
				bufferReader.setTimeoutInterface(this);
				//configuration the serialPort-Object
				sPort.setConfig(serCfg);
				//try to open the serialport
				try {
					// The port is opened only after setConfig. DTR is raised, the receive timeout
					// is set to 40 ms and the transmit timeout to 10 ms. All buffers are cleared,
					// so the reader starts on an empty port. The reader thread is started last,
					// and only if every step succeeded.
					sPort.open();
					sPort.setDTR(true);
					sPort.setTimeoutRx(40);
					sPort.setTimeoutTx(10);
					sPort.txDrain();
					sPort.txFlush();
					sPort.rxFlush();
	
					//start the bufferReader
					bufferReader.start();
				}catch (Exception ex) {
					//close Connection when fail opening serialPort
					closeConnection();
					// On failure the port and any reader are shut down before the library message
					// is passed on.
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
	 * @see Model.com.SerialConnectionInterface#read(char, char, char)
	 */
	@Override
	public int read(char Command, char endCommand, char errorEndCommand) {
		// Waits through read(StringBuffer) for up to the current timeout, then checks the whole
		// received text regardless of character order. When both terminators appear together with
		// Command, endCommand wins. If Command is absent, or no data arrived, the result is -1.
		StringBuffer buf = new StringBuffer();
		
		read(buf);
		
		if (buf.length() > 0) {
			String s = buf.toString();
			
			if (s.contains(Command + "") && s.contains(endCommand + "")) {
				buf = null;
				s = null;
				return endCommand;
			}else if (s.contains(Command + "") && s.contains(errorEndCommand + "")) {
				buf = null;
				s = null;
				return errorEndCommand;
			}else {
				buf = null;
				s = null;
				return (-1);
			}// if read message
		}// if message exist
		buf = null;
		return (-1);
	}// read

	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#read(char)
	 */
	@Override
	public int read(char endCommand) {
		StringBuffer buf = new StringBuffer();
		
		read(buf);
		
		if (buf.length() > 0) {
			String s = buf.toString();
			
			if (s.contains(endCommand + "")) {
				buf = null;
				s = null;
				return endCommand;
			}else if (s.contains("\u00CC")) {
				buf = null;
				s = null;
				return 0xCC;
			}else {
				buf = null;
				s = null;
				return (-1);
			}// if read message
		}// if message exist
		buf = null;
		return (-1);
	}// read
	
	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#read(java.lang.StringBuffer)
	 */
	@Override
	public int read(StringBuffer inputBuffer) {
		// Polls every 50 ms, so even when data is already waiting the call takes at least 50 ms.
		// The limit is read on every pass, and the reader raises it by 5000 ms per received chunk.
		// For example, the default 1300 ms becomes 6300 ms after one chunk.
		long timeStamp = new Date().getTime();
		boolean waitProcessing = true;
		
		while (waitProcessing) {
			try {
				Thread.sleep(50);
				
				if ((new Date().getTime() - timeStamp) > this.timeout) {
					waitProcessing = false;
				}else {
					//check if new data exist for processing
					if (dataBuffer != null && dataBuffer.length() > 0) {
						waitProcessing = false;
					}// if
				}// if time out...
			}catch (InterruptedException e) {/** nothing to do */}
		}// while
		
		// Moves the reply into inputBuffer, replacing its old contents, and empties dataBuffer so
		// the same reply is never returned twice. Returns the character count, or -1 for no data,
		// a null inputBuffer, or a buffer cleared by an empty event.
		synchronized (bufferMutex) {//synchronized access dataBuffer
		if (dataBuffer == null) {
			return (-1);
		}else {
			if (inputBuffer != null && dataBuffer.toString().length() > 0) {
				inputBuffer.delete(0, inputBuffer.length());
				inputBuffer.append(dataBuffer.toString());
				dataBuffer.delete(0, dataBuffer.length());
				return (inputBuffer.length());
			}else {
				return (-1);
			}// if data ready
		}// if newBuffer
		}// synchronized
	}// read

	/** (non-Javadoc)
	 * @see Model.com.SerialConnectionInterface#write(byte[])
	 */
	@Override
	public void write(byte[] message) {
		// Writes are silently dropped while the port is closed. Holding the reader's mutex keeps
		// the reader out of its poll while the receive buffer is flushed and the message is sent.
		// The flush discards any unread reply to an earlier command.
		if (sPort != null && sPort.isOpen()) {
			if (bufferReader != null && bufferReader.isAlive()) {
				synchronized (bufferReader.getMutex()) 
				{
					try {
						sPort.rxFlush();
						sPort.txFlush();
	
						sPort.putData(message);
						sPort.txDrain();
						
						if (message.length == 7 && message[0] == (byte) 0xB2 && message[1] == (byte) 0xBC && message[2] == 0x46) {
							Thread.sleep(50);
						}else {
							Thread.sleep(50);
						}// write Data
					}catch (Exception ex) {
						ProgramProperties.getInstance().loggException("SerialIoEventConnection write Methode", ex);
					} // try
				} // synchronized
			}else {
				// With no reader running, the write needs no lock and skips the 50 ms pause.
				try {
					sPort.rxFlush();
					sPort.txFlush();
	
					sPort.putData(message);
					sPort.txDrain();
				}catch (IOException e) {
					ProgramProperties.getInstance().loggException("SerialIoEventConnection write Methode", e);
				}// when the bufferReader is not running
			}// if bufferReader is working
		}// if serial port is open
	}// write
	
	/** (non-Javadoc)
	 * @see Model.com.SerialIo.SerialIoPortEventListener#serialEvent(Model.com.SerialIo.SerialIoPortEvent)
	 */
	@Override
	public void serialEvent(SerialIoPortEvent serialPortEvent) {
		// An event without a buffer clears dataBuffer, so the next read returns -1. A buffer whose
		// text is exactly "warte" is ignored and leaves dataBuffer unchanged.
		if (serialPortEvent.getBuffer() != null) {
			String tmp = new String(serialPortEvent.getBuffer());
			if (!tmp.equals("warte")) {
				parseBuffer(serialPortEvent.getBuffer());
			}
		}else {
			//synchronized access dataBuffer
			synchronized (bufferMutex) {
				dataBuffer = null;
			}// synchronized
		}// if
	}// serialEvent
	
	/**
	 * Parse the values of event-data-buffer.<br>
	 * 
	 * @param buffer event-data-buffer as byte[]
	 */
	private void parseBuffer(byte[] buffer) {
		
		synchronized (bufferMutex) {
			char[] tmp = new char[buffer.length];
			for (int i = 0; i < buffer.length; i++) {
				tmp[i] = (char) (buffer[i] & 0xff);
			}// for

			if (dataBuffer == null) {
				dataBuffer = new StringBuffer(new String(tmp));
			} else {
				dataBuffer.delete(0, dataBuffer.length());
				dataBuffer.append(new String(tmp));
			} // if
		} // synchronized
	}// parseBuffer

	/** (non-Javadoc)
	 * @see Model.com.SerialIo.SerialIoTimeoutInterface#setTimeout(int)
	 */
	@Override
	public void setTimeout(int milliSeconds) {
		// Ignored while no reader is running, in which case both the read wait and the reader's
		// loop timeout stay unchanged.
		if (bufferReader != null && bufferReader.isAlive()) {
			bufferReader.setLoopTimeout(milliSeconds);
			this.timeout = milliSeconds;
		}// if bufferReader
	}// setTimeout
	
	/** (non-Javadoc)
	 * @see Model.com.SerialIo.SerialIoTimeoutInterface#resetTimeout()
	 */
	@Override
	public void resetTimeout() {
		// The read wait always returns to 1300 ms. The reader's loop timeout returns to 500 ms
		// only if the reader is running.
		if (bufferReader != null && bufferReader.isAlive()) {
			bufferReader.setLoopTimeout(SerialIoReaderThread.DEFAULT_TIMEOUT);
		}
		this.timeout = DEFAULT_TIMEOUT;
	}// resetTimeout

	/** (non-Javadoc)
	 * @see Model.com.SerialIo.SerialIoTimeoutInterface#extendTimeout(int)
	 */
	@Override
	public void extendTimeout(int milliSeconds) {
		// Increases accumulate until resetTimeout or setTimeout is called. The reader calls this
		// with 5000 for every chunk it receives.
		timeout += milliSeconds;
	}// extendTimeout

	/** (non-Javadoc)
	 * @see Model.com.SerialIo.SerialIoTimeoutInterface#getTimeout()
	 */
	@Override
	public int getTimeout() {
		return timeout;
	}// getTimeout
}// Class SerialIoConnection
