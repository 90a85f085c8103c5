package Model.CreateDB;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextArea;

/**
 * Leitet zwischen start und stop die Ausgaben von System.out (und bei
 * start(true) auch von System.err) zeilenweise in eine JTextArea um.
 */
public class CaptureOutputStream extends OutputStream {

	private static volatile PrintStream originalOut;

	private static volatile PrintStream originalErr;

	private static volatile JTextArea textArea;

	private final ByteArrayOutputStream line = new ByteArrayOutputStream();

	/**
	 * Startet die Umleitung; captureErr leitet auch System.err um.
	 */
	public static synchronized void start(boolean captureErr) {
		if (originalOut != null) {
			return;
		}
		PrintStream stream = new PrintStream(new CaptureOutputStream(), true, StandardCharsets.UTF_8);
		originalOut = System.out;
		System.setOut(stream);
		if (captureErr) {
			originalErr = System.err;
			System.setErr(stream);
		}
	}

	public static synchronized void setJTextArea(JTextArea area) {
		textArea = area;
	}

	/**
	 * Beendet die Umleitung; darf mehrfach aufgerufen werden.
	 */
	public static synchronized void stop() {
		if (originalOut != null) {
			System.out.flush();
			System.setOut(originalOut);
			originalOut = null;
		}
		if (originalErr != null) {
			System.setErr(originalErr);
			originalErr = null;
		}
	}

	@Override
	public synchronized void write(int b) {
		line.write(b);
		if (b == '\n') {
			flush();
		}
	}

	@Override
	public synchronized void flush() {
		if (line.size() == 0) {
			return;
		}
		String text = new String(line.toByteArray(), StandardCharsets.UTF_8);
		line.reset();
		JTextArea area = textArea;
		PrintStream out = originalOut;
		if (area != null) {
			area.append(text);
			area.setCaretPosition(area.getDocument().getLength());
		}
		else if (out != null) {
			out.print(text);
		}
	}
}
