package Model.Project;

import Model.District;
import Model.DistrictList;
import Model.JPG.JpgCanvas;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.SVG.SvgCanvas;

import View.GuiCreateProject.ExtensionFileFilter;
import View.GuiDesktopFrame;
import View.GuiDistrict;
import View.GuiProjekt.District.GuiJPGDistrictPanel;
import View.GuiProjekt.District.GuiSvgDistrictPanel;
import View.GuiProjekt.District.GuiTablePanel;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import javax.jdo.JDOException;

/**
 * This Class load the selected project into the program. They are choiced a file filechoser and open the
 * selected project file.
 */
public class LoadProject {

    private String projectPic;
    private String projectPath;
    private String projectName;
    private String projectDayversion;
    private String projectViewing;
    private String openingPath;
    private JFileChooser fc;

    /**
     * Konstruktor that loads the given project file and saves its folder as last opening path
     * in the appoligation properties.
     */
    public LoadProject(String projectFilePath){
            if(projectFilePath.trim()!= ""){
                // Only a separator after the first character counts: "/home/u/p/p.fls" stores
                // "/home/u/p" as the last opening path. The project is loaded in any case.
                int p = projectFilePath.lastIndexOf(ProgramProperties.getFileseparator());
                if(p>0){
                    openingPath = projectFilePath.substring(0,p);
                    // save last opening path in application properties
                    ProgramProperties.getInstance().setProperty("LastOpeningPath",openingPath);
                }
            }
            loadProject(projectFilePath);
    }

    /**
     * Konstruktor for a new configuration opening object. OpeningPath will be reading in the appoligation properties
     * and the JFileChooser presenting the content of opening pfad folder.
     */
    public LoadProject(){
        // checking if application properties containes an openening path entry
            openingPath = ProgramProperties.getInstance().getProperty("LastOpeningPath","");
            // Without a stored path the chooser opens in the working directory.
            if(!openingPath.trim().equals("")){
                fc = new JFileChooser(openingPath.trim());
            }else{
                fc = new JFileChooser(ProgramProperties.getInstance().getWorkingDirectory());
            }
            // Only the .fls filter is offered, so the dialog lists project files only.
            fc.setAcceptAllFileFilterUsed(false);
            ExtensionFileFilter fileFilter =  new ExtensionFileFilter("fls", "Project File");
            fc.addChoosableFileFilter(fileFilter);
            // This blocks until the dialog closes. On cancel nothing is loaded and the properties
            // stay unchanged.
            int returnVal = fc.showOpenDialog(new JPanel());

              // open selected project folder
             if(returnVal == JFileChooser.APPROVE_OPTION) {
                 if(fc.getCurrentDirectory().getAbsolutePath().trim()!= ""){
                    // The folder shown when the dialog closed becomes the next start folder.
                    openingPath = fc.getCurrentDirectory().getAbsolutePath();
                    // save last opening path in application properties
                    ProgramProperties.getInstance().setProperty("LastOpeningPath",openingPath);
                }
                loadProject(fc.getSelectedFile().getPath());
             }
    }

    /**
     * This method read project properties folder name from the project file and load the database entries
     * with the menge of districts into the localDistrictList. In the last step it will generat a map areas
     * and show it to the GuiDistrict.
     * @param configFilePath - selected project file
     */
    private void loadProject(String configFilePath){
        try{
             // reading project properties file
             ProjectProperties.openProject(configFilePath);
             // setting members for project properties
             projectPath = ProjectProperties.getInstance().getProperty("Pojectpath");
             // The keys are read as spelled here and must match the project file exactly.
             projectPic  = ProjectProperties.getInstance().getProperty("PojectPic");
             projectName = ProjectProperties.getInstance().getProperty("ProjectName");
             // This must run before the values below are used. It fills projectDayversion and
             // projectViewing, which are saved next and select the panel type.
             updateDayAndViewVersion(projectName);
             // save current opend project path in application properties
             ProgramProperties.getInstance().setProperty("Currentprojectpath",projectPath
                     +ProgramProperties.getInstance().getFileSepperator()+projectName+".fls");
             // save project name in to application properties
             ProgramProperties.getInstance().setProperty("Currentprojectname",projectName);
             // The current project path stored above is folder + separator + name + ".fls".
             // DeleteProject cuts the file name off again to find the folder.
             ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion",projectDayversion);
             // load district from database into the localDistrictList
             PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
             // The JDOQL filter binds the declared pName parameter to projectName, so only this
             // project's districts are read.
             Query query = pm.newQuery(District.class,"projectName == pName");
             query.declareParameters("String pName");
             Collection<District> mags = (Collection<District>) query.execute(projectName);
             Iterator<District> itr = mags.iterator();
             while(itr.hasNext()){
                 // Districts are appended. The list is not cleared here, so it holds them in
                 // addition to whatever it already contains.
                 DistrictList.getInstance().add(itr.next());
             }
             // Closing the query releases the result, so this happens only after all districts
             // have been copied.
             query.close(mags);
             // check the type of the map picture
            int index = projectPic.indexOf(".");
            String type = projectPic.substring(index + 1,projectPic.length());

             // if the map was a SVG picture
             if(type.equalsIgnoreCase("svg")){
                 // Any viewing value other than "MAP_VIEWING" shows the districts as a table
                 // instead of a map.
                 if(projectViewing.equals("MAP_VIEWING")){
                    GuiDistrict.getInstance().setDistrictPannel(new GuiSvgDistrictPanel(
                         new SvgCanvas(
                          projectPath+ProgramProperties.getInstance().getFileSepperator()
                            +projectPic,getDayVersion(projectDayversion)),getDayVersion(projectDayversion)));
                 }else{
                     GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(),
                             getDayVersion(projectDayversion),"Svg_Map_Version"));
                 }
                 // setting the datbase menue
                 GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
                 // While a project is open, opening, creating or reopening another is disabled,
                 // and delete, close and reduce are enabled.
                 GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
                 GuiDesktopFrame.getInstance().setEnabledCloseProject(true);
                 GuiDesktopFrame.getInstance().setEnabledReduceDatabase(true);
                 GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
                 GuiDesktopFrame.getInstance().setEnabledLastOpenProjects(false);
                 GuiDesktopFrame.getInstance().setEnabledNewProject(false);
                 // The name is appended to whatever title the frame has now.
                 String title = GuiDesktopFrame.getInstance().getTitle();
                 // update title
                  GuiDesktopFrame.getInstance().setTitle(title+" - "+projectName);
             }

         if(type.equalsIgnoreCase("jpg"))   {
             if(projectViewing.equals("MAP_VIEWING")){
                GuiDistrict.getInstance().setDistrictPannel(new GuiJPGDistrictPanel(
                    new JpgCanvas(projectPath+ProgramProperties.getInstance()
                      .getFileSepperator()+projectPic,getDayVersion(projectDayversion))
                       ,getDayVersion(projectDayversion)));
             }else{
                  GuiDistrict.getInstance().setDistrictPannel(new GuiTablePanel(DistrictList.getInstance(),
                             getDayVersion(projectDayversion),"Jpg_Map_Version"));
             }
             // setting the datbase menue
             GuiDesktopFrame.getInstance().setEnabledDatabaseMenueItem(false);
             GuiDesktopFrame.getInstance().setEnabledReduceDatabase(true);
             GuiDesktopFrame.getInstance().setEnabledDeleteProject(true);
             GuiDesktopFrame.getInstance().setEnabledCloseProject(true);
             GuiDesktopFrame.getInstance().setEnabledOpenProject(false);
             GuiDesktopFrame.getInstance().setEnabledLastOpenProjects(false);
             GuiDesktopFrame.getInstance().setEnabledNewProject(false);
             String title = GuiDesktopFrame.getInstance().getTitle();
             // update title
             GuiDesktopFrame.getInstance().setTitle(title+" - "+projectName);
         }
        // save the opened project path in the list of last opened projects
        ProgramProperties.getInstance().setLastProjectOpeningPath(projectName,configFilePath);
        }catch(JDOException ex){
            String message = LocationTransform.getInstance().getLangValue("LoadProjectDatabaseFailMessage",
                        "Achtung!\nEs war dem Programm nicht möglich eine Verbindung zur Datenbank auf zu bauen.");
            String frameText = LocationTransform.getInstance().getLangValue("LoadProjectDatabaseFailFrameText",
                        "Datenbankfehler");
            schowErrorMessage(message,frameText,ex);
            ProgramProperties.getInstance().loggException("LoadProject LoadProject Methode" , ex);
            // A database failure ends the program with status 0 after the dialog is closed.
            System.exit(0);
        }catch(IOException ex){
            // Every call that throws IOException runs before the current project entries are
            // written, so none of them are set on this path.
            String message = LocationTransform.getInstance().getLangValue("LoadProjectFileFailMessage",
                        "Achtung!\nDie Projektdatei konnte nicht gelesen werden.");
            String frameText = LocationTransform.getInstance().getLangValue("LoadProjectFileFailFrameText",
                        "Lesefehler");
             schowErrorMessage(message,frameText,ex);
             ProgramProperties.getInstance().loggException("LoadProject LoadProject Methode" , ex);
        }catch(Exception e){
             String message = LocationTransform.getInstance().getLangValue("LoadProjectFileFailMessage2",
                        "Achtung!\nDie Projektdatei konnte nicht verarbeitet werden.");
            String frameText = LocationTransform.getInstance().getLangValue("LoadProjectFileFailFrameText2",
                        "Verarbeitungsfehler");
             schowErrorMessage(message,frameText,e);
             ProgramProperties.getInstance().loggException("LoadProject LoadProject Methode" , e);
        }
    }

    /**
     * This methode shows an error frame with a given message.
     * @param message - String to show
     * @param frameTitel - String to show
     * @param ex - Exception to show if the exception message contains an seperator (\n) to reduce the viewing text.
     */
    private void schowErrorMessage(String message, String frameTitel, Exception ex) {
        // Only the text before the first newline is shown, and only when that newline lies past
        // index 0. A null message appears as "null".
        if (ex.getMessage() != null && ex.getMessage().indexOf("\n") > 0) {
                JOptionPane.showMessageDialog(null, message + "\n\n" +
                        ex.getMessage().substring(0, ex.getMessage().indexOf("\n"))+"\n\n",
                        frameTitel, JOptionPane.ERROR_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(null, message + "\n\n" +
                        ex.getMessage() + "\n", frameTitel, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This method updates the Map Day version and the Map View version of the project Properties with default
     * (14 Days, map view) values if they are missing.
     * @param projectName - name of the current opened project
     * @throws IOException - thrown if project properties file wasen reading or writen correkt
     */
    private void updateDayAndViewVersion(String projectName)throws IOException {
        // When the named project is not open, defaults are used and nothing is written.
        if(ProjectProperties.isProjectOpen(projectName)){
            if(!ProjectProperties.getInstance().containsKey("ProjectDayVersion")
                 || ProjectProperties.getInstance().size() <= 0){
                 projectDayversion = "FOURTEEN_DAY_VERSION";
                 // save day version in to project properties
                 ProjectProperties.getInstance().setProperty("ProjectDayVersion","FOURTEEN_DAY_VERSION");
                 // A missing key is written back, so the file holds the default from then on.
                 ProjectProperties.getInstance().saveProperties();
            }else{
                projectDayversion = ProjectProperties.getInstance().getProperty("ProjectDayVersion");
            }

             if(!ProjectProperties.getInstance().containsKey("DistrictViewing")
                 || ProjectProperties.getInstance().size() <= 0){
                 // set project view property with default MAP value
                 projectViewing = "MAP_VIEWING";
                 // save view in to project properties
                 ProjectProperties.getInstance().setProperty("DistrictViewing","MAP_VIEWING");
                 ProjectProperties.getInstance().saveProperties();
            }else{
                projectViewing = ProjectProperties.getInstance().getProperty("DistrictViewing");
            }
        }else{
            projectDayversion = "FOURTEEN_DAY_VERSION";
            projectViewing = "MAP_VIEWING";
        }
    }

    /**
     * This method returns a integer calculation of the given version String.
     * @param version - String with project viewing version
     * @return - 14, 1 or 21 Days project version
     */
    private int getDayVersion(String version){
       // Any other text, including "FOURTEEN_DAY_VERSION", maps to 14 days.
       if(version.equals("ONE_DAY_VERSION")){
           return 1;
       }
       if(version.equals("TWENTYONE_DAY_VERSION")){
           return 21;
       }
        return 14;
    }
}
