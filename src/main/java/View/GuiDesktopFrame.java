/*
 * Builds and runs the program's main window: a full-screen frame whose desktop pane holds five
 * singleton internal windows, and whose menu bar sends every command back to this class as an
 * ActionEvent. The single instance is created lazily through getInstance. Its setup in jbInit must
 * create the menu bar and desktop pane before the layout, language and menu-state calls that use
 * them. actionPerformed dispatches on the command string to project actions (new, open, recent,
 * close, delete), trash and database maintenance, logger reception, language and layout choice,
 * keeping menu items in step with whether a project is open. Project switches first call
 * clearWorkSpace, which detaches all districts, empties the panels and closes the persistence
 * manager.
 */
package View;

import Model.District;
import Model.DistrictList;
import Model.Language.LocationTransform;
import Model.Project.DeleteProject;
import Model.Project.LoadProject;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.com.SerialConnectionException;

import View.GuiCalendar.GuiCalendarDialog;
import View.GuiComm.GuiComm;
import View.GuiCreateDatabase.GuiCreateDatabase;
import View.GuiCreateProject.GuiCreateProject;
import View.GuiMoveMeasurement.Trash;
import View.GuiProjekt.GuiProgrammInfoPanel;
import View.LoggerControl.LCD.GuiLCD;
import View.Utilities.AzaMenueBar;
import View.Utilities.ProcessingBar;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * <p>Überschrift: GuiDesktopFrame<p/>
 * <p/>
 * <p>Beschreibung: GuiDesktopFrame ist das GUI des DataLogger Programms. Sie ist als Singelton implementiert.<p/>
 */
public class GuiDesktopFrame
        extends JFrame
        implements ActionListener {
    /**
     * Das Hauptumfeld des Fensters.
     */
    private JDesktopPane jdp;

    /**
     * Window Listener für Fensterereignisse.
     */
    private WindowSubEvent winEvent = null;

    /**
     * Singleton Instanz.
     */
    private static GuiDesktopFrame instance = null;

    /**
     * Dieser String definiert den Zustand der Benutzeroberfläche, bei dem jedes Fenster seine Grundposition hat.
     */
    public final static String WORKSPACE_VIEW_1 = "WORKSPACE_VIEW_1";

    /**
     * Dieser String definiert den zweiten Zustand der Benutzeroberfläche.
     */
    public final static String WORKSPACE_VIEW_2 = "WORKSPACE_VIEW_2";

    /**
     * Der String gibt die aktuelle Ansichtsposition an.
     */
    private String workspaceIsSet;

    /**
     * The constant PROGRAMM_VERSION.
     */
    public final static String PROGRAMM_VERSION = "2.0.6.37";

    /**
     * The constant COMPANY_ADRESS_FILE.
     */
    public final static String COMPANY_ADRESS_FILE = "View/Utilities/CompanyAdress.properties";

    /**
     * The Programm titel.
     */
    private String programmTitel;

    /**
     * Die Menue leiste des Fensters.
     */
    private AzaMenueBar menueBar;

    /**
     * Laedt die Adresseigenschaften aus der properties Datei.
     *
     * @return die geladenen Eigenschaften oder null bei einem Lesefehler
     */
    private static Properties loadAdressProperties() {
        Properties adressProperties = new Properties();
        try {
            // The file is found through the class loader, so the path is resolved on the classpath
            // rather than against the working directory.
            ClassLoader cl = GuiDesktopFrame.class.getClassLoader();
            URL url = cl.getResource(COMPANY_ADRESS_FILE);
            URLConnection connection = url.openConnection();
            // try-with-resources closes the stream even when load throws; that IOException then
            // reaches the outer catch, so a partly filled Properties object is never returned.
            try (InputStream stream = connection.getInputStream()) {
                adressProperties.load(stream);
            }
            return adressProperties;
        }
        catch (IOException ex) {
        }
        // Reached only after an IOException, so callers must treat null as "no address data
        // available".
        return null;
    }

    /**
     * Returns the value stored for key, or defaultValue when the file can't be read, the key is
     * absent, or the value is blank after trimming. A non-blank value is returned untrimmed: " X "
     * yields " X ", while "   " yields defaultValue. The file is loaded again on every call;
     * nothing is cached between calls.
     */
    public static String getAdressField(String key, String defaultValue) {
        Properties adressProperties = loadAdressProperties();
        if (adressProperties != null) {
            if (adressProperties.containsKey(key)) {
                String tempValue = adressProperties.getProperty(key);
                if (!tempValue.trim().equals("")) {
                    return tempValue;
                }
                else {
                    return defaultValue;
                }
            }
            else return defaultValue;
        }
        else return defaultValue;
    }

    /**
     * Instantiates a new Gui desktop frame.
     *
     * @throws HeadlessException the headless exception
     */
    private GuiDesktopFrame() throws HeadlessException {
        // Any exception from jbInit, including a failed look-and-feel switch, is logged here and
        // not rethrown, so getInstance still returns a frame even when setup stopped partway.
        try {
            jbInit();
        }
        catch (Exception e) {
            ProgramProperties.getInstance().loggException("GuiDesktopFrame GuiDesktopFrame Methode", e);
        }
    }

    /**
     * Jb init.
     *
     * @throws Exception the exception
     */
    private void jbInit() throws Exception {
        // Set before any component in this method is created, so the menu bar and internal windows
        // are built with the system look and feel.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        ClassLoader cl = getClass().getClassLoader();
        this.setIconImage(new ImageIcon(cl.getResource("images/Reciver.gif")).getImage());
        // The title is the configured program name, or the default when the address file has no
        // non-blank entry, followed by " - Version " and PROGRAMM_VERSION; closing or deleting a
        // project later resets the frame title to this same string.
        programmTitel = getAdressField("MainUnitProgramName", "AZA 100");
        programmTitel = programmTitel + " - Version " + PROGRAMM_VERSION;

        // The listener is only created here; it is registered further down through getWinEvent.
        winEvent = new WindowSubEvent();
        // The menu bar gets this frame as its target, so its items route to actionPerformed. It
        // must exist before setLanguage, setWorkspaceView and the setEnabled calls below, which
        // all dereference menueBar.
        menueBar = new AzaMenueBar(this);
        this.setJMenuBar(menueBar);

        // Each internal window is a singleton, so the one shared instance of each is placed in
        // this pane. The pane must be set up before setWorkspaceView, because
        // validateWorkspaceView reads its size.
        jdp = new JDesktopPane();
        jdp.add(GuiDistrict.getInstance());
        jdp.add(GuiSelectedDistrict.getInstance());
        jdp.add(GuiChart.getInstance());
        jdp.add(GuiDetail.getInstance());
        jdp.add(GuiValueList.getInstance());
        jdp.setVisible(true);
        this.setContentPane(jdp);
        this.setTitle(programmTitel);
        // The menu bar starts in German; a language chosen later through actionPerformed is stored
        // in the properties but not passed to setLanguage there.
        setLanguage(LocationTransform.GERMAN);
        this.addWindowListener(getWinEvent());
        // Lays out the windows in the first view. The frame is not yet sized at this point, so the
        // pane's size may still be zero; the resize listener added at the end reapplies the layout
        // once the frame gets its real size.
        setWorkspaceView(0);
        Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
        // The frame covers the whole screen, starting at the top-left corner.
        this.setSize(screenSize);
        this.setLocation(0, 0);
        // Closing the window ends the JVM after the window listeners have run, which is why
        // WindowSubEvent.windowClosing saves the properties.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // No project is loaded at start, so deleting and closing begin disabled.
        setEnabledDeleteProject(false);
        setEnabledCloseProject(false);

        // Reapplies the current view on every resize, so the internal windows follow the frame's
        // size.
        this.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                validateWorkspaceView();
            }
        });
    }

    /**
     * Forwards the language constant to the menu bar only; the null check covers calls made before
     * jbInit has created it.
     */
    public void setLanguage(int location) {
        if (menueBar != null) menueBar.setLanguage(location);
    }

    /**
     * Prueft die Anzeige und setzt die Konstanten neu.
     */
    public void validateWorkspaceView() {
        // Compared by reference, which holds because workspaceIsSet is only ever assigned
        // WORKSPACE_VIEW_1 or WORKSPACE_VIEW_2. While the field is still null, nothing is moved.
        // View 1 passes index 0 and view 2 passes index 1 to resizePosition, together with the
        // current pane size.
        if (workspaceIsSet == WORKSPACE_VIEW_1) {
            Dimension dim = jdp.getSize();
            GuiDistrict.getInstance().resizePosition(0,
                    dim);
            GuiValueList.getInstance().resizePosition(0,
                    dim);
            GuiChart.getInstance().resizePosition(0, dim);
            GuiSelectedDistrict.getInstance().resizePosition(0,
                    dim);
            GuiDetail.getInstance().resizePosition(0, dim);

        } else if (workspaceIsSet == WORKSPACE_VIEW_2) {
            Dimension dim = jdp.getSize();
            GuiDistrict.getInstance().resizePosition(1,
                    dim);
            GuiValueList.getInstance().resizePosition(1,
                    dim);
            GuiChart.getInstance().resizePosition(1, dim);
            GuiSelectedDistrict.getInstance().resizePosition(1, dim);
            GuiDetail.getInstance().resizePosition(1, dim);

            // Only the second view requests a repaint after repositioning.
            repaint();
        }
    }

    /**
     * Setzt die gewünschte Ansicht.
     *
     * @param viewVersion Die  Konstante der gewünschten Ansicht.
     */
    public void setWorkspaceView(int viewVersion) {
        // 0 selects the first view and 1 the second; any other value falls to default and behaves
        // like 0, so setWorkspaceView(5) yields WORKSPACE_VIEW_1. Each branch sets initial
        // positions, records the view, marks it in the menu, then resizes. The order matters
        // because validateWorkspaceView reads workspaceIsSet.
        switch (viewVersion) {
            case 0: {
                GuiDistrict.getInstance().setInitPosition(0);
                GuiSelectedDistrict.getInstance().setInitPosition(0);
                GuiChart.getInstance().setInitPosition(0);
                GuiValueList.getInstance().setInitPosition(0);
                GuiDetail.getInstance().setInitPosition(0);
                workspaceIsSet = WORKSPACE_VIEW_1;
                menueBar.setWorkeSpaceView(workspaceIsSet);
                validateWorkspaceView();
                break;
            }
            case 1: {
                GuiDistrict.getInstance().setInitPosition(1);
                GuiSelectedDistrict.getInstance().setInitPosition(1);
                GuiChart.getInstance().setInitPosition(1);
                GuiValueList.getInstance().setInitPosition(1);
                GuiDetail.getInstance().setInitPosition(1);
                workspaceIsSet = WORKSPACE_VIEW_2;
                menueBar.setWorkeSpaceView(workspaceIsSet);
                validateWorkspaceView();
                break;
            }
            default: {
                GuiDistrict.getInstance().setInitPosition(0);
                GuiSelectedDistrict.getInstance().setInitPosition(0);
                GuiChart.getInstance().setInitPosition(0);
                GuiValueList.getInstance().setInitPosition(0);
                GuiDetail.getInstance().setInitPosition(0);
                workspaceIsSet = WORKSPACE_VIEW_1;
                menueBar.setWorkeSpaceView(WORKSPACE_VIEW_1);
                validateWorkspaceView();
                break;
            }

        }
    }

    /**
     * It the menue is enabled.
     *
     * @param enabled the boolean of the choice.
     */
    public void setEnabledDatabaseMenueItem(boolean enabled) {
        // These setters only forward to the menu bar, so they fail with a NullPointerException if
        // called before jbInit has created it.
        menueBar.setEnabledDatabaseMenueItem(enabled);

    }

    /**
     * Sets enabled delete project.
     *
     * @param enabled the enabled
     */
    public void setEnabledDeleteProject(boolean enabled) {
        menueBar.setEnabledDeleteProjectMenueItem(enabled);
    }

    /**
     * Sets enabled open project.
     *
     * @param enabled the enabled
     */
    public void setEnabledOpenProject(boolean enabled) {
        menueBar.setEnabledOpenProjectMenueItem(enabled);
    }

    /**
     * Sets enabled close project.
     *
     * @param enabled the enabled
     */
    public void setEnabledCloseProject(boolean enabled) {
        menueBar.setEnabledCloseProjectMenueItem(enabled);
    }

    /**
     * Sets enabled new project.
     *
     * @param enabled the enabled
     */
    public void setEnabledNewProject(boolean enabled) {
        menueBar.setEnabledNewProjectMenueItem(enabled);
    }

    /**
     * Sets enabled clear trash.
     *
     * @param enabled the enabled
     */
    public void setEnabledClearTrash(boolean enabled) {
        menueBar.setEnabledClearTrashMenueItem(enabled);
    }

    public void setEnabledReduceDatabase(boolean enabled){
        menueBar.setEnabledClearDatabaseMenueItem(enabled);
    }

    public void setEnabledLastOpenProjects(boolean enabled){
        menueBar.setEnabledLastOpenProjectsMenueItem(enabled);
    }

    /**
     * Bereinigt den ArbeitsRaum.
     */
    public void clearWorkSpace() {
        // Districts are detached while the list still holds them. For each district, its location
        // values and logger values are made transient first, then the district itself. With an
        // empty list the loop is skipped, but the panels, the list and the persistence manager are
        // still reset.
        if (DistrictList.getInstance().size() != 0) {
            District dis;
            Iterator<District> it = DistrictList.getInstance().
                    iterator();
            while (it.hasNext()) {
                dis = it.next();
                ProgramProperties.getInstance().getPersistenceManager().
                        makeTransientAll(dis.getLocations().
                                values());
                ProgramProperties.getInstance().getPersistenceManager().
                        makeTransientAll(dis.getAcousticsLogger().
                                values());
                ProgramProperties.getInstance().getPersistenceManager().
                        makeTransient(dis);
                dis = null;
            }

        }
        // Each singleton panel is emptied so that no view keeps showing data from the previous
        // project.
        GuiDistrict.getInstance().clearPanel();
        GuiSelectedDistrict.getInstance().clearPanel();
        GuiChart.getInstance().clearPanel();
        GuiValueList.getInstance().clearPanel();
        GuiDetail.getInstance().clearPanel();
        DistrictList.getInstance().clear();
        // Evicts cached objects and then closes the persistence manager; actionPerformed runs
        // LoadProject or the create dialog only after this call returns.
        ProgramProperties.getInstance().getPersistenceManager().evictAll();
        ProgramProperties.getInstance().getPersistenceManager().close();
        // Requests a garbage collection to release the objects that were just detached.
        Runtime.getRuntime().gc();
    }

    /**
     * Action performed.
     *
     * @param e Der Action .
     */
    public void actionPerformed(ActionEvent e) {

        // Neues Projekt anlegen

        if (e.getActionCommand().equals("createNewProject")) {
            // Commands are tested with case-sensitive equals in separate if blocks. Because all
            // strings differ, one event runs at most one branch, and an unknown command does
            // nothing. For a new project, the workspace is cleared before the dialog opens, and
            // the recent-path menu entries are refreshed afterwards.
            clearWorkSpace();
            new GuiCreateProject(this, true);
            if (menueBar!= null){
                menueBar.checkTheLastOpeningPaths();
            }
        }

        // Bestehendes Projekt laden
        if (e.getActionCommand().equals("openProject")) {
            // Same order as for a new project: clear first, then load, then refresh the recent
            // paths, which loading may have changed.
            clearWorkSpace();
            new LoadProject();
            if (menueBar!= null){
                menueBar.checkTheLastOpeningPaths();
            }
        }

        // Projekt schliessen
        if (e.getActionCommand().equals("closeProject")) {
            // The project is closed in ProjectProperties before the workspace is cleared. The menu
            // then returns to the no-project state: database, open, recent and new are enabled,
            // while close, delete and reduce are disabled, and the title is reset.
            ProjectProperties.closeProject();
            clearWorkSpace();
            setEnabledDatabaseMenueItem(true);
            setEnabledDeleteProject(false);
            setEnabledCloseProject(false);
            setEnabledReduceDatabase(false);
            setEnabledOpenProject(true);
            setEnabledLastOpenProjects(true);
            setEnabledNewProject(true);
            this.setTitle(programmTitel);
            if (menueBar!= null){
                menueBar.checkTheLastOpeningPaths();
            }
        }

        // Projekt löschen
        if (e.getActionCommand().equals("deleteProject")) {
            // Each text is looked up by key in LocationTransform, with the German string passed as
            // the default.
            String message =
                    LocationTransform.getInstance().
                            getLangValue("GuiDesktopFrameDeleteProjectMessage",
                                    "Achtung!\nSie sind im Befriff das aktuelle Projekt und alle dazugehörigen Daten zu löschen.\nMöchten Sie das aktuelle Projekt endgültig löschen?");

            String frameText =
                    LocationTransform.getInstance().
                            getLangValue("GuiDesktopFrameDeleteProjectFrameText",
                                    "Project löschen?");

            String optionYes =
                    LocationTransform.getInstance().getLangValue("optionYes",
                            "Ja");
            String optionNo =
                    LocationTransform.getInstance().getLangValue("optionNo",
                            "Nein");

            Object[] options = {optionYes, optionNo};
            // showOptionDialog returns the index of the pressed button, and OK_OPTION equals 0, so
            // only the first option (yes) deletes. "No" returns 1 and closing the dialog returns
            // -1, and both skip deletion.
            if (JOptionPane.showOptionDialog(null, message, frameText,
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]) == JOptionPane.OK_OPTION) {
                // DeleteProject runs before ProjectProperties.deleteProject; the menu then takes
                // the same no-project state as after closing.
                new DeleteProject();
                ProjectProperties.deleteProject();
                setEnabledDeleteProject(false);
                setEnabledCloseProject(false);
                setEnabledReduceDatabase(false);
                setEnabledDatabaseMenueItem(true);
                setEnabledOpenProject(true);
                setEnabledLastOpenProjects(true);
                setEnabledNewProject(true);
                this.setTitle(programmTitel);
            }
            // Runs whether or not the deletion was confirmed.
            if (menueBar != null) menueBar.checkTheLastOpeningPaths();
        }

        if (e.getActionCommand().equals("lastOpenPathOne")) {
            // The path is read before clearWorkSpace. The five recent-project commands differ only
            // in their property key, and a missing key passes an empty path to LoadProject.
            String tmpPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathOne", "");
            clearWorkSpace();
            new LoadProject(tmpPath);
            if (menueBar!= null) menueBar.checkTheLastOpeningPaths();
        }

        if (e.getActionCommand().equals("lastOpenPathTwo")) {
            String tmpPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathTwo", "");
            clearWorkSpace();
            new LoadProject(tmpPath);
            if (menueBar!= null) menueBar.checkTheLastOpeningPaths();
        }

        if (e.getActionCommand().equals("lastOpenPathThree")) {
            String tmpPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathThree", "");
            clearWorkSpace();
            new LoadProject(tmpPath);
            if (menueBar!= null) menueBar.checkTheLastOpeningPaths();
        }

        if (e.getActionCommand().equals("lastOpenPathFour")) {
            String tmpPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathFour", "");
            clearWorkSpace();
            new LoadProject(tmpPath);
            if (menueBar!= null) menueBar.checkTheLastOpeningPaths();
        }

        if (e.getActionCommand().equals("lastOpenPathFive")) {
            String tmpPath = ProgramProperties.getInstance().getProperty("LastOpenProjectPathFive", "");
            clearWorkSpace();
            new LoadProject(tmpPath);
            if (menueBar!= null) menueBar.checkTheLastOpeningPaths();
        }

        /**
         * Starten des Empfangsprogramm vom Logger
         */
        if (e.getActionCommand().equals("startLoggerReceiving")) {
            // Opens the logger reception window. If the serial connection can't be set up, the
            // SerialConnectionException is caught and an error dialog about the serial settings is
            // shown instead.
            String title = LocationTransform.getInstance().getLangValue("GuiLCDTitel",
                    "Logger empfangen");
            try {
                new GuiLCD(this, title, true);
            } catch (SerialConnectionException ex) {
                String frameText =
                        LocationTransform.getInstance().
                                getLangValue("LoggerReaderSerialAlertFrameText",
                                        "Titel");
                String message =
                        LocationTransform.getInstance().
                                getLangValue("LoggerReaderSerialAlertWarning",
                                        "Serielleeinstellungen Überprüfen !!!!");
                JOptionPane.showMessageDialog(null, message, frameText,
                        JOptionPane.ERROR_MESSAGE);
            }
        }


        // Programm schliessen
        if (e.getActionCommand().equals("closeProgramm")) {
            try {
                // Properties are saved before exiting; a failed save is only logged, and the
                // program exits with status 0 either way.
                ProgramProperties.getInstance().saveProperties();
            }
            catch (IOException ex) {
                ProgramProperties.getInstance().loggException("GuiDesktopFrame actionPerformed Methode", ex);
            }
            System.exit(0);
        }

        // Sprache für die Programmoberfläche  Deutsch festlegen
        if (e.getActionCommand().equals("languageGermanAction")) {
            // Each language command sets the current locale in LocationTransform and stores the
            // language's integer constant as decimal text under "Language". The German command
            // string starts in lower case, unlike the others, and equals is case-sensitive, so the
            // menu must send exactly these strings.
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.GERMAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.GERMAN).toString());
        }

        // Sprache für die Programmoberfläche  English festlegen
        if (e.getActionCommand().equals("LanguageEnglishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.ENGLISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.ENGLISH).toString());
        }

        // Sprache für die Programmoberfläche  French festlegen
        if (e.getActionCommand().equals("LanguageFrenchAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.FRENCH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.FRENCH).toString());
        }

        // Sprache für die Programmoberfläche  Italian festlegen
        if (e.getActionCommand().equals("LanguageItalianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.ITALIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.ITALIAN).toString());
        }

        // Sprache für die Programmoberfläche  Spanish festlegen
        if (e.getActionCommand().equals("LanguageSpanishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SPANISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SPANISH).toString());
        }

        // Sprache für die Programmoberfläche  Portuguese festlegen
        if (e.getActionCommand().equals("LanguagePortugueseAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.PORTUGUESE);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.PORTUGUESE).toString());
        }

        // Sprache für die Programmoberfläche  Sweidisch festlegen
        if (e.getActionCommand().equals("LanguageSwedishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SWEDISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SWEDISH).toString());
        }

        // Sprache für die Programmoberfläche  Norwegian festlegen
        if (e.getActionCommand().equals("LanguageNorwegianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.NORWEGIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.NORWEGIAN).toString());
        }

        // Sprache für die Programmoberfläche  Danish festlegen
        if (e.getActionCommand().equals("LanguageDanishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.DANISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.DANISH).toString());
        }

        // Sprache für die Programmoberfläche  Polish festlegen
        if (e.getActionCommand().equals("LanguagePolishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.POLISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.POLISH).toString());
        }

        // Sprache für die Programmoberfläche  Russian festlegen
        if (e.getActionCommand().equals("LanguageRussianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.RUSSIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.RUSSIAN).toString());
        }

        // Sprache für die Programmoberfläche  Chinese festlegen
        if (e.getActionCommand().equals("LanguageChineseAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CHINESE);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.CHINESE).toString());
        }

        // Sprache für die Programmoberfläche  Czech festlegen
        if (e.getActionCommand().equals("LanguageCzechAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CZECH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.CZECH).toString());
        }

        // Sprache für die Programmoberfläche  Slowenisch festlegen
        if (e.getActionCommand().equals("LanguageSlovenianAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SLOVENIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SLOVENIAN).toString());
        }

        // Sprache für die Programmoberfläche  Turkish festlegen
        if (e.getActionCommand().equals("LanguageTurkishAction")) {
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.TURKISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.TURKISH).toString());
        }

        if (e.getActionCommand().equals(WORKSPACE_VIEW_1)) {
            // The layout is applied first, then stored as "0" or "1" under "WorkspaceView" and
            // saved at once, without waiting for program exit.
            setWorkspaceView(0);
            ProgramProperties.getInstance().put("WorkspaceView",
                    new String("0"));
            try {
                ProgramProperties.getInstance().saveProperties();
            }
            catch (IOException ex) {
                ProgramProperties.getInstance().loggException("GuiDesktopFrame actionPerformed Methode", ex);
            }
        }
        if (e.getActionCommand().equals(WORKSPACE_VIEW_2)) {
            setWorkspaceView(1);
            ProgramProperties.getInstance().put("WorkspaceView",
                    new String("1"));
            try {
                ProgramProperties.getInstance().saveProperties();
            }
            catch (IOException ex) {
                ProgramProperties.getInstance().loggException("GuiDesktopFrame actionPreformed Methode", ex);
            }
        }

        // Serial kommunication über COM Port
        if (e.getActionCommand().equals("serialCommunication")) {
            new GuiComm(this, true).setVisible(true);
        }

        if (e.getActionCommand().equals("openDatabase")) {
            new GuiCreateDatabase(this, true);
        }

        if (e.getActionCommand().equals("clearTrash")) {
            String message =
                    LocationTransform.getInstance().
                            getLangValue("GuiDesktopFrameClearTrashMessage",
                                    "Achtung!\nSie sind im Begriff alle Daten aus den Papierkorb zu entfernen.\nSollen die Daten entgültig gelöscht werden?");

            String frameText =
                    LocationTransform.getInstance().
                            getLangValue("GuiDesktopFrameClearTrashFrameText",
                                    "Project löschen");

            String optionYes =
                    LocationTransform.getInstance().getLangValue("optionYes",
                            "Ja");
            String optionNo =
                    LocationTransform.getInstance().getLangValue("optionNo",
                            "Nein");

            Object[] options = {optionYes, optionNo};
            // Same confirmation rule as for deletion: only the first option clears the trash. A
            // processing bar is started before clearTrash and stopped after it returns.
            if (JOptionPane.showOptionDialog(null, message, frameText,
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]) == JOptionPane.OK_OPTION) {
                ProcessingBar trashbar = new ProcessingBar(frameText);
                trashbar.start();
                Trash.getInstance().clearTrash();
                trashbar.stopProcessingBar();
            }
        }

        if (e.getActionCommand().equals("reduceDatabase")) {

            // The stored current project name decides whether any reduction dialog is shown.
            String projectName = ProgramProperties.getInstance().getProperty("Currentprojectname");

            // Prüfen auf bestehendes Projekt, erst dann wird das Fenster geöffnet !!!
            if (!projectName.trim().equals("")) {
                // Reached only when a non-blank project name is stored; a blank name means no
                // project is open, and the command does nothing.
                String title =
                        LocationTransform.getInstance().
                                getLangValue("GuiCalendarDialogTitel",
                                        "Datenbasis reduzieren");

                Date choosen = GuiCalendarDialog.showCalendarDialog(this,
                        title, true);
                // A null date means the calendar dialog returned no choice, so nothing is moved.
                if (choosen != null) {
                    String message =
                            LocationTransform.getInstance().
                                    getLangValue("GuiDesktopFrameMoveToTrashMessage",
                                            "Achtung!\nSie sind im Begriff alle Messwerte, welche vor dem gewählten Datum liegen, in den Papierkorb zu verschieben.\nDies gilt für alle Bezirke dieses Projekts!\nSollen die Daten verschoben werden?");

                    String frameText =
                            LocationTransform.getInstance().
                                    getLangValue("GuiDesktopFrameMoveToTrashFrameText",
                                            "Messwerte verschieben");

                    String optionYes =
                            LocationTransform.getInstance().
                                    getLangValue("optionYes",
                                            "Ja");
                    String optionNo =
                            LocationTransform.getInstance().
                                    getLangValue("optionNo",
                                            "Nein");

                    Object[] options = {optionYes, optionNo};
                    if (JOptionPane.showOptionDialog(null, message, frameText,
                            JOptionPane.DEFAULT_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, options,
                            options[0]) == JOptionPane.OK_OPTION) {
                        ProcessingBar trashbar = new ProcessingBar(frameText);
                        trashbar.start();
                        // Moves the measured values dated before the chosen date into the trash
                        // for every district of this project, as the confirmation text states; the
                        // processing bar runs only while the move is in progress.
                        Trash.getInstance().moveMeasureValuesInTrash(projectName, choosen);
                        trashbar.stopProcessingBar();
                    }

                }
            }
        }

        // Info Fenster über Programm und Firma
        if (e.getActionCommand().equals("abboutTheProgramm")) {
            String titel =  LocationTransform.getInstance().
                                    getLangValue("GuiProgrammInfoFrameTitel",
                                            "Über");
            // The info panel is shown as soon as it is constructed.
            new GuiProgrammInfoPanel(this, titel, true).setVisible(true);
        }
    }

    /**
     * The type Window sub event.
     */
    private class WindowSubEvent
            extends WindowAdapter {

        /**
         * Window closing.
         *
         * @param e e
         */
        public void windowClosing(WindowEvent e) {
            // Saves the properties only when the event comes from the main frame. This runs before
            // EXIT_ON_CLOSE ends the JVM, and a failed save is only logged, so closing still
            // proceeds.
            if (e.getSource() instanceof GuiDesktopFrame) {

                try {
                    ProgramProperties.getInstance().saveProperties();
                }
                catch (IOException ex) {
                    ProgramProperties.getInstance().loggException("GuiDesktopFrame windowClosing Methode", ex);
                }
            }
        }

        /**
         * Window closed.
         *
         * @param e e
         */
        public void windowClosed(WindowEvent e) {
            // Requests a garbage collection once the window has been closed.
            System.gc();
        }

        /**
         * Window state changed.
         *
         * @param e e
         */
        public void windowStateChanged(WindowEvent e) {
        }
    }

    /**
     * Gets instance.
     *
     * @return Returns the instance of Singelton.
     */
    synchronized public static GuiDesktopFrame getInstance() {
        // Lazy, synchronized creation: the first call builds the whole interface, including the
        // getInstance calls of the internal windows made in jbInit, and later calls return the
        // same frame.
        if (instance == null) {
            instance = new GuiDesktopFrame();
        }
        return instance;
    }

    /**
     * Gets workspace is set.
     *
     * @return the workspace is set
     */
    public String getWorkspaceIsSet() {
        // Returns one of the two view constants, or null while no view has been set, which can
        // only happen if jbInit stopped before setWorkspaceView.
        return workspaceIsSet;
    }

    /**
     * Gets win event.
     *
     * @return the win event
     */
    public WindowSubEvent getWinEvent() {
        // The same listener object that jbInit registered on this frame.
        return winEvent;
    }

    public void checkLastOpeningMenueItems(){
        // Lets other code refresh the recent-project entries after the stored paths change; does
        // nothing while the menu bar doesn't exist yet.
        if (menueBar != null) menueBar.checkTheLastOpeningPaths();
    }
}
