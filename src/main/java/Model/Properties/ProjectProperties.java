/*
 * Keeps the properties of the one currently open project as a static singleton, stored in a UTF-8
 * properties file at a path the caller chooses. createProject and openProject each close any open
 * project first, which saves it, and then build a fresh instance bound to the given path.
 * closeProject saves the instance and drops it, while deleteProject drops it without saving.
 * Failures are logged through the program settings' logger and rethrown as a new IOException that
 * carries only the message.
 */
package Model.Properties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ProjectProperties extends PropertiesDefaultValues
{

    /**
     * Both fields stay empty until createProject or openProject sets them; the path decides where
     * saveProperties writes.
     */
    private String projectName = "";
    private String projectFilePath = "";
    /**
     * Null whenever no project is open, and isProjectOpen relies on this.
     */
    private static ProjectProperties instance;

    private ProjectProperties()
    {
        super();
    }

    private static void loggException(String methode, Exception e)
    {
        ProgramProperties.getInstance().loggException(methode, e);
    }

    /**
     * Creates an empty instance with no path when none exists. Saving such an instance fails until
     * createProject or openProject sets a path, because a FileOutputStream cannot open an empty
     * path.
     */
    public synchronized static ProjectProperties getInstance()
    {
        if (instance == null)
        {
            instance = new ProjectProperties();
        }
        return instance;
    }

    /**
     * Both branches end the same way; the else branch first closes, and so saves, the project
     * already open. An empty name or path returns false and leaves no project open, and a null
     * argument throws NullPointerException at the emptiness test. The new file holds no keys, only
     * the header comment.
     */
    public synchronized static boolean createProject(String projectName, String projectPath) throws IOException
    {
        if (instance == null)
        {
            getInstance();
            instance.projectFilePath = projectPath;
            instance.projectName = projectName;
            if (instance.projectFilePath.equalsIgnoreCase("") == false && instance.projectName.equalsIgnoreCase("") == false)
            {
                try
                {
                    instance.saveProperties();
                    return true;
                } catch (IOException e)
                {
                    closeProject();
                    loggException("createProject", e);
                    throw new IOException(e.getMessage());
                }
            }
            else
            {
                // closeProject first saves to whatever path was set. A save failure there is only
                // logged, and the instance is dropped either way.
                closeProject();
                return false;
            }
        }
        else
        {
            closeProject();
            getInstance();
            instance.projectFilePath = projectPath;
            instance.projectName = projectName;
            if (instance.projectFilePath.equalsIgnoreCase("") == false && instance.projectName.equalsIgnoreCase("") == false)
            {
                try
                {
                    instance.saveProperties();
                    return true;
                } catch (IOException e)
                {
                    closeProject();
                    loggException("createProject", e);
                    throw new IOException(e.getMessage());
                }
            }
            else
            {
                closeProject();
                return false;
            }
        }
    }

    /**
     * Drops the open project without saving, so unsaved changes are lost and the file on disk is
     * left as it is.
     */
    public synchronized static boolean deleteProject()
    {
        instance = null;
        return true;
    }

    /**
     * An empty path returns false and leaves any open project as it is; otherwise the open project
     * is first closed and saved. The loaded file counts as a project only if it has a non-empty
     * ProjectName key. If it does not, the new instance is closed again, which writes its loaded
     * keys back to the same file, and false is returned.
     */
    public synchronized static boolean openProject(String projectPath) throws IOException
    {

        if (instance == null)
        {
            if (projectPath.equalsIgnoreCase("") == false)
            {
                getInstance();
                instance.projectFilePath = projectPath;
                try
                {
                    instance.loadProperties();

                    instance.projectName = instance.getProperty("ProjectName", "");

                    if (instance.projectName.equals("") == false)
                    {
                        return true;
                    }
                    else
                    {
                        closeProject();
                        return false;
                    }
                } catch (IOException e)
                {
                    closeProject();
                    loggException("openProject", e);
                    throw new IOException(e.getMessage());
                }
            }
            else
            {
                return false;
            }
        }
        else
        {
            if (projectPath.equalsIgnoreCase("") == false)
            {
                closeProject();
                getInstance();
                instance.projectFilePath = projectPath;
                try
                {
                    instance.loadProperties();

                    instance.projectName = instance.getProperty("ProjectName", "");

                    if (instance.projectName.equals("") == false)
                    {
                        return true;
                    }
                    else
                    {
                        closeProject();
                        return false;
                    }
                } catch (IOException e)
                {
                    closeProject();
                    loggException("openProject", e);
                    throw new IOException(e.getMessage());
                }
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * The finally block clears the instance even when saving fails, so after the exception is
     * logged the unsaved in-memory changes are gone.
     */
    public synchronized static void closeProject()
    {
        try
        {
            if (instance != null)
            {
                instance.saveProperties();
            }
        } catch (Exception e)
        {
            loggException("closeProject", e);
        } finally
        {
            instance = null;
        }
    }

    /**
     * True only while a project is open and its name equals the argument exactly, case included; a
     * null argument gives false.
     */
    public synchronized static boolean isProjectOpen(String projectName)
    {
        if (instance != null)
        {
            if (instance.projectName.equals(projectName) == true)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveProperties() throws IOException
    {
        // Overwrites the file at projectFilePath. The header comment carries the project name, and
        // loadProperties does not read it back.
        try (BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(projectFilePath), "UTF-8")))
        {
            store(outStream, "-- " + projectName + " Project properies --");
        }
    }

    @Override
    public void loadProperties() throws IOException
    {
        try (BufferedReader inStream = new BufferedReader(new InputStreamReader(new FileInputStream(projectFilePath), "UTF-8")))
        {
            load(inStream);
        }
    }

    public String getProjectName()
    {
        return projectName;
    }

    public String getProjectFilePath()
    {
        return projectFilePath;
    }

    /**
     * True only when both the District<name>Path and District<name>Pic keys exist, whatever their
     * values.
     */
    public boolean hasPicture(String districtName)
    {
        String keyPrefix = "District" + districtName;
        if (containsKey(keyPrefix + "Path") == true)
        {
            if (containsKey(keyPrefix + "Pic") == true)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Joins the directory and the file name with the platform separator. For example,
     * DistrictNorthPath = /img and DistrictNorthPic = a.png give /img/a.png on a system that uses
     * /. Returns an empty string when either key is missing.
     */
    public String getPicturePath(String districtName)
    {
        String keyPrefix = "District" + districtName;
        if (containsKey(keyPrefix + "Path") == true)
        {
            if (containsKey(keyPrefix + "Pic") == true)
            {
                String picturePath = getProperty(keyPrefix + "Path");
                picturePath += getFileseparator();
                picturePath += getProperty(keyPrefix + "Pic");
                return picturePath;
            }
            else
            {
                return "";
            }
        }
        else
        {
            return "";
        }
    }
}
