/*
 * Collects a new project's name, display type, map file and day version in a dialog that shows
 * itself from the constructor. The four type radio buttons enable or disable the map path
 * controls. The map button fills the path through a file chooser filtered by the selected image
 * type. OK runs createProject, which validates the entries in a fixed order. Only when all checks
 * pass does it dispose the dialog and queue a CreateNewProject run with the picture, name, file
 * filter and day version constant.
 */
package View.GuiCreateProject;

import Model.CreateProject.CreateNewProject;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Utilities.DatabaseUtilities;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.jdo.JDOException;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * <p>Überschrift: GuiCreateProject<p/>
 * <p/>
 * <p>Beschreibung: Dialog zum Anlegen eines neuen Projekts: Name, Kartentyp (JPG, SVG oder Tabellenansicht),
 * Kartendatei und Tagesversion. OK startet CreateNewProject. Der Dialog zeigt sich im Konstruktor.<p/>
 */
public class GuiCreateProject extends JDialog implements ActionListener {

    /**
     * Die Tagesversionen, wie CreateNewProject sie erwartet.
     */
    private final static String[] DAY_VERSIONS = {"ONE_DAY_VERSION", "FOURTEEN_DAY_VERSION",
            "TWENTYONE_DAY_VERSION"};

    private JTextField nameField;
    private JRadioButton jpgButton;
    private JRadioButton svgButton;
    private JRadioButton tableJpgButton;
    private JRadioButton tableSvgButton;
    private JTextField mapField;
    private JButton mapButton;
    private JComboBox<String> dayVersionBox;
    private JButton okButton;
    private JButton cancelButton;

    /**
     * jbInit must run before setVisible, because a modal dialog blocks inside setVisible until it
     * is closed.
     */
    public GuiCreateProject(Frame owner, boolean modal) {
        super(owner, LocationTransform.getInstance().getLangValue("GuiCreateProjectTitel", "Neues Projekt"), modal);
        jbInit();
        this.setVisible(true);
    }

    private String lang(String key, String defaultValue) {
        return LocationTransform.getInstance().getLangValue(key, defaultValue);
    }

    private void jbInit() {
        nameField = new JTextField(20);
        nameField.setName("GuiCreateProjectName");
        jpgButton = new JRadioButton(lang("GuiCreateProjectJpg", "JPG Karte"), true);
        jpgButton.setName("GuiCreateProjectJpg");
        svgButton = new JRadioButton(lang("GuiCreateProjectSvg", "SVG Karte"));
        svgButton.setName("GuiCreateProjectSvg");
        tableJpgButton = new JRadioButton(lang("GuiCreateProjectTableJpg", "Tabellenansicht (JPG)"));
        tableJpgButton.setName("GuiCreateProjectTableJpg");
        tableSvgButton = new JRadioButton(lang("GuiCreateProjectTableSvg", "Tabellenansicht (SVG)"));
        tableSvgButton.setName("GuiCreateProjectTableSvg");
        // The group keeps exactly one display type selected, and JPG is selected at the start.
        ButtonGroup typeGroup = new ButtonGroup();
        typeGroup.add(jpgButton);
        typeGroup.add(svgButton);
        typeGroup.add(tableJpgButton);
        typeGroup.add(tableSvgButton);
        jpgButton.addActionListener(this);
        svgButton.addActionListener(this);
        tableJpgButton.addActionListener(this);
        tableSvgButton.addActionListener(this);
        mapField = new JTextField(20);
        mapField.setName("GuiCreateProjectMap");
        mapButton = new JButton("...");
        mapButton.setName("GuiCreateProjectMapButton");
        mapButton.addActionListener(this);
        // The item order must match DAY_VERSIONS, because createProject uses the selected index
        // into that array. Index 1 is preselected, so 14 days maps to FOURTEEN_DAY_VERSION.
        dayVersionBox = new JComboBox<String>(new String[]{lang("GuiCreateProjectOneDay", "1 Tag"),
                lang("GuiCreateProjectFourteenDay", "14 Tage"), lang("GuiCreateProjectTwentyoneDay", "21 Tage")});
        dayVersionBox.setName("GuiCreateProjectDayVersion");
        dayVersionBox.setSelectedIndex(1);
        okButton = new JButton(lang("GuiCreateProjectOk", "OK"));
        okButton.setName("GuiCreateProjectOk");
        okButton.addActionListener(this);
        cancelButton = new JButton(lang("GuiCreateProjectCancel", "Abbrechen"));
        cancelButton.setName("GuiCreateProjectCancel");
        cancelButton.addActionListener(this);

        JPanel typePanel = new JPanel(new GridLayout(2, 2));
        typePanel.add(jpgButton);
        typePanel.add(svgButton);
        typePanel.add(tableJpgButton);
        typePanel.add(tableSvgButton);
        JPanel mapPanel = new JPanel(new BorderLayout());
        mapPanel.add(mapField, BorderLayout.CENTER);
        mapPanel.add(mapButton, BorderLayout.EAST);

        JPanel fieldPanel = new JPanel(new GridLayout(4, 2, 5, 5));
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fieldPanel.add(new JLabel(lang("GuiCreateProjectNameLabel", "Projektname:")));
        fieldPanel.add(nameField);
        fieldPanel.add(new JLabel(lang("GuiCreateProjectTypeLabel", "Darstellung:")));
        fieldPanel.add(typePanel);
        fieldPanel.add(new JLabel(lang("GuiCreateProjectMapLabel", "Kartendatei:")));
        fieldPanel.add(mapPanel);
        fieldPanel.add(new JLabel(lang("GuiCreateProjectDayVersionLabel", "Tagesversion:")));
        fieldPanel.add(dayVersionBox);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(fieldPanel, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.pack();
        this.setLocationRelativeTo(getOwner());
    }

    /**
     * Table views need no map file, so the path field and its button are disabled for them and
     * createProject passes no picture.
     */
    private boolean isTableView() {
        return tableJpgButton.isSelected() || tableSvgButton.isSelected();
    }

    /**
     * The SVG map and the SVG table view get the svg filter, and the other two types get jpg.
     * createProject hands this filter to CreateNewProject even for table views, so it also carries
     * the image type there.
     */
    private ExtensionFileFilter getFileFilter() {
        if (svgButton.isSelected() || tableSvgButton.isSelected()) {
            return new ExtensionFileFilter("svg", "SVG Images");
        }
        return new ExtensionFileFilter("jpg", "JPG Images");
    }

    private void showMessage(String key, String defaultValue) {
        JOptionPane.showMessageDialog(this, lang(key, defaultValue),
                lang("GuiCreateProjectTitel", "Neues Projekt"), JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Dispatches by event source. Anything that is not the map, cancel or OK button is one of the
     * four type radio buttons.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == mapButton) {
            // The chooser starts at the LastOpeningPath property, with the working directory as
            // the fallback value.
            JFileChooser chooser = new JFileChooser(ProgramProperties.getInstance().getProperty("LastOpeningPath",
                    ProgramProperties.getWorkingDirectory()));
            chooser.setFileFilter(getFileFilter());
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                mapField.setText(chooser.getSelectedFile().getPath());
            }
        } else if (e.getSource() == cancelButton) {
            this.dispose();
        } else if (e.getSource() == okButton) {
            createProject();
        } else {
            // This is re-evaluated after every type change, so switching from a table view back to
            // JPG or SVG enables the path again.
            mapField.setEnabled(!isTableView());
            mapButton.setEnabled(!isTableView());
        }
    }

    /**
     * Each failed check shows a warning and returns with the dialog still open. The order is:
     * empty name, name already used in the database or the working directory, database
     * unreachable, and finally, for map types only, an unusable map file.
     */
    private void createProject() {
        String name = nameField.getText().trim();
        if (name.equals("")) {
            showMessage("GuiCreateProjectNoName", "Bitte geben Sie einen Projektnamen ein.");
            return;
        }
        try {
            // A file or folder with the same name in the working directory also blocks the name.
            // For example, 'Nord' is refused if the working directory contains an entry 'Nord',
            // even when the database has no such project.
            if (DatabaseUtilities.isProjectNameInDb(name)
                    || new File(ProgramProperties.getWorkingDirectory(), name).exists()) {
                showMessage("GuiCreateProjectNameExists", "Ein Projekt mit diesem Namen existiert bereits.");
                return;
            }
        } catch (JDOException ex) {
            ProgramProperties.getInstance().loggException("GuiCreateProject createProject Methode", ex);
            showMessage("LoadProjectDatabaseFailMessage",
                    "Achtung!\nEs war dem Programm nicht möglich eine Verbindung zur Datenbank auf zu bauen.");
            return;
        }
        String picture = null;
        if (!isTableView()) {
            picture = mapField.getText().trim();
            // The path must pass the filter for the selected type and must also be an existing
            // regular file. An empty field or a folder therefore fails the isFile check.
            if (!getFileFilter().accept(new File(picture)) || !new File(picture).isFile()) {
                showMessage("GuiCreateProjectNoMap", "Bitte waehlen Sie eine Kartendatei.");
                return;
            }
        }
        // The dialog is disposed first. The creation is queued with invokeLater, so it runs only
        // after this event handler has finished.
        this.dispose();
        CreateNewProject cnp = new CreateNewProject(picture, name, getFileFilter(),
                DAY_VERSIONS[dayVersionBox.getSelectedIndex()]);
        SwingUtilities.invokeLater(cnp);
    }
}
