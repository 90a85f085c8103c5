package Model.com.SerialIo;

/**
 * Interface for the timeout of the serialIoConnection<br>
 * 
 *
 */
public interface SerialIoTimeoutInterface {
	/**
	 * Methode to extend the timeout value<br>
	 * 
	 * @param milliSeconds	value to extend the timeout
	 */
	void extendTimeout(int milliSeconds);
	
	/**
	 * Methode um den Timeout-Wert zu setzen<br>
	 * 
	 * @param milliSeconds	Wert des Timeout in millisekunden
	 */
	void setTimeout(int milliSeconds);
	
	/**
	 * Methode um den Timeout-Wert zu erhalten<br>
	 * 
	 * @return	int	Timeout im millisekunden
	 */
	int getTimeout();
	
	/**
	 * Allgemeine Methode um den Wert von timeout auf default zu setzen<br>
	 */
	void resetTimeout();
}// Interface
