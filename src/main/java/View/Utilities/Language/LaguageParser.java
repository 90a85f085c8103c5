/*
 * Shows a dialog for building a language file from two key/value tables: the left table holds a
 * loaded source file and the right table holds the target being edited and saved. The user loads
 * either side from a .properties or XML properties file, copies entries from left to right one at
 * a time or all at once, adds, edits or deletes entries, and saves the right table as text
 * properties, XML properties or CSV. After every load, copy, add, delete or edit, compareTable
 * runs in both directions, so each table holds a key-to-status map (0 same value, 1 different
 * value, 2 key absent on the other side). The two tables' entry vectors, the entry-count labels
 * and lastOpeningPath are state shared by all the handlers. Construction builds, sizes, centers
 * and shows the dialog in one step through jbInit.
 */
package View.Utilities.Language;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiCreateProject.ExtensionFileFilter;
import View.Utilities.Language.Event.PropertyChangeEvent;
import View.Utilities.Language.Event.PropertyChangedListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Properties Parser für Language Sets Erzeugen , Hinzufuegen Zusammenfuegen
 */
public class LaguageParser extends JDialog implements ActionListener, PropertyChangedListener {

    /**
     * Full path of the file last picked in either load dialog, or "" before any load. Every load
     * and save chooser starts from it; a file path passed to JFileChooser opens that file's
     * folder. Saving never updates it.
     */
    private String lastOpeningPath;

    /**
     * Titled containers for the source (left) and target (right) columns; each holds a path row, a
     * scrolling table and a footer.
     */
    private JPanel tablePanelLeft, tablePanelRight;
    /**
     * The dialog registers itself as PropertyChangedListener on both tables, so double-clicks on
     * either one reach propertyChanged. Only the right table is written by save, add, delete and
     * copy operations.
     */
    private PropertyTable leftTable, rightTable;
    private JButton btPathLeft, btPathRight;
    private JTextField tfPathLeft, tfPathRight;
    /**
     * Filled with Locale objects by getLanguages; saveDestinationFile casts the selected item to
     * Locale to build the suggested file name.
     */
    private JComboBox cobLangRight;
    /**
     * The ...Val labels show the current row count of each table, or "" after a failed or empty
     * load.
     */
    private JLabel lbLangRight, lbEntrysDisLeft, lbEntrysValLeft, lbEntrysDisRight, lbEntrysValRight;
    private JButton btTakeOne, btTakeAll, btCompare;
    private JLabel lbSaveVersion;
    /**
     * The three format options share one ButtonGroup, so at most one is selected. None is selected
     * at start. Loading a destination file selects the text or XML option to match the file just
     * read.
     */
    private JRadioButton rbTextVersion, rbXmlVersion, rbExcelVersion;
    private JButton btAddKey, btDelKey;
    private JButton btSaveFile, btClose;

    /* Constructor */
    public LaguageParser() {
        // Used by main. Any exception from jbInit is logged here instead of being thrown, so the
        // caller gets back a dialog that may be only partly built.
        super();
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode", ex);
        }
    }

    /**
     * This constructor and the two that follow differ only in the owner and modality handed to
     * JDialog. Each then runs jbInit, which also shows the dialog, so a modal dialog blocks inside
     * the constructor until it is closed.
     */
    public LaguageParser(Frame owner, boolean modal) {
        super(owner, modal);
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode", ex);
        }
    }

    public LaguageParser(java.awt.Dialog owner, boolean modal) {
        super(owner, modal);
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode", ex);
        }
    }

    public LaguageParser(java.awt.Window owner, Dialog.ModalityType modalityType) {
        super(owner, modalityType);
        try {
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("LaguageParser LaguageParser Methode", ex);
        }
    }


    /**
     * Builds the left, middle and right columns, wires every button to actionPerformed, fills the
     * language box, packs, centers on screen and finally makes the dialog visible. These steps
     * must keep this order: pack has to run after all components exist, and showing last means the
     * user never sees an unsized or unplaced window.
     */
    private void jbInit() throws Exception {

        // Used to resolve the Open button icon from the classpath root, so the image must be
        // packaged under images/GuiLcd.
        ClassLoader cl = this.getClass().getClassLoader();
        // Starting with "" makes the first chooser open in the program's working directory.
        lastOpeningPath = "";
        /* Left Panel */
        tablePanelLeft = new JPanel(new BorderLayout());
        String tmp = LocationTransform.getInstance().getLangValue("LaguageParserLabQuell", "Quelldatei");
        tablePanelLeft.setBorder(BorderFactory.createTitledBorder(tmp));

        leftTable = new PropertyTable();
        leftTable.addPropertyChangedListener(this);
        leftTable.validate();
        JScrollPane scrollLeft = new JScrollPane();
        scrollLeft.getViewport().setView(leftTable);

        JPanel buttonPanLeft = new JPanel(new GridBagLayout());
        btPathLeft = new JButton(new ImageIcon(cl.getResource("images/GuiLcd/Open.png")));
        tfPathLeft = new JTextField();
        // Read-only: only the load methods set the path, and they clear it again when a load fails
        // or yields no entries.
        tfPathLeft.setEditable(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 0);
        // The path field gets weightx 1 and the button 0, so all extra width goes to the field and
        // the button keeps its preferred size.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanLeft.add(tfPathLeft, gbc);
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanLeft.add(btPathLeft, gbc);

        // The footer shows "entries:" and a count label that stays empty until a file is loaded.
        JPanel soutPan = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tmp = LocationTransform.getInstance().getLangValue("LaguageParserLabEintr", "Einträge:");
        lbEntrysDisLeft = new JLabel(tmp);
        lbEntrysValLeft = new JLabel("");
        soutPan.add(lbEntrysDisLeft);
        soutPan.add(lbEntrysValLeft);

        tablePanelLeft.add(buttonPanLeft, BorderLayout.NORTH);
        tablePanelLeft.add(scrollLeft, BorderLayout.CENTER);
        tablePanelLeft.add(soutPan, BorderLayout.SOUTH);
        tablePanelLeft.validate();

        /* Right Panel */
        tablePanelRight = new JPanel(new BorderLayout());
        tmp = LocationTransform.getInstance().getLangValue("LaguageParserLabZielDat", "Zieldatei");
        tablePanelRight.setBorder(BorderFactory.createTitledBorder(tmp));

        rightTable = new PropertyTable();
        rightTable.addPropertyChangedListener(this);
        rightTable.validate();
        JScrollPane scrollRight = new JScrollPane();
        scrollRight.getViewport().setView(rightTable);

        JPanel buttonPanRight = new JPanel(new GridBagLayout());
        btPathRight = new JButton(new ImageIcon(cl.getResource("images/GuiLcd/Open.png")));
        tfPathRight = new JTextField();
        tfPathRight.setEditable(false);
        cobLangRight = new JComboBox();
        tmp = LocationTransform.getInstance().getLangValue("LaguageParserLabSprache", "Sprache:");
        lbLangRight = new JLabel(tmp);
        tmp = LocationTransform.getInstance().getLangValue("LaguageParserLabVersion", "Version:");
        lbSaveVersion = new JLabel(tmp);

        // Grouping makes the three formats mutually exclusive. Because nothing is preselected, the
        // save handler has to check that one of them was chosen.
        ButtonGroup bgroup = new ButtonGroup();
        JPanel rbGroupPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        tmp = LocationTransform.getInstance().getLangValue("LaguageParserRadBtVer1", "Text-Version");
        rbTextVersion = new JRadioButton(tmp);
        tmp = LocationTransform.getInstance().getLangValue("LaguageParserRadBtVer2", "XML-Version");
        rbXmlVersion = new JRadioButton(tmp);
        tmp = LocationTransform.getInstance().getLangValue("LaguageParserRadBtVer3", "Excel-Version");
        rbExcelVersion = new JRadioButton(tmp);
        bgroup.add(rbTextVersion);
        bgroup.add(rbXmlVersion);
        bgroup.add(rbExcelVersion);
        rbGroupPanel.add(rbTextVersion);
        rbGroupPanel.add(rbXmlVersion);
        rbGroupPanel.add(rbExcelVersion);
        btAddKey = new JButton("+");
        btDelKey = new JButton("-");

        // Right header grid: row 0 has the path field across columns 0–2 and the Open button in
        // column 3. Row 1 has the language label, the combo box and a blank filler. Row 2 has the
        // version label, the radio panel, a stretching filler, then the + and - buttons in columns
        // 3 and 4.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 3;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanRight.add(tfPathRight, gbc);
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanRight.add(btPathRight, gbc);
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanRight.add(lbLangRight, gbc);
        gbc.insets = new Insets(5, 5, 5, 0);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanRight.add(cobLangRight, gbc);
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 2;
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        // Blank label that only occupies the remaining cells of row 1 so the grid columns line up.
        buttonPanRight.add(new JLabel(" "), gbc);


        gbc.insets = new Insets(5, 5, 10, 0);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanRight.add(lbSaveVersion, gbc);
        gbc.insets = new Insets(5, 5, 10, 0);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanRight.add(rbGroupPanel, gbc);
        gbc.insets = new Insets(5, 5, 10, 5);
        // This filler takes the spare width of row 2 (weightx 1), pushing the + and - buttons to
        // the right edge.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanRight.add(new JLabel(" "), gbc);


        gbc.insets = new Insets(5, 5, 10, 0);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanRight.add(btAddKey, gbc);


        gbc.insets = new Insets(5, 5, 10, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridx = 4;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.BOTH;
        buttonPanRight.add(btDelKey, gbc);

        // The right footer pairs the entry count on the west side with the Save button on the east
        // side.
        JPanel soutRleft = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tmp = LocationTransform.getInstance().getLangValue("LaguageParserLabEintr", "Einträge:");
        lbEntrysDisRight = new JLabel(tmp);
        lbEntrysValRight = new JLabel("");
        soutRleft.add(lbEntrysDisRight);
        soutRleft.add(lbEntrysValRight);
        JPanel soutRright = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        tmp = LocationTransform.getInstance().getLangValue("LaguageParserButtSave", "Speichern");
        btSaveFile = new JButton(tmp);
        soutRright.add(btSaveFile);

        JPanel soutPanR = new JPanel(new BorderLayout());
        soutPanR.add(soutRleft, BorderLayout.WEST);
        soutPanR.add(soutRright, BorderLayout.EAST);

        tablePanelRight.add(buttonPanRight, BorderLayout.NORTH);
        tablePanelRight.add(scrollRight, BorderLayout.CENTER);
        tablePanelRight.add(soutPanR, BorderLayout.SOUTH);
        tablePanelRight.validate();

        /* Middle Panel */
        JPanel midPan = new JPanel(new GridBagLayout());
        // > copies the selected left row, >> copies every left key not yet on the right, and < ? >
        // only recomputes the comparison status of both tables.
        btTakeOne = new JButton(">");
        btTakeAll = new JButton(">>");
        btCompare = new JButton("< ? >");

        gbc = new GridBagConstraints();
        // The larger top inset on the first button and the larger bottom inset on the last one
        // space the three buttons away from the column edges.
        gbc.insets = new Insets(20, 5, 5, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        midPan.add(btTakeOne, gbc);
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.BOTH;
        midPan.add(btTakeAll, gbc);
        gbc.insets = new Insets(5, 5, 20, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.BOTH;
        midPan.add(btCompare, gbc);

        /* Union Panel */
        JPanel mainPanel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(1, 1, 1, 0);
        // Extra width is split 0.8 : 0.2 between the source and target columns, while the middle
        // column (weight 0) keeps its button width. For example, 500 spare pixels give 400 to the
        // left column and 100 to the right.
        gbc.weightx = 0.8;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(tablePanelLeft, gbc);
        gbc.insets = new Insets(1, 5, 1, 5);
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(midPan, gbc);
        gbc.insets = new Insets(1, 0, 1, 1);
        gbc.weightx = 0.2;
        gbc.weighty = 1.0;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(tablePanelRight, gbc);

        /* Close Button */

        tmp = LocationTransform.getInstance().getLangValue("LaguageParserButtClose", "Schließen");
        btClose = new JButton(tmp);
        JPanel butPan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        butPan.add(btClose);

        // On a JDialog, setLayout is forwarded to the content pane, which then takes the main
        // panel in the center and the Close row at the bottom.
        this.setLayout(new BorderLayout());
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        this.getContentPane().add(butPan, BorderLayout.SOUTH);

        /* Listners */
        btClose.addActionListener(this);
        // Every button reports to this dialog's actionPerformed, which decides what to do by
        // comparing the event source.
        btPathLeft.addActionListener(this);
        btPathRight.addActionListener(this);
        btTakeOne.addActionListener(this);
        btTakeAll.addActionListener(this);
        btCompare.addActionListener(this);
        btSaveFile.addActionListener(this);
        btAddKey.addActionListener(this);
        btDelKey.addActionListener(this);

        /* Laden der Sprachen */
        getLanguages(cobLangRight);

        /* Frame Rahmen */
        pack();

        // Centers the packed dialog on the screen. For a 1920x1080 screen and an 800x600 dialog
        // the location is (960-400, 540-300) = (560, 240).
        Dimension dim = this.getSize();
        if (dim != null) {
            int sizex = (int) dim.getWidth();
            int sizey = (int) dim.getHeight();

            this.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width / 2
                    - sizex / 2, Toolkit.getDefaultToolkit()
                    .getScreenSize().height
                    / 2 - sizey / 2);
        }

        // Closing the window disposes it, the same as the Close button. Showing comes last, after
        // packing and positioning.
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.setVisible(true);
    }


    /**
     * Lets the user pick a .properties or .xml file, parses it into Properties and replaces the
     * left table's model. An empty result or an IOException resets the left table, clears the path
     * and count, and shows a message. The comparison is not updated here; actionPerformed runs
     * compareTable after this returns.
     */
    private void loadSourceFile() {


        ExtensionFileFilter propertiesFilter = new ExtensionFileFilter("properties", "Propertie Datei");

        ExtensionFileFilter xmlFilter = new ExtensionFileFilter("xml", "Propertie Datei XML");


        JFileChooser fc = null;

        // Starts in the working directory until a file has been chosen, then in the folder of the
        // last chosen file.
        if (lastOpeningPath.trim().isEmpty()) {
            fc = new JFileChooser(ProgramProperties.getWorkingDirectory());
        } else {
            fc = new JFileChooser(lastOpeningPath);
        }


        // With the all-files option removed, the chosen file is read in the format of the filter
        // selected in the dialog, not by its own extension: a .xml file opened under the
        // properties filter is parsed as text.
        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(xmlFilter);
        fc.addChoosableFileFilter(propertiesFilter);

        int returnVal = fc.showOpenDialog(LaguageParser.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            Properties prop = null;

            // The path is stored and shown before parsing, so the next chooser opens here even if
            // this file fails to load.
            String projectFilePath = fc.getSelectedFile().getPath();
            lastOpeningPath = projectFilePath;
            tfPathLeft.setText(projectFilePath);
            try {

                if (!projectFilePath.isEmpty()) {
                    if (fc.getFileFilter() instanceof ExtensionFileFilter) {
                        String ext = ((ExtensionFileFilter) fc.getFileFilter()).getExtension();
                        if (ext.equals(propertiesFilter.getExtension())) {
                            // Reads through the platform default charset. Properties.load handles
                            // comments, line continuations and escapes, and try-with-resources
                            // closes the reader whether or not load throws.
                            try (BufferedReader inStream = new BufferedReader(new InputStreamReader(new FileInputStream(projectFilePath)))) {
                                prop = new Properties();
                                prop.load(inStream);
                            }
                        } else if (ext.equals(xmlFilter.getExtension())) {
                            // loadFromXML expects the Properties XML document format. A malformed
                            // file raises an IOException subclass and ends up in the catch below.
                            prop = new Properties();
                            prop.loadFromXML(new FileInputStream(projectFilePath));
                        }
                    }
                }


                // prop is still null when the selected filter matched neither extension. An empty
                // file gets the same treatment as a failed one.
                if (prop != null && !prop.isEmpty()) {

                    // A fresh compare map is set before the model so that no status codes from the
                    // previous file remain until compareTable runs again.
                    PropertyTableModel mod = new PropertyTableModel(prop);
                    lbEntrysValLeft.setText(String.valueOf(mod.getRowCount()));
                    leftTable.clearSelection();
                    leftTable.setCompareVector(new HashMap());
                    leftTable.setModel(mod);
                    leftTable.updateUI();

                } else {

                    lbEntrysValLeft.setText("");
                    tfPathLeft.setText("");
                    leftTable.setCompareVector(new HashMap());
                    // An empty PropertyTableModel is installed instead of leaving the old one, so
                    // the later casts to PropertyTableModel in the compare and copy methods keep
                    // working.
                    leftTable.setModel(new PropertyTableModel(new Vector()));
                    leftTable.updateUI();

                    String message = LocationTransform.getInstance().getLangValue("LaguageParserFileEmptyMessage", "Die zu öffnende Datei enthielt leider keine Datensätze die angezeigt werden können.");
                    String frameText = LocationTransform.getInstance().getLangValue("LaguageParserFileEmptyFrameText", "Achtung");
                    JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (IOException e) {

                // Shows the localized load error together with the first line of the exception
                // message, then resets the left table as in the empty-file case.
                showErrorPane(e, "LaguageParserLoadMessExcep", "LaguageParserLoadFrameExcep");

                lbEntrysValLeft.setText("");
                tfPathLeft.setText("");
                leftTable.setCompareVector(new HashMap());
                leftTable.setModel(new PropertyTableModel(new Vector()));
                leftTable.updateUI();
            }


        }


    }


    /**
     * Same flow as loadSourceFile, but for the right table. It also selects the radio button for
     * the format that was read, so a later save defaults to the same format. Both load methods
     * share lastOpeningPath.
     */
    private void loadDestinationFile() {

        ExtensionFileFilter propertiesFilter = new ExtensionFileFilter("properties", "Propertie Datei");

        ExtensionFileFilter xmlFilter = new ExtensionFileFilter("xml", "Propertie Datei XML");


        JFileChooser fc = null;

        if (lastOpeningPath.trim().isEmpty()) {
            fc = new JFileChooser(ProgramProperties.getWorkingDirectory());
        } else {
            fc = new JFileChooser(lastOpeningPath);
        }


        fc.setAcceptAllFileFilterUsed(false);
        fc.addChoosableFileFilter(xmlFilter);
        fc.addChoosableFileFilter(propertiesFilter);

        int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            Properties prop = null;

            String projectFilePath = fc.getSelectedFile().getPath();
            lastOpeningPath = projectFilePath;
            tfPathRight.setText(projectFilePath);
            try {

                if (!projectFilePath.isEmpty()) {
                    if (fc.getFileFilter() instanceof ExtensionFileFilter) {
                        String ext = ((ExtensionFileFilter) fc.getFileFilter()).getExtension();
                        if (ext.equals(propertiesFilter.getExtension())) {
                            try (BufferedReader inStream = new BufferedReader(new InputStreamReader(new FileInputStream(projectFilePath)))) {
                                prop = new Properties();
                                prop.load(inStream);
                            }
                            // The radio button is set only after load returned without an
                            // exception; a failure jumps to the catch before this point.
                            rbTextVersion.setSelected(true);
                        } else if (ext.equals(xmlFilter.getExtension())) {
                            prop = new Properties();
                            prop.loadFromXML(new FileInputStream(projectFilePath));
                            rbXmlVersion.setSelected(true);
                        }
                    }
                }


                if (prop != null && !prop.isEmpty()) {

                    PropertyTableModel mod = new PropertyTableModel(prop);
                    lbEntrysValRight.setText(String.valueOf(mod.getRowCount()));
                    rightTable.clearSelection();
                    rightTable.setCompareVector(new HashMap());
                    rightTable.setModel(mod);
                    rightTable.updateUI();
                } else {

                    lbEntrysValRight.setText("");
                    tfPathRight.setText("");
                    rightTable.setCompareVector(new HashMap());
                    rightTable.setModel(new PropertyTableModel(new Vector()));
                    rightTable.updateUI();
                    String message = LocationTransform.getInstance().getLangValue("LaguageParserFileEmptyMessage", "Die zu öffnende Datei enthielt leider keine Datensätze die angezeigt werden können.");
                    String frameText = LocationTransform.getInstance().getLangValue("LaguageParserFileEmptyFrameText", "Achtung");
                    JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
                }
            } catch (IOException e) {
                showErrorPane(e, "LaguageParserLoadMessExcep", "LaguageParserLoadFrameExcep");
                lbEntrysValRight.setText("");
                tfPathRight.setText("");
                rightTable.setCompareVector(new HashMap());
                rightTable.setModel(new PropertyTableModel(new Vector()));
                rightTable.updateUI();
            }
        }
    }

    /**
     * Copies the right table's entries into a Properties object, then writes the text, XML or CSV
     * form chosen by the radio buttons through a save dialog. The suggested name is
     * Sprache_<language>_<country>.<ext>: for a Locale de_DE in text format that is
     * Sprache_de_DE.properties, and for a locale without a country it is Sprache_de_.properties.
     * The caller has already checked that a format is selected.
     */
    private void saveDestinationFile() {

        Locale currentLocale = (Locale) (cobLangRight.getSelectedItem());
        String langCode = currentLocale.getLanguage();
        String contryCode = currentLocale.getCountry();


        // Keys and values are cast to String, so every entry in the right table must hold Strings.
        // If a key appears twice, the later entry overwrites the earlier one. Properties is a hash
        // table, so text and XML output do not follow the table's row order.
        Properties tmpProp = new Properties();
        Vector datas = ((PropertyTableModel) rightTable.getModel()).getPropertieVector();
        Iterator iter = datas.iterator();
        Map.Entry ent = null;
        while (iter.hasNext()) {
            ent = (Map.Entry) iter.next();
            tmpProp.setProperty((String) ent.getKey(), (String) ent.getValue());
        }


        if (rbTextVersion.isSelected()) {


            try {


                ExtensionFileFilter fileFilter = new ExtensionFileFilter("properties", "Propertie Datei");


                JFileChooser fc = null;

                if (lastOpeningPath.trim().isEmpty()) {
                    fc = new JFileChooser(ProgramProperties.getWorkingDirectory());
                } else {
                    fc = new JFileChooser(lastOpeningPath);
                }


                fc.setAcceptAllFileFilterUsed(false);
                fc.addChoosableFileFilter(fileFilter);
                // Only a suggested name; the user can change it, and no extension is added when
                // the typed name lacks one.
                fc.setSelectedFile(new File("Sprache_" + langCode + "_" + contryCode + ".properties"));
                int returnVal = fc.showSaveDialog(this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {

                    String path = fc.getSelectedFile().getPath();
                    FileOutputStream out = new FileOutputStream(path);
                    tmpProp.store(out, "");

                    out.flush();
                    out.close();

                }


            } catch (Exception e1) {
                // Any failure (I/O or a bad cast of the entries) is shown to the user and also
                // logged; the dialog stays open.
                showErrorPane(e1, "LaguageParserSaveMessExcep", "LaguageParserSaveFrameExcep");
                ProgramProperties.getInstance().loggException("LaguageParser saveDestinationFile", e1);
            }


        } else if (rbXmlVersion.isSelected()) {


            try {


                ExtensionFileFilter fileFilter = new ExtensionFileFilter("xml", "Propertie Datei XML");


                JFileChooser fc = null;

                if (lastOpeningPath.trim().isEmpty()) {
                    fc = new JFileChooser(ProgramProperties.getWorkingDirectory());
                } else {
                    fc = new JFileChooser(lastOpeningPath);
                }


                fc.setAcceptAllFileFilterUsed(false);
                fc.addChoosableFileFilter(fileFilter);
                fc.setSelectedFile(new File("Sprache_" + langCode + "_" + contryCode + ".xml"));
                int returnVal = fc.showSaveDialog(this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    String path = fc.getSelectedFile().getPath();
                    FileOutputStream out = new FileOutputStream(path);
                    // The XML comment holds the ISO3 codes, for example deu_DEU for
                    // Locale.GERMANY. A locale without an ISO3 code throws
                    // MissingResourceException, which the catch below reports.
                    tmpProp.storeToXML(out, currentLocale.getISO3Language() + "_" + currentLocale.getISO3Country());

                    out.flush();
                    out.close();
                }


            } catch (Exception e1) {
                showErrorPane(e1, "LaguageParserSaveMessExcep", "LaguageParserSaveFrameExcep");
                ProgramProperties.getInstance().loggException("LaguageParser saveDestinationFile", e1);
            }

        } else if (rbExcelVersion.isSelected()) {


            try {


                // The CSV branch writes directly from the table vector, so rows come out in table
                // order, one key,value pair per line, in the platform default charset.
                ExtensionFileFilter fileFilter = new ExtensionFileFilter("csv", "Excelexport");


                JFileChooser fc = null;

                if (lastOpeningPath.trim().isEmpty()) {
                    fc = new JFileChooser(ProgramProperties.getWorkingDirectory());
                } else {
                    fc = new JFileChooser(lastOpeningPath);
                }


                fc.setAcceptAllFileFilterUsed(false);
                fc.addChoosableFileFilter(fileFilter);
                fc.setSelectedFile(new File("Sprache_" + langCode + "_" + contryCode + ".csv"));
                int returnVal = fc.showSaveDialog(this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {

                    String path = fc.getSelectedFile().getPath();
                    BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path)));

                    datas = ((PropertyTableModel) rightTable.getModel()).getPropertieVector();
                    iter = datas.iterator();
                    ent = null;
                    while (iter.hasNext()) {
                        ent = (Map.Entry) iter.next();
                        // csvField quotes a field containing a quote, comma, CR or LF and doubles
                        // its inner quotes. For example, key a with value x,"y" becomes
                        // a,"x,""y""". Every LF in the joined line is then removed, even inside
                        // quoted values, so each entry ends up on one line ended by CRLF; CR
                        // characters are kept.
                        String line = csvField((String) ent.getKey()) + "," + csvField((String) ent.getValue());
                        line = line.replaceAll("\n", "") + "\r\n";
                        outStream.write(line);

                    }

                    outStream.flush();
                    outStream.close();
                }


            } catch (Exception e1) {

                showErrorPane(e1, "LaguageParserSaveMessExcep", "LaguageParserSaveFrameExcep");
                ProgramProperties.getInstance().loggException("LaguageParser saveDestinationFile", e1);
            }

        }

        tmpProp = null;
    }

    /**
     * For each source entry, scans the destination linearly for the same key (compared by
     * toString) and records 0 for an equal value, 1 for a different value, or 2 if the key is
     * missing. Example: source {a=1, b=2, c=3} against destination {a=1, b=5} gives a→0, b→1, c→2.
     * Only the source table's map is replaced, which is why callers run it both ways. When either
     * table is empty or has another model type, nothing is set and the source keeps its previous
     * map.
     */
    private void compareTable(PropertyTable sourceTable, PropertyTable destinationTable) {
        if (sourceTable != null && sourceTable.getRowCount() > 0) {

            if (sourceTable.getModel() instanceof PropertyTableModel) {
                Vector sourceEntries = ((PropertyTableModel) sourceTable.getModel()).getPropertieVector();

                if (sourceEntries != null && !sourceEntries.isEmpty()) {

                    if (destinationTable.getModel() instanceof PropertyTableModel) {

                        Vector destinationEntries = ((PropertyTableModel) destinationTable.getModel()).getPropertieVector();

                        if (destinationEntries != null && !destinationEntries.isEmpty()) {

                            // Sized for one status per source key; each source key gets exactly
                            // one entry.
                            HashMap compareVector = new HashMap(sourceEntries.size());
                            Iterator sourceIter = sourceEntries.iterator();
                            Map.Entry sourceEntry = null;
                            Map.Entry destinationEntry = null;
                            while (sourceIter.hasNext()) {
                                sourceEntry = (Map.Entry) sourceIter.next();
                                Iterator destinationIter = destinationEntries.iterator();
                                boolean missingFlag = true;
                                while (destinationIter.hasNext()) {
                                    destinationEntry = (Map.Entry) destinationIter.next();
                                    if (destinationEntry.getKey().toString().equals(sourceEntry.getKey().toString())) {
                                        missingFlag = false;
                                        if (destinationEntry.getValue().toString().equals(sourceEntry.getValue().toString())) {
                                            compareVector.put(sourceEntry.getKey().toString(), new Integer(0));
                                        } else {
                                            compareVector.put(sourceEntry.getKey().toString(), new Integer(1));
                                        }
                                        // Stops at the first destination entry with the matching
                                        // key, so later duplicates of that key in the destination
                                        // are ignored.
                                        break;
                                    }

                                }
                                if (missingFlag)
                                    compareVector.put(sourceEntry.getKey().toString(), new Integer(2));

                            }


                            sourceTable.setCompareVector(compareVector);
                            sourceTable.updateUI();


                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the locales returned for indices 0 to 14, 15 items in fixed index order; the first one
     * added becomes the combo box's initial selection.
     */
    private void getLanguages(JComboBox comBox) {
        for (int i = 0; i < 15; i++) {
            Locale loc = LocationTransform.getInstance().getLocalMapedObject(i);
            comBox.addItem(loc);

        }

    }

    /* für testzwecke */
    public static void main(String[] args) {
        // With no owner and no modality argument, the dialog is modeless, so main returns while
        // the window stays open until it is closed.
        new LaguageParser();
    }

    /**
     * Dispatches by event source using independent if blocks. Every action that can change a
     * table's content is followed by compareTable in both directions, so the status maps of both
     * tables match the current data. Close only disposes the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btClose) {
            this.dispose();
        }
        if (e.getSource() == btPathLeft) {
            loadSourceFile();
            compareTable(leftTable, rightTable);
            compareTable(rightTable, leftTable);

        }
        if (e.getSource() == btPathRight) {
            loadDestinationFile();
            compareTable(leftTable, rightTable);
            compareTable(rightTable, leftTable);
        }
        if (e.getSource() == btCompare) {
            compareTable(leftTable, rightTable);
            compareTable(rightTable, leftTable);
        }
        if (e.getSource() == btSaveFile) {
            // Saving needs a format. Since the group starts with none selected, this check covers
            // the case where the user has not picked one and has not loaded a destination file.
            if (!rbTextVersion.isSelected() && !rbXmlVersion.isSelected() && !rbExcelVersion.isSelected()) {
                String message = LocationTransform.getInstance().getLangValue("LaguageParserSelRadioMessage", "Bitte wählen Sie zu erst die Dateiversion aus,\nbevor Sie mit dem Speichern fortfahren.");
                String frameText = LocationTransform.getInstance().getLangValue("LaguageParserSelRadioFrameText", "Fehler");
                JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
            } else
                saveDestinationFile();
        }
        if (e.getSource() == btTakeOne) {
            moveOneDataset();
            compareTable(leftTable, rightTable);
            compareTable(rightTable, leftTable);
        }
        if (e.getSource() == btTakeAll) {
            moveAllDatasets();
            compareTable(leftTable, rightTable);
            compareTable(rightTable, leftTable);
        }
        if (e.getSource() == btAddKey) {
            // Opens the entry input dialog; a null result is skipped, so neither table nor
            // comparison changes.
            PropEntry prop = PropertyImput.showPropertyImput(this, true);
            if (prop != null) {
                addDataset(prop);
                compareTable(leftTable, rightTable);
                compareTable(rightTable, leftTable);
            }
        }
        if (e.getSource() == btDelKey) {
            deleteDataset();
            compareTable(leftTable, rightTable);
            compareTable(rightTable, leftTable);
        }


    }

    /**
     * Removes the selected row by using the selected row index directly as the index into the
     * model's vector, then notifies the table. The count label is refreshed even when nothing was
     * selected.
     */
    private void deleteDataset() {
        int row = rightTable.getSelectedRow();
        if (row > -1) {
            Vector<Map.Entry<Object, Object>> vec = ((PropertyTableModel) rightTable.getModel()).getPropertieVector();
            vec.remove(row);
            ((PropertyTableModel) rightTable.getModel()).fireTableDataChanged();
        }
        lbEntrysValRight.setText(String.valueOf(rightTable.getRowCount()));

    }

    /**
     * Appends a new entry to the right table unless its key is already there; a duplicate shows a
     * message and changes nothing. Keys are compared with equals here, while moveAllDatasets
     * compares toString forms. A new model over the vector is installed afterwards so the table
     * rebuilds its rows.
     */
    private void addDataset(PropEntry prop) {
        Vector tmp = null;
        Map.Entry ent;
        /* erkennung doppelten schlüssels */
        if (rightTable.getModel() instanceof PropertyTableModel) {
            tmp = ((PropertyTableModel) rightTable.getModel()).getPropertieVector();
            ListIterator liter = tmp.listIterator();
            ent = null;
            while (liter.hasNext()) {
                ent = (Map.Entry) liter.next();
                // The loop leaves ent non-null only when a matching key was found, because ent is
                // reset to null after each mismatch.
                if (ent.getKey().equals(prop.getKey())) break;
                ent = null;
            }
            if (ent != null) {
                String message = LocationTransform.getInstance().getLangValue("LaguageParserDoubKeyMessage", "Achtung!\n Der Ausgewählte Schlüsselwert ist schon in der Tabelle vorhanden.\n Doppelte Schlüsselwerte sind nicht erlaubt.");
                String frameText = LocationTransform.getInstance().getLangValue("LaguageParserDoubKeyFrameText", "Doppelter Schlüssel!");
                JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
            } else {
                if (tmp != null) {
                    tmp.add(prop);
                    rightTable.setModel(new PropertyTableModel(tmp));
                }
            }
        } else {
            tmp = new Vector();
            tmp.add(prop);
        }
        if (tmp != null) {
            rightTable.setModel(new PropertyTableModel(tmp));
        }
        lbEntrysValRight.setText(String.valueOf(rightTable.getRowCount()));

    }

    /**
     * Builds a new vector from all current right entries followed by each left entry whose key (by
     * toString) is not on the right, and installs it as the right model. Example: right {a, b} and
     * left {b, c} give a, b, c, with b keeping the right table's value. Keys are checked only
     * against the right table's original entries, not against entries added during this pass.
     */
    private void moveAllDatasets() {
        if (leftTable.getRowCount() > 0) {
            Vector<Map.Entry<Object, Object>> result = new Vector<Map.Entry<Object, Object>>();
            /* erkennung doppelten schlüssels */
            Vector tmp = null;
            if (rightTable.getModel() instanceof PropertyTableModel) {
                tmp = ((PropertyTableModel) rightTable.getModel()).getPropertieVector();
            }
            if (tmp != null) {
                Vector tmp2 = ((PropertyTableModel) leftTable.getModel()).getPropertieVector();
                ListIterator liter2 = tmp2.listIterator();
                Map.Entry ent, ent2;
                result.addAll(tmp);
                boolean containFlag = false;
                while (liter2.hasNext()) {
                    ent2 = (Map.Entry) liter2.next();
                    ListIterator liter = tmp.listIterator();
                    containFlag = false;
                    while (liter.hasNext()) {
                        ent = (Map.Entry) liter.next();
                        if (ent.getKey().toString().equals(ent2.getKey().toString())) {
                            containFlag = true;
                            break;
                        }
                    }
                    if (!containFlag) {
                        // Copies are made as new PropEntry objects, so editing a value on the
                        // right through setValue does not change the left table's entries.
                        result.add(new PropEntry(ent2.getKey(), ent2.getValue()));
                    }

                }
            } else {
                // When the right model is not a PropertyTableModel, the left entries are added as
                // the same objects, not as copies.
                tmp = ((PropertyTableModel) leftTable.getModel()).getPropertieVector();
                result.addAll(tmp);
            }

            rightTable.setModel(new PropertyTableModel(result));
            lbEntrysValRight.setText(String.valueOf(result.size()));

        }


    }

    /**
     * Copies the selected left row (column 0 key, column 1 value, both cast to String) to the end
     * of the right table unless that key is already present there. Without a selection, it asks
     * the user to pick a left row. The right count label is refreshed in every case.
     */
    private void moveOneDataset() {
        int row = leftTable.getSelectedRow();
        if (row > -1) {

            String leftKey = (String) leftTable.getValueAt(row, 0);
            String leftValue = (String) leftTable.getValueAt(row, 1);
            Vector tmp = null;
            Map.Entry ent = null;
            /* erkennung doppelten schlüssels */
            if (rightTable.getModel() instanceof PropertyTableModel) {
                tmp = ((PropertyTableModel) rightTable.getModel()).getPropertieVector();
                ListIterator liter = tmp.listIterator();
                while (liter.hasNext()) {
                    ent = (Map.Entry) liter.next();
                    // The key is matched with equals against the String read from the left table;
                    // the loop leaves ent set only on a match.
                    if (ent.getKey().equals(leftKey)) break;
                    ent = null;
                }
            }
            if (ent != null) {
                String message = LocationTransform.getInstance().getLangValue("LaguageParserDoubKeyMessage", "Achtung!\n Der Ausgewählte Schlüsselwert ist schon in der Tabelle vorhanden.\n Doppelte Schlüsselwerte sind nicht erlaubt.");
                String frameText = LocationTransform.getInstance().getLangValue("LaguageParserDoubKeyFrameText", "Doppelter Schlüssel!");
                JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
            } else {
                if (tmp != null) {
                    tmp.add(new PropEntry(leftKey, leftValue));
                } else {
                    tmp = new Vector();
                    tmp.add(new PropEntry(leftKey, leftValue));
                }
                rightTable.setModel(new PropertyTableModel(tmp));
            }


        } else {
            String message = LocationTransform.getInstance().getLangValue("LaguageParserSelLeftColMessage", "Bitte wählen Sie zuerst in der linken Tabelle eine Zeile aus.");
            String frameText = LocationTransform.getInstance().getLangValue("LaguageParserSelLeftColFrameText", "Auswählen!");
            JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
        }
        lbEntrysValRight.setText(String.valueOf(rightTable.getRowCount()));
    }

    /* ein Feld mit Komma, Anführungszeichen oder Zeilenumbruch kommt in Anführungszeichen, innere werden verdoppelt */
    private static String csvField(String value) {
        // Example: He said "hi" contains a quote, so it becomes "He said ""hi""". A value with
        // none of the four characters is returned unchanged.
        if (value.indexOf('"') > -1 || value.indexOf(',') > -1 || value.indexOf('\n') > -1 || value.indexOf('\r') > -1)
            return "\"" + value.replace("\"", "\"\"") + "\"";
        return value;
    }

    /**
     * Shows the localized message and title, with the exception text appended. A multi-line
     * exception message is cut at its first newline, and a message that starts with a newline
     * (indexOf is 0) is shown in full. With a null exception or message, the text "null" is
     * appended.
     */
    private void showErrorPane(Exception e, String messageLangKey, String frameLangKey) {
        String message = LocationTransform.getInstance().getLangValue(messageLangKey, "Fehler!");
        String frameText = LocationTransform.getInstance().getLangValue(frameLangKey, "Warnung ein Fehler ist beim Verarbeiten der Daten aufgetreten !");
        String exMessage = e != null ? e.getMessage() : null;
        if (exMessage != null && exMessage.indexOf("\n") > 0)
            JOptionPane.showMessageDialog(null, message + "\n\n" + exMessage.substring(0, exMessage.indexOf("\n")) + "\n\n"
                    , frameText, JOptionPane.ERROR_MESSAGE);
        else
            JOptionPane.showMessageDialog(null, message + "\n\n" + exMessage + "\n\n"
                    , frameText, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Handles table events. A double-click on either table opens the input dialog with the clicked
     * entry and writes the returned value into the first entry with an equal key, in place, then
     * refreshes that table. If the returned key matches no entry, nothing changes. The comparison
     * is recomputed for every event, not only for double-clicks.
     */
    public void propertyChanged(PropertyChangeEvent e) {
        if (e.getSource() == rightTable) {
            if (e.getClickCount() == 2) {
                PropEntry prop = PropertyImput.showPropertyImput(this, true, e.getPropertyEntry());
                if (rightTable.getModel() instanceof PropertyTableModel && prop != null) {
                    Vector tmp = ((PropertyTableModel) rightTable.getModel()).getPropertieVector();
                    if (tmp != null) {
                        ListIterator liter = tmp.listIterator();
                        Map.Entry ent = null;
                        while (liter.hasNext()) {
                            ent = (Map.Entry) liter.next();
                            if (ent.getKey().equals(prop.getKey())) {
                                // setValue changes the shared entry object directly, so the table
                                // shows the new value after fireTableDataChanged without a new
                                // model being built.
                                ent.setValue(prop.getValue());
                                break;
                            }
                            ent = null;
                        }
                    }
                    ((PropertyTableModel) rightTable.getModel()).fireTableDataChanged();
                }
            }
        }
        if (e.getSource() == leftTable) {
            if (e.getClickCount() == 2) {
                PropEntry prop = PropertyImput.showPropertyImput(this, true, e.getPropertyEntry());
                if (leftTable.getModel() instanceof PropertyTableModel && prop != null) {
                    Vector tmp = ((PropertyTableModel) leftTable.getModel()).getPropertieVector();
                    if (tmp != null) {
                        ListIterator liter = tmp.listIterator();
                        Map.Entry ent = null;
                        while (liter.hasNext()) {
                            ent = (Map.Entry) liter.next();
                            if (ent.getKey().equals(prop.getKey())) {
                                ent.setValue(prop.getValue());
                                break;
                            }
                            ent = null;
                        }
                    }
                    ((PropertyTableModel) leftTable.getModel()).fireTableDataChanged();
                }
            }
        }
        // Runs after both branches, so the status maps reflect any value edited above.
        compareTable(leftTable, rightTable);
        compareTable(rightTable, leftTable);
    }
}
