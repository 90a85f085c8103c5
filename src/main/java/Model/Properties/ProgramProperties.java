/*
 * Holds the application-wide settings as one lazily created Properties singleton, backed by a
 * UTF-8 properties file in a folder under the user's home directory. Construction loads that file,
 * creates it and writes database defaults when it cannot be read, and then forces a few
 * persistence-factory keys in memory. The same map is handed to JDOHelper to build the shared
 * PersistenceManager, so every key loaded here reaches the persistence layer. It also owns the
 * file logger used by loggException. It keeps a five-slot list of recently opened projects, with
 * each slot's name, path and timestamp stored under parallel keys and written back through
 * saveProperties.
 */
package Model.Properties;

import Model.Language.LocationTransform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.swing.JOptionPane;

public class ProgramProperties extends PropertiesDefaultValues
{

    /**
     * Cached between calls to getPersistenceManager, which replaces it when closed;
     * setPersistenceManager can also replace it directly.
     */
    private PersistenceManager persistenceManager;
    /**
     * Loggers are shared by name in java.util.logging, so the FileHandler added in getLogger stays
     * on this logger and also affects any other code asking for the same name.
     */
    private Logger logger = Logger.getLogger("Logging");
    /**
     * Set only by getInstance, and stays null if construction threw, so the next call tries again.
     */
    private static ProgramProperties instance;

    private ProgramProperties() throws IOException
    {
        super();
        try
        {
            // A missing or unreadable file throws IOException here, and control moves to the catch
            // branch, which creates the file.
            loadProperties();
            // Each of these three checks refills the database defaults over the loaded values.
            // fillPropertie does not save, so these defaults live only in memory until a later
            // saveProperties.
            if (this.isEmpty() == true)
            {
                fillPropertie();
            }
            if (this.containsKey("javax.jdo.option.ConnectionURL") == false)
            {
                fillPropertie();
            }
            // A file whose only key is Language counts as unconfigured, for example one that holds
            // nothing but the chosen language.
            if (this.size() == 1 && this.containsKey("Language") == true)
            {
                fillPropertie();
            }

            // Set after loading, so these values replace whatever the file holds. saveProperties
            // strips the first one again before writing.
            setProperty("kodo.LicenseKey", "YOUR-KODO-LICENSE-KEY");

            setProperty("javax.jdo.PersistenceManagerFactoryClass", "org.datanucleus.api.jdo.JDOPersistenceManagerFactory");
            setProperty("datanucleus.identifier.case", "MixedCase");

        } catch (IOException ex)
        {
            // generateFile writes the current map out so that the following loadProperties can
            // succeed. The defaults are then filled and persisted at once. An IOException from any
            // of these steps escapes the constructor and reaches getInstance.
            generateFile();
            loadProperties();
            fillPropertie();
            saveProperties();

            setProperty("kodo.LicenseKey", "YOUR-KODO-LICENSE-KEY");

            setProperty("javax.jdo.PersistenceManagerFactoryClass", "org.datanucleus.api.jdo.JDOPersistenceManagerFactory");
            setProperty("datanucleus.identifier.case", "MixedCase");
        }
    }

    /**
     * Overwrites the connection and factory keys with fixed defaults for a local MySQL database
     * reached through the DataNucleus JDO factory. Other keys, such as Language or the
     * recent-project slots, are left as they are.
     */
    private void fillPropertie()
    {
        setProperty("javax.jdo.PersistenceManagerFactoryClass", "org.datanucleus.api.jdo.JDOPersistenceManagerFactory");
        setProperty("javax.jdo.option.ConnectionDriverName", "com.mysql.jdbc.Driver");
        setProperty("javax.jdo.option.ConnectionUserName", "acmesoft");
        setProperty("javax.jdo.option.ConnectionPassword", "YOUR-DB-PASSWORD");
        setProperty("javax.jdo.option.ConnectionURL", "jdbc:mysql://localhost/aza100?autoReconnect=true&useUnicode=true&characterEncoding=UTF-8");
        setProperty("kodo.InverseManager", "true");
        setProperty("kodo.jdbc.ForeignKeyConstraints", "true");

    }

    /**
     * Synchronized lazy creation. When the constructor throws, an error dialog is shown and null
     * is returned, so callers must handle a null result.
     */
    public synchronized static ProgramProperties getInstance()
    {
        if (instance == null)
        {
            try
            {
                //Programm initialisieren
                instance = new ProgramProperties();
            } catch (IOException ex)
            {
                String message = LocationTransform.getInstance().getLangValue("ProgramPropertiesCreateFileFailMessage", "Achtung!\nDie Datei zur Speicherung der Programmeinstellungen konnte nicht " + "gespeichert werden.");

                String frameText = LocationTransform.getInstance().getLangValue("ProgramPropertiesCreateFileFailFrameText", "Schreibfehler");

                JOptionPane.showMessageDialog(null, message, frameText, JOptionPane.ERROR_MESSAGE);
            }
        }
        return instance;
    }

    @Override
    public void saveProperties() throws IOException
    {
        // The license key is taken out of the map only while store runs, so it is not written to
        // the file, and it is put back afterwards for the persistence factory.
        BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));

        this.remove("kodo.LicenseKey");

        store(outStream, "-- AZA 100 Programm --");
        outStream.close();

        setProperty("kodo.LicenseKey", "YOUR-KODO-LICENSE-KEY");
    }

    @Override
    public void loadProperties() throws IOException
    {
        // Properties.load merges into the existing map: keys found in the file replace current
        // values, and all other keys stay.
        try (BufferedReader inStream = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8")))
        {
            load(inStream);
        }
    }

    /**
     * Creates the settings folder, ignoring mkdir's result so an existing folder is fine, then
     * writes the current map out as the settings file. If the folder cannot be created, opening
     * the file throws and the IOException propagates.
     */
    private void generateFile() throws IOException
    {
        File file = new File(userHome + fileSeparator + "AcmeSoft");
        file.mkdir();
        BufferedWriter outStream = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
        store(outStream, "-- AZA 100 Programm --");
        outStream.close();
        file = null;
    }

    /**
     * The factory is built from this Properties object itself, so it sees the connection keys set
     * in the constructor. A new manager is fetched only when none is cached or the cached one was
     * closed.
     */
    public PersistenceManager getPersistenceManager()
    {
        if (this.persistenceManager == null || this.persistenceManager.isClosed())
        {
            persistenceManager = JDOHelper.getPersistenceManagerFactory(this).getPersistenceManager();
        }
        // Applied on every call, including to a manager passed in through setPersistenceManager.
        persistenceManager.setMultithreaded(true);
        return persistenceManager;
    }

    /**
     * Returns the same value as the static getFileseparator.
     */
    public String getFileSepperator()
    {
        return fileSeparator;
    }

    public void setPersistenceManager(PersistenceManager persistenceManager)
    {
        this.persistenceManager = persistenceManager;
    }

    /**
     * Attaches a FileHandler for log.xml in the working directory the first time it runs; later
     * calls find the handler and return the logger directly. Returns null when the file cannot be
     * created or opened, so callers must check for null, as loggException does.
     */
    public Logger getLogger()
    {
        boolean fileCreateFlag = false;
        if (logger.getHandlers().length == 0)
        {
            File file = new File(workingDirectory + "log.xml");
            if (file.exists() == false)
            {
                try
                {
                    // An IOException here leaves the flag false, so the method returns null below.
                    fileCreateFlag = file.createNewFile();
                } catch (IOException ex)
                {
                }
            }
            else
            {
                fileCreateFlag = true;
            }

            if (fileCreateFlag == true)
            {
                FileHandler fh = null;
                try
                {
                    // FileHandler uses its default XML formatter and, with no append flag, starts
                    // the file anew each time a handler is opened.
                    fh = new FileHandler(workingDirectory + "log.xml");
                } catch (SecurityException ex)
                {
                    return null;
                } catch (IOException ex)
                {
                    return null;
                }

                logger.addHandler(fh);

                logger.setLevel(Level.ALL);

                return logger;
            }
            else
            {
                return null;
            }
        }
        else
        {
            logger.setLevel(Level.ALL);
            return logger;
        }
    }

    /**
     * Logs the exception with the method name as the message. Level.ALL passes because getLogger
     * sets the logger to ALL. Does nothing when no logger could be set up.
     */
    public void loggException(String methodeName, Exception e)
    {
        Logger log = getLogger();

        if (log != null)
        {
            log.log(Level.ALL, methodeName, e);
        }
    }

    /**
     * Returns the five recent-project names in slot order One to Five. Empty slots come back as
     * empty strings, never null.
     */
    public String[] getLastProjectOpeningNames()
    {
        String[] tmpResult = new String[5];
        tmpResult[0] = this.getProperty("LastOpenProjectNameOne", "");
        tmpResult[1] = this.getProperty("LastOpenProjectNameTwo", "");
        tmpResult[2] = this.getProperty("LastOpenProjectNameThree", "");
        tmpResult[3] = this.getProperty("LastOpenProjectNameFour", "");
        tmpResult[4] = this.getProperty("LastOpenProjectNameFive", "");
        return tmpResult;
    }

    /**
     * Parses each slot's stored milliseconds. An empty or unparsable value becomes 1 January 2000,
     * so cleared slots sort as older than any opening recorded after that date.
     */
    public GregorianCalendar[] getLastProjectOpeningDates()
    {
        GregorianCalendar gr = null;
        String[] tmpResult = new String[5];
        GregorianCalendar[] result = new GregorianCalendar[5];
        tmpResult[0] = this.getProperty("LastOpenProjectDateOne", "");
        tmpResult[1] = this.getProperty("LastOpenProjectDateTwo", "");
        tmpResult[2] = this.getProperty("LastOpenProjectDateThree", "");
        tmpResult[3] = this.getProperty("LastOpenProjectDateFour", "");
        tmpResult[4] = this.getProperty("LastOpenProjectDateFive", "");
        long tmpLong;
        for (int i = 0; i < tmpResult.length; i++)
        {
            try
            {
                tmpLong = Long.parseLong(tmpResult[i]);
                // The fixed date is overwritten at once by setTimeInMillis; only the parsed
                // timestamp matters here.
                gr = new GregorianCalendar(2000, 0, 1);
                gr.setTimeInMillis(tmpLong);
                result[i] = gr;
            } catch (Exception e)
            {
                gr = null;
                result[i] = new GregorianCalendar(2000, 0, 1);
            }
        }
        return result;
    }

    /**
     * Records a project in the recent list unless a slot already holds the same name. In that case
     * nothing is changed or saved, not even its date or path.
     */
    public void setLastProjectOpeningPath(String projectName, String path)
    {
        // Test ob schon in der Liste enthalten
        boolean containFlag = false;
        String[] tmpNames = getLastProjectOpeningNames();
        for (int i = 0; i < tmpNames.length; i++)
        {
            if (projectName.equals(tmpNames[i]))
            {
                containFlag = true;
                break;
            }
        }
        // Falls noch nicht enthalten nach am wenigstens benutzen Property suchen
        if (containFlag == false)
        {
            // Finds the slot with the newest date and writes into the slot after it, wrapping from
            // Five to One, so the slots fill as a ring. Example: One empty, Two at t1, Three at t2
            // with t1 < t2, Four and Five empty; the scan ends at index 2, so Four is written.
            // With all slots empty every date equals the 2000 default and before is never true, so
            // the scan stays at 0 and slot Two is written first.
            int maxTimSlot = -1;
            GregorianCalendar[] dates = getLastProjectOpeningDates();

            for (int i = 1; i < dates.length; i++)
            {
                if (maxTimSlot == -1)
                {
                    if (dates[(i - 1)].before(dates[i]) == true)
                    {
                        maxTimSlot = i;
                    }
                    else
                    {
                        maxTimSlot = (i - 1);
                    }
                }
                else
                {
                    if (dates[maxTimSlot].before(dates[i]) == true)
                    {
                        maxTimSlot = i;
                    }
                }
            }

            if (maxTimSlot >= 0)
            {
                maxTimSlot++;
                // A newest entry in slot Five (index 4) wraps round to slot One.
                if (maxTimSlot >= 5)
                {
                    maxTimSlot = 0;
                }

                switch (maxTimSlot)
                {
                case 0:
                    this.setProperty("LastOpenProjectNameOne", projectName);
                    this.setProperty("LastOpenProjectPathOne", path);
                    this.setProperty("LastOpenProjectDateOne", Long.toString(new Date().getTime()));

                    break;

                case 1:
                    this.setProperty("LastOpenProjectNameTwo", projectName);
                    this.setProperty("LastOpenProjectPathTwo", path);
                    this.setProperty("LastOpenProjectDateTwo", Long.toString(new Date().getTime()));

                    break;

                case 2:
                    this.setProperty("LastOpenProjectNameThree", projectName);
                    this.setProperty("LastOpenProjectPathThree", path);
                    this.setProperty("LastOpenProjectDateThree", Long.toString(new Date().getTime()));


                    break;

                case 3:
                    this.setProperty("LastOpenProjectNameFour", projectName);
                    this.setProperty("LastOpenProjectPathFour", path);
                    this.setProperty("LastOpenProjectDateFour", Long.toString(new Date().getTime()));

                    break;

                case 4:
                    this.setProperty("LastOpenProjectNameFive", projectName);
                    this.setProperty("LastOpenProjectPathFive", path);
                    this.setProperty("LastOpenProjectDateFive", Long.toString(new Date().getTime()));

                    break;
                }
            }
            // A save failure is only logged, and the new entry stays in memory.
            try
            {
                saveProperties();

            } catch (IOException e)
            {
                loggException("setLastProjectOpeningPath", e);
            }
        }
    }

    /**
     * Clears the name, path and date of the first slot holding that name. Nothing is saved here,
     * so the change reaches the file only with the next saveProperties. A name not in the list
     * changes nothing.
     */
    public void removeProjectFromLastOpeningPaths(String projectName)
    {
        // Position herausfinden
        int pos = -1;
        String[] tmpNames = getLastProjectOpeningNames();
        for (int i = 0; i < tmpNames.length; i++)
        {
            if (projectName.equals(tmpNames[i]))
            {
                pos = i;
                break;
            }
        }
        // Position löschen
        if (pos > -1)
        {
            switch (pos)
            {
            case 0:
                this.setProperty("LastOpenProjectNameOne", "");
                this.setProperty("LastOpenProjectPathOne", "");
                this.setProperty("LastOpenProjectDateOne", "");
                break;
            case 1:
                this.setProperty("LastOpenProjectNameTwo", "");
                this.setProperty("LastOpenProjectPathTwo", "");
                this.setProperty("LastOpenProjectDateTwo", "");
                break;
            case 2:
                this.setProperty("LastOpenProjectNameThree", "");
                this.setProperty("LastOpenProjectPathThree", "");
                this.setProperty("LastOpenProjectDateThree", "");
                break;
            case 3:
                this.setProperty("LastOpenProjectNameFour", "");
                this.setProperty("LastOpenProjectPathFour", "");
                this.setProperty("LastOpenProjectDateFour", "");
                break;
            case 4:
                this.setProperty("LastOpenProjectNameFive", "");
                this.setProperty("LastOpenProjectPathFive", "");
                this.setProperty("LastOpenProjectDateFive", "");
                break;
            }
        }
    }

    /**
     * Clears all five slots and saves at once; a save failure propagates to the caller.
     */
    public void removeAllProjectFromLastOpeningPaths() throws IOException
    {
        this.setProperty("LastOpenProjectNameOne", "");
        this.setProperty("LastOpenProjectPathOne", "");
        this.setProperty("LastOpenProjectDateOne", "");

        this.setProperty("LastOpenProjectNameTwo", "");
        this.setProperty("LastOpenProjectPathTwo", "");
        this.setProperty("LastOpenProjectDateTwo", "");

        this.setProperty("LastOpenProjectNameThree", "");
        this.setProperty("LastOpenProjectPathThree", "");
        this.setProperty("LastOpenProjectDateThree", "");

        this.setProperty("LastOpenProjectNameFour", "");
        this.setProperty("LastOpenProjectPathFour", "");
        this.setProperty("LastOpenProjectDateFour", "");

        this.setProperty("LastOpenProjectNameFive", "");
        this.setProperty("LastOpenProjectPathFive", "");
        this.setProperty("LastOpenProjectDateFive", "");

        saveProperties();

    }
}
