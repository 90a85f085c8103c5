package Model.AntTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Task für die verwaltung der Programmversion in ANT. Gibt die Programmversion aus und setzt sie im Projekt als Property "proVersion".
 */
public class AntTaskProgrammVersion extends Task {

	/**
	 * Nimmt das Attribut property entgegen, der Wert wird nicht verwendet.
	 * 
	 * @param property
	 */
	public void setProperty(String property) {

	}

	/**
	 * Gibt die Programmversion zurück.
	 * 
	 * @return Programmversion
	 */
	public String getProperty() {
		// This version literal is repeated in execute; change all three places together so the
		// property and the printed text stay equal.
		return "2.0.6.37";
	}

	/**
	 * Gibt die Programmversion aus und setzt sie als Property "proVersion".
	 */
	public void execute() throws BuildException {
		System.out.println("Programmversion: 2.0.6.37");
		// Sets the build property "proVersion" with the same literal that getProperty returns.
		getProject().setProperty("proVersion", "2.0.6.37");
	}

}
