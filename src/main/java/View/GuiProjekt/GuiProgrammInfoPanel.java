/*
 * Shows a fixed-size "about" dialog with the program version, a company address, phone, web link
 * and optional e-mail button, all read from a classpath properties file. The constructor calls
 * jbInit, which first loads the properties and then builds labels through getAdressField, so
 * loading must come before any label is created. Clicking the web label hands its text to
 * openBrowser. The e-mail button calls mailTo, which builds a mailto URI carrying the version and
 * most JVM system properties and passes it to the desktop mail client.
 */
package View.GuiProjekt;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.GuiDesktopFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;

public class GuiProgrammInfoPanel extends JDialog implements ActionListener
{
  //Komponenten
  private JLabel programmVersiondis,programmVersionval;
  /**
   * The dis labels carry translated captions; the adressLine and contactLine labels carry values
   * from the address file.
   */
  private JLabel firmadis,contact,contact2,adressLine1,adressLine2,adressLine3,contactLine1,contactLine2;
  /**
   * eMail stays null when the address file has no usable mail entry, because jbInit creates it
   * only in that case.
   */
  private JButton okButton,eMail;

  /**
   * Initial width and height, also used to centre the dialog on screen.
   */
  private int sizex=340;
  private int sizey=270;

  /**
   * Null after a failed load, which makes every getAdressField call return its default.
   */
  private Properties adressProperties;
  private String emailAdres;
  /**
   * Classpath resource path resolved through the class loader, so it is relative to the classpath
   * root rather than to this package.
   */
  public static final String COMPANY_ADRESS_FILE = "View/Utilities/CompanyAdress.properties";
  /**
   * Konstruktor
   */
  public GuiProgrammInfoPanel(Frame owner, String title, boolean modal)
  {
    super(owner, title, modal);
    try {
      // Any exception while building is only logged, so the dialog may still open with part of its
      // components missing.
      jbInit();
    } catch (Exception ex) {
      ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel GuiProgrammInfoPanel Methode", ex);
    }
  }

  private void jbInit() throws Exception
  {
	    Font fontDis=new Font("Arial", Font.BOLD, 13);
	    Font fontVal=new Font("Arial", Font.PLAIN, 13);

	    this.loadAdressProperties();

	    setLayout(new BorderLayout());
	    JPanel tempPanel = new JPanel(new GridBagLayout());
	    tempPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

	    //Version
	    String tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelVersion", "Version: ");
	    this.programmVersiondis = new JLabel(tempTitel);
	    this.programmVersiondis.setFont(fontDis);

	    this.programmVersionval = new JLabel(GuiDesktopFrame.PROGRAMM_VERSION);
	    this.programmVersionval.setFont(fontVal);

	    //Firma
	    tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelCompany", "Firma: ");
	    this.firmadis = new JLabel(tempTitel);
	    this.firmadis.setFont(fontDis);

	    // The address keys share names with the translation keys, but here they are looked up in
	    // the address file, and the empty default leaves a blank label when an entry is missing.
	    String tmp=this.getAdressField("GuiProgrammInfoPanelCompany", "");
	    adressLine1=new JLabel(tmp);
	    adressLine1.setFont(fontVal);

	    tmp=this.getAdressField("GuiProgrammInfoPanelStreet", "");
	    adressLine2=new JLabel(tmp);

	    tmp=this.getAdressField("GuiProgrammInfoPanelZipCode", "");
	    // Zip code and place share one line with a space between them; if both are missing the
	    // label holds just that space.
	    tmp += " " + this.getAdressField("GuiProgrammInfoPanelPlace", "");
	    adressLine3=new JLabel(tmp);

	    tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelPhone", "Telefon: ");
	    this.contact = new JLabel(tempTitel);
	    this.contact.setFont(fontDis);

	    tmp=this.getAdressField("GuiProgrammInfoPanelPhone", "");
	    this.contactLine1 = new JLabel(tmp);
	    this.contactLine1.setFont(fontVal);

	    tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelInternet", "Internet: ");
	    contact2 = new JLabel(tempTitel);
	    contact2.setFont(fontDis);

	    tmp=this.getAdressField("GuiProgrammInfoPanelInternet", "");
	    contactLine2 = new JLabel(tmp);
	    contactLine2.setFont(fontVal);
	    contactLine2.setForeground(Color.BLUE);
	    // The listener has no setCursor of its own, so the cursor calls act on the dialog, showing
	    // a hand while the pointer is over the link label.
	    contactLine2.addMouseListener(new MouseAdapter(){
	    	public void mouseClicked(MouseEvent e) {
	    		super.mouseClicked(e);
	    		openBrowser(contactLine2.getText());
	    	}
	    	public void mouseEntered(MouseEvent e) {
	    		super.mouseEntered(e);
	    		setCursor(new Cursor(Cursor.HAND_CURSOR));
	    	}
	    	public void mouseExited(MouseEvent e) {
	    		super.mouseExited(e);
	    		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	    	}
	    });

	    GridBagConstraints gbc=new GridBagConstraints();
	    // Every row uses the same pattern: a caption cell ending at RELATIVE with weight 1 and a
	    // value cell ending the row at REMAINDER with weight 3, so the value column takes three
	    // quarters of any extra width.
	    gbc.insets=new Insets(20, 20, 0, 10);
	    gbc.weightx=1.0d;
	    gbc.gridwidth=GridBagConstraints.RELATIVE;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(programmVersiondis, gbc);
	    gbc.insets=new Insets(20, 0, 0, 20);
	    gbc.weightx=3.0d;
	    gbc.gridheight=1;
	    gbc.gridwidth=GridBagConstraints.REMAINDER;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(programmVersionval, gbc);

	    gbc.insets=new Insets(20, 20, 4, 10);
	    gbc.weightx=1.0d;
	    gbc.gridwidth=GridBagConstraints.RELATIVE;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(firmadis, gbc);
	    gbc.insets=new Insets(20, 0, 4, 20);
	    gbc.weightx=3.0d;
	    gbc.gridheight=1;
	    gbc.gridwidth=GridBagConstraints.REMAINDER;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(adressLine1, gbc);

	    gbc.insets=new Insets(2, 20, 0, 10);
	    gbc.weightx=1.0d;
	    gbc.gridwidth=GridBagConstraints.RELATIVE;
	    gbc.fill=GridBagConstraints.BOTH;
	    // Empty placeholder fills the caption column so the street line lines up under the company
	    // value.
	    tempPanel.add(new JLabel(), gbc);
	    gbc.insets=new Insets(2, 0, 0, 20);
	    gbc.weightx=3.0d;
	    gbc.gridheight=1;
	    gbc.gridwidth=GridBagConstraints.REMAINDER;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(adressLine2, gbc);

	    gbc.insets=new Insets(2, 20, 0, 10);
	    gbc.weightx=1.0d;
	    gbc.gridwidth=GridBagConstraints.RELATIVE;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(new JLabel(), gbc);
	    gbc.insets=new Insets(2, 0, 0, 20);
	    gbc.weightx=3.0d;
	    gbc.gridheight=1;
	    gbc.gridwidth=GridBagConstraints.REMAINDER;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(adressLine3, gbc);

	    gbc.insets=new Insets(15, 20, 4, 10);
	    gbc.weightx=1.0d;
	    gbc.gridwidth=GridBagConstraints.RELATIVE;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(contact, gbc);
	    gbc.insets=new Insets(15, 0, 4, 20);
	    gbc.weightx=3.0d;
	    gbc.gridheight=1;
	    gbc.gridwidth=GridBagConstraints.REMAINDER;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(contactLine1, gbc);

	    gbc.insets=new Insets(2, 20, 20, 10);
	    gbc.weightx=1.0d;
	    gbc.gridwidth=GridBagConstraints.RELATIVE;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(contact2, gbc);
	    gbc.insets=new Insets(2, 0, 20, 20);
	    gbc.weightx=3.0d;
	    gbc.gridheight=1;
	    gbc.gridwidth=GridBagConstraints.REMAINDER;
	    gbc.fill=GridBagConstraints.BOTH;
	    tempPanel.add(contactLine2, gbc);

	    //Button
	    JPanel buttonPannel=new JPanel(new FlowLayout(FlowLayout.CENTER));
	    tmp=LocationTransform.getInstance().getLangValue("GuiCreateDatabaseCloseButton", "Schlie\u00dfen");
	    okButton=new JButton(tmp);
	    okButton.addActionListener(this);
	    buttonPannel.add(okButton);
	    this.emailAdres=this.getAdressField("GuiProgrammInfoPanelMail", "");
	    // The button is only added for a non-blank address; getAdressField already maps blank
	    // values to the empty default.
	    if(!this.emailAdres.trim().equals("")){
		    tmp=LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButton", "E-Mail");
		    this.eMail=new JButton(tmp);
		    tmp=LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButtonToolTip", "Serviceanfrage per E-Mail versenden");
		    this.eMail.setToolTipText(tmp);
		    this.eMail.addActionListener(this);
		    buttonPannel.add(new JSeparator(JSeparator.HORIZONTAL));
		    buttonPannel.add(this.eMail);
	    }

	    //Hinzufügen
	    getContentPane().add(tempPanel, BorderLayout.CENTER);
	    getContentPane().add(buttonPannel, BorderLayout.SOUTH);

	    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	    setSize(this.sizex,this.sizey);
	    // Centres using the preset size: on a 1920 by 1080 screen x is 960 minus 170, giving 790,
	    // and y is 540 minus 135, giving 405.
	    setLocation((Toolkit.getDefaultToolkit().getScreenSize().width)/2-this.sizex/2,(Toolkit.getDefaultToolkit().getScreenSize().height)/2-this.sizey/2);
	    setResizable(!true);
	    // pack runs after setSize, so the final size follows the components' preferred sizes
	    // rather than the preset values.
	    pack();
  }

public void actionPerformed(ActionEvent e)
{
  if (e.getSource() == this.okButton){
    // Removes all child components before the dialog is released.
    removeAll();
    dispose();
  }
  // When no mail button exists, eMail is null and no source matches it, so the null check is a
  // second guard.
  if(e.getSource()==this.eMail && this.eMail!=null){
	  this.mailTo(this.emailAdres);
  }
}
	/**
	 * load Properties
	 */
	private void loadAdressProperties(){
		// A fresh Properties object is created on each call, so a load replaces any earlier
		// content.
		this.adressProperties=new Properties();
		InputStream stream;
		try {
			ClassLoader cl=this.getClass().getClassLoader();
			URL url=cl.getResource(COMPANY_ADRESS_FILE);
			URLConnection connection=url.openConnection();
			stream=connection.getInputStream();
			try {
				this.adressProperties.load(stream);
			} finally {
				// Closing in finally releases the stream even when parsing fails.
				stream.close();
			}
		} catch (IOException ex) {
			// A read failure is not logged; it leaves the field null so the dialog falls back to
			// empty values.
			this.adressProperties=null;
		}
	}
	private String getAdressField(String key, String defaultValue){
		// Missing file, missing key and blank value all give the default.
		if(this.adressProperties != null && this.adressProperties.containsKey(key)){
			String tempValue=this.adressProperties.getProperty(key);
			if(tempValue.trim().equals("")){
				return defaultValue;
			}else{
				return tempValue;
			}
		}else{
			return defaultValue;
		}
	}
	  private void openBrowser(String page){
		    try {
		        // The label text is treated as a bare host: the scheme is put in front and a slash
		        // added at the end, so the address file entry must not include a scheme of its
		        // own.
		        Desktop.getDesktop().browse(new URI("http://"+page+"/"));
		    } catch (IOException e1) {
		        ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel openBrowser Methode", e1);
		    } catch (URISyntaxException e1) {
		    	ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel openBrowser Methode", e1);
			}
		  }
	  private void mailTo(String mailAdres){
		  // The body is built as lines joined by a percent-encoded carriage return and line feed,
		  // because raw line breaks are not valid inside a URI.
		  StringBuffer buf=new StringBuffer();
		  buf.append("mailto:").append(mailAdres);
		  buf.append("?");
		  buf.append("subject=").append("Serviceanfrage - AZA100 Programm");
		  buf.append("&");
		  buf.append("body=Programmversion: ");
		  buf.append(GuiDesktopFrame.PROGRAMM_VERSION).append("%0D%0A");
		  buf.append("%0D%0A");
		  Properties prop=System.getProperties();
		  Enumeration<?> enu=prop.keys();
		  // Semicolon-separated system property keys that are left out of the mail body.
		  String out="java.vm.name;line.separator;java.vendor.url;java.vm.specification.name;java.vm.specification.vendor;user.variant;sun.management.compiler;java.specification.name;java.class.path;sun.boot.class.path;file.separator;java.vendor.url.bug";
		  List<String> outKeys=Arrays.asList(out.split(";"));
		  while(enu.hasMoreElements()){
			  String key=(String)enu.nextElement();
			  String proper=prop.getProperty(key);

			  // Only values with backslashes or excluded keys take this branch; the backslash
			  // rewrite matters only for keys that are still written out.
			  if(proper.contains("\\") || outKeys.contains(key)){
				  //ersetze Backslashes durch / und lasse ausgeschlossene Schluessel weg
				  int p=-1;
				  // The first pass records whether a backslash existed and replaces all of them;
				  // the next indexOf then finds none and ends the loop, so it runs at most twice.
				  do{
					  p=proper.indexOf('\\');
					  proper=proper.replace('\\', '/');
				  }while(p>-1);
				  proper=proper.trim();
				  if(!outKeys.contains(key)){
					  // Keys and values are encoded so that characters such as &, = or ? inside a
					  // property cannot split the query of the mailto URI.
					  buf.append(encode(key)).append(": ").append(encode(proper)).append("%0D%0A");
				  }
			  }else{
				  buf.append(encode(key)).append(": ").append(encode(proper)).append("%0D%0A");
			  }
		  }
			try {
				// Encodes the spaces left in the unencoded subject and body text, for example
				// "Programmversion: " becomes "Programmversion:%20", so the URI constructor does
				// not reject them.
				String mail=buf.toString().replaceAll(" ", "%20");
				Desktop.getDesktop().mail(new URI(mail));
			} catch (IOException e) {
				ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel mailTo Methode", e);
			} catch (URISyntaxException e) {
				ProgramProperties.getInstance().loggException("GuiProgrammInfoPanel mailTo Methode", e);
			}
	  }
	  // encodes a text for the mailto URI, spaces as %20
	  private static String encode(String text){
		  // URLEncoder gives form encoding, where a space becomes "+"; mail clients read "+" in a
		  // mailto URI literally, so it is turned into %20. A literal plus in the text is already
		  // "%2B" at this point and is not affected.
		  return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	  }
}
