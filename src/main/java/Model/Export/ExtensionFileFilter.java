package Model.Export;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter für JFileChooser, der Verzeichnisse und Dateien mit der angegebenen Endung zeigt.
 */
public class ExtensionFileFilter extends FileFilter {

	private String extension;
	private String description;

	/**
	 * @param extension Dateiendung ohne Punkt, z.B. "csv"
	 * @param description Beschreibung im Dateidialog
	 */
	public ExtensionFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Gibt die Dateiendung ohne Punkt zurück.
	 * 
	 * @return Dateiendung
	 */
	public String getExtension() {
		return extension;
	}

}
