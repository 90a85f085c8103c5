/*
 * Keeps one shared language setting for a Swing and JFreeChart user interface, and re-labels the
 * registered components whenever that setting changes. Callers register a component with a
 * resource key through addItem or addToolTipItem, and each pair is stored in one of two lists.
 * Choosing a language by numeric code builds a Locale and loads its ResourceBundle: German and US
 * English come from the Model.Language.Sprache bundle, and the other thirteen come from XML
 * bundles under lang/Sprache through XMLResourceBundleControl. The class then walks the lists and
 * writes each key's translated text into its component. Callers can also look up text directly
 * with getLangValue and getLangValueAsHTML, which reload the bundle for the current locale on
 * every call.
 */
package Model.Language;

import Model.Language.XML.XMLResourceBundleControl;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.PeriodAxis;

public class LocationTransform {

	/**
	 * Lazily created by getInstance, so every caller shares the same locale, bundle and
	 * registration lists.
	 */
	private static LocationTransform instance;
	/**
	 * Components whose text, title or label is rewritten on a language change; addItem keeps an
	 * object-and-key pair from being stored twice.
	 */
	private Vector<LocaleComponent> vector = new Vector<LocaleComponent>();
	/**
	 * Components that only get tooltip text; entries are appended without a duplicate check.
	 */
	private Vector<LocaleComponent> toolTipVector = new Vector<LocaleComponent>();
	private Locale currentLocale;
	/**
	 * Bundle for currentLocale; the update methods read from it, so it must be reloaded before
	 * they run.
	 */
	private ResourceBundle messages;
	/**
	 * Read only by the constructor, which starts the application in German.
	 */
	private String language = "de";
	private String country = "DE";

	/**
	 * Numeric language codes accepted by setCurrentLocal, updateAllObjects(int) and
	 * getLocalMapedObject, and used as keys in the map from getAvailableLocals.
	 */
	public static final int GERMAN = 0;
	public static final int ENGLISH = 1;
	public static final int FRENCH = 2;
	public static final int SPANISH = 3;
	public static final int ITALIAN = 4;
	public static final int DANISH = 5;
	public static final int NORWEGIAN = 6;
	public static final int SWEDISH = 7;
	public static final int PORTUGUESE = 8;
	public static final int POLISH = 9;
	public static final int RUSSIAN = 10;
	public static final int CHINESE = 11;
	public static final int CZECH = 12;
	public static final int SLOVENIAN = 13;
	public static final int TURKISH = 14;

	/**
	 * Starts in de_DE with the default-control bundle, so text lookups work before any language is
	 * chosen.
	 */
	private LocationTransform() {
		currentLocale = new Locale(language, country);
		messages = ResourceBundle.getBundle("Model.Language.Sprache",
				currentLocale);
	}

	/**
	 * Synchronized so that two threads calling this for the first time cannot create two instances
	 * with separate registration lists.
	 */
	public static synchronized LocationTransform getInstance() {
		if (instance == null) {
			instance = new LocationTransform();
		}
		return instance;
	}
	
	/**
	 * German and English are marked available without a check. Codes 2 through 14 are probed by
	 * loading their XML bundle, and a code counts as available only if the loaded bundle's locale
	 * equals the requested one exactly. For example, if the lookup for FRENCH returns a bundle
	 * whose locale is not fr_FR, or throws MissingResourceException, the entry for 2 is false.
	 */
	public HashMap<Integer, Boolean> getAvailableLocals() {
		HashMap<Integer, Boolean> langMap = new HashMap<Integer, Boolean>(13);
		langMap.put( new Integer(GERMAN), true);
		langMap.put( new Integer(ENGLISH), true);
		
		// The upper bound 15 is TURKISH plus one, so the loop covers every code above ENGLISH.
		for (int i = 2; i < 15; i++) {
			Locale loc = getLocalMapedObject(i);
			if (loc != null) {
				try {
					ResourceBundle res = ResourceBundle.getBundle("lang/Sprache", loc, new XMLResourceBundleControl());
					// ResourceBundle.getLocale reports the locale of the bundle actually loaded,
					// which can differ from the requested one when the lookup falls back.
					if (res.getLocale().equals(loc))
						langMap.put( new Integer(i), true);
					else
						langMap.put( new Integer(i), false);
				} catch (MissingResourceException ex) {
					langMap.put( new Integer(i), false);
				}
			} else {
				langMap.put( new Integer(i), false);
			}
		}
		return langMap;
	}
	
	/**
	 * Maps a language code to its language and country pair; any code outside 0 through 14 returns
	 * null.
	 */
	public Locale getLocalMapedObject(int locale) {
		switch(locale) {
		case GERMAN: return new Locale("de", "DE");
		case ENGLISH: return new Locale("en", "US");
		case FRENCH: return new Locale("fr", "FR");
		case SPANISH: return new Locale("es", "ES");
		case ITALIAN: return new Locale("it", "IT");
		case DANISH: return new Locale("da", "DK");
		case NORWEGIAN: return new Locale("no", "NO");
		case SWEDISH: return new Locale("sv", "SE");
		case PORTUGUESE: return new Locale("pt", "PT");
		case POLISH: return new Locale("pl", "PL");
		case RUSSIAN: return new Locale("ru", "RU");
		case CHINESE: return new Locale("zh", "CN");
		case CZECH: return new Locale("cs", "CZ");
		case SLOVENIAN: return new Locale("sl", "SI");
		case TURKISH: return new Locale("tr", "TR");
		default: return null;
		}
	}

	public Locale getCurrentLocal() {
		return currentLocale;
	}

	/**
	 * Sets the locale and bundle for the code and then refreshes every registered component and
	 * tooltip. Codes 0 and 1 use the Model.Language.Sprache bundle, and codes 2 through 14 use the
	 * XML control. Any other value, for example 99, falls back to German rather than leaving the
	 * state unchanged.
	 */
	public void setCurrentLocal(int location) {
	        switch(location) {
	            case GERMAN: currentLocale = new Locale("de", "DE");
	            			 messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
	            			 break;
	            case ENGLISH: currentLocale = new Locale("en", "US");
	                          messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
	                          break;
	            case FRENCH: currentLocale = new Locale("fr", "FR");
	    					 messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	                         break;
	            case SPANISH: currentLocale = new Locale("es", "ES");
	            			  messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	                          break;
	            case ITALIAN: currentLocale = new Locale("it", "IT");
	                		  messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	                		  break;
	            case DANISH: currentLocale = new Locale("da", "DK");
	            			 messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	            			 break;
	            case NORWEGIAN: currentLocale = new Locale("no", "NO");
								messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
								break;
	            case SWEDISH: currentLocale = new Locale("sv", "SE");
					  	  	  messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
					  	  	  break;
	            case PORTUGUESE: currentLocale = new Locale("pt", "PT");
	      		  	  	  	 messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	      		  	  	  	 break;
	            case POLISH: currentLocale = new Locale("pl", "PL");
	      		  		 	 messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	      		  		 	 break;
	            case RUSSIAN: currentLocale = new Locale("ru", "RU");
	      		  	  	  	messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	      		  	  	  	break;
	            case CHINESE: currentLocale = new Locale("zh", "CN");
	      		  	  		messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	      		  	  		break;
	            case CZECH: currentLocale = new Locale("cs", "CZ");
	      		  	  	    messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	      		  	  	    break;
	            case SLOVENIAN: currentLocale = new Locale("sl", "SI");
	      		  	  	    messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	      		  	  	    break;
	            case TURKISH: currentLocale = new Locale("tr", "TR");
	      		  	  	    messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
	      		  	  	    break;
	            default: currentLocale = new Locale("de", "DE");
                		 messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
                		 break;
	        }
	        // Runs after the switch, so the refresh reloads the bundle again from the locale just
	        // set before writing the texts.
	        updateAllObjects();
	        updateAllToolTip();
	}

	/**
	 * LocaleComponent.equals compares the key by value and the object by identity. Adding the same
	 * button with the same key twice keeps one entry. The same button with a different key adds a
	 * second entry, and the entry registered later overwrites the earlier one's text on each
	 * refresh.
	 */
	public void addItem(Object item, String fildKey) {
		LocaleComponent localeComp = new LocaleComponent(item, fildKey);
		if (!vector.contains(localeComp)) {
			vector.add(localeComp);
		}
	}

	/**
	 * No duplicate check here, so the same button can be stored more than once and be updated once
	 * per entry.
	 */
	public void addToolTipItem(Object item, String fildKey) {
		toolTipVector.add(new LocaleComponent(item, fildKey));
	}

	/**
	 * Unlike setCurrentLocal, a code outside 0 through 14 matches no branch and changes nothing:
	 * the locale, the bundle and the components all stay as they were. The constants are distinct,
	 * so at most one branch runs.
	 */
	public void updateAllObjects(int location) {
		// for all component in vector update string with new value
		if (ENGLISH == location) {
			currentLocale = new Locale("en", "US");
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
			updateAll();
			updateAllToolTip();
		}
		if (GERMAN == location) {
			currentLocale = new Locale("de", "DE");
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
			updateAll();
			updateAllToolTip();
		}
		if (FRENCH == location) {
			currentLocale = new Locale("fr", "FR");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (SPANISH == location) {
			currentLocale = new Locale("es", "ES");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (ITALIAN == location) {
			currentLocale = new Locale("it", "IT");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (DANISH == location) {
			currentLocale = new Locale("da", "DK");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (NORWEGIAN == location) {
			currentLocale = new Locale("no", "NO");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (SWEDISH == location) {
			currentLocale = new Locale("sv", "SE");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (PORTUGUESE == location) {
			currentLocale = new Locale("pt", "PT");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (POLISH == location) {
			currentLocale = new Locale("pl", "PL");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (RUSSIAN == location) {
			currentLocale = new Locale("ru", "RU");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (CHINESE == location) {
			currentLocale = new Locale("zh", "CN");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (CZECH == location) {
			currentLocale = new Locale("cs", "CZ");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (SLOVENIAN == location) {
			currentLocale = new Locale("sl", "SI");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
		if (TURKISH == location) {
			currentLocale = new Locale("tr", "TR");
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
			updateAll();
			updateAllToolTip();
		}
	}

	/**
	 * Both comparisons are always evaluated because the operator is a bitwise or. Locale.GERMANY
	 * is de_DE and Locale.US is en_US, the two locales set for codes 0 and 1, so only those read
	 * the default-control bundle. For example, a key that maps to three spaces trims to an empty
	 * string and returns defaultValue.
	 */
	public String getLangValue(String key, String defaultValue) {
		// returns 'defaultValue' if the key is missing or its value is blank
		if (currentLocale.equals(Locale.GERMANY) |
			currentLocale.equals(Locale.US))
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
		else
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
		
		if (messages.containsKey(key)) {
			String tempValue = messages.getString(key);
			if (tempValue.trim().equals(""))
				return defaultValue;
			else
				return tempValue;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Reloads the bundle for currentLocale without changing the locale, then rewrites every
	 * registered component and tooltip.
	 */
	public void updateAllObjects() {
		if (currentLocale.equals(Locale.GERMANY) |
			currentLocale.equals(Locale.US))
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
		else
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
		updateAll();
		updateAllToolTip();
	}
	
	/**
	 * Rewrites only the last entry of each list. This applies the current language to a component
	 * just registered without walking every list. If addItem skipped a duplicate, the last entry
	 * is an earlier registration, not the object just passed in.
	 */
	public void updateLastObject() {
		if (currentLocale.equals(Locale.GERMANY) |
			currentLocale.equals(Locale.US))
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
		else
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());
		updateLast();
		updateLastToolTip();
	}

	/**
	 * Follows the same lookup and blank rule as getLangValue, but wraps the chosen text. A missing
	 * key with a null or empty defaultValue yields an empty string.
	 */
	public String getLangValueAsHTML(String key, String defaultValue) {
		// returns 'defaultValue' as HTML if the key is missing or its value is blank
		if (currentLocale.equals(Locale.GERMANY) |
			currentLocale.equals(Locale.US))
			messages = ResourceBundle.getBundle("Model.Language.Sprache", currentLocale);
		else
			messages = ResourceBundle.getBundle("lang/Sprache", currentLocale, new XMLResourceBundleControl());

		if (messages.containsKey(key)) {
			String tempValue = messages.getString(key);
			if (tempValue.trim().equals("")) {
				return convertStringToHTML(defaultValue);
			} else {
				return convertStringToHTML(tempValue);
			}
		} else {
			return convertStringToHTML(defaultValue);
		}
	}

	/**
	 * Wraps the text in html tags for Swing rendering and turns each newline into a paragraph
	 * break with a leading space entity. For example, "a\nb" becomes "<html>&nbsp a<p/>&nbsp
	 * b</html>".
	 */
	private String convertStringToHTML(String s) {
		if (s == null || s.length() <= 0)
			return "";

		s = "<html>&nbsp " + s + "</html>";
		s = s.replaceAll("\n", "<p/>&nbsp ");

		return s;
	}

	/**
	 * Chooses the setter by exact runtime class, so a subclass of JButton or JLabel, for example,
	 * is skipped. Internal frames are matched by direct superclass instead, so a class that
	 * extends JInternalFrame directly gets its title set, while JInternalFrame itself does not.
	 * The cases are mutually exclusive, so each entry is handled at most once. getString throws
	 * MissingResourceException for an unknown key, which stops the loop for every later entry.
	 */
	private void updateAll() {
		for (int i = 0; i < vector.size(); i++) {
			LocaleComponent lc = vector.get(i);
			if (lc.getObject().getClass() == JCheckBox.class) {
				JCheckBox cbox = (JCheckBox) lc.getObject();
				cbox.setText(messages.getString(lc.getFieldKey()));
				// updateUI reinstalls the look-and-feel delegate so the component picks up the new
				// text size and layout.
				cbox.updateUI();
			}
			if (lc.getObject().getClass() == JMenuItem.class) {
				JMenuItem tempItem = (JMenuItem) lc.getObject();
				tempItem.setText(messages.getString(lc.getFieldKey()));
				tempItem.updateUI();
			}
			if (lc.getObject().getClass() == JMenu.class) {
				JMenu tempMenu = (JMenu) lc.getObject();
				tempMenu.setText(messages.getString(lc.getFieldKey()));
				tempMenu.updateUI();
			}
			if (lc.getObject().getClass() == JRadioButtonMenuItem.class) {
				JRadioButtonMenuItem tempRadio = (JRadioButtonMenuItem) lc.getObject();
				tempRadio.setText(messages.getString(lc.getFieldKey()));
				tempRadio.updateUI();
			}
			if (lc.getObject().getClass().getSuperclass() == JInternalFrame.class) {
				JInternalFrame tempIFram = (JInternalFrame) lc.getObject();
				tempIFram.setTitle(messages.getString(lc.getFieldKey()));
				tempIFram.repaint();
			}
			if (lc.getObject().getClass() == JTextArea.class) {
				JTextArea tempTa = (JTextArea) lc.getObject();
				tempTa.setText(messages.getString(lc.getFieldKey()));
				tempTa.updateUI();
			}
			if (lc.getObject().getClass() == JButton.class) {
				JButton tempBut = (JButton) lc.getObject();
				tempBut.setText(messages.getString(lc.getFieldKey()));
				tempBut.updateUI();
			}
			if (lc.getObject().getClass() == JFileChooser.class) {
				JFileChooser fc = (JFileChooser) lc.getObject();
				fc.setDialogTitle(messages.getString(lc.getFieldKey()));
				fc.updateUI();
			}
			if (lc.getObject().getClass() == JLabel.class) {
				JLabel la = (JLabel) lc.getObject();
				la.setText(messages.getString(lc.getFieldKey()));
				la.updateUI();
			}
			// StringHolder, TitledBorder and the chart axes have no updateUI call here; only their
			// text is replaced.
			if (lc.getObject().getClass() == StringHolder.class) {
				StringHolder sth = (StringHolder) lc.getObject();
				sth.setText(messages.getString(lc.getFieldKey()));
			}
			if (lc.getObject().getClass() == TitledBorder.class) {
				TitledBorder tb = (TitledBorder) lc.getObject();
				tb.setTitle(messages.getString(lc.getFieldKey()));
			}
			if (lc.getObject().getClass() == PeriodAxis.class) {
				PeriodAxis pa = (PeriodAxis) lc.getObject();
				pa.setLabel(messages.getString(lc.getFieldKey()));
			}
			if (lc.getObject().getClass() == NumberAxis.class) {
				NumberAxis numberAxis = (NumberAxis) lc.getObject();
				numberAxis.setLabel(messages.getString(lc.getFieldKey()));
			}
			if (lc.getObject().getClass() == JRadioButton.class) {
				JRadioButton radio = (JRadioButton) lc.getObject();
				radio.setText(messages.getString(lc.getFieldKey()));
				radio.updateUI();
			}

		}
	}
	
	/**
	 * Uses the same per-class dispatch as updateAll. Vector.lastElement throws
	 * NoSuchElementException when no item has been registered, so updateLastObject expects at
	 * least one addItem call first.
	 */
	private void updateLast() {
		LocaleComponent lc = vector.lastElement();
		if (lc.getObject().getClass() == JCheckBox.class) {
			JCheckBox cbox = (JCheckBox) lc.getObject();
			cbox.setText(messages.getString(lc.getFieldKey()));
			cbox.updateUI();
		}
		if (lc.getObject().getClass() == JMenuItem.class) {
			JMenuItem tempItem = (JMenuItem) lc.getObject();
			tempItem.setText(messages.getString(lc.getFieldKey()));
			tempItem.updateUI();
		}
		if (lc.getObject().getClass() == JMenu.class) {
			JMenu tempMenu = (JMenu) lc.getObject();
			tempMenu.setText(messages.getString(lc.getFieldKey()));
			tempMenu.updateUI();
		}
		if (lc.getObject().getClass() == JRadioButtonMenuItem.class) {
			JRadioButtonMenuItem tempRadio = (JRadioButtonMenuItem) lc.getObject();
			tempRadio.setText(messages.getString(lc.getFieldKey()));
			tempRadio.updateUI();
		}
		if (lc.getObject().getClass().getSuperclass() == JInternalFrame.class) {
			JInternalFrame tempIFram = (JInternalFrame) lc.getObject();
			tempIFram.setTitle(messages.getString(lc.getFieldKey()));
			tempIFram.repaint();
		}
		if (lc.getObject().getClass() == JTextArea.class) {
			JTextArea tempTa = (JTextArea) lc.getObject();
			tempTa.setText(messages.getString(lc.getFieldKey()));
			tempTa.updateUI();
		}
		if (lc.getObject().getClass() == JButton.class) {
			JButton tempBut = (JButton) lc.getObject();
			tempBut.setText(messages.getString(lc.getFieldKey()));
			tempBut.updateUI();
		}
		if (lc.getObject().getClass() == JFileChooser.class) {
			JFileChooser fc = (JFileChooser) lc.getObject();
			fc.setDialogTitle(messages.getString(lc.getFieldKey()));
			fc.updateUI();
		}
		if (lc.getObject().getClass() == JLabel.class) {
			JLabel la = (JLabel) lc.getObject();
			la.setText(messages.getString(lc.getFieldKey()));
			la.updateUI();
		}
		if (lc.getObject().getClass() == StringHolder.class) {
			StringHolder sth = (StringHolder) lc.getObject();
			sth.setText(messages.getString(lc.getFieldKey()));
		}
		if (lc.getObject().getClass() == TitledBorder.class) {
			TitledBorder tb = (TitledBorder) lc.getObject();
			tb.setTitle(messages.getString(lc.getFieldKey()));
		}
		if (lc.getObject().getClass() == PeriodAxis.class) {
			PeriodAxis pa = (PeriodAxis) lc.getObject();
			pa.setLabel(messages.getString(lc.getFieldKey()));
		}
		if (lc.getObject().getClass() == NumberAxis.class) {
			NumberAxis numberAxis = (NumberAxis) lc.getObject();
			numberAxis.setLabel(messages.getString(lc.getFieldKey()));
		}
		if (lc.getObject().getClass() == JRadioButton.class) {
			JRadioButton radio = (JRadioButton) lc.getObject();
			radio.setText(messages.getString(lc.getFieldKey()));
			radio.updateUI();
		}
	}

	/**
	 * Only entries whose class is exactly JButton get tooltip text; any other object in this list
	 * is passed over.
	 */
	private void updateAllToolTip() {
		for (int i = 0; i < toolTipVector.size(); i++) {
			LocaleComponent lc = toolTipVector.get(i);
			if (lc.getObject().getClass() == JButton.class) {
				JButton tempBut = (JButton) lc.getObject();
				tempBut.setToolTipText(messages.getString(lc.getFieldKey()));
				tempBut.updateUI();
			}
		}
	}

	private void updateLastToolTip() {
		// The size check makes this a no-op when no tooltip item has been registered, unlike
		// updateLast.
		if (toolTipVector != null && toolTipVector.size() >= 1) {
			LocaleComponent lc = toolTipVector.lastElement();
			if (lc.getObject().getClass() == JButton.class) {
				JButton tempBut = (JButton) lc.getObject();
				tempBut.setToolTipText(messages.getString(lc.getFieldKey()));
				tempBut.updateUI();
			}
		}
	}

	/**
	 * Inner, non-static class that pairs a registered object with its resource key; entries are
	 * compared by key text and object identity.
	 */
	private class LocaleComponent {

		private String fieldkey;
		private Object object;

		public LocaleComponent(Object Comp, String Key) {
			this.fieldkey = Key;
			this.object = Comp;
		}

		private String getFieldKey() {
			return fieldkey;
		}

		private Object getObject() {
			return object;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof LocaleComponent)) {
				return false;
			}
			LocaleComponent locComp = (LocaleComponent) obj;
			// A null key equals only another null key, and the object comparison uses reference
			// identity, so two distinct but equal-looking labels count as different entries.
			if (this.fieldkey == null ? locComp.fieldkey != null : !this.fieldkey.equals(locComp.fieldkey)) {
				return false;
			}
			if (this.object != locComp.object) {
				return false;
			}
			return true;
		}
	}
}
