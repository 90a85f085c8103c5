package View.LoggerControl.LCD;

import Model.Export.Exporter;
import Model.Export.ExtensionFileFilter;
import Model.InterfaceCloseOperation;
import Model.Language.LocationTransform;
import Model.Print.ChartBufferdImagePrintable;
import Model.Print.ChartPrintable;
import Model.Print.MyPageable;
import Model.Properties.ProgramProperties;
import Model.Utilities.ConverterUtilities;
import Model.com.Az.AZALcdConnection;
import Model.com.Az.Aza100ConnectionException;
import Model.com.Az.Event.AzaLcdEvent;
import Model.com.Az.Event.AzaLcdSpecialEvent;
import Model.com.Az.Event.ComPortChangeEvent;
import Model.com.Az.Event.ComPortChangeEventListener;
import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;
import Model.com.Az.Event.LcdSpecialEventData14;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoEventConnection;
import Model.com.SerialParameters;
import Model.com.SerialParametersAz;
import Model.com.TimeoutException;

import View.GuiComm.GuiComm;
import View.Lokal200.GuiAzProgramMonitor;
import View.MainPanel;
import View.Utilities.DatePicker.DateCoosingField;
import View.Utilities.ProcessingBar;

import de.java.print.PageFormatDinA4;
import de.java.print.PreviewDialog;
import de.java.print.PrintableWrapper;
import de.java.print.TabelPrintable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog that shows logger events received from an AZALcdConnection. It holds an info table, fixed
 * as a row header, and a value table, and keeps their rows aligned. It also has a chart and a
 * leak-state panel for the current logger, and a map of reset dates keyed by logger serial. With
 * showMenueFlag it acts as a main window with a menu bar and file open/save, and starts idle.
 * Without it, it acts as a dialog that starts receiving at once.
 */
public class GuiLCD extends JDialog
implements GuiLcdEvent,ActionListener,ListSelectionListener,InterfaceCloseOperation,ComPortChangeEventListener{
    /**
     * Starts at 700x600, is replaced by the packed size, and then serves as the minimum window
     * size.
     */
    private int sizex=700;
    private int sizey=600;
    private JPanel footerPanel;
    private JTable valueTable;
    private JTable fixedTable;
    private JScrollPane scroll;
    private JViewport viewport;
    private AZALcdConnection valueReader;
    private JToolBar toolBar;
    private JButton printButton;
    private JButton readButton;
    private JButton closeButton;
    private JButton takeOverButton;
    private JPanel centerPanel;
    private JPanel lcdMainPanel;
    private JPanel rightLcdMainPanel;
    private JPanel leftLcdMainPanel;
    private JPanel leftTopLcdMainPanel;
    private JLabel labelInfoText;
    private JLabel lableSerLogger;
    private JLabel labelLeckState;
    private LcdDiagramm lcdDiagramm;
    private JButton startStopReciving;
    private JButton exportButton;
    private JPanel splitCenterPanel;
    private JSplitPane splitPane;
    private JButton showMapButton;
    private boolean showMapFlag;
    private MainPanel gpsPanel;
    private boolean showMenueFlag;
    private LcdMenuBar menue;
    private GuiAzProgramMonitor azProgrammMonitor;
    private JDialog programmDialog;
    private JButton printChartButton;
    private JButton fontPlus;
    private JButton fontMinus;
    private DateCoosingField dateChoos;
    private JCheckBox cbResetDateOn;
    /**
     * Logger serial to reset date. The same map is handed to both table models and the chart.
     */
    private HashMap<Integer,Date> resetDates;
    /**
     * True while reading or receiving. Then the reset box acts on all rows, and new loggers get
     * the chosen reset date.
     */
    private boolean readingFlag;
    /**
     * True when the port is not at 115200 baud; the reset controls are hidden then.
     */
    private boolean oldAzVersion;
    private ProcessingBar procBar;
    /**
     * True only while valueChanged sets the reset controls itself.
     */
    private boolean rowSync;
    
    /**
     * Builds and shows the dialog in dialog mode, which starts receiving at once. Setup failures
     * are logged. Only a SerialConnectionException reaches the caller, thrown again with the same
     * message.
     */
    public GuiLCD() throws SerialConnectionException {
        super();
        try {
            valueReader=new AZALcdConnection(new SerialIoEventConnection(new SerialParametersAz()));
            valueReader.setGuiLcdEvent(this);
            menue=null;
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiLCD GuiLCD Methode", ex);
            if(ex instanceof SerialConnectionException){
                throw new SerialConnectionException(ex.getMessage());
            }
        }
    }
     /**
      * showMenueFlag must be set before jbInit, which builds the menu bar and decides whether
      * receiving starts. With true, the dialog starts idle, and closing it ends the JVM.
      */
     public GuiLCD(String title,boolean showMenue) throws SerialConnectionException {
        super();
        try {
            valueReader=new AZALcdConnection(new SerialIoEventConnection(new SerialParametersAz()));
            valueReader.setGuiLcdEvent(this);
            setTitle(title);
            showMenueFlag=showMenue;
            menue=null;
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiLCD GuiLCD Methode", ex);
            if(ex instanceof SerialConnectionException){
                throw new SerialConnectionException(ex.getMessage());
            }
        }
    }

    /**
     * jbInit ends with setVisible(true), so with modal true this constructor does not return until
     * the dialog is closed.
     */
    public GuiLCD(Frame owner,String title,boolean modal) throws SerialConnectionException {
        super(owner,title,modal);
        try {
            valueReader=new AZALcdConnection(new SerialIoEventConnection(new SerialParametersAz()));
            valueReader.setGuiLcdEvent(this);
            menue=null;
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiLCD GuiLCD Methode", ex);
            if(ex instanceof SerialConnectionException){
                throw new SerialConnectionException(ex.getMessage());
            }
        }
    }

    public GuiLCD(Dialog owner,String title,boolean modal) throws SerialConnectionException {
        super(owner,title,modal);
        try {
            valueReader=new AZALcdConnection(new SerialIoEventConnection(new SerialParametersAz()));
            valueReader.setGuiLcdEvent(this);
            menue=null;
            jbInit();
        } catch (Exception ex) {
            ProgramProperties.getInstance().loggException("GuiLCD GuiLCD Methode", ex);
            if(ex instanceof SerialConnectionException){
                throw new SerialConnectionException(ex.getMessage());
            }
        }
    }

    /**
     * Builds the whole UI and shows the window at the end.
     */
    private void jbInit() throws Exception {
        // classloader used to load the image resources
        ClassLoader cl=this.getClass().getClassLoader();
        this.setLayout(new BorderLayout());
        valueTable=new LcdFormatedTable();
        valueTable.setModel(new LcdValueTableModel());
        valueTable.getSelectionModel().addListSelectionListener(this);
        fixedTable=new LcdFormatedTable();
        fixedTable.setModel(new LcdInfoTableModel());
        fixedTable.getSelectionModel().addListSelectionListener(this);
        ((LcdFormatedTable)fixedTable).setValueTable(valueTable);
        ((LcdFormatedTable)valueTable).setInfoTable(fixedTable);
        scroll=new JScrollPane(valueTable);
        viewport=new JViewport();
        // The info table sits in the row header, so it stays fixed while the value table scrolls
        // sideways. Its header goes in the upper-left corner above it.
        viewport.setView(fixedTable);
        viewport.setPreferredSize(fixedTable.getPreferredSize());
        scroll.setRowHeaderView(viewport);
        scroll.setCorner(JScrollPane.UPPER_LEFT_CORNER,fixedTable.getTableHeader());
        centerPanel=new JPanel(new BorderLayout());
        centerPanel.add(scroll,BorderLayout.CENTER);
        toolBar=new JToolBar();
        printButton=new JButton();
        printButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Print.png")));
        printButton.setMargin(new Insets(0,0,0,0));
        printButton.setBorderPainted(false);
        printButton.setFocusPainted(false);
        startStopReciving=new JButton();
        startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstop.png")));
        startStopReciving.setMargin(new Insets(0,0,0,0));
        startStopReciving.setBorderPainted(false);
        startStopReciving.setFocusPainted(false);
        exportButton=new JButton();
        exportButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Export.png")));
        exportButton.setMargin(new Insets(0,0,0,0));
        exportButton.setBorderPainted(false);
        exportButton.setFocusPainted(false);
        showMapButton=new JButton();
        showMapButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Map.png")));
        showMapButton.setMargin(new Insets(0,0,0,0));
        showMapButton.setBorderPainted(false);
        showMapButton.setFocusPainted(false);
        printChartButton=new JButton();
        printChartButton.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/PrintChart.png")));
        printChartButton.setMargin(new Insets(0,0,0,0));
        printChartButton.setBorderPainted(false);
        printChartButton.setFocusPainted(false);
        fontPlus=new JButton();
        fontPlus.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/fontMore.png")));
        fontPlus.setMargin(new Insets(0,0,0,0));
        fontPlus.setBorderPainted(false);
        fontPlus.setFocusPainted(false);
        fontMinus=new JButton();
        fontMinus.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/fontLess.png")));
        fontMinus.setMargin(new Insets(0,0,0,0));
        fontMinus.setBorderPainted(false);
        fontMinus.setFocusPainted(false);
        dateChoos=new DateCoosingField();
        toolBar.add(printChartButton);
        toolBar.add(printButton);
        toolBar.add(exportButton);
        toolBar.addSeparator();
        toolBar.add(startStopReciving);
        toolBar.addSeparator();
        toolBar.add(showMapButton);
        toolBar.add(new JSeparator(JSeparator.VERTICAL));
        toolBar.add(fontMinus);
        toolBar.add(fontPlus);
        footerPanel=new JPanel(new BorderLayout());
        String closeText=LocationTransform.getInstance().
        getLangValue("GuiLCDSchließen","Schließen");
        closeButton=new JButton(closeText);
        String takText=LocationTransform.getInstance().
        getLangValue("GuiLCDLoggerUebernehmen","Übernehmen");
        takeOverButton=new JButton(takText);
         String redLoggerText=LocationTransform.getInstance().
         getLangValue("GuiLCDLoggerLesen","Logger auslesen");
        readButton=new JButton(redLoggerText);
        JPanel pan0=new JPanel(new FlowLayout(FlowLayout.LEFT));
        dateChoos=new DateCoosingField();
        dateChoos.addItemListener(getItemListener());
        takText=LocationTransform.getInstance().
        getLangValue("GuiLCDLoggerCbAnLabel","An");
        cbResetDateOn=new JCheckBox(takText);
        cbResetDateOn.setFocusable(false);
        cbResetDateOn.addItemListener(getItemListener());
        pan0.add(cbResetDateOn);
        pan0.add(dateChoos);
        JPanel pan1=new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pan1.add(readButton);
        pan1.add(takeOverButton);
        pan1.add(new JLabel("           "));
        pan1.add(closeButton);
        footerPanel.add(pan0,BorderLayout.WEST);
        footerPanel.add(pan1,BorderLayout.EAST);
        
        printButton.addActionListener(this);
        closeButton.addActionListener(this);
        readButton.addActionListener(this);
        takeOverButton.addActionListener(this);
        startStopReciving.addActionListener(this);
        exportButton.addActionListener(this);
        showMapButton.addActionListener(this);
        printChartButton.addActionListener(this);
        fontPlus.addActionListener(this);
        fontMinus.addActionListener(this);
        //init right panel for menssage information
        rightLcdMainPanel=new JPanel(new BorderLayout());
        rightLcdMainPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK,2));
        // Initial sizes derive from 700x600: the right panel is 700/5.5 = 127 by 200, and the left
        // panel below is 700/1.28 = 546 by 190.
        rightLcdMainPanel.setPreferredSize(new Dimension((int)(sizex/5.5),sizey/3));
        rightLcdMainPanel.setMinimumSize(new Dimension((int)(sizex/5.5),sizey/3));
        labelLeckState=new JLabel("",JLabel.CENTER);
        labelLeckState.setFont(new Font("Arial",Font.BOLD,19));
        rightLcdMainPanel.add(labelLeckState,BorderLayout.CENTER);
        //init left panel for chart and ather informations
        leftLcdMainPanel=new JPanel(new BorderLayout());
        leftLcdMainPanel.setPreferredSize(new Dimension((int)(sizex/1.28),(sizey/3)-10));
        leftLcdMainPanel.setMinimumSize(new Dimension((int)(sizex/1.28),(sizey/3)-10));
        leftTopLcdMainPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        labelInfoText=new JLabel("");
        lableSerLogger=new JLabel("");
        JSeparator sep=new JSeparator();
        sep.setPreferredSize(new Dimension(80,0));
        leftTopLcdMainPanel.add(lableSerLogger);
        leftTopLcdMainPanel.add(sep);
        leftTopLcdMainPanel.add(labelInfoText);
        lcdDiagramm=new LcdDiagramm();
        leftLcdMainPanel.add(leftTopLcdMainPanel,BorderLayout.NORTH);
        leftLcdMainPanel.add(lcdDiagramm,BorderLayout.CENTER);
        leftLcdMainPanel.setBorder(BorderFactory.createEtchedBorder());
        //add both panels to one panel
        lcdMainPanel=new JPanel(new GridBagLayout());
        lcdMainPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
        lcdMainPanel.setPreferredSize(new Dimension(sizex,sizey/3));
        lcdMainPanel.setMaximumSize(new Dimension(sizex,sizey/3));
        lcdMainPanel.setMinimumSize(new Dimension(sizex,sizey/3));
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.insets=new Insets(1,5,1,0);
        // Extra width goes to the chart side; the leak panel, with weight 0, keeps its size.
        gbc.weightx=0.7;
        gbc.weighty=1.0;
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.BOTH;
        lcdMainPanel.add(leftLcdMainPanel,gbc);
        gbc.insets=new Insets(10,10,10,10);
        gbc.weightx=0.0;
        gbc.weighty=0.0;
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.fill=GridBagConstraints.BOTH;
        
        lcdMainPanel.add(rightLcdMainPanel,gbc);
        if(showMenueFlag==true){
			menue=new LcdMenuBar(this);
            JPanel pan=new JPanel(new BorderLayout());
            pan.add(menue,BorderLayout.NORTH);
            pan.add(toolBar,BorderLayout.SOUTH);
            getContentPane().add(pan,BorderLayout.NORTH);
            // The stored "Language" value must be a decimal integer string.
            if(ProgramProperties.getInstance().containsKey("Language")){
                Integer obj=new Integer((String)ProgramProperties.getInstance().get("Language"));
                menue.selectRadioButton(obj.intValue());
            }
            showMapButton.setVisible(false);
            closeButton.setVisible(false);
            takeOverButton.setVisible(false);
            
        }
        else{
        getContentPane().add(toolBar,BorderLayout.NORTH);
        }
        JPanel panTmp2=new JPanel(new BorderLayout());
        panTmp2.add(lcdMainPanel,BorderLayout.CENTER);
        panTmp2.add(footerPanel,BorderLayout.SOUTH);
        getContentPane().add(panTmp2,BorderLayout.SOUTH);
        showMapFlag=false;
        // Shows the table without the map; no packGui, since the window is not packed yet.
        addGpsMapVersion(showMapFlag,false);
        if(showMenueFlag==false){
        // Dialog mode receives from the start, so reading and take-over stay off until receiving
        // stops.
        valueReader.initCommunication();
        readButton.setEnabled(false);
        takeOverButton.setEnabled(false);
        }
        if(showMenueFlag==true){
            startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
            fixedTable.setRowSelectionAllowed(true);
            valueTable.setRowSelectionAllowed(true);
            readButton.setEnabled(true);
            takeOverButton.setEnabled(false);
            closeButton.setEnabled(false);
            menue.setEnableMenueItem("saveTableData", false);
        }
        /**
         *  get Fontsize from Properties
         */
        try {
            // Defaults to 14 when unset. A bad value is logged and the tables keep their font.
            String fontSize=ProgramProperties.getInstance().getProperty("GuiLcdTabelFontSize","14");
            int newSize=(Integer.parseInt(fontSize));
            Font fon=((LcdFormatedTable)fixedTable).getTableFont();
            if(fon!=null){
                ((LcdFormatedTable)fixedTable).setTableFont(new Font(fon.getName(),fon.getStyle(),newSize));
                ((LcdFormatedTable)valueTable).setTableFont(new Font(fon.getName(),fon.getStyle(),newSize));
            }
        } catch (Exception e) {
			ProgramProperties.getInstance().loggException("GuiLCD jbInit Methode", e);
        }
        pack();
        // The packed size becomes sizex and sizey: the minimum the resize listener enforces and
        // the size used to centre the window.
        Dimension dim=this.getSize();
        if(dim!=null){
            sizex=(int)dim.getWidth();
            sizey=(int)dim.getHeight();
        }
        addWindowListener(getWindowListener());
        addComponentListener(getComponentListener());
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-sizex/2,Toolkit.getDefaultToolkit().getScreenSize().height/2-sizey/2);
        initResetDateMap();
        // 115200 baud selects the newer receiver with reset dates; other rates hide the reset
        // controls.
        if(valueReader.getSerialParameter().getBaudRate()==115200){
            oldAzVersion=false;
            setResetDateVisible(true);
        }
        else{
            oldAzVersion=true;
            setResetDateVisible(false);
        }
        setVisible(true);
    }
    
    /**
     * Stops the progress bar and closes the port. In menu mode it then saves the properties and
     * ends the JVM whether saving worked or not.
     */
    private WindowListener getWindowListener(){
        WindowListener listen=new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                super.windowClosing(e);
                if(procBar!=null){
                    procBar.stopProcessingBar();
                    try {
                        procBar.join(200);
                    } catch (InterruptedException ex) {
                        ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", ex);
                    }
                }
                if(valueReader!=null){
                    if(valueReader.isOpen()){
                        valueReader.endCommunication();
                    }
                }
                removeAll();
                if(showMenueFlag==true){
                    try {
                        ProgramProperties.getInstance().saveProperties();
                    } catch (IOException ex) {
                        System.exit(0);
                    }
                    System.exit(0);
                }
            }
        };
        return listen;
    }
    
    private ComponentListener getComponentListener(){
        ComponentListener compList=new ComponentAdapter() {
          // Grows the window back to sizex by sizey when it is made smaller, then resizes the
          // chart area. setSize here raises another resize event, which passes once the size is
          // large enough. dim is read only once per event.
          public void componentResized(ComponentEvent e) {
              super.componentResized(e);
              Dimension dim=getSize();
              if(dim!=null){
              if(dim.getHeight()<sizey){
                  setSize((int)dim.getWidth(),sizey);
              }
              if(dim.getWidth()<sizex){
                  setSize(sizex,(int)dim.getHeight());
              }
              packGui();
              }
          }
        };
        return compList;
    }
    
    private ItemListener getItemListener(){
        ItemListener listen=new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                Object obj=e.getSource();
                // Set while valueChanged syncs the controls to the selected row; events raised
                // that way are ignored.
                if(rowSync==true){
                    return;
                }
                if(obj instanceof JCheckBox){
                    // The checkbox only acts with a 115200 baud receiver; at other rates the
                    // controls are hidden.
                    if(oldAzVersion==false){
                // When idle, the selected row is changed and the user is asked about the others.
                // During a read, the whole table changes at once without asking.
                if(readingFlag==false){
                    if(((JCheckBox)obj).isSelected()==true){
                        if(valueTable!=null && fixedTable!=null){
                        // The row comes from the value table's selection first, then from the info
                        // table's. Column 1 of the info table holds the logger serial, which must
                        // parse as an integer.
                        int row=valueTable.getSelectedRow();
                                if(row==-1){
                                    row=fixedTable.getSelectedRow();
                                }
                                if(row>-1){
                                    String serial=(String)fixedTable.getValueAt(row, 1);
                                    Date date=dateChoos.getCurrentDate();
                                    putResetDate(new Integer(serial),date);
                                    updateTabelModelResetDates();
                                }
                                String yesButton = LocationTransform.getInstance().
                                getLangValue("optionYes", "Ja");
                                String noButton = LocationTransform.getInstance().
                                getLangValue("optionNo", "Nein");
                                String message = LocationTransform.getInstance().
                                getLangValue("GuiLCDResetDateAddAllMess", "Soll das gewählte Resetdatum auf die anderen Logger übertragen werden?");
                                String frameText = LocationTransform.getInstance().
                                getLangValue("GuiLCDResetDateAddAllFram", "Resetdatum aktualisieren");
                                
                                Object[] options={yesButton,noButton};
                                // Asked even when no row is selected. showOptionDialog returns the
                                // index of the chosen label, and yesButton is options[0], so index
                                // 0 matches YES_OPTION. Closing the window returns CLOSED_OPTION
                                // (-1), which counts as no.
                                int question=JOptionPane.showOptionDialog(null, message, frameText,JOptionPane.DEFAULT_OPTION
                                        ,JOptionPane.WARNING_MESSAGE,null,options,options[0]);
                                
                                if(question==JOptionPane.YES_OPTION){
                                    Date date=dateChoos.getCurrentDate();
                                    int rowCount=fixedTable.getRowCount();
                                    String serial="";
                                    for(int i=0;i<rowCount;i++){
                                        serial=(String)fixedTable.getValueAt(i, 1);
                                        // Rows without a serial are skipped.
                                        if(serial!=null && !serial.equals("")){
                                            putResetDate(new Integer(serial),date);
                                        }
                                    }
                                    updateTabelModelResetDates();
                                }
                            }
                        }
                        //checkbox cleared: remove the reset date
                        else{
                            if(valueTable!=null){
                                int row=valueTable.getSelectedRow();
                                if(row==-1){
                                    row=fixedTable.getSelectedRow();
                                }
                                if(row>-1){
                                    String serial=(String)fixedTable.getValueAt(row, 1);
                                    resetDates.remove(new Integer(serial));
                                    updateTabelModelResetDates();
                                }
                                String yesButton = LocationTransform.getInstance().
                                getLangValue("optionYes", "Ja");
                                String noButton = LocationTransform.getInstance().
                                getLangValue("optionNo", "Nein");
                                String message = LocationTransform.getInstance().
                                getLangValue("GuiLCDResetDateRemoveAllMess", "Soll das Resetdatum auch bei den anderen Loggern entfernt werden?");
                                String frameText = LocationTransform.getInstance().
                                getLangValue("GuiLCDResetDateRemoveAllFrame", "Resetdatum entfernen");
                                
                                Object[] options={yesButton,noButton};
                                int question=JOptionPane.showOptionDialog(null, message, frameText,JOptionPane.DEFAULT_OPTION
                                        ,JOptionPane.WARNING_MESSAGE,null,options,options[0]);
                                
                                if(question==JOptionPane.YES_OPTION){
                                    int rowCount=fixedTable.getRowCount();
                                    String serial="";
                                    for(int i=0;i<rowCount;i++){
                                        serial=(String)fixedTable.getValueAt(i, 1);
                                        if(serial!=null && !serial.equals("")){
                                            resetDates.remove(new Integer(serial));
                                        }
                                    }
                                    updateTabelModelResetDates();
                                }
                            }
                            
                        }
                    }
                    //Resetdate for All
                    else{
                        int rowCount=fixedTable.getRowCount();
                        String serial="";
                        // During a read, ticking gives the chosen date to all loggers listed so
                        // far, and unticking removes all their dates. Loggers received later are
                        // handled in reciveLcdEvent.
                        if(((JCheckBox)obj).isSelected()==true){
                            Date date=dateChoos.getCurrentDate();
                            for(int i=0;i<rowCount;i++){
                                serial=(String)fixedTable.getValueAt(i, 1);
                                if(serial!=null && !serial.equals("")){
                                    putResetDate(new Integer(serial),date);
                                }
                            }
                        }
                        else{
                                for(int i=0;i<rowCount;i++){
                                    serial=(String)fixedTable.getValueAt(i, 1);
                                    if(serial!=null && !serial.equals("")){
                                        resetDates.remove(new Integer(serial));
                                    }
                                }
                            }
                            updateTabelModelResetDates();
                        }
                    }
                }
                else{
                    // Date field branch. It only acts while the box is ticked and does not look at
                    // readingFlag.
                    if(obj instanceof DateCoosingField){
                        if(cbResetDateOn.isSelected()==true){
                            if(valueTable!=null && fixedTable!=null){
                                int row=valueTable.getSelectedRow();
                                if(row==-1){
                                    row=fixedTable.getSelectedRow();
                                }
                                if(row>-1){
                                    String serial=(String)fixedTable.getValueAt(row, 1);
                                    Date date=dateChoos.getCurrentDate();
                                    putResetDate(new Integer(serial),date);
                                    updateTabelModelResetDates();
                                }
                                else{
                                    Date date=dateChoos.getCurrentDate();
                                    // With no row selected, a changed date goes to every logger
                                    // that already has a reset date, and loggers without one stay
                                    // without. The keys are copied and the map cleared first, so
                                    // each putResetDate call takes the new-serial path and stores
                                    // the date without the zero-date test.
                                    HashSet<Integer>keySet=new HashSet<Integer>(resetDates.keySet());
                                    Iterator<Integer>iter=keySet.iterator();
                                    resetDates.clear();
                                    while(iter.hasNext()){
                                        Integer ser=iter.next();
                                        putResetDate(ser,date);
                                    }
                                    updateTabelModelResetDates();
                                }
                            }
                        }
                    }
                }
            }
        };
        return listen;
    }
    
    /**
     * Pushes the reset-date map to both table models and the chart. Then it redraws the chart and
     * leak panel for the selected row, or clears them when nothing is selected.
     */
    private void updateTabelModelResetDates(){
        LcdInfoTableModel mod2=(LcdInfoTableModel)fixedTable.getModel();
        mod2.setResetDates(resetDates);
        LcdValueTableModel mod=(LcdValueTableModel)valueTable.getModel();
        mod.setResetDates(resetDates);
        fixedTable.updateUI();
        valueTable.updateUI();
        lcdDiagramm.setResetDates(resetDates);
        int rows=fixedTable.getRowCount();
        int sel=fixedTable.getSelectedRow();
        if(sel>-1){
            // Same reversed mapping as valueChanged: model object rows-1-sel.
            Object rowObject=mod2.getObjectForRow(rows-1-sel);
            if(rowObject instanceof LcdEventData14){
                lcdDiagramm.setChart((LcdEventData14) rowObject);
                // The leak panel shows column 2 of the info model, not the event's raw leak state.
                Object da=mod2.getValueAt(sel,2);
                if(da instanceof String){
                                setLekstateLabel(Integer.parseInt((String) da));
                }
            }
            else if(rowObject instanceof LcdEventData21){
                lcdDiagramm.setChart((LcdEventData21) rowObject);
                Object da=mod2.getValueAt(sel,2);
                if(da instanceof String){
                                setLekstateLabel(Integer.parseInt((String)da));
                }
            }
        }
        else{
            labelInfoText.setText("");
            lableSerLogger.setText("");
            lcdDiagramm.clear();
            setLekstateLabel(-1);
        }
    }
    
    /**
     * With true, it wraps the table panel and a new MainPanel in a horizontal split. A component
     * has only one parent, so adding centerPanel to splitCenterPanel takes it out of the content
     * pane. With false, it removes the split and map and puts centerPanel back in the centre.
     * update=false skips packGui, as jbInit does before the window is packed.
     */
    private void addGpsMapVersion(boolean flag,boolean update){
        if(flag==true){
            splitCenterPanel=new JPanel();
            gpsPanel=new MainPanel(this,this);
            splitCenterPanel.setPreferredSize(new Dimension(sizex/2,sizey));
            splitCenterPanel.setLayout(new BorderLayout());
            splitCenterPanel.add(centerPanel,BorderLayout.CENTER);
            splitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,splitCenterPanel,gpsPanel);
            getContentPane().add(splitPane,BorderLayout.CENTER);
            if(update==true){
                packGui();
            }
        }
        else{
            if(splitPane!=null){
                getContentPane().remove(splitPane);
                splitPane.removeAll();
                splitPane=null;
                splitCenterPanel.removeAll();
                splitCenterPanel=null;
            }
            if(gpsPanel!=null){
                gpsPanel.setVisible(false);
                gpsPanel.removeAll();
                gpsPanel=null;
            }
            getContentPane().add(centerPanel,BorderLayout.CENTER);
            if(update==true){
            
                packGui();
            }
        }
    }
    
    /**
     * Entry point for live data from the connection. valueChanged and openTableData also use it to
     * show stored rows. Only LcdEventData14 and LcdEventData21 are added; other payloads only
     * refresh the chart's reset dates.
     */
    public void reciveLcdEvent(AzaLcdEvent eventObject) {
        // While a read runs with the box ticked, each logger without a reset date gets the date
        // currently in the field.
        if(readingFlag==true && cbResetDateOn.isSelected()==true){
        if(eventObject.getDataObject() instanceof LcdEventData14){
            int serial=((LcdEventData14)eventObject.getDataObject()).getSerialNumber();
            if(resetDates.containsKey(new Integer(serial))==false){
                putResetDate(serial, dateChoos.getCurrentDate());
            }
            if(resetDates.size()>0){
                LcdInfoTableModel mod2=(LcdInfoTableModel)fixedTable.getModel();
                mod2.setResetDates(resetDates);
                LcdValueTableModel mod=(LcdValueTableModel)valueTable.getModel();
                mod.setResetDates(resetDates);
            }
        }
        else  if(eventObject.getDataObject() instanceof LcdEventData21){
            int serial=((LcdEventData21)eventObject.getDataObject()).getSerialNumber();
            if(resetDates.containsKey(new Integer(serial))==false){
                putResetDate(serial, dateChoos.getCurrentDate());
            }
            if(resetDates.size()>0){
                LcdInfoTableModel mod2=(LcdInfoTableModel)fixedTable.getModel();
                mod2.setResetDates(resetDates);
                LcdValueTableModel mod=(LcdValueTableModel)valueTable.getModel();
                mod.setResetDates(resetDates);
            }
        }
        }
        lcdDiagramm.setResetDates(resetDates);
        if(valueTable!= null &&valueTable.getModel()!=null && valueTable.getModel() instanceof LcdValueTableModel){
            if(fixedTable!=null && fixedTable.getModel()!=null && fixedTable.getModel() instanceof LcdInfoTableModel){
                LcdValueTableModel model = (LcdValueTableModel) valueTable.getModel();
                LcdInfoTableModel model2 = (LcdInfoTableModel)fixedTable.getModel();
                String loggerLabelText=LocationTransform.getInstance().
                getLangValue("GuiLCDLoggerLabelSer", "Logger:");
                if(eventObject.getDataObject()instanceof LcdEventData14){
                    LcdEventData14 objEvent =(LcdEventData14)eventObject.getDataObject();
                    // All rows must share one day version. The first logger into an empty table
                    // sets it, and a later logger with another version only raises the error and
                    // is not added.
                    if(model2.getDayVersion().equals(objEvent.getDayVersion())==false && model2.getRowCount()!=0){
                        showMessageDayVersionError();
                    }
                    else{
                        model2.addLoggerValue(objEvent);
                        model.addLoggerValue(objEvent);
                        // The row-header viewport follows the info table's preferred size, so
                        // added rows and wider columns stay visible.
                        viewport.setPreferredSize(fixedTable.getPreferredSize());
                        // Column 0 is the tick box read by chart printing; its editor is set again
                        // after each added row.
                        fixedTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));
                        if(lcdDiagramm!=null){
                            lcdDiagramm.setChart(objEvent);
                            lableSerLogger.setFont(new Font("Arial",Font.PLAIN,20));
                            lableSerLogger.setText(loggerLabelText +" "+ objEvent.getSerialNumber());
                            labelInfoText.setText(objEvent.getInfo());
                            // For a logger with a reset date, the leak panel takes column 2 of its
                            // info row. Without a reset date, or if the row is missing or not a
                            // String, the event's own leak state is shown.
                            if(resetDates.containsKey(new Integer(objEvent.getSerialNumber()))){
                                int row=model2.getRowForSerial(objEvent.getSerialNumber());
                                if(row>-1){
                                    Object da=model2.getValueAt(row,2);
                                    if(da instanceof String){
                                        setLekstateLabel(Integer.parseInt((String) da));
                                    }
                                    else{
                                        setLekstateLabel(objEvent.getLeakState());
                                    }
                                }
                                else{
                                    setLekstateLabel(objEvent.getLeakState());
                                }
                            }
                            else{
                            setLekstateLabel(objEvent.getLeakState());
                            }
                        }
                    }
                }
                if(eventObject.getDataObject() instanceof LcdEventData21){
                 LcdEventData21 objEvent=(LcdEventData21)eventObject.getDataObject();
                 if(model2.getDayVersion().equals(objEvent.getDayVersion())==false && model2.getRowCount()!=0){
                        showMessageDayVersionError();
                    }
                    else{
                        model2.addLoggerValue(objEvent);
                        model.addLoggerValue(objEvent);
                        viewport.setPreferredSize(fixedTable.getPreferredSize());
                        fixedTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JCheckBox()));
                        if(lcdDiagramm!=null){
                            lcdDiagramm.setChart(objEvent);
                            lableSerLogger.setText(loggerLabelText +" "+ objEvent.getSerialNumber());
                            labelInfoText.setText(objEvent.getInfo());
                            setLekstateLabel(objEvent.getLeakState());
                            if(resetDates.containsKey(new Integer(objEvent.getSerialNumber()))){
                                int row=model2.getRowForSerial(objEvent.getSerialNumber());
                                if(row>-1){
                                    Object da=model2.getValueAt(row,2);
                                    if(da instanceof String){
                                        setLekstateLabel(Integer.parseInt((String) da));
                                    }
                                    else{
                                        setLekstateLabel(objEvent.getLeakState());
                                    }
                                }
                                else{
                                    setLekstateLabel(objEvent.getLeakState());
                                }
                            }
                            else{
                            setLekstateLabel(objEvent.getLeakState());
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * One handler for all buttons and menu commands. The branches are separate ifs, and the
     * language commands are tested for every event.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getSource()==closeButton){
            if(valueReader!=null){
                if(valueReader.isOpen()==true){
                    valueReader.endCommunication();
                }
            }
            removeAll();
            dispose();
        }
        if(e.getSource()==printButton&& valueTable.getModel() instanceof LcdValueTableModel && valueTable.getTableHeader() !=null){
            if(fixedTable.getModel() instanceof LcdInfoTableModel && fixedTable.getTableHeader() !=null){
                prepareDataForPrint(((LcdInfoTableModel)fixedTable.getModel()),((LcdValueTableModel)valueTable.getModel()));
            }
        }
        if(e.getSource()==readButton){
            String tmp=LocationTransform.getInstance().
            getLangValueAsHTML("GuiLcdLoadData", "Loggerdaten werden ausgelesen");
            // A second read stops the running progress bar and waits up to 500 ms for it before
            // starting a new one.
            if(procBar==null){
                procBar=new ProcessingBar(tmp);
                procBar.start();
            }
            else{
                procBar.stopProcessingBar();
                try {
                    procBar.join(500);
                } catch (InterruptedException e1) {
					ProgramProperties.getInstance().loggException("GuiLcd actionPerformed readButton", e1);
                }
				procBar=new ProcessingBar(tmp);
				procBar.start();
            }
            ClassLoader cl=this.getClass().getClassLoader();
            // Live receiving is stopped first and the received rows are kept; otherwise the tables
            // start empty. Either way, the controls stay disabled and readingFlag stays set until
            // lcdReaderThreadFinishEvent runs.
            if(valueReader != null && valueReader.isOpen()==true){
                    valueReader.endCommunication();
                    startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
                    fixedTable.setRowSelectionAllowed(true);
                    ((LcdFormatedTable)fixedTable).setLookTable(false);
                    valueTable.setRowSelectionAllowed(true);
                    startStopReciving.setEnabled(false);
                    printButton.setEnabled(false);
                    takeOverButton.setEnabled(false);
                    showMapButton.setEnabled(false);
                    exportButton.setEnabled(false);
                    printChartButton.setEnabled(false);
                    if(showMenueFlag==true){
                        menue.setEnableMenueItem("seriallAction", false);
                        menue.setEnableMenueItem("openTableData", false);
                        menue.setEnableMenueItem("saveTableData", false);
                    }
                    readingFlag=true;
                    dateChoos.setEnabled(false);
                    Thread readerThread=new LcdReadThread(this);
                    readerThread.start();
            }
            else{
                    startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
                    startStopReciving.setEnabled(false);
                    printButton.setEnabled(false);
                    takeOverButton.setEnabled(false);
                    showMapButton.setEnabled(false);
                    exportButton.setEnabled(false);
                    printChartButton.setEnabled(false);
                    valueTable.setModel(new LcdValueTableModel());
                    fixedTable.setModel(new LcdInfoTableModel());
                    ((LcdFormatedTable)fixedTable).setLookTable(true);
                    lcdDiagramm.clear();
                    labelInfoText.setText("");
                    lableSerLogger.setText("");
                    labelLeckState.setText("");
                    rightLcdMainPanel.setBackground(getBackground());
                    fixedTable.setRowSelectionAllowed(true);
                    valueTable.setRowSelectionAllowed(true);
                    if(showMenueFlag==true){
                        menue.setEnableMenueItem("seriallAction", false);
                        menue.setEnableMenueItem("openTableData", false);
                        menue.setEnableMenueItem("saveTableData", false);
                    }
                    readingFlag=true;
                    dateChoos.setEnabled(false);
                    Thread readerThread=new LcdReadThread(this);
                    readerThread.start();
            }
        }
        // Toggles live receiving.
        if(e.getSource()==startStopReciving && valueReader != null){
            ClassLoader cl=this.getClass().getClassLoader();
            if(valueReader.isOpen()){
                valueReader.endCommunication();
                startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
                fixedTable.setRowSelectionAllowed(true);
                ((LcdFormatedTable)fixedTable).setLookTable(false);
                valueTable.setRowSelectionAllowed(true);
                readButton.setEnabled(true);
                exportButton.setEnabled(true);
                printButton.setEnabled(true);
                printChartButton.setEnabled(true);
                // Take-over and close exist only in dialog mode; the menu items exist only in menu
                // mode.
                if(showMenueFlag==false){
                    takeOverButton.setEnabled(true);
                    closeButton.setEnabled(true);
                }
                else{
                    menue.setEnableMenueItem("seriallAction", true);
                    menue.setEnableMenueItem("openTableData", true);
                    menue.setEnableMenueItem("saveTableData", true);
                }
                readingFlag=false;
            }
            else {
                try {
                    valueReader.initCommunication();
                    // The UI switches to receiving only when the port actually opened. An open
                    // that fails without an exception leaves everything as it was.
                    if(valueReader.isOpen()){
                        startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstop.png")));
                        valueTable.setModel(new LcdValueTableModel());
                        fixedTable.setModel(new LcdInfoTableModel());
                        ((LcdFormatedTable)fixedTable).setLookTable(true);
                        lcdDiagramm.clear();
                        labelInfoText.setText("");
                        lableSerLogger.setText("");
                        labelLeckState.setText("");
                        rightLcdMainPanel.setBackground(getBackground());
                        // Row selection is off while receiving, so valueChanged ignores the tables
                        // until receiving stops.
                        fixedTable.setRowSelectionAllowed(false);
                        valueTable.setRowSelectionAllowed(false);
                        readButton.setEnabled(false);
                        takeOverButton.setEnabled(false);
                        exportButton.setEnabled(false);
                        printButton.setEnabled(false);
                        printChartButton.setEnabled(false);
                        if(showMenueFlag==true){
                            menue.setEnableMenueItem("seriallAction", false);
                            menue.setEnableMenueItem("openTableData", false);
                            menue.setEnableMenueItem("saveTableData", false);
                        }
                        // Clears the reset dates. Unticking a ticked checkbox inside
                        // initResetDateMap fires the item listener before readingFlag is set.
                        initResetDateMap();
                        readingFlag=true;
                    }
                }
                catch(SerialConnectionException ex){
                    valueReader.endCommunication();
                    startStopReciving.setIcon(new ImageIcon(cl.getResource("images/GuiLcd/Loggerstart.png")));
                    fixedTable.setRowSelectionAllowed(true);
                    ((LcdFormatedTable)fixedTable).setLookTable(false);
                    valueTable.setRowSelectionAllowed(true);
                    readButton.setEnabled(true);
                    takeOverButton.setEnabled(true);
                    if(showMenueFlag==true){
                        menue.setEnableMenueItem("seriallAction", true);
                        menue.setEnableMenueItem("openTableData", true);
                    }
                    initResetDateMap();
                    readingFlag=false;
                    dateChoos.setEnabled(true);
                    ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", ex);
                    showSerialException(ex);
                }
            }
        }
        if(e.getSource()==takeOverButton){
            if(fixedTable !=null && fixedTable.getModel()!=null && fixedTable.getModel() instanceof LcdInfoTableModel){
                LcdInfoTableModel tempModel=(LcdInfoTableModel)fixedTable.getModel();
                Object[] tempArray=tempModel.getSelectedValues();
                if(tempArray!= null && tempArray.length>0){
                    // The selected loggers are written in a background thread. With no selection
                    // nothing happens.
                    Thread writerThread=new LcdWriterThread(tempArray);
                    writerThread.start();
                }
            }
            
        }
        if(e.getSource()==exportButton){
            // Export needs at least one row.
            if(fixedTable !=null && fixedTable.getModel()!=null && fixedTable.getModel() instanceof LcdInfoTableModel && fixedTable.getRowCount()>0){
                try{
                Exporter.getInstance().exportData(fixedTable,valueTable);
                }
                catch (FileNotFoundException ex1) {
					ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", ex1);
                }
                catch (IOException ex1) {
					ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", ex1);
                }
            }
        }
        if(e.getSource() == showMapButton){
            if(showMapFlag==true){
                showMapFlag=false;
                addGpsMapVersion(showMapFlag,true);
            }
            else{
                showMapFlag=true;
                addGpsMapVersion(showMapFlag,true);
            }
        }
        // Menu commands exist only in menu mode.
        if(menue!=null){
            if(e.getActionCommand()=="openTableData"){
                openTableData();
            }
            
            if(e.getActionCommand()=="saveTableData"){
                saveTableData(fixedTable);
            }
            
            // Exit closes the port and ends the JVM even when saving the properties fails.
            if(e.getActionCommand()=="exitAction"){
                if(valueReader!=null){
                    if(valueReader.isOpen()==true){
                        valueReader.endCommunication();
                    }
                }
                removeAll();
                dispose();
                try {
                    ProgramProperties.getInstance().saveProperties();
                } catch (IOException ex) {
                    System.exit(0);
                }
                System.exit(0);
            }
            
            if(e.getActionCommand()=="seriallAction"){
                String str=LocationTransform.getInstance().
                getLangValue("GuiCommFrameTitel", "Einstellung serielle Schnittstelle");
                GuiComm comGui=new GuiComm();
                comGui.setTitle(str);
                // Port changes come back through comPortParameterChaned.
                comGui.addComPortChangeListener(this);
                comGui.setVisible(true);
            }
        }
        
        if(e.getActionCommand()=="languageGermanAction"){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.GERMAN);
            // The language index is stored as a decimal string under "Language"; jbInit parses it
            // back to select the menu radio button.
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.GERMAN).toString());
        }
        
        if(e.getActionCommand()=="LanguageEnglishAction"){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.ENGLISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.ENGLISH).toString());
        }
        if(e.getActionCommand().equals("LanguageFrenchAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.FRENCH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.FRENCH).toString());
        }
        if(e.getActionCommand().equals("LanguageItalianAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.ITALIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.ITALIAN).toString());
        }
        if(e.getActionCommand().equals("LanguageSpanishAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SPANISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SPANISH).toString());
        }
        if(e.getActionCommand().equals("LanguagePortugueseAction")){
                LocationTransform.getInstance().setCurrentLocal(LocationTransform.PORTUGUESE);
                ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.PORTUGUESE).toString());
        }
        if(e.getActionCommand().equals("LanguageSwedishAction")){
                LocationTransform.getInstance().setCurrentLocal(LocationTransform.SWEDISH);
                ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SWEDISH).toString());
        }
        if(e.getActionCommand().equals("LanguageNorwegianAction")){
                LocationTransform.getInstance().setCurrentLocal(LocationTransform.NORWEGIAN);
                ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.NORWEGIAN).toString());
        }
        if(e.getActionCommand().equals("LanguageDanishAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.DANISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.DANISH).toString());
        }
        if(e.getActionCommand().equals("LanguagePolishAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.POLISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.POLISH).toString());
        }
        if(e.getActionCommand().equals("LanguageRussianAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.RUSSIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.RUSSIAN).toString());
        }
        if(e.getActionCommand().equals("LanguageChineseAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CHINESE);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.CHINESE).toString());
        }
        if(e.getActionCommand().equals("LanguageCzechAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.CZECH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.CZECH).toString());
        }
        if(e.getActionCommand().equals("LanguageSlovenianAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.SLOVENIAN);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.SLOVENIAN).toString());
        }
        if(e.getActionCommand().equals("LanguageTurkishAction")){
            LocationTransform.getInstance().setCurrentLocal(LocationTransform.TURKISH);
            ProgramProperties.getInstance().setProperty("Language", new Integer(LocationTransform.TURKISH).toString());
        }
        if(e.getSource()==printChartButton &&lcdDiagramm!=null && lcdDiagramm.isChartSet()==true){
            String tempSide=LocationTransform.getInstance().
            getLangValue("RaportPrintSide", "Seite");
            String tempTitel=LocationTransform.getInstance().
            getLangValue("GuiPrintDialogTitel", "Drucken");
            String tempCloseButton=LocationTransform.getInstance().
            getLangValue("GuiPrintDialogCloseButton", "Schließen");
            String tempChartTitel=lableSerLogger.getText();
            PageFormatDinA4 page=new PageFormatDinA4();
            page.setOrientation(PageFormat.LANDSCAPE);
            Book bo=new Book();
            boolean chekFlag=false;
            ListSelectionModel selectionModel=fixedTable.getSelectionModel();
            // Column 0 holds the Boolean tick set through the checkbox editor. Every ticked logger
            // gets its own landscape page.
            for(int i=0;i<fixedTable.getRowCount();i++){
                Object obj=fixedTable.getValueAt(i,0);
                if(obj!=null && obj instanceof Boolean){
                    if(((Boolean)obj).booleanValue()==true){
                        // Selecting the row runs valueChanged, which redraws the chart and sets
                        // the logger label for that row. The selection must therefore come before
                        // the image and the title are taken.
                        selectionModel.setSelectionInterval(i,i);
                        tempChartTitel=lableSerLogger.getText();
                        // The image is the imageable width by the imageable height minus 61
                        // points.
                        ChartBufferdImagePrintable chartPrintable=new ChartBufferdImagePrintable(lcdDiagramm.getBufferedImage((int)page.getImageableWidth(),(int)(page.getImageableHeight()-61)),tempChartTitel,tempSide + " ");
                        bo.append(chartPrintable,page,1);
                        chekFlag=true;
                    }
                }
            }
            // With nothing ticked, the chart currently on screen is printed once under the current
            // logger label.
            if(chekFlag==false){
                MyPageable book = new MyPageable();
                ChartPrintable chprin=new ChartPrintable(lcdDiagramm.getChartPanel(),tempChartTitel,tempSide + " ");
                book.append(chprin, page, 1);
                PreviewDialog prev=new PreviewDialog (tempTitel,null,book);
                prev.setTextForCloseButton(tempCloseButton);
                prev.setVisible(true);
            }
            else{
                PreviewDialog prev=new PreviewDialog (tempTitel,null,bo);
                prev.setTextForCloseButton(tempCloseButton);
                prev.setVisible(true);
            }
        }
        if(e.getSource()==fontMinus){
           if(fixedTable!=null && valueTable!=null){
            Font fon=((LcdFormatedTable)fixedTable).getTableFont();
            if(fon!=null){
                // Shrinks only from size 12 upward, so this button never takes the size below 10.
                // From the default 14 the steps are 12, then 10.
                if(fon.getSize()>=12){
                    int newSize=fon.getSize()-2;
                    ((LcdFormatedTable)fixedTable).setTableFont(new Font(fon.getName(),fon.getStyle(),newSize));
                    ((LcdFormatedTable)valueTable).setTableFont(new Font(fon.getName(),fon.getStyle(),newSize));
                    viewport.setPreferredSize(fixedTable.getPreferredSize());
                    // The size is stored at once and read back from GuiLcdTabelFontSize when the
                    // dialog is built.
                    ProgramProperties.getInstance().setProperty("GuiLcdTabelFontSize", Integer.toString(newSize));
                    try {
                        ProgramProperties.getInstance().saveProperties();
                    } catch (IOException ex2) {
						ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", ex2);
                    }
                }
            }
           }
        }
        if(e.getSource()==fontPlus){
            if(fixedTable!=null && valueTable!=null){
            Font fon=((LcdFormatedTable)fixedTable).getTableFont();
            if(fon!=null){
                // Grows only up to 20, so one press gives at most 22. From 14 the reachable sizes
                // are 16 to 22.
                if(fon.getSize()<=20){
                    int newSize=fon.getSize()+2;
                    ((LcdFormatedTable)fixedTable).setTableFont(new Font(fon.getName(),fon.getStyle(),newSize));
                    ((LcdFormatedTable)valueTable).setTableFont(new Font(fon.getName(),fon.getStyle(),newSize));
                    viewport.setPreferredSize(fixedTable.getPreferredSize());
                    ProgramProperties.getInstance().setProperty("GuiLcdTabelFontSize", Integer.toString(newSize));
                    try {
                        ProgramProperties.getInstance().saveProperties();
                    } catch (IOException ex2) {
						ProgramProperties.getInstance().loggException("GuiLCD actionPreformed Methode", ex2);
                    }
                }
            }
           }
        }
    }
    public void prepareDataForPrint(LcdInfoTableModel model1,LcdValueTableModel model2){
        if((model2!=null && model1!=null) && (model2.getColumnCount()>0 && model1.getColumnCount()>0)){
            Vector<String> head=new Vector<String>();
            Vector <String> modHeader=model1.getHeaderData();
            int i=1;
            while(i<model1.getColumnCount()){
                // Column 0 of the info model (the print tick box) is skipped, so info columns 1
                // onward land at header positions 0 onward.
                head.add(i-1, modHeader.get(i).toString());
                i++;
            }
            modHeader=model2.getHeaderData();
            // Value headers are inserted from position 7. This needs exactly seven info headers
            // before them: fewer make Vector.add throw, and more put value headers between them.
            i=7;
            while(i<(7+model2.getColumnCount())){
                head.add(i, modHeader.get(i-7).toString());
                i++;
            }
            // Column-major layout: one Vector per printed column, each holding one cell per row.
            Vector[] data=new Vector[head.size()];
            i=1;
            // Info columns 1 to 7 fill data[0] to data[6]. Column 2 (leak state) and column 4 are
            // turned into print symbols, and both must hold Strings or null for the cast.
            while(i<8){
                Vector<Object>vec=new Vector<Object>();
                for(int j=0;j<model1.getRowCount();j++){
                    if(i==2){
                        vec.add(j, getLeakStateForPrint((String)model1.getValueAt(j,i)));
                    }
                    else if(i==4){
                        vec.add(j, getAmplyfingForPrint((String)model1.getValueAt(j,i)));
                    }
                    else{
                        vec.add(j, model1.getValueAt(j,i));
                    }
                }
                data[i-1]=vec;
                i++;
            }
            i=7;
            // data[7] onward takes value column i-7, so data[9] is value column 2.
            while(i<data.length){
                Vector<Object>vec=new Vector<Object>();
                for(int j=0;j<model2.getRowCount();j++){
                    vec.add(j, model2.getValueAt(j,i-7));
                }
                data[i]=vec;
                i++;
            }
            String site=LocationTransform.getInstance().
            getLangValue("RaportPrintSide", "Seite");
            String header=LocationTransform.getInstance().
            getLangValue("GuiLCDPrintHeader", "Empfangene Logger");
            TabelPrintable myPrin=new TabelPrintable(data,head,header,site);
            PrintableWrapper wrap=new PrintableWrapper(myPrin, new PageFormatDinA4());
            String temp=LocationTransform.getInstance().
            getLangValue("GuiPrintDialogTitel", "Drucken");
            PreviewDialog printDia=new PreviewDialog(temp,null,wrap);
            temp=LocationTransform.getInstance().
            getLangValue("GuiPrintDialogCloseButton", "Schließen");
            printDia.setTextForCloseButton(temp);
            printDia.setVisible(true);
        }
    }
    /**
     * "0" prints an up arrow and "1" a down arrow. Null, non-numeric or any other value prints as
     * "--".
     */
    private String getAmplyfingForPrint(String value){
        try{
            int intval=new Integer(value);
            switch(intval){
                case 0:{
                    return "\u2191";
                }
                case 1:{
                    return	"\u2193";
                }
            }
        }
        catch(Exception e){
            return "--";
        }
        return "--";
    }
    
    /**
     * Uses the same 0, 1, 2 leak codes as setLekstateLabel. Null, non-numeric or other codes print
     * as "--".
     */
    private String getLeakStateForPrint(String value){
        try{
            int intval=new Integer(value);
            switch(intval){
                case 0:{
                    return "K";
                }
                case 1:{
                    return "M";
                }
                case 2:{
                    return	"L";
                }
            }
            
        }
        catch(Exception e){
            return "--";
        }
        return "--";
    }
    
    /**
     * Codes: 2 is leak (red), 0 is no leak (green), 1 is possible leak (orange). Any other value,
     * such as the -1 used to clear, blanks the text and restores the dialog background.
     */
    private void setLekstateLabel(int leakState){
        String temp="----";
        switch(leakState){
            case 2:{
                temp=LocationTransform.getInstance().
                getLangValueAsHTML("GuiLCDLeakMessage", "Leck !!!");
                labelLeckState.setText(temp);
                rightLcdMainPanel.setBackground(Color.RED);
                break;
            }
            case 0:{
                temp=LocationTransform.getInstance().
                getLangValueAsHTML("GuiLCDNoLeakMessage", "kein Leck");
                labelLeckState.setText(temp);
                rightLcdMainPanel.setBackground(Color.GREEN);
                break;
            }
            case 1:{
                temp=LocationTransform.getInstance().
                getLangValueAsHTML("GuiLCDPosLeakMessage", "mögliches Leck");
                labelLeckState.setText(temp);
                rightLcdMainPanel.setBackground(Color.ORANGE);
                break;
            }
            default:{
                labelLeckState.setText("");
                rightLcdMainPanel.setBackground(getBackground());
                break;
            }
        }
    }
    /**
     * Sizes the chart area from the current window: width minus the right panel width minus 25,
     * and a third of the height minus 10 (panel) or 20 (chart). For example, 900x600 with a
     * 127-wide right panel gives a 748x190 panel and a 748x180 chart.
     */
    private void packGui(){
        int ysize=this.getHeight();
        int xsize=this.getWidth();
        int diff=rightLcdMainPanel.getWidth();
            lcdMainPanel.setPreferredSize(new Dimension(xsize,ysize/3));
            leftLcdMainPanel.setPreferredSize(new Dimension(xsize-diff-25,(ysize/3)-10));
            lcdDiagramm.setPreferredSize(new Dimension(xsize-diff-25,(ysize/3)-20));
            lcdMainPanel.updateUI();
    }
    
    public void valueChanged(ListSelectionEvent e) {
        // Each table mirrors its selection into the other, which fires this listener a second
        // time. By then both tables already sit on the event's row, so this test is false and the
        // mirroring stops instead of looping. Both tables must keep a DefaultListSelectionModel
        // for the cast.
        if(fixedTable.getSelectedRow()!=((DefaultListSelectionModel)e.getSource()).getMinSelectionIndex() ||
                valueTable.getSelectedRow()!=((DefaultListSelectionModel)e.getSource()).getMinSelectionIndex()){
            Object rowObject=null;
            // Ignored while row selection is off, which is the case during live receiving.
            if(e.getSource()==valueTable.getSelectionModel() && valueTable.getRowSelectionAllowed()==true && fixedTable.getModel() instanceof LcdInfoTableModel){
                LcdInfoTableModel model=(LcdInfoTableModel)fixedTable.getModel();
                int rows=valueTable.getRowCount();
                int sel=valueTable.getSelectedRow();
                if(sel>-1){
                    fixedTable.getSelectionModel().setSelectionInterval(sel,sel);
                    // The info model stores rows in reverse of the view. With 5 rows, view row 0
                    // maps to model object 4 and view row 4 maps to object 0.
                    rowObject=model.getObjectForRow(rows-1-sel);
                }
                if(rowObject instanceof LcdEventData14){
                    AzaLcdEvent eventObj=new AzaLcdEvent(this,rowObject);
                    // Runs the display path again for the chosen logger, so chart, labels and leak
                    // panel show that row.
                    reciveLcdEvent(eventObj);
                }
                if(rowObject instanceof LcdEventData21){
                    AzaLcdEvent eventObj=new AzaLcdEvent(this,rowObject);
                    reciveLcdEvent(eventObj);
                }
            }
            if(e.getSource()==fixedTable.getSelectionModel() && fixedTable.getRowSelectionAllowed()==true && fixedTable.getModel() instanceof LcdInfoTableModel){
                LcdInfoTableModel model=(LcdInfoTableModel)fixedTable.getModel();
                int rows=fixedTable.getRowCount();
                int sel=fixedTable.getSelectedRow();
                if(sel>-1){
                    valueTable.getSelectionModel().setSelectionInterval(sel,sel);
                    rowObject=model.getObjectForRow(rows-1-sel);
                }
                if(rowObject instanceof LcdEventData14){
                    AzaLcdEvent eventObj=new AzaLcdEvent(this,rowObject);
                    reciveLcdEvent(eventObj);
                }
                if(rowObject instanceof LcdEventData21){
                    AzaLcdEvent eventObj=new AzaLcdEvent(this,rowObject);
                    reciveLcdEvent(eventObj);
                }
            }
            if(rowObject!=null){
                Integer serialnumber=null;
                if(rowObject instanceof LcdEventData14){
                    serialnumber=new Integer(((LcdEventData14)rowObject).getSerialNumber());
                }
                if(rowObject instanceof LcdEventData21){
                    serialnumber=new Integer(((LcdEventData21)rowObject).getSerialNumber());
                }
                // The reset-date controls are set from code here. rowSync makes the item listener
                // return at once, so this neither stores dates nor asks the user.
                if(resetDates.containsKey(serialnumber)==true){
                    Date date=resetDates.get(serialnumber);
                    dateChoos.setCurrentDate(date);
                    rowSync=true;
                    cbResetDateOn.setSelected(true);
                    rowSync=false;
                }
                else{
                    // For a logger without a reset date, the date field is preset to 14 days
                    // before now and the box is cleared.
                    Date date=ConverterUtilities.getDateMinusDays(new Date(),14);
                    dateChoos.setCurrentDate(date);
                    rowSync=true;
                    cbResetDateOn.setSelected(false);
                    rowSync=false;
                }
            }
        }
    }

    /**
     * Each error handler first stops the progress bar, waiting at most 200 ms for its thread. It
     * then shows a localized message centred on the screen, with no parent window.
     */
    public void showAZAException(Aza100ConnectionException ex) {
        if(procBar!=null){
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException ex2) {
				ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", ex2);
            }
        }
        String frameText=LocationTransform.getInstance().
        getLangValue("LoggerReaderAza100AlertFrameText", "Achtung ! ");
        String message=LocationTransform.getInstance().
        getLangValue("LoggerReaderAza100AlertWarning", "Warnung ein Fehler ist aufgetreten !");
        JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
    }

    public void showTimeOutException(TimeoutException ex) {
        if(procBar!=null){
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException ex2) {
                ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", ex2);
            }
        }
        String frameText=LocationTransform.getInstance().
        getLangValue("LoggerReaderTimeoutAlertFrameText", "Achtung ! ");
        String message=LocationTransform.getInstance().
        getLangValue("LoggerReaderTimeoutAlertWarning", "Warnung ein Fehler ist aufgetreten !");
        JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
    }

    public void showSerialException(SerialConnectionException ex) {
        if(procBar!=null){
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException ex2) {
                ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", ex2);
            }
        }
        String frameText=LocationTransform.getInstance().
        getLangValue("LoggerReaderSerialAlertFrameText", "Achtung ! ");
        String message=LocationTransform.getInstance().
        getLangValue("LoggerReaderSerialAlertWarning", "Warnung ein Fehler ist aufgetreten !");
        JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Only logs; no message is shown.
     */
    public void showOtherExceptions(Exception ex) {
        if(procBar!=null){
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException ex2) {
                ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", ex2);
            }
        }
		ProgramProperties.getInstance().loggException("GuiLCD showOtherExceptions Methode", ex);
    }

    /**
     * Called when the reader thread finishes. It re-enables what the read button disabled and
     * clears readingFlag, so reset dates are no longer assigned automatically.
     */
    public void lcdReaderThreadFinishEvent() {
        if(procBar!=null){
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException e) {
				ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", e);
            }
        }
        ((LcdFormatedTable)fixedTable).setLookTable(false);
        startStopReciving.setEnabled(true);
        printButton.setEnabled(true);
        takeOverButton.setEnabled(true);
        showMapButton.setEnabled(true);
        exportButton.setEnabled(true);
        printChartButton.setEnabled(true);
        if(showMenueFlag==true){
            menue.setEnableMenueItem("seriallAction", true);
            menue.setEnableMenueItem("openTableData", true);
            menue.setEnableMenueItem("saveTableData", true);
        }
        readingFlag=false;
        dateChoos.setEnabled(true);
    }
    private void showMessageDayVersionError(){
        String frameText=LocationTransform.getInstance().
        getLangValue("GuiLCDErrorDayVersionTitel", "Achtung !");
        String message=LocationTransform.getInstance().
        getLangValue("GuiLCDErrorDayVersionMessage", "Es wurden Logger mit verschidenen Tagesversionen ausgelesen. \nBitte starten Sie diesen Dialog erneut, damit das Programm \nLogger mit einer anderen Tagesversion empfangen kann.");
        JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
    }
    /**
     * Toggles the map exactly like the map button.
     */
    public void close() {
        if(showMapFlag==true){
            showMapFlag=false;
            addGpsMapVersion(showMapFlag,true);
        }
        else{
            showMapFlag=true;
            addGpsMapVersion(showMapFlag,true);
        }
    }

    /**
     * Mode 12 closes and drops the monitor dialog; any other mode updates the open monitor or
     * opens a new one. isDisplayable turns false once the user has closed the dialog
     * (DISPOSE_ON_CLOSE), so a new one is created then.
     */
    public void receiveLcdSpecialEvent(AzaLcdSpecialEvent specialEventObject) {
        if(specialEventObject.getDataObject() instanceof LcdSpecialEventData14){
            if(azProgrammMonitor!=null && programmDialog!=null && programmDialog.isDisplayable()){
                LcdSpecialEventData14 obj=(LcdSpecialEventData14)specialEventObject.getDataObject();
                if(obj!=null){
                    if(obj.getMode()==12){
                        if(programmDialog!=null){
                            programmDialog.setVisible(false);
                            programmDialog.dispose();
                            programmDialog.removeAll();
                            programmDialog=null;
                        }
                        if(azProgrammMonitor!=null){
                            azProgrammMonitor.setVisible(false);
                            azProgrammMonitor.removeAll();
                            azProgrammMonitor=null;
                        }
                    }
                    else{
                        azProgrammMonitor.updateData(obj);
                    }
                }
            }
            else{
                LcdSpecialEventData14 obj=(LcdSpecialEventData14)specialEventObject.getDataObject();
                if(obj!=null){
                    if(obj.getMode()==12){
                        if(programmDialog!=null){
                            programmDialog.setVisible(false);
                            programmDialog.dispose();
                            programmDialog.removeAll();
                            programmDialog=null;
                        }
                        if(azProgrammMonitor!=null){
                            azProgrammMonitor.setVisible(false);
                            azProgrammMonitor.removeAll();
                            azProgrammMonitor=null;
                        }
                    }
                    else{
                        programmDialog=new JDialog(this,false);
                        azProgrammMonitor=new GuiAzProgramMonitor(programmDialog);
                        programmDialog.setLayout(new BorderLayout());
                        programmDialog.getContentPane().add(azProgrammMonitor,BorderLayout.CENTER);
                        programmDialog.setSize(610,300);
                        programmDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                        // Centred: half the screen size minus half of the 610x300 dialog.
                        programmDialog.setLocation(Toolkit.getDefaultToolkit().getScreenSize().width/2-305,Toolkit.getDefaultToolkit().getScreenSize().height/2-150);
                        programmDialog.setVisible(true);
                        programmDialog.setResizable(false);
                        azProgrammMonitor.updateData(obj);
                    }
                }
            }
        }
    }
    /**
     * 115200 baud selects the newer receiver with reset dates; any other rate hides the reset
     * controls. The old connection is closed and replaced, but the new one is not opened here.
     */
    public void comPortParameterChaned(ComPortChangeEvent e) {
        SerialParameters para=e.getSerialParameter();
        if(para!=null){
            if(para.getBaudRate()==115200){
                oldAzVersion=false;
                setResetDateVisible(true);
            }
            else{
                oldAzVersion=true;
                setResetDateVisible(false);
            }
            if(valueReader!=null && valueReader.isOpen()==true){
                valueReader.endCommunication();
            }
            valueReader=new AZALcdConnection(new SerialIoEventConnection(para));
            valueReader.setGuiLcdEvent(this);
        }
    }
    private void saveTableData(JTable fixedTable){
        if(fixedTable != null && fixedTable.getModel()!=null){
            String openingPath=ProgramProperties.getInstance().getProperty("LastAzLightOpeningPath",ProgramProperties.getWorkingDirectory());
            JFileChooser fc=new JFileChooser(openingPath.trim());
            fc.setAcceptAllFileFilterUsed(false);
            ExtensionFileFilter fileFilter=new ExtensionFileFilter("azXml","Az light File");
            fc.addChoosableFileFilter(fileFilter);
            int returnVal=fc.showSaveDialog(this);
            if(returnVal==JFileChooser.APPROVE_OPTION){
                String path=fc.getSelectedFile().getPath();
                    if(path!=""){
                        ProgramProperties.getInstance().setProperty("LastAzLightOpeningPath", path);
                    }
                // Appends the extension unless ".azXml" already appears anywhere in the path. The
                // remembered path is the one chosen before that.
                if(path.contains(".azXml")==false){
                    path=path+".azXml";
                }
                try {
                    // Reset dates are saved together with the table.
                    XmlDataSaver.getInstance().writeLoggerToFile(path, fixedTable,resetDates);
                } catch (Exception ex) {
                    showErrorPane(ex,"GuiLCDSaveErrorMessage","GuiLCDSaveErrorFrame");
                }
            }
        }
    }
    
    private void openTableData(){
        String openingPath=ProgramProperties.getInstance().getProperty("LastAzLightOpeningPath",ProgramProperties.getWorkingDirectory());
        JFileChooser fc=new JFileChooser(openingPath.trim());
        fc.setAcceptAllFileFilterUsed(false);
        ExtensionFileFilter fileFilter=new ExtensionFileFilter("azXml","Az light File");
        fc.addChoosableFileFilter(fileFilter);
        int returnVal=fc.showOpenDialog(this);
        if(returnVal==JFileChooser.APPROVE_OPTION){
            // The tables are cleared before reading, so a failed read leaves them empty.
            valueTable.setModel(new LcdValueTableModel());
            fixedTable.setModel(new LcdInfoTableModel());
            lcdDiagramm.clear();
            labelInfoText.setText("");
            lableSerLogger.setText("");
            labelLeckState.setText("");
            rightLcdMainPanel.setBackground(getBackground());
            String path=fc.getSelectedFile().getPath();
            if(path!=""){
                ProgramProperties.getInstance().setProperty("LastAzLightOpeningPath", path);
            }
            try{
            Object[] val= XmlDataSaver.getInstance().readLoggerFromFile(path);
            // Reset dates come from the file; a file without them yields an empty map.
            resetDates=XmlDataSaver.getInstance().getLoadedResetDateas();
            if(resetDates==null){
                resetDates=new HashMap<Integer,Date>();
            }
            lcdDiagramm.setResetDates(resetDates);
            ((LcdInfoTableModel)fixedTable.getModel()).setResetDates(resetDates);
            ((LcdValueTableModel)valueTable.getModel()).setResetDates(resetDates);
            if(val != null){
                for(int i=0;i<val.length;i++){
                    // Each stored logger goes through reciveLcdEvent like a received one, so the
                    // day-version check applies to files too.
                    reciveLcdEvent(new AzaLcdEvent(this,val[i]));
                }
                menue.setEnableMenueItem("saveTableData", true);
            }
            else{
                menue.setEnableMenueItem("saveTableData", false);
                String message = LocationTransform.getInstance().
                getLangValue("GuiLCDEmptyListMessage", "Datei enthält keine Az-light Daten.");
                String frameText = LocationTransform.getInstance().
                getLangValue("GuiLCDEmptyListFrame", "Achtung!");
                JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.INFORMATION_MESSAGE);
            }
            // The display is cleared after loading so no logger appears current.
            lcdDiagramm.clear();
            labelInfoText.setText("");
            lableSerLogger.setText("");
            labelLeckState.setText("");
            rightLcdMainPanel.setBackground(getBackground());
            // At other than 115200 baud the reset controls are hidden, so loaded reset dates
            // cannot be changed; the user is told so.
            if(oldAzVersion==true && resetDates.size()>0){
                String message = LocationTransform.getInstance().
                getLangValue("GuiLCDResetPunktMess1", "Achtung!\nEs wurde eine Messung geladen, die mindestens ein Resetzeitpunkt für einen Logger enthält.\nJedoch kann dieser nicht verändert werden, da die seriellen Einstellungen nicht den eines Lokal200 Empfängers entsprechen. \nWenn Sie den Resetzeitpunkt verändern möchten, stellen Sie bitte die seriellen Parameter auf einen Lokal200 Empfänger ein.");
                String frameText = LocationTransform.getInstance().
                getLangValue("GuiLCDResetPunktFrameTxt1", "Resetpunkt enthalten");
                JOptionPane.showMessageDialog(this, message, frameText, JOptionPane.INFORMATION_MESSAGE);
            }
            }
            catch(Exception ex){
                menue.setEnableMenueItem("saveTableData", false);
                showErrorPane(ex,"GuiLCDOpenErrorMessage","GuiLCDOpenErrorFrame");
            }
        }
    }
    
    private void showErrorPane(Exception e,String messageLangKey,String frameLangKey){
        if(procBar!=null){
            procBar.stopProcessingBar();
            try {
                procBar.join(200);
            } catch (InterruptedException ex) {
				ProgramProperties.getInstance().loggException("GuiLcd lcdReaderThreadFinishEvent", ex);
            }
        }
        String message = LocationTransform.getInstance().
        getLangValue(messageLangKey, "Error message text is not defined.");
        String frameText = LocationTransform.getInstance().
        getLangValue(frameLangKey, "Attention!");
        // Only the first line of a multi-line message is shown, so "Bad file\nat x" shows "Bad
        // file". String.valueOf turns a null message into "null". A message that starts with a
        // line break is shown whole.
        if(String.valueOf(e.getMessage()).indexOf("\n") > 0){
            JOptionPane.showMessageDialog(null,
                    message+"\n\n"+e.getMessage().substring(0, new String(e.getMessage()).indexOf("\n")) +"\n\n", frameText, JOptionPane.ERROR_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(null, message+"\n\n"+e.getMessage()+"\n\n", frameText, JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * A new serial is always stored. An existing entry is replaced only when the new date lies
     * after ConverterUtilities.getZeroDate(). Does nothing while the map is null. Synchronized on
     * this dialog.
     */
    private synchronized void putResetDate(int loggerSerialNumber,Date resetDate){
        if(resetDates!=null){
            Integer ser=new Integer(loggerSerialNumber);
            if(resetDates.containsKey(ser)==false){
                resetDates.put(ser, resetDate);
            }
            else{
                if(ConverterUtilities.getZeroDate().before(resetDate)==true){
                    resetDates.remove(ser);
                    resetDates.put(ser, resetDate);
                }
            }
        }
    }
    
    /**
     * Reuses the existing map when there is one. Unticking a ticked checkbox fires the item
     * listener just as a user click would.
     */
    private void initResetDateMap(){
        if(resetDates==null){
            resetDates=new HashMap<Integer,Date>();
        }
        else{
            resetDates.clear();
        }
        cbResetDateOn.setSelected(false);
    }
    private void setResetDateVisible(boolean visible){
        dateChoos.setVisible(visible);
        cbResetDateOn.setVisible(visible);
    }
}
