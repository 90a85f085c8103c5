package View.GuiCreateProject;

/**
 * Dateifilter der Projekt- und Sprachdialoge; dieselbe Klasse wie Model.Export.ExtensionFileFilter.
 */
public class ExtensionFileFilter extends Model.Export.ExtensionFileFilter {

	public ExtensionFileFilter(String extension, String description) {
		super(extension, description);
	}

}
