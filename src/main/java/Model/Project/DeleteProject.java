package Model.Project;

import Model.District;
import Model.DistrictList;
import Model.Properties.ProgramProperties;

import View.GuiChart;
import View.GuiDetail;
import View.GuiDistrict;
import View.GuiSelectedDistrict;
import View.GuiValueList;

import java.io.File;
import java.util.Iterator;

import javax.jdo.PersistenceManager;
import javax.jdo.Transaction;

/**
 * This class deletes the current opened project from program. This incluids application properties, database and
 * project folder.
 */
public class DeleteProject {

    /**
     * Konstruktor
     */
    public DeleteProject() {
        // Read before the entries are cleared below, because it is still needed to drop the
        // project from the last opening paths.
        String path = ProgramProperties.getInstance().getProperty("Currentprojectpath");
        if(!path.equals("")){
            String projectName = ProgramProperties.getInstance().getProperty("Currentprojectname",  "");
            deleteDistricts();
            // The stored path ends with the project file, so this keeps its folder:
            // "/data/p/p.fls" gives "/data/p". With no separator, substring(0,-1) throws.
            int p = path.lastIndexOf(ProgramProperties.getInstance().getFileSepperator());
            path = path.substring(0,p);
            if(path.contains("\"")){
               path = path.replaceAll("\"","");
            }
            deleteFolder(path);
            // remove project entries from application properties
            ProgramProperties.getInstance().setProperty("Currentprojectpath","");
            ProgramProperties.getInstance().setProperty("Currentprojectname","");
            ProgramProperties.getInstance().setProperty("CurrentprojectDayVersion","");
            ProgramProperties.getInstance().setProperty("LastOpeningPath",ProgramProperties.getInstance().getWorkingDirectory());
            ProgramProperties.getInstance().removeProjectFromLastOpeningPaths(projectName);
        }
    }

    /**
     * This method deletes all districts, their locaions and acoustics loggers from the project database and
     * close the database connecting.
     */
    private void deleteDistricts(){
        try{
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            Transaction trans = pm.currentTransaction();
            trans.begin();
            if(DistrictList.getInstance().size()>0){
                Iterator<District> it = DistrictList.getInstance().iterator();
                while(it.hasNext()){
                    District dis = it.next();
                    // Locations and the logger are deleted before their district, all in one
                    // transaction.
                    pm.deletePersistent(dis.getLocations());
                    pm.deletePersistent(dis.getAcousticsLogger());
                    pm.deletePersistent(dis);
                }
            }
            trans.commit();
            // clear view components and close database
            GuiDistrict.getInstance().clearPanel();
            GuiSelectedDistrict.getInstance().clearPanel();
            GuiChart.getInstance().clearPanel();
            GuiValueList.getInstance().clearPanel();
            GuiDetail.getInstance().clearPanel();
            DistrictList.getInstance().clear();
            ProgramProperties.getInstance().getPersistenceManager().close();
        }catch (Exception e) {
            // The error is logged, not rethrown, so the constructor still deletes the folder and
            // clears the properties. The panels and the DistrictList stay filled.
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            if(pm.currentTransaction().isActive()){
                pm.currentTransaction().rollback();
            }
            pm.close();
            ProgramProperties.getInstance().loggException("DeleteProject deleteDistricts Methode", e);
        }
    }

    /**
     * This method remove the complete project folder.
     * @param path  - the project folder path
     */
    private void deleteFolder(String path){
        deleteTree(new File(path));
    }

    /**
     * This method delete directory files rekursive.
     * @param path - the project folder path
     */
    private void deleteTree(File path){
        // This is null when the path is not a readable directory; then only the path itself is
        // deleted.
        File[] file = path.listFiles();
        if(file != null){
            for(int i = 0; i < file.length; i ++){
                if(file[i].isDirectory()){
                    deleteTree(file[i]);
                }
                // A directory is deleted after its contents, as File.delete fails on a non-empty
                // one. The results are ignored.
                file[i].delete();
            }
        }
        path.delete();
    }
}
