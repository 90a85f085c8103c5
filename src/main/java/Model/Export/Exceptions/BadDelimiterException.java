/*
 * Subclass of BadDelimeterException, so a catch of that type also catches this one.
 */
package Model.Export.Exceptions;

public class BadDelimiterException extends BadDelimeterException {
	public BadDelimiterException() {
	}

	public BadDelimiterException(String s) {
		super(s);
	}
}
