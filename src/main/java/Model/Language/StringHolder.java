package Model.Language;

/**
 * Haelt einen uebersetzbaren Text, der von LocationTransform gesetzt wird.
 */
public class StringHolder {
	private String text;

	public void setText(String text) {
		this.text = text;
	}
}
