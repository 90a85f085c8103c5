/*
 * Shared base for the settings singletons: a Properties map with abstract load and save, plus
 * paths fixed once at class load from the JVM's user.home and file.separator properties. fileName
 * points at the program settings file in a folder under the user's home, and workingDirectory ends
 * with the separator so file names can be appended directly.
 */
package Model.Properties;

import java.io.IOException;
import java.util.Properties;

abstract class PropertiesDefaultValues extends Properties
{

    protected final static String userHome = System.getProperty("user.home");
    protected final static String fileSeparator = System.getProperty("file.separator");
    protected final static String fileName = userHome + fileSeparator + "AcmeSoft" + fileSeparator + "AZA100.properties";
    protected final static String workingDirectory = userHome + fileSeparator + "AcmeSoft" + fileSeparator;

    public abstract void saveProperties() throws IOException;

    public abstract void loadProperties() throws IOException;

    public static String getUserhome()
    {
        return userHome;
    }

    public static String getFileseparator()
    {
        return fileSeparator;
    }

    public static String getFileName()
    {
        return fileName;
    }

    public static String getWorkingDirectory()
    {
        return workingDirectory;
    }
}
