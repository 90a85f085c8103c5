/*
 * Builds the main window's menu bar with project, database, logger, settings and help menus, and
 * offers setters through which the window enables items and marks its current language and view.
 * Every item gets an action command and the one listener passed in, so all clicks reach that
 * listener and are told apart by the command string. Item texts are registered with
 * LocationTransform under a key and refreshed at the end of jbInit. The recent-project entries are
 * the exception: their text is the project name taken from ProgramProperties.
 */
package View.Utilities;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

/**
 * <p>Überschrift: AzaMenueBar<p/>
 * <p/>
 * <p>Beschreibung: Die Menueleiste des Hauptfensters GuiDesktopFrame (nach dem Vorbild der LcdMenuBar).
 * Jeder Eintrag sendet sein ActionCommand an das Hauptfenster.<p/>
 */
public class AzaMenueBar extends JMenuBar {

    //ActionCommands
    public final static String ACTION_COMMAND_NEW_PROJECT = "createNewProject";
    /**
     * Each item carries one of these strings as its action command, which is how the shared
     * listener tells the clicks apart; changing a value changes what the listener receives.
     */
    public final static String ACTION_COMMAND_OPEN_PROJECT = "openProject";
    public final static String ACTION_COMMAND_CLOSE_PROJECT = "closeProject";
    public final static String ACTION_COMMAND_DELETE_PROJECT = "deleteProject";
    public final static String ACTION_COMMAND_EXIT = "closeProgramm";
    public final static String ACTION_COMMAND_OPEN_DATABASE = "openDatabase";
    public final static String ACTION_COMMAND_CLEAR_TRASH = "clearTrash";
    public final static String ACTION_COMMAND_REDUCE_DATABASE = "reduceDatabase";
    public final static String ACTION_COMMAND_LOGGER_RECEIVING = "startLoggerReceiving";
    public final static String ACTION_COMMAND_SERIALL = "serialCommunication";
    public final static String ACTION_COMMAND_ABOUT = "abboutTheProgramm";

    /**
     * Die ActionCommands der fuenf zuletzt geoeffneten Projekte.
     */
    public final static String[] ACTION_COMMAND_LAST_OPEN_PATH = {"lastOpenPathOne", "lastOpenPathTwo",
            "lastOpenPathThree", "lastOpenPathFour", "lastOpenPathFive"};

    /**
     * Die ActionCommands der Sprachen, Index wie in LocationTransform.
     */
    public final static String[] ACTION_COMMAND_LANGUAGE = {"languageGermanAction", "LanguageEnglishAction",
            "LanguageFrenchAction", "LanguageSpanishAction", "LanguageItalianAction", "LanguageDanishAction",
            "LanguageNorwegianAction", "LanguageSwedishAction", "LanguagePortugueseAction", "LanguagePolishAction",
            "LanguageRussianAction", "LanguageChineseAction", "LanguageCzechAction", "LanguageSlovenianAction",
            "LanguageTurkishAction"};

    /**
     * Die Sprachschluessel der Sprachen, Index wie in LocationTransform.
     */
    private final static String[] LANGUAGE_KEYS = {"Deutsch", "Englisch", "Franzoesisch", "Spanisch",
            "Italienisch", "Daenisch", "Norwegisch", "Schwedisch", "Portugisisch", "Polnisch", "Russisch",
            "Chinesisch", "Czech", "Slovenian", "Turkish"};

    // Menue Elements
    private JMenu menueProject;
    private JMenuItem newProject;
    private JMenuItem openProject;
    private JMenuItem closeProject;
    private JMenuItem deleteProject;
    private JMenu lastOpenProjects;
    /**
     * Five slots, matching the five commands in ACTION_COMMAND_LAST_OPEN_PATH and the five names
     * checkTheLastOpeningPaths reads.
     */
    private JMenuItem[] lastOpenPath = new JMenuItem[5];
    private JMenuItem exit;

    private JMenu menueDatabase;
    private JMenuItem openDatabase;
    private JMenuItem clearTrash;
    private JMenuItem reduceDatabase;

    private JMenu menueLogger;
    private JMenuItem loggerReceiving;

    private JMenu menueSettings;
    private JMenu menueSettingsSublanguage;
    /**
     * One radio button per language key. Its index is the language index used by setLanguage,
     * chekAvailableLanguage and ACTION_COMMAND_LANGUAGE, so LANGUAGE_KEYS and
     * ACTION_COMMAND_LANGUAGE must keep the same length and order.
     */
    private JRadioButtonMenuItem[] languageButtons = new JRadioButtonMenuItem[LANGUAGE_KEYS.length];
    private ButtonGroup menueSettingsLaguageGroup;
    private JMenu menueSettingsWorkspace;
    private JRadioButtonMenuItem workspaceView1;
    private JRadioButtonMenuItem workspaceView2;
    private ButtonGroup workspaceGroup;
    private JMenu communication;
    private JMenuItem communicationSerially;

    private JMenu menueHelp;
    private JMenuItem about;

    /**
     * The one listener handed to every item; kept in a field because createItem and jbInit attach
     * it.
     */
    private ActionListener actionListener;

    public AzaMenueBar(ActionListener actionListener) {
        this.actionListener = actionListener;
        // Exceptions while building are logged, not thrown. A failure therefore leaves the bar
        // partly built, or empty if it happens before the menus are added to the bar.
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("AzaMenueBar AzaMenueBar Methode", ex);
        }
    }

    /**
     * Registers the item under its text key with LocationTransform, then attaches the command and
     * the shared listener.
     */
    private JMenuItem createItem(String key, String actionCommand) {
        JMenuItem item = new JMenuItem();
        LocationTransform.getInstance().addItem(item, key);
        item.setActionCommand(actionCommand);
        item.addActionListener(actionListener);
        return item;
    }

    /**
     * Menus are registered the same way as items but get no command or listener, because only
     * their items trigger actions.
     */
    private JMenu createMenu(String key) {
        JMenu menu = new JMenu();
        LocationTransform.getInstance().addItem(menu, key);
        return menu;
    }

    /**
     * The order is fixed: items and menus, menus onto the bar, language availability, recent
     * paths, then the text refresh, so the refresh comes after every registration.
     */
    private void jbInit() throws Exception {
        menueProject = createMenu("AzaMenueBarProjekt");
        newProject = createItem("AzaMenueBarNeuesProjekt", ACTION_COMMAND_NEW_PROJECT);
        openProject = createItem("AzaMenueBarProjektOeffnen", ACTION_COMMAND_OPEN_PROJECT);
        closeProject = createItem("AzaMenueBarProjektSchliessen", ACTION_COMMAND_CLOSE_PROJECT);
        deleteProject = createItem("AzaMenueBarProjektLoeschen", ACTION_COMMAND_DELETE_PROJECT);
        lastOpenProjects = createMenu("AzaMenueBarZuletztGeoeffnet");
        // These entries are not registered with LocationTransform, because their text is a project
        // name set by checkTheLastOpeningPaths.
        for (int i = 0; i < lastOpenPath.length; i++) {
            lastOpenPath[i] = new JMenuItem();
            lastOpenPath[i].setActionCommand(ACTION_COMMAND_LAST_OPEN_PATH[i]);
            lastOpenPath[i].addActionListener(actionListener);
            lastOpenProjects.add(lastOpenPath[i]);
        }
        exit = createItem("Beenden", ACTION_COMMAND_EXIT);
        menueProject.add(newProject);
        menueProject.add(openProject);
        menueProject.add(closeProject);
        menueProject.add(deleteProject);
        menueProject.add(new JSeparator());
        menueProject.add(lastOpenProjects);
        menueProject.add(new JSeparator());
        menueProject.add(exit);

        menueDatabase = createMenu("AzaMenueBarDatenbank");
        openDatabase = createItem("AzaMenueBarDatenbankVerwalten", ACTION_COMMAND_OPEN_DATABASE);
        reduceDatabase = createItem("AzaMenueBarDatenbankReduzieren", ACTION_COMMAND_REDUCE_DATABASE);
        clearTrash = createItem("AzaMenueBarPapierkorbLeeren", ACTION_COMMAND_CLEAR_TRASH);
        // ohne offenes Projekt gibt es nichts zu reduzieren
        reduceDatabase.setEnabled(false);
        menueDatabase.add(openDatabase);
        menueDatabase.add(new JSeparator());
        menueDatabase.add(reduceDatabase);
        menueDatabase.add(clearTrash);

        menueLogger = createMenu("AzaMenueBarLogger");
        loggerReceiving = createItem("AzaMenueBarLoggerEmpfangen", ACTION_COMMAND_LOGGER_RECEIVING);
        menueLogger.add(loggerReceiving);

        menueSettings = createMenu("Einstellungen");
        menueSettingsSublanguage = createMenu("Sprache");
        menueSettingsLaguageGroup = new ButtonGroup();
        // The button group lets only one language be selected; each button carries the command at
        // its own index.
        for (int i = 0; i < languageButtons.length; i++) {
            languageButtons[i] = new JRadioButtonMenuItem();
            LocationTransform.getInstance().addItem(languageButtons[i], LANGUAGE_KEYS[i]);
            languageButtons[i].setActionCommand(ACTION_COMMAND_LANGUAGE[i]);
            languageButtons[i].addActionListener(actionListener);
            menueSettingsLaguageGroup.add(languageButtons[i]);
            menueSettingsSublanguage.add(languageButtons[i]);
        }
        menueSettingsWorkspace = createMenu("AzaMenueBarAnsicht");
        workspaceView1 = new JRadioButtonMenuItem();
        LocationTransform.getInstance().addItem(workspaceView1, "AzaMenueBarAnsicht1");
        // The view commands are taken from GuiDesktopFrame, so setWorkeSpaceView and the window
        // compare the same strings.
        workspaceView1.setActionCommand(GuiDesktopFrame.WORKSPACE_VIEW_1);
        workspaceView1.addActionListener(actionListener);
        workspaceView2 = new JRadioButtonMenuItem();
        LocationTransform.getInstance().addItem(workspaceView2, "AzaMenueBarAnsicht2");
        workspaceView2.setActionCommand(GuiDesktopFrame.WORKSPACE_VIEW_2);
        workspaceView2.addActionListener(actionListener);
        // A group of its own, separate from the language group, so one view and one language stay
        // selected side by side.
        workspaceGroup = new ButtonGroup();
        workspaceGroup.add(workspaceView1);
        workspaceGroup.add(workspaceView2);
        menueSettingsWorkspace.add(workspaceView1);
        menueSettingsWorkspace.add(workspaceView2);
        communication = createMenu("Kommunikation");
        communicationSerially = createItem("Seriell", ACTION_COMMAND_SERIALL);
        communication.add(communicationSerially);
        menueSettings.add(menueSettingsSublanguage);
        menueSettings.add(menueSettingsWorkspace);
        menueSettings.add(communication);

        menueHelp = createMenu("AzaMenueBarHilfe");
        about = createItem("AzaMenueBarUeber", ACTION_COMMAND_ABOUT);
        menueHelp.add(about);

        // Menus appear on the bar in the order they are added here.
        this.add(menueProject);
        this.add(menueDatabase);
        this.add(menueLogger);
        this.add(menueSettings);
        this.add(menueHelp);

        // Disables the buttons of languages that are not available
        chekAvailableLanguage();
        // Fills the recent-project entries at start; being public, the method can be called again
        // later to refresh them.
        checkTheLastOpeningPaths();

        // Refreshes all registered language dependent objects
        LocationTransform.getInstance().updateAllObjects();

        this.setVisible(true);
    }

    private void chekAvailableLanguage() {
        // A language index outside the button range is ignored, and only a false value disables a
        // button, so languages missing from the map stay enabled. A null value would throw, ending
        // jbInit early, and the constructor would log it.
        HashMap<Integer, Boolean> langMap = LocationTransform.getInstance().getAvailableLocals();
        Iterator<Integer> iter = langMap.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();
            Boolean val = langMap.get(key);
            if (key.intValue() >= 0 && key.intValue() < languageButtons.length && !val.booleanValue()) {
                languageButtons[key.intValue()].setEnabled(false);
            }
        }
    }

    /**
     * Waehlt die Sprache im Menue und setzt sie in LocationTransform.
     *
     * @param location Index der Sprache wie in LocationTransform
     */
    public void setLanguage(int location) {
        // Indices outside the language range are ignored. setSelected fires no action event, so
        // the listener is not called; the language is therefore set in LocationTransform directly.
        if (location >= 0 && location < languageButtons.length) {
            languageButtons[location].setSelected(true);
            LocationTransform.getInstance().setCurrentLocal(location);
        }
    }

    /**
     * Waehlt die Ansicht im Menue.
     *
     * @param view GuiDesktopFrame.WORKSPACE_VIEW_1 oder WORKSPACE_VIEW_2
     */
    public void setWorkeSpaceView(String view) {
        // Any value other than WORKSPACE_VIEW_2, including null, selects view 1.
        if (GuiDesktopFrame.WORKSPACE_VIEW_2.equals(view)) {
            workspaceView2.setSelected(true);
        } else {
            workspaceView1.setSelected(true);
        }
    }

    /**
     * Setzt die Texte der fuenf zuletzt geoeffneten Projekte; leere Plaetze werden ausgeblendet.
     */
    public void checkTheLastOpeningPaths() {
        // The array must hold a non-null name for each of the five slots. A blank name hides its
        // slot, so only stored projects appear.
        String[] names = ProgramProperties.getInstance().getLastProjectOpeningNames();
        for (int i = 0; i < lastOpenPath.length; i++) {
            lastOpenPath[i].setText(names[i]);
            lastOpenPath[i].setVisible(!names[i].trim().equals(""));
        }
    }

    /**
     * Each of these setters enables or disables a single item for the window's current project and
     * database state.
     */
    public void setEnabledDatabaseMenueItem(boolean enabled) {
        openDatabase.setEnabled(enabled);
    }

    public void setEnabledDeleteProjectMenueItem(boolean enabled) {
        deleteProject.setEnabled(enabled);
    }

    public void setEnabledOpenProjectMenueItem(boolean enabled) {
        openProject.setEnabled(enabled);
    }

    public void setEnabledCloseProjectMenueItem(boolean enabled) {
        closeProject.setEnabled(enabled);
    }

    public void setEnabledNewProjectMenueItem(boolean enabled) {
        newProject.setEnabled(enabled);
    }

    public void setEnabledClearTrashMenueItem(boolean enabled) {
        clearTrash.setEnabled(enabled);
    }

    /**
     * Toggles the reduce-database item, which jbInit leaves disabled until this is called with
     * true.
     */
    public void setEnabledClearDatabaseMenueItem(boolean enabled) {
        reduceDatabase.setEnabled(enabled);
    }

    /**
     * Enables or disables the whole recent-projects submenu at once, not its single entries.
     */
    public void setEnabledLastOpenProjectsMenueItem(boolean enabled) {
        lastOpenProjects.setEnabled(enabled);
    }
}
