/*
 * Copies a chosen picture into a district's project folder and then, when run, shows that district
 * with the picture. The constructor copies the file on the caller's thread, records the folder and
 * file name in the project properties and saves them. run builds the canvas and panel and hands
 * the panel to GuiSelectedDistrict. A failure in the constructor is logged and leaves run with
 * nothing to do.
 */
package Model.JPG;

import Model.Properties.ProgramProperties;
import Model.Properties.ProjectProperties;
import Model.Utilities.ConverterUtilities;

import View.GuiProjekt.SelectetDistrict.GuiJpgSelectedDistrictPanel;
import View.GuiSelectedDistrict;

import java.io.File;

public class JpgLoadPicture  implements Runnable{

	private String pathPicture;
	private int projectDayVersion;
	private OnClickDistrictAction handler;
	private String districtName;

	
	public JpgLoadPicture(String picturePath,OnClickDistrictAction handler){
		this.handler = handler;

		String projectPath = ProjectProperties.getInstance().getProperty("Pojectpath");
		projectDayVersion = this.handler.getDayVersion();
		districtName = this.handler.getDistrict().getName();
		String fileSepperator = ProgramProperties.getInstance().getFileSepperator();
		
	    
	    try
	    {
	    	// The district folder is named after the district inside the 'Pojectpath' directory
	    	// and is created if missing. mkdir creates only that last level, so the project
	    	// directory must already exist.
	    	File file = new File(projectPath+fileSepperator+districtName);
	    	
		    if(!file.isDirectory() && !file.mkdir()) {
		    	throw new Exception("Error on creating the project folder!");
		    }
		    
		    
		    String oldPath = picturePath;
		    String newPath = file.getPath()+fileSepperator+ConverterUtilities.extractFileName(picturePath);
		    
		    ConverterUtilities.copyFileTo(oldPath, newPath);
		    
		    String picName = ConverterUtilities.extractFileName(newPath);
		    
		    // Keys are built from the district name: a district 'North' gives 'DistrictNorthPath'
		    // and 'DistrictNorthPic'.
		    ProjectProperties.getInstance().setProperty("District"+districtName+"Path", file.getPath());
		    ProjectProperties.getInstance().setProperty("District"+districtName+"Pic", picName);
		    
		    
		    ProjectProperties.getInstance().saveProperties();
		    
	    	
	    }catch(Exception ex){
	    	ProgramProperties.getInstance().loggException("JpgLoadPicture JpgLoadPicture Methode", ex);
	    	// An empty path marks the failure, which run checks for.
	    	picturePath = "";
	    }

		// On success this keeps the path that was passed in, not the path of the copy.
		pathPicture = picturePath;
	}
	
	
	
    @Override
    public void run() {
    	if(!"".equals(pathPicture)) {
    		// The panel is built from the canvas just stored in the handler, and updateData runs
    		// before the panel is shown.
    		handler.setCanvas(new JpgCanvas(pathPicture,districtName,projectDayVersion));
    		handler.setGuiPan(new GuiJpgSelectedDistrictPanel(handler.getDistrict(),handler.getCanvas(),projectDayVersion,handler));
    		handler.getGuiPan().updateData();
    		
    		GuiSelectedDistrict.getInstance().setPanel(handler.getGuiPan());
    	}
    }
}
