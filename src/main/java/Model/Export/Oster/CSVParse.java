/*
 * Declares a CSV reader that returns values one at a time, a line at a time or all at once. It
 * reports line numbers and lets the delimiter and quote be changed, with unchecked exceptions for
 * bad choices.
 */
package Model.Export.Oster;

import Model.Export.Exceptions.BadDelimiterException;
import Model.Export.Exceptions.BadQuoteException;

import java.io.IOException;

public interface CSVParse {

	public String nextValue() throws IOException;

	public int lastLineNumber();

	public String[] getLine() throws IOException;

	public int getLastLineNumber();

	public String[][] getAllValues() throws IOException;

	public void changeDelimiter(char delimiter)
			throws BadDelimiterException;

	public void changeQuote(char quote) throws BadQuoteException;

	public void close() throws IOException;
}
