package Model.com;

/**
 * Exception, wenn die serielle Schnittstelle nicht geoeffnet oder konfiguriert werden kann<br>
 */
public class SerialConnectionException extends Exception {
    public SerialConnectionException() {
        super();
    }

    public SerialConnectionException(String s) {
        super(s);
    }
}
