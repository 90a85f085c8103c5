package interfaces;

/**
 * Liest und speichert das zuletzt gewaehlte Verzeichnis der Backup-Dateien.
 */
public interface ChangeFilePathInterface {

	public String getFileChooserPath();

	public void setFileChooserPath(String chooserPath);
}
