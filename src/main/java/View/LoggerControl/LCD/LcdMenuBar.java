/*
 * Builds the application's Swing menu bar: a File menu with open, save and exit entries, and a
 * Settings menu holding a language submenu of fifteen radio buttons plus a communication submenu
 * with one serial entry. No item receives its text directly; each is registered with the
 * LocationTransform singleton under a lookup key, and its labels appear when updateAllObjects runs
 * at the end of construction. A single ActionListener given to the constructor receives every
 * item's events, told apart by the ACTION_COMMAND_* strings. Afterwards, callers switch languages
 * with setLanguage, move only the radio selection with either selectRadioButton overload, and
 * toggle the non-language items with setEnableMenueItem.
 */
package View.LoggerControl.LCD;

import Model.Language.LocationTransform;

import java.awt.Event;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

/**
 * Every menu element is kept as a field so the public methods can reach it after construction; the
 * fields are filled only by jbInit, so a failure there leaves later ones null.
 */
public class LcdMenuBar extends JMenuBar {
	
	// Menue Elements
	private JMenu menueDatei;
	/**
	 * File menu entries, shown in the order open, save, separator, exit.
	 */
	private JMenuItem saveData;
	private JMenuItem openData;
	private JMenuItem menueDateiexit;
	
	private JMenu menueSettings;
	private JMenu menueSettingsSublanguage;
	/**
	 * The fifteen language buttons match the integer indices used by disableLanguageButtons,
	 * setLanguage and selectRadioButton(int): 0 German, 1 English, 2 French, 3 Spanish, 4 Italian,
	 * 5 Danish, 6 Norwegian, 7 Swedish, 8 Portuguese, 9 Polish, 10 Russian, 11 Chinese, 12 Czech,
	 * 13 Slovenian, 14 Turkish.
	 */
	private JRadioButtonMenuItem menueSettingsGermanButton;
	private JRadioButtonMenuItem menueSettingsEnglishButton;
	private JRadioButtonMenuItem menueSettingsFrenchButton;
	private JRadioButtonMenuItem menueSettingsSpanishButton;
	private JRadioButtonMenuItem menueSettingsItalianButton;
	private JRadioButtonMenuItem menueSettingsDanishButton;
	private JRadioButtonMenuItem menueSettingsNorwegianButton;
	private JRadioButtonMenuItem menueSettingsSwedishButton;
	private JRadioButtonMenuItem menueSettingsPortugueseButton;
	private JRadioButtonMenuItem menueSettingsPolishButton;
	private JRadioButtonMenuItem menueSettingsRussianButton;
	private JRadioButtonMenuItem menueSettingsChineseButton;
	private JRadioButtonMenuItem menueSettingsCzechButton;
	private JRadioButtonMenuItem menueSettingsSlovenianButton;
	private JRadioButtonMenuItem menueSettingsTurkishButton;
	/**
	 * Holds every language button so that selecting one clears the previous selection.
	 */
	private ButtonGroup menueSettingsLaguageGroup;
	
	private JMenu communication;
	/**
	 * Sits inside the communication submenu, which is itself nested under Settings rather than on
	 * the bar.
	 */
	private JMenuItem communicationSerially;
	
	//ActionCommands
	public final static String ACTION_COMMAND_SAVE_DATA = "saveTableData";
	/**
	 * These strings serve twice: they are the action commands the listener reads from its event,
	 * and they are the identifiers setEnableMenueItem and selectRadioButton(String) compare
	 * against, so changing a value changes both contracts.
	 */
	public final static String ACTION_COMMAND_OPEN_DATA = "openTableData";
	public final static String ACTION_COMMAND_EXIT = "exitAction";
	public final static String ACTION_COMMAND_SERIALL = "seriallAction";
	
	/**
	 * Each language command is set on its button only when a listener is given, and
	 * selectRadioButton(String) maps it back to that button.
	 */
	public final static String ACTION_COMMAND_LANGUAGE_GERMAN = "languageGermanAction";
	public final static String ACTION_COMMAND_LANGUAGE_ENGLISH = "LanguageEnglishAction";
	public final static String ACTION_COMMAND_LANGUAGE_FRENCH = "LanguageFrenchAction";
	public final static String ACTION_COMMAND_LANGUAGE_SPANISH = "LanguageSpanishAction";
	public final static String ACTION_COMMAND_LANGUAGE_ITALIAN = "LanguageItalianAction";
	public final static String ACTION_COMMAND_LANGUAGE_DANISH = "LanguageDanishAction";
	public final static String ACTION_COMMAND_LANGUAGE_NORWEGIAN = "LanguageNorwegianAction";
	public final static String ACTION_COMMAND_LANGUAGE_SWEDISH = "LanguageSwedishAction";
	public final static String ACTION_COMMAND_LANGUAGE_PORTUGUESE = "LanguagePortugueseAction";
	public final static String ACTION_COMMAND_LANGUAGE_POLISH = "LanguagePolishAction";
	public final static String ACTION_COMMAND_LANGUAGE_RUSSIAN = "LanguageRussianAction";
	public final static String ACTION_COMMAND_LANGUAGE_CHINESE = "LanguageChineseAction";
	public final static String ACTION_COMMAND_LANGUAGE_CZECH = "LanguageCzechAction";
	public final static String ACTION_COMMAND_LANGUAGE_SLOVENIAN = "LanguageSlovenianAction";
	public final static String ACTION_COMMAND_LANGUAGE_TURKISH = "LanguageTurkishAction";
	
	
	/**
	 * Any exception thrown while building is printed and swallowed, so the object always exists,
	 * but every step after the failing one is skipped; for example, the listeners, the text
	 * refresh or setVisible may never run.
	 */
	public LcdMenuBar(ActionListener actionListener){
		try {
			jbInit(actionListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit(ActionListener actionListener) throws Exception {
		
		// Icons are looked up through the class loader, so the image paths are resolved from the
		// classpath root, not relative to this package.
		ClassLoader cl = this.getClass().getClassLoader();
		
		menueDatei = new JMenu();
		// The item is created without text; LocationTransform supplies the label for the key and
		// is expected to relabel it whenever the language changes.
		LocationTransform.getInstance().addItem(menueDatei,"Datei");
		
		openData = new JMenuItem();
		openData.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Open.png")));
		// Accelerators are Ctrl+O for open, Ctrl+S for save and Ctrl+E for exit.
		openData.setAccelerator(KeyStroke.getKeyStroke(
		KeyEvent.VK_O, Event.CTRL_MASK));
		LocationTransform.getInstance().addItem(openData,"OeffnenAzLight");
		
		saveData = new JMenuItem();
		saveData.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Save.png")));
		saveData.setAccelerator(KeyStroke.getKeyStroke(
		KeyEvent.VK_S, Event.CTRL_MASK));
		LocationTransform.getInstance().addItem(saveData,"SpeichernAzLight");
		
		menueDateiexit = new JMenuItem();
		menueDateiexit.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Close.png")));
		menueDateiexit.setAccelerator(KeyStroke.getKeyStroke(
		KeyEvent.VK_E, Event.CTRL_MASK));
		LocationTransform.getInstance().addItem(menueDateiexit,"Beenden");
		
		menueSettings = new JMenu();
		LocationTransform.getInstance().addItem(menueSettings,"Einstellungen");
		
		menueSettingsSublanguage = new JMenu();
		LocationTransform.getInstance().addItem(menueSettingsSublanguage,"Sprache");
		
		// Each language button shows a flag image from the Flaggen folder next to the label
		// LocationTransform gives it.
		menueSettingsGermanButton = new JRadioButtonMenuItem();
		menueSettingsGermanButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/de.gif")));
		LocationTransform.getInstance().addItem(menueSettingsGermanButton,"Deutsch");
		
		menueSettingsEnglishButton = new JRadioButtonMenuItem();
		menueSettingsEnglishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/gb.gif")));
		LocationTransform.getInstance().addItem(menueSettingsEnglishButton,"Englisch");
		
		menueSettingsFrenchButton = new JRadioButtonMenuItem();
		menueSettingsFrenchButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/fr.gif")));
		LocationTransform.getInstance().addItem(menueSettingsFrenchButton,"Franzoesisch");
		
		menueSettingsSpanishButton = new JRadioButtonMenuItem();
		menueSettingsSpanishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/es.gif")));
		LocationTransform.getInstance().addItem(menueSettingsSpanishButton,"Spanisch");
		
		menueSettingsItalianButton = new JRadioButtonMenuItem();
		menueSettingsItalianButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/it.gif")));
		LocationTransform.getInstance().addItem(menueSettingsItalianButton,"Italienisch");
		
		menueSettingsDanishButton = new JRadioButtonMenuItem();
		menueSettingsDanishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/dk.gif")));
		LocationTransform.getInstance().addItem(menueSettingsDanishButton,"Daenisch");
		
		menueSettingsNorwegianButton = new JRadioButtonMenuItem();
		menueSettingsNorwegianButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/no.gif")));
		LocationTransform.getInstance().addItem(menueSettingsNorwegianButton,"Norwegisch");
		
		menueSettingsSwedishButton = new JRadioButtonMenuItem();
		menueSettingsSwedishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/se.gif")));
		LocationTransform.getInstance().addItem(menueSettingsSwedishButton,"Schwedisch");
		
		menueSettingsPortugueseButton = new JRadioButtonMenuItem();
		menueSettingsPortugueseButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/pt.gif")));
		LocationTransform.getInstance().addItem(menueSettingsPortugueseButton,"Portugisisch");
		
		menueSettingsPolishButton = new JRadioButtonMenuItem();
		menueSettingsPolishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/pl.gif")));
		LocationTransform.getInstance().addItem(menueSettingsPolishButton,"Polnisch");
		
		menueSettingsRussianButton = new JRadioButtonMenuItem();
		menueSettingsRussianButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/ru.gif")));
		LocationTransform.getInstance().addItem(menueSettingsRussianButton,"Russisch");
		
		menueSettingsChineseButton = new JRadioButtonMenuItem();
		menueSettingsChineseButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/cn.gif")));
		LocationTransform.getInstance().addItem(menueSettingsChineseButton,"Chinesisch");
		
		menueSettingsCzechButton = new JRadioButtonMenuItem();
		menueSettingsCzechButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/cz.gif")));
		LocationTransform.getInstance().addItem(menueSettingsCzechButton,"Czech");
		
		menueSettingsSlovenianButton = new JRadioButtonMenuItem();
		menueSettingsSlovenianButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/si.gif")));
		LocationTransform.getInstance().addItem(menueSettingsSlovenianButton,"Slovenian");
		
		menueSettingsTurkishButton = new JRadioButtonMenuItem();
		menueSettingsTurkishButton.setIcon(new ImageIcon(cl.getResource("images/Flaggen/tr.gif")));
		LocationTransform.getInstance().addItem(menueSettingsTurkishButton,"Turkish");
		
		
		// Grouping only makes the buttons mutually exclusive; it does not select any of them, so
		// none is selected until setLanguage or selectRadioButton is called or the user picks one.
		menueSettingsLaguageGroup = new ButtonGroup();
		menueSettingsLaguageGroup.add(menueSettingsGermanButton);
		menueSettingsLaguageGroup.add(menueSettingsEnglishButton);
		menueSettingsLaguageGroup.add(menueSettingsFrenchButton);
		menueSettingsLaguageGroup.add(menueSettingsItalianButton);
		menueSettingsLaguageGroup.add(menueSettingsSpanishButton);
		menueSettingsLaguageGroup.add(menueSettingsPortugueseButton);
		menueSettingsLaguageGroup.add(menueSettingsSwedishButton);
		menueSettingsLaguageGroup.add(menueSettingsNorwegianButton);
		menueSettingsLaguageGroup.add(menueSettingsDanishButton);
		menueSettingsLaguageGroup.add(menueSettingsPolishButton);
		menueSettingsLaguageGroup.add(menueSettingsRussianButton);
		menueSettingsLaguageGroup.add(menueSettingsChineseButton);
		menueSettingsLaguageGroup.add(menueSettingsCzechButton);
		menueSettingsLaguageGroup.add(menueSettingsSlovenianButton);
		menueSettingsLaguageGroup.add(menueSettingsTurkishButton);
		
		communication = new JMenu();
		LocationTransform.getInstance().addItem(communication,"Kommunikation");
		
		communicationSerially = new JMenuItem();
		LocationTransform.getInstance().addItem(communicationSerially,"Seriell");
		
		
		
		// Items are attached to their menus only after all of them are built and registered.
		menueDatei.add(openData);
		menueDatei.add(saveData);
		menueDatei.add(new JSeparator());
		menueDatei.add(menueDateiexit);
		
		
		menueSettings.add(menueSettingsSublanguage);
		
		// The on-screen order differs from the index order (Italian comes before Spanish, and
		// Portuguese, Swedish, Norwegian, Danish follow), so a button's position in the submenu is
		// not its language index.
		menueSettingsSublanguage.add(menueSettingsGermanButton);
		menueSettingsSublanguage.add(menueSettingsEnglishButton);
		menueSettingsSublanguage.add(menueSettingsFrenchButton);
		menueSettingsSublanguage.add(menueSettingsItalianButton);
		menueSettingsSublanguage.add(menueSettingsSpanishButton);
		menueSettingsSublanguage.add(menueSettingsPortugueseButton);
		menueSettingsSublanguage.add(menueSettingsSwedishButton);
		menueSettingsSublanguage.add(menueSettingsNorwegianButton);
		menueSettingsSublanguage.add(menueSettingsDanishButton);
		menueSettingsSublanguage.add(menueSettingsPolishButton);
		menueSettingsSublanguage.add(menueSettingsRussianButton);
		menueSettingsSublanguage.add(menueSettingsChineseButton);
		menueSettingsSublanguage.add(menueSettingsCzechButton);
		menueSettingsSublanguage.add(menueSettingsSlovenianButton);
		menueSettingsSublanguage.add(menueSettingsTurkishButton);
		
		// The communication submenu goes under Settings after the language submenu.
		menueSettings.add(communication);
		communication.add(communicationSerially);
		
		// Only two menus sit on the bar itself: File first, then Settings.
		this.add(menueDatei);
		this.add(menueSettings);
		
		// With a null listener the items are built and labelled but fire to no one, and no action
		// command is set on them.
		if(actionListener != null){
			
			//Adds Actionlistener to all menue Elements
			openData.addActionListener(actionListener);
			// Setting the command replaces the item's default command, which would otherwise be
			// its translated label, so the listener's checks hold in every language.
			openData.setActionCommand(ACTION_COMMAND_OPEN_DATA);
			
			saveData.addActionListener(actionListener);
			saveData.setActionCommand(ACTION_COMMAND_SAVE_DATA);
			
			menueDateiexit.addActionListener(actionListener);
			menueDateiexit.setActionCommand(ACTION_COMMAND_EXIT);
			
			communicationSerially.addActionListener(actionListener);
			communicationSerially.setActionCommand(ACTION_COMMAND_SERIALL);
			
			// Locale change Listener
			menueSettingsGermanButton.addActionListener(actionListener);
			menueSettingsGermanButton.setActionCommand(ACTION_COMMAND_LANGUAGE_GERMAN);
			
			menueSettingsEnglishButton.addActionListener(actionListener);
			menueSettingsEnglishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_ENGLISH);
			
			menueSettingsFrenchButton.addActionListener(actionListener);
			menueSettingsFrenchButton.setActionCommand(ACTION_COMMAND_LANGUAGE_FRENCH);
			
			menueSettingsItalianButton.addActionListener(actionListener);
			menueSettingsItalianButton.setActionCommand(ACTION_COMMAND_LANGUAGE_ITALIAN);
			
			menueSettingsSpanishButton.addActionListener(actionListener);
			menueSettingsSpanishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_SPANISH);
			
			menueSettingsPortugueseButton.addActionListener(actionListener);
			menueSettingsPortugueseButton.setActionCommand(ACTION_COMMAND_LANGUAGE_PORTUGUESE);
			
			menueSettingsNorwegianButton.addActionListener(actionListener);
			menueSettingsNorwegianButton.setActionCommand(ACTION_COMMAND_LANGUAGE_NORWEGIAN);
			
			menueSettingsSwedishButton.addActionListener(actionListener);
			menueSettingsSwedishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_SWEDISH);
			
			menueSettingsDanishButton.addActionListener(actionListener);
			menueSettingsDanishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_DANISH);
				
			menueSettingsPolishButton.addActionListener(actionListener);
			menueSettingsPolishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_POLISH);
			
			menueSettingsRussianButton.addActionListener(actionListener);
			menueSettingsRussianButton.setActionCommand(ACTION_COMMAND_LANGUAGE_RUSSIAN);
			
			menueSettingsChineseButton.addActionListener(actionListener);
			menueSettingsChineseButton.setActionCommand(ACTION_COMMAND_LANGUAGE_CHINESE);
			
			menueSettingsCzechButton.addActionListener(actionListener);
			menueSettingsCzechButton.setActionCommand(ACTION_COMMAND_LANGUAGE_CZECH);
			
			menueSettingsSlovenianButton.addActionListener(actionListener);
			menueSettingsSlovenianButton.setActionCommand(ACTION_COMMAND_LANGUAGE_SLOVENIAN);
			
			menueSettingsTurkishButton.addActionListener(actionListener);
			menueSettingsTurkishButton.setActionCommand(ACTION_COMMAND_LANGUAGE_TURKISH);
		}
		
		// Disables the buttons of languages that are not available
		chekAvailableLanguage();
		
		// Refreshes all registered language dependent objects
		LocationTransform.getInstance().updateAllObjects();
		
		// Runs last, after the language check has disabled unavailable buttons and the refresh has
		// filled in every label.
		this.setVisible(true);	
	}
	
	/**
	 * Asks LocationTransform which languages exist, as a map from language index to availability,
	 * and passes each entry to disableLanguageButtons; entries appear in the map's own order,
	 * which does not affect the result.
	 */
	private void chekAvailableLanguage(){
		HashMap<Integer, Boolean> langMap = LocationTransform.getInstance().getAvailableLocals();
		Iterator<Integer> iter = langMap.keySet().iterator();
		while(iter.hasNext()){
			Integer key = iter.next();
			// A null value here would throw on booleanValue, and inside construction that
			// exception would end jbInit early.
			Boolean val = langMap.get(key);
			disableLanguageButtons(key.intValue(), val.booleanValue());
		}
	}
	
	/**
	 * Disables the button for the given language index when its flag is false. A true flag never
	 * re-enables a button, so calling this cannot undo an earlier disable, and an index outside 0
	 * to 14 matches no case and changes nothing.
	 */
	private void disableLanguageButtons(int location, boolean enable){
		switch(location){
		
		case 0:{
			// Only the false case acts; for example, index 9 with false greys out the Polish
			// button, while index 9 with true leaves it as it was.
			if(!enable)
				menueSettingsGermanButton.setEnabled(false);
			break;
			}
		
		case 1:{
			if(!enable)
				menueSettingsEnglishButton.setEnabled(false);
			break;
			}
			
		
		case 2:{
			if(!enable)
				menueSettingsFrenchButton.setEnabled(false);
			break;
			}
			
		
		case 3:{
			if(!enable)
				menueSettingsSpanishButton.setEnabled(false);
			break;
			}
			
		
		case 4:{
			if(!enable)
				menueSettingsItalianButton.setEnabled(false);
			break;
			}
			
		
		case 5:{
			if(!enable)
				menueSettingsDanishButton.setEnabled(false);
			break;
			}
			
		
		case 6:{
			if(!enable)
				menueSettingsNorwegianButton.setEnabled(false);
			break;
			}
			
		
		case 7:{
			if(!enable)
				menueSettingsSwedishButton.setEnabled(false);
			break;	
			}
			
		
		case 8:{
			if(!enable)
				menueSettingsPortugueseButton.setEnabled(false);
			break;
			}
			
		
		case 9:{
			if(!enable)
				menueSettingsPolishButton.setEnabled(false);
			break;
			}
			
		
		case 10:{
			if(!enable)
				menueSettingsRussianButton.setEnabled(false);
			break;
			}
			
		
		case 11:{
			if(!enable)
				menueSettingsChineseButton.setEnabled(false);
			break;
			}
			
		
		case 12:{
			if(!enable)
				menueSettingsCzechButton.setEnabled(false);
			break;
			}
			
		
		case 13:{
			if(!enable)
				menueSettingsSlovenianButton.setEnabled(false);
			break;
			}
			
		
		case 14:{
			if(!enable)
				menueSettingsTurkishButton.setEnabled(false);
			break;
			}
			
		}
	}
	
	/**
	 * Selects the button for the given index and passes the same index to LocationTransform as its
	 * current locale. The enabled state is not checked, so a disabled language can still be
	 * selected this way, and because setSelected fires no action event, the menu's listener is not
	 * notified.
	 */
	public void setLanguage(int location){
		

		switch(location){
		
		case 0:{
			menueSettingsGermanButton.setSelected(true);
			// The index passed on is the one received, so the menu and LocationTransform agree for
			// every value from 0 to 14.
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		case 1:{
			menueSettingsEnglishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}	
		
		case 2:{
			menueSettingsFrenchButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 3:{
			menueSettingsSpanishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 4:{
			menueSettingsItalianButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 5:{
			menueSettingsDanishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 6:{
			menueSettingsNorwegianButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 7:{
			menueSettingsSwedishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;	
			}
			
		
		case 8:{
			menueSettingsPortugueseButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 9:{
			menueSettingsPolishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 10:{
			menueSettingsRussianButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 11:{
			menueSettingsChineseButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 12:{
			menueSettingsCzechButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 13:{
			menueSettingsSlovenianButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		
		case 14:{
			menueSettingsTurkishButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(location);
			break;
			}
			
		// Any other value, for example -1 or 15, falls back to German and stores index 0, not the
		// value received.
		default:{
			menueSettingsGermanButton.setSelected(true);
			LocationTransform.getInstance().setCurrentLocal(0);
			break;
			}
		}
	}
	
	/**
	 * Enables or disables one of the four non-language items by matching the identifier against
	 * their action commands; a language command or an unknown string matches nothing and is
	 * ignored, and a null identifier throws when equals is called on it.
	 */
	public void setEnableMenueItem(String identifier, boolean enable){
		
		if(identifier.equals(ACTION_COMMAND_EXIT))
			menueDateiexit.setEnabled(enable);
		else if(identifier.equals(ACTION_COMMAND_SERIALL))
			communicationSerially.setEnabled(enable);
		else if(identifier.equals(ACTION_COMMAND_SAVE_DATA))
			saveData.setEnabled(enable);
		else if(identifier.equals(ACTION_COMMAND_OPEN_DATA))
			openData.setEnabled(enable);
	}
	
	// This Method selects a Radiobutton at the Menubar
	public void selectRadioButton(String selcetion){
		
		// Only the visible selection changes; LocationTransform is not told, so the labels stay in
		// their current language. A string that matches no language command, for example the exit
		// command, selects German, and a null string throws.
		if(selcetion.equals(ACTION_COMMAND_LANGUAGE_GERMAN))
			menueSettingsGermanButton.setSelected(true);

		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_ENGLISH))
			menueSettingsEnglishButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_DANISH))
			menueSettingsDanishButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_FRENCH))
			menueSettingsFrenchButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_ITALIAN))
			menueSettingsItalianButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_NORWEGIAN))
			menueSettingsNorwegianButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_POLISH))
			menueSettingsPolishButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_PORTUGUESE))
			menueSettingsPortugueseButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_SPANISH))
			menueSettingsSpanishButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_SWEDISH))
			menueSettingsSwedishButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_RUSSIAN))
			menueSettingsRussianButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_CHINESE))
			menueSettingsChineseButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_CZECH))
			menueSettingsCzechButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_SLOVENIAN))
			menueSettingsSlovenianButton.setSelected(true);
		
		else if(selcetion.equals(ACTION_COMMAND_LANGUAGE_TURKISH))
			menueSettingsTurkishButton.setSelected(true);
		
		else
			menueSettingsGermanButton.setSelected(true);
	}
	
	/**
	 * Same index mapping as setLanguage but selection only: LocationTransform's current locale is
	 * left unchanged, which suits reflecting a language already applied elsewhere.
	 */
	public void selectRadioButton(int selection){
		
		switch(selection){
		
		case 0:{
			menueSettingsGermanButton.setSelected(true);
			break;
			}
			
		case 1:{
			menueSettingsEnglishButton.setSelected(true);
			break;
			}			
		
		case 2:{
			menueSettingsFrenchButton.setSelected(true);
			break;
			}
			
		
		case 3:{
			menueSettingsSpanishButton.setSelected(true);
			break;
			}
			
		
		case 4:{
			menueSettingsItalianButton.setSelected(true);
			break;
			}
			
		
		case 5:{
			menueSettingsDanishButton.setSelected(true);
			break;
			}
			
		
		case 6:{
			menueSettingsNorwegianButton.setSelected(true);
			break;
			}
			
		
		case 7:{
			menueSettingsSwedishButton.setSelected(true);
			break;	
			}
			
		
		case 8:{
			menueSettingsPortugueseButton.setSelected(true);
			break;
			}
			
		case 9:{
			menueSettingsPolishButton.setSelected(true);
			break;
			}
			
		
		case 10:{
			menueSettingsRussianButton.setSelected(true);
			break;
			}
			
		
		case 11:{
			menueSettingsChineseButton.setSelected(true);
			break;
			}
			
		
		case 12:{
			menueSettingsCzechButton.setSelected(true);
			break;
			}
			
		
		case 13:{
			menueSettingsSlovenianButton.setSelected(true);
			break;
			}
			
		
		case 14:{
			menueSettingsTurkishButton.setSelected(true);
			break;
			}
			
		// Out-of-range indices select German, matching the fallback in setLanguage.
		default:{
			menueSettingsGermanButton.setSelected(true);
			break;
			}
		}
	}
}
