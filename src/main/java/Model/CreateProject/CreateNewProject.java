package Model.CreateProject;

import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.SvgCanvas;
import Model.Utilities.ConverterUtilities;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDesktopFrame;
import View.GuiDistrict;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * @Description Diese Klasse erstellt ein ein Arbeitsbereich nach der Kartendarstellung 
 * des Dokumentes oder als Tabelle.
 */
public class CreateNewProject implements Runnable {

//Privare Variablen
	private String picturePath;
	private ExtensionFileFilter fileFilter;
	private String dayVersion;
	private String viewingVersion;
	private String projectName;
	// true once the project folder, its config file and the settings are written
	private boolean created = false;

	/**
	 * The constructor does all the file work at once: it creates the folder, copies the picture
	 * and writes the settings. run() only reads the result through created. A null Picture selects
	 * the table version.
	 */
	public CreateNewProject(
		String Picture,
		String ProjectName,
		ExtensionFileFilter filter,
		String dayVersion) {
			
		if(Picture == null){
			handelTableVersion(ProjectName, filter, dayVersion);
		}else{
			handelMapVersion(Picture, ProjectName, filter, dayVersion);
		}
	}
	
	/**
	 * @Description Erstellt die Arbeitsbereiche nach der Kartendarstellung des Dokumentes.
	 * Hier werden die Propertyfiles besorgen und Bearbeitet 
	 * @param picturePath
	 * @param projectName
	 * @param fileFilter
	 * @param dayVersion
	 */
	private void handelMapVersion(String picturePath,
		String projectName,
		ExtensionFileFilter fileFilter,
		String dayVersion){
		
			ProgramProperties.getInstance();
			this.picturePath = picturePath;
			this.fileFilter = fileFilter;
			this.dayVersion = dayVersion;
			this.projectName = projectName;
			//	Set the district viewing version to map viewing
			this.viewingVersion = "MAP_VIEWING";
				
			File projectFolder = new File(
					ProgramProperties.getWorkingDirectory()+ ProgramProperties.getInstance().getFileSepperator()+ 
					projectName);
							
			// mkdir fails if the folder already exists or its parent is missing. Then nothing is
			// written, created stays false, and run() shows the error dialog.
			if(projectFolder.mkdir()){

				// The picture is copied into the project folder, and from here on picturePath
				// points at that copy.
				String oldPath = this.picturePath;
				String newPath = 
					projectFolder.getPath()+
					ProgramProperties.getInstance().getFileSepperator()+
					ConverterUtilities.extractFileName(this.picturePath);
							
				//	Copy the picture file to the new path
				try{ 
					ConverterUtilities.copyFileTo(oldPath, newPath);
								
					//Set the new path for the district picture
					this.picturePath = 	newPath;
								
				}catch(Exception ex){
					//Infos für ein Textfile setzen
					ProgramProperties.getInstance().loggException("CreateNewProject handelMapVersion Methode", ex);
					// The folder is removed so that a later attempt with the same name can create
					// it again.
					projectFolder.delete();
					return;
				}
							
				// The config file takes the project's name, e.g. project "Nord" gives <working
				// dir>/Nord/Nord.fls.
				String projectConfigFile = 
					projectFolder.getPath()+ProgramProperties.getInstance().getFileSepperator()+projectName+".fls";
						
				//	Setzen der Datapfade, des projektnamen und die Dayversion im Propertyfiles
				ProgramProperties.getInstance().setProperty("Currentprojectpath", projectConfigFile);
				// These program settings are written before the project file exists, and they are
				// not reset if createProject or saveProperties throws.
				ProgramProperties.getInstance().setProperty("Currentprojectname", projectName);
				ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", this.dayVersion);
						
				try {
						
					// None of the project settings below is stored until saveProperties returns.
					// Only then is created set.
					ProjectProperties.createProject(projectName, projectConfigFile);
								
					//	Setzen der Pfade für das Projekt, des bildes, des Projekt names, der Darstellung und der Dayversion
					ProjectProperties.getInstance().setProperty("Pojectpath", projectFolder.getPath());
					// Only the file name is stored, not the full path. The copy itself sits in the
					// folder stored as Pojectpath.
					ProjectProperties.getInstance().setProperty("PojectPic", ConverterUtilities.extractFileName(this.picturePath));
					ProjectProperties.getInstance().setProperty("ProjectName", projectName);
					ProjectProperties.getInstance().setProperty("ProjectDayVersion", this.dayVersion);
					ProjectProperties.getInstance().setProperty("DistrictViewing", "MAP_VIEWING");
								
					ProjectProperties.getInstance().saveProperties();
								
					//Set last Projectopening
					ProgramProperties.getInstance().setLastProjectOpeningPath(projectName, projectConfigFile);
					// This is set last, so run() builds a panel only after everything was saved
					// without an IOException.
					this.created = true;
										
				} catch (IOException ex1) {
					//Infos für ein Textfile setzen
					ProgramProperties.getInstance().loggException("CreateNewProject handelMapVersion Methode", ex1);
				}
			}
	}

	/**
	 * @Description Erstellt die Arbeitsbereiche nach der Tabelform des Dokumentes 
	 * Hier werden die Propertyfiles besorgen und Bearbeitet 
	 * @param projectName
	 * @param fileFilter
	 * @param dayVersion
	 */
	private void handelTableVersion(String projectName,ExtensionFileFilter fileFilter,String dayVersion){
	
		ProgramProperties.getInstance();
		// The table version has no picture, so the path stays empty and nothing is copied.
		this.picturePath = "";
		this.fileFilter = fileFilter;
		this.dayVersion = dayVersion;
		this.projectName = projectName;
		//	Set the district viewing version to table viewing
		this.viewingVersion = "TABLE_VIEWING";
			
		File projectFolder = new File(
				ProgramProperties.getWorkingDirectory()+ ProgramProperties.getInstance().getFileSepperator()+ 
				projectName);
				
		if(projectFolder.mkdir()){
							
			String projectConfigFile = 
				projectFolder.getPath()+ProgramProperties.getInstance().getFileSepperator()+projectName+".fls";
							
			//	Setzen der Datapfade, des projektnamen und die Dayversion im Propertyfiles
			ProgramProperties.getInstance().setProperty("Currentprojectpath", projectConfigFile);
			ProgramProperties.getInstance().setProperty("Currentprojectname", projectName);
			ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion", this.dayVersion);		
			try {
							
				ProjectProperties.createProject(projectName, projectConfigFile);
								
				//	Setzen der Pfade für das Projekt, des bildes, des Projekt names, der Darstellung und der Dayversion
				ProjectProperties.getInstance().setProperty("Pojectpath", projectFolder.getPath());
				
				// Bestimm ob ein Grund Dokument mit Jpg oder Svg eingestellt wurde
				if(fileFilter.getDescription().equals("JPG Images")){
					ProjectProperties.getInstance().setProperty("PojectPic", "----none----.jpg");
				}else{
					ProjectProperties.getInstance().setProperty("PojectPic", "----none----.svg");
				}
				ProjectProperties.getInstance().setProperty("ProjectName", projectName);
				ProjectProperties.getInstance().setProperty("ProjectDayVersion", this.dayVersion);
				ProjectProperties.getInstance().setProperty("DistrictViewing", "TABLE_VIEWING");
								
				ProjectProperties.getInstance().saveProperties();
		
				//	Set last Projectopening
				ProgramProperties.getInstance().setLastProjectOpeningPath(projectName, projectConfigFile);
				this.created = true;
										
			} catch (IOException ex1) {
				//Infos für ein Textfile setzen
				ProgramProperties.getInstance().loggException("CreateNewProject handelTableVersion Methode", ex1);
			}
		}	
	}
	
	/**
	 * @Description Hier wird die Day Version anhand des Strings ermittelt.
	 * @param version
	 * @return dayVersion
	 */	
	private int getDayVersion(String version){
		// A null version throws NullPointerException. Any other unknown string gives -99.
		if(version.equals("ONE_DAY_VERSION")){
			return 1;
		}
		if(version.equals("FOURTEEN_DAY_VERSION")){
			return 14;
		}
		if(version.equals("TWENTYONE_DAY_VERSION")){
			return 21;
		}
		// the default day version
		return -99;
	}
	
	@Override
	public void run(){
		
		// If creation failed, an error dialog is shown and no panel or menu is changed.
		if(!this.created){
			JOptionPane.showMessageDialog(null,
					LocationTransform.getInstance().getLangValue("GuiCreateProjectFail", "Das Projekt konnte nicht angelegt werden."),
					LocationTransform.getInstance().getLangValue("GuiCreateProjectTitel", "Neues Projekt"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// Only the exact descriptions "JPG Images" and "SVG Images" are handled. Any other filter
		// leaves the panel, the menus and the title unchanged.
		if(this.fileFilter.getDescription().equals("JPG Images")){
			if( this.viewingVersion.equals("MAP_VIEWING")){
				//	set the district pannel on the desktop frame to jpg pannel
				GuiDistrict.getInstance().setDistrictPannel(
						new GuiJPGDistrictPanel(
								new JpgCanvas(this.picturePath, getDayVersion(dayVersion)),
								getDayVersion(dayVersion)
						));
			}else{
				int d = getDayVersion(this.dayVersion);
				//	set the district pannel on the desktop frame to table pannel
				GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(),d,"Jpg_Map_Version"));
			}
			
			//Project Menüeintrage konfigurieren
			GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
			GuiDesktopFrame.getInstance().setEnabledLastOpenProjects(false);
			GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
			GuiDesktopFrame.getInstance().setEnabledReduceDatabase(true);
			GuiDesktopFrame.getInstance().setEnabledCloseProject(true);
			GuiDesktopFrame.getInstance().setEnabledNewProject(false);
			GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
			// The name is appended to the current title, so each call adds another " - name".
			GuiDesktopFrame.getInstance().setTitle(GuiDesktopFrame.getInstance().getTitle()+" - "+this.projectName);
		}
		
		if(this.fileFilter.getDescription().equals("SVG Images")){
			if( this.viewingVersion.equals("MAP_VIEWING")){
				//	set the district pannel on the desktop frame to svg pannel
				GuiDistrict.getInstance().setDistrictPannel(
						new GuiSvgDistrictPanel(new SvgCanvas(
								this.picturePath,
								getDayVersion(dayVersion)),
								getDayVersion(dayVersion)));
				
			}else{
				int d = getDayVersion(this.dayVersion);
				//	set the district pannel on the desktop frame to table pannel
				GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(),d,"Svg_Map_Version"));
			}	
			
			//Project Menüeintrage konfigurieren
			GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
			GuiDesktopFrame.getInstance().setEnabledLastOpenProjects(false);
			GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
			GuiDesktopFrame.getInstance().setEnabledReduceDatabase(true);
			GuiDesktopFrame.getInstance().setEnabledCloseProject(true);
			GuiDesktopFrame.getInstance().setEnabledNewProject(false);
			GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
			GuiDesktopFrame.getInstance().setTitle(GuiDesktopFrame.getInstance().getTitle()+" - "+this.projectName);		
		}
	}	
}
