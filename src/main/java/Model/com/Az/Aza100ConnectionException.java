/*
 * Checked exception offering the four usual Exception constructors: none, a message, a message
 * with cause, or a cause alone.
 */
package Model.com.Az;

public class Aza100ConnectionException extends Exception {
    public Aza100ConnectionException() {
        super();
    }

    public Aza100ConnectionException(String s) {
        super(s);
    }

    public Aza100ConnectionException(String s, Throwable cause) {
        super(s, cause);
    }

    public Aza100ConnectionException(Throwable cause) {
        super(cause);
    }
}
