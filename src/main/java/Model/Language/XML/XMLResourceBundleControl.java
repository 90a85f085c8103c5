/*
 * Loads translation bundles from XML property files on the class path, not from classes or
 * .properties files. ResourceBundle.getBundle asks getFormats, then calls newBundle for each
 * candidate locale; the anonymous bundle then answers lookups from the loaded Properties.
 */
package Model.Language.XML;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Laedt Sprachdateien im XML-Format von java.util.Properties, z.B. lang/Sprache_fr_FR.xml.
 */
public class XMLResourceBundleControl extends ResourceBundle.Control {

	@Override
	public List<String> getFormats(String baseName) {
		// Offering only "xml" keeps getBundle from trying class or .properties bundles.
		return Collections.singletonList("xml");
	}

	@Override
	public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload)
			throws IOException {
		// For base "lang/Sprache" and locale fr_FR this looks up "lang/Sprache_fr_FR.xml";
		// returning null lets getBundle go on with the next candidate locale.
		URL url = loader.getResource(toResourceName(toBundleName(baseName, locale), "xml"));
		if (url == null) {
			return null;
		}
		URLConnection connection = url.openConnection();
		// A reload request bypasses the URL cache, so a changed file is read again.
		connection.setUseCaches(!reload);
		final Properties props = new Properties();
		try (InputStream in = connection.getInputStream()) {
			props.loadFromXML(in);
		}
		return new ResourceBundle() {
			@Override
			protected Object handleGetObject(String key) {
				return props.getProperty(key);
			}

			@Override
			public Enumeration<String> getKeys() {
				return Collections.enumeration(props.stringPropertyNames());
			}
		};
	}
}
