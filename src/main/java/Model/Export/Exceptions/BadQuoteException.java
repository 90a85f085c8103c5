/*
 * Unchecked exception that CSV readers raise for a quote character they do not accept.
 */
package Model.Export.Exceptions;

public class BadQuoteException extends RuntimeException {
	public BadQuoteException() {
	}

	public BadQuoteException(String s) {
		super(s);
	}
}
