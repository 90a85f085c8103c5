package View.GuiCreateProject;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter, der nur Verzeichnisse und Dateien mit dem angegebenen Namen
 * zeigt. Ein Name auf ".exe" passt auch ohne diese Endung (Linux: mysqldump).
 */
public class FilenameFileFilter extends FileFilter {

	private String fileName;

	private String description;

	public FilenameFileFilter(String fileName, String description) {
		this.fileName = fileName;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory() || f.getName().equalsIgnoreCase(fileName)) {
			return true;
		}
		return fileName.toLowerCase().endsWith(".exe")
				&& f.getName().equalsIgnoreCase(fileName.substring(0, fileName.length() - 4));
	}

	@Override
	public String getDescription() {
		return description;
	}
}
