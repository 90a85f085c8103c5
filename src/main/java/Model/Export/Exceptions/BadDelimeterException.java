/*
 * Unchecked exception raised for a bad delimiter, caught together with BadDelimiterException.
 */
package Model.Export.Exceptions;

public class BadDelimeterException extends RuntimeException {
	public BadDelimeterException() {
	}

	public BadDelimeterException(String s) {
		super(s);
	}
}
