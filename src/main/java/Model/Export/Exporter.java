/*
 * Writes table data to a CSV file the user picks in a save dialog, encoded as UTF-8 through an
 * ExcelCSVPrinter. One shared instance, created lazily by getInstance, owns a single file chooser
 * limited to a csv filter, so the chooser is reused across exports. Each public exportData
 * overload shows the dialog, adds a .csv suffix when missing, opens the file and passes the
 * printer to the matching private printData overload, which lays out the header and rows. The
 * stream, file and printer fields are overwritten on every export. For an LcdFormatedTable the
 * first column is dropped and coded values in columns 2 and 4 become texts.
 */
package Model.Export;

import Model.Language.LocationTransform;

import View.LoggerControl.LCD.LcdFormatedTable;

import com.Ostermiller.util.ExcelCSVPrinter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTable;

public class Exporter {
	
	
	/**
	 * Starts in the working directory; as a field of the single instance, the chooser is shared by
	 * every export.
	 */
	private JFileChooser fc = 
		new JFileChooser(System
				.getProperty("user.dir"));
	
	private OutputStream outStream;
	private File outputFile;
	private ExcelCSVPrinter excelPrinter;
	
	private static Exporter instance;
	
	/**
	 * Private so that instances come only from getInstance; turning off the accept-all filter
	 * leaves the csv filter as the only choice.
	 */
	private Exporter () {
		fc.setAcceptAllFileFilterUsed(false);

		ExtensionFileFilter fileFilter = new ExtensionFileFilter("csv",
		"Export File");
		
		fc.addChoosableFileFilter(fileFilter);
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized Exporter getInstance () {
		if( instance == null ) {
			instance = new Exporter();
		}
		return instance;
	}
	
	
	/**
	 * Exports an optional block of info rows, a header row and a row matrix; nothing is written
	 * when the dialog is cancelled or closed.
	 */
	public void exportData(String infoHeader[][], Vector<String> header, String[][] data) 
	throws FileNotFoundException,IOException {
		int returnVal = fc.showSaveDialog( new JPanel());
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getPath();
			// Looks for .csv anywhere in the path, so 'data.csv.bak' is kept as is while 'report'
			// becomes 'report.csv'.
			if(!path.contains(".csv")) {
				path = path + ".csv";
			}
			
			outputFile = new File(path);
			try {
				// Opening the stream creates the file or truncates an existing one of that name.
				outStream = new FileOutputStream(outputFile);
			
				excelPrinter = new ExcelCSVPrinter(new OutputStreamWriter(outStream,"UTF-8"));
				printData (excelPrinter, infoHeader, header, data);
				
				outStream.close();
				
			} catch(FileNotFoundException ex1) {
				throw new FileNotFoundException(ex1.getMessage());
			} catch(IOException ex) {
				throw new IOException(ex.getMessage());
			} 
			
			
	
		}
	}
	
	/**
	 * Exports two tables side by side as one sheet; the finally block closes the stream even when
	 * printing throws.
	 */
	public void exportData(JTable data1, JTable data2) 
	throws FileNotFoundException,IOException {
		int returnVal = fc.showSaveDialog( new JPanel());
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getPath();
			if(!path.contains(".csv")) {
				path = path + ".csv";
			}
			
			outputFile = new File(path);
			try {
				outStream = new FileOutputStream(outputFile);
			
				excelPrinter = new ExcelCSVPrinter(new OutputStreamWriter(outStream,"UTF-8"));
				printData (excelPrinter, data1, data2);
				
			} catch(FileNotFoundException ex1) {
				throw new FileNotFoundException(ex1.getMessage());
			} catch(IOException ex) {
				throw new IOException(ex.getMessage());
			} finally {
				if (outStream != null) {
					outStream.close();
				}
			}
			
			
	
		}
	}
	
	/**
	 * Exports a single table with its column names as the header row.
	 */
	public void exportData(JTable data1) 
	throws FileNotFoundException,IOException {
		int returnVal = fc.showSaveDialog( new JPanel());
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getPath();
			if(!path.contains(".csv")) {
				path = path + ".csv";
			}
			
			outputFile = new File(path);
			try {
				outStream = new FileOutputStream(outputFile);
			
				excelPrinter = new ExcelCSVPrinter(new OutputStreamWriter(outStream,"UTF-8"));
				printData (excelPrinter, data1);
				
				outStream.close();
				
			} catch(FileNotFoundException ex1) {
				throw new FileNotFoundException(ex1.getMessage());
			} catch(IOException ex) {
				throw new IOException(ex.getMessage());
			} 
			
			
	
		}
	}
			
		
	
	/**
	 * Writes the infoHeader rows, then the header values as one row, then every row of data. The
	 * header must not be null and none of its elements may be null, because each is turned into
	 * text with toString.
	 */
	private void printData (ExcelCSVPrinter printer, String infoHeader[][], Vector header, String[][] data) {
		if(infoHeader != null){
			printer.println(infoHeader);
			printer.println("");
		}
		Iterator iter = header.iterator();
		while(iter.hasNext()) {
			printer.print(iter.next().toString());
		}
		// Ends the header row before the data rows are written.
		printer.println("");
		printer.println(data);		
	}
	
	/**
	 * Joins the rows of two tables into wide rows, with data1's columns first and then data2's. If
	 * either table is null nothing is written, and the chosen file stays empty.
	 */
	private void printData (ExcelCSVPrinter printer,  JTable data1, JTable data2) {
		int start = 0;
		// Column 0 of an LcdFormatedTable is left out, so every later data1 column moves left by
		// start.
		if(data1 instanceof LcdFormatedTable){
			start = 1;
		}
	
		
		if(data1 != null&&data2 != null) {
			// Example: an LcdFormatedTable with 5 columns and a data2 with 3 columns give 5-1+3 =
			// 7 fields. data1 columns 1..4 fill slots 0..3, and data2 column i fills slot 5+i-1,
			// which is 4..6.
			String header[] = new String[data1.getColumnCount()-start+data2.getColumnCount()];
			
			for(int i=start; i<(data1.getColumnCount()); i++) {
				header[i-start]=data1.getColumnName(i);
			}
			for(int i=0; i<(data2.getColumnCount()); i++) {
				header[data1.getColumnCount()+i-start]=data2.getColumnName(i);
			}
			
			printer.println(header);
			
			// The row count comes from data1 only; data2 is read at the same row indices, so it
			// needs at least as many rows.
			String value[][] = new String[data1.getRowCount()][data1.getColumnCount()-start+data2.getColumnCount()];
			String temp="";
			Object obj;
			Integer intObj;
			
			for(int r=0; r<data1.getRowCount(); r++) {
				for(int i=start; i<(data1.getColumnCount()); i++) {
					temp = "";
					if (data1 instanceof LcdFormatedTable){
						// Passes the table's own column index, before the shift, so the decoding
						// keys on the table's columns 2 and 4.
						temp = pareseLcdFormatedTableColumne(i, data1.getValueAt(r, i));
					} else {
						// A null cell stays null in the output instead of becoming the text
						// 'null'.
						temp = Objects.toString(data1.getValueAt(r, i), null);
					}
					value[r][i-start]=temp;
				}
				for(int i=0; i<(data2.getColumnCount()); i++) {
					obj = data2.getValueAt(r, i);
					// Only String and Integer cells of data2 are written as text; any other type,
					// and a null cell, becomes '?'.
					if (obj instanceof java.lang.String) {
						value[r][data1.getColumnCount()+i-start]=(String)data2.getValueAt(r, i);				
					}
					else if (obj instanceof java.lang.Integer){
						intObj = (Integer)data2.getValueAt(r, i);
						value[r][data1.getColumnCount()+i-start]= intObj.toString();
					}
					else {
						value[r][data1.getColumnCount()+i-start] = "?";
					}
				}
			}
			printer.println(value);
		}		
	}

	/**
	 * Uses the same cell rules as the data2 part above: a String as is, an Integer as its decimal
	 * text, anything else or null as '?'. A null table writes nothing.
	 */
	private void printData (ExcelCSVPrinter printer,  JTable data1) {
		
		if(data1 != null) {
			String header[] = new String[data1.getColumnCount()];
			
			for(int i=0; i<(data1.getColumnCount()); i++) {
				header[i]=data1.getColumnName(i);
			}
			printer.println(header);
			
			String value[][] = new String[data1.getRowCount()][data1.getColumnCount()];
			Object obj;
			Integer intObj;
			
			for(int r=0; r<data1.getRowCount(); r++) {
				for(int i=0; i<(data1.getColumnCount()); i++) {
					obj = data1.getValueAt(r, i);
					if (obj instanceof java.lang.String) {
						value[r][i]=(String)data1.getValueAt(r, i);				
					}
					else if (obj instanceof java.lang.Integer){
						intObj = (Integer)data1.getValueAt(r, i);
						value[r][i]= intObj.toString();
					}
					else {
						value[r][i] = "?";
					}
				}
			}
			printer.println(value);
		}		
	}
	
	/**
	 * Turns a cell of an LcdFormatedTable into export text by parsing it as an integer code. Any
	 * failure, such as a null, non-numeric or non-String value, leaves the code at 99.
	 */
	private String pareseLcdFormatedTableColumne(int col, Object value) {
		int wert = 99;
		try{
			String temp = (String)value;
			Integer intVal = new Integer(temp);
			wert = intVal.intValue(); 
		} catch (Exception nfe) {
			wert = 99;
			LocationTransform.getInstance().getLangValue("", "kein Leck");
		}finally {
			// Every path returns from inside the finally block, and that return is the method's
			// result. In column 2, codes 0, 1 and 2 map to the getLangValue texts for the three
			// LastReadingReport keys; in column 4, codes 0 and 1 map to the Amplification keys.
			// Example: '1' in column 2 gives the LastReadingReportPosLeak text, while 'x' gives
			// code 99 and so '----'.
			if (col==2&&value!=null){
				switch (wert){
				case 0 :return LocationTransform.getInstance().getLangValue("LastReadingReportNoLeak", "kein Leck");
				case 1 :return LocationTransform.getInstance().getLangValue("LastReadingReportPosLeak", "m\u00f6gliches Leck");
				case 2 :return LocationTransform.getInstance().getLangValue("LastReadingReportLeak", "Leck");
				default:return "----";
				}
			} else if (col==4&&value!=null){
				switch (wert){
				case 0 :return LocationTransform.getInstance().getLangValue("AmplificationExportHigh", "hoch");
				case 1 :return LocationTransform.getInstance().getLangValue("AmplificationExportLow", "tief");
				default :return "--";
				}
			}else{
				return (String)value;
			}
		}
	}
	
	
	

	
	
	
}
