package Model.Export.Oster;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes values as comma separated lines that Excel reads: a value holding a
 * quote, a comma or a line break is put in quotes, quotes are doubled.
 * Each line is flushed at once, the stream is closed by the caller.
 */
public class ExcelCSVPrinter {

    private PrintWriter out;
    private boolean newLine;

    public ExcelCSVPrinter(OutputStream out, String encoding) throws IOException {
        this.out = new PrintWriter(new OutputStreamWriter(out, encoding));
        this.newLine = true;
    }

    /** writes the value as the next field of the line */
    public void print(String value) {
        if (!newLine) {
            out.print(',');
        }
        out.print(escape(value));
        newLine = false;
        out.flush();
    }

    /** writes the value as the last field and ends the line */
    public void println(String value) {
        print(value);
        endLine();
    }

    /** writes one line */
    public void println(String[] values) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                print(values[i]);
            }
        }
        endLine();
    }

    /** writes one line per row */
    public void println(String[][] values) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                println(values[i]);
            }
        }
    }

    private void endLine() {
        out.print("\r\n");
        out.flush();
        newLine = true;
    }

    private String escape(String value) {
        if (value == null) {
            return "";
        }
        if (value.indexOf('"') > -1 || value.indexOf(',') > -1 || value.indexOf('\n') > -1 || value.indexOf('\r') > -1) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
