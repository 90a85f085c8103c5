package Model.com;

/**
 * Exception, wenn der Empfaenger innerhalb der Wartezeit keine (erwartete) Antwort liefert<br>
 */
public class TimeoutException extends Exception {
    public TimeoutException() {
        super();
    }

    public TimeoutException(String s) {
        super(s);
    }
}
