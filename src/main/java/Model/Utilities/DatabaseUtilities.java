package Model.Utilities;

import Model.AcousticLogger;
import Model.District;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Properties.ProgramProperties;
import Model.Statistics.LastReceiverReading.LastReading;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.jdo.Transaction;

import javax.jdo.JDOException;

/**
 * This Class reads and writes data of the database
 * We have always static Methods for use this utilities
 *
 */
public abstract class DatabaseUtilities{
    
    /**
     * Checks if the values are already in the database
     * @param value the Measured Value to checking
     * @param logger the Logger, to the the value belongs
     * @return true, if the value in the databases, otherwise false
     */
    public static boolean isValueInDatabase(MeasuredValue value, AcousticLogger logger){
        
        
        //The period reaches from one day before to one day after the selection day
        GregorianCalendar cal = new GregorianCalendar();
        // Window start is the selection day minus one calendar day, with milliseconds cleared. The
        // lenient calendar rolls day 1 back to the last day of the previous month.
        cal.setTime(value.getSelectionDay());
        cal.set(GregorianCalendar.MILLISECOND, 0);
        cal.set(GregorianCalendar.DAY_OF_MONTH,cal.get(GregorianCalendar.DAY_OF_MONTH)-1);
        Date preDat = cal.getTime();
        cal.setTime(value.getSelectionDay());
        cal.set(GregorianCalendar.MILLISECOND, 0);
        // Window end is one day after the selection day. It is built the same way from a fresh
        // setTime so the start's change does not carry over.
        cal.set(GregorianCalendar.DAY_OF_MONTH,cal.get(GregorianCalendar.DAY_OF_MONTH)+1);
        Date inDat = cal.getTime();
        
        
        
         //Only all measured values to a certain logger in a specific period are selected,
        
        
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // Both bounds are inclusive. The window only narrows the candidates; the real match is the
        // day string compared below.
        Query query = pm.newQuery(MeasuredValue.class, "this.log == :log1 && this.selectionDay >= :date1 && this.selectionDay <= :date2");
        query.setOrdering("this.selectionDay descending");
        Collection <MeasuredValue> mags = (Collection<MeasuredValue>) query.execute(logger,preDat,inDat);
        // No result and an empty result both mean the value is not stored yet.
        if(mags==null){
            query.close(mags);
            return false;
        }else if(mags.isEmpty()){
            query.close(mags);
            return false;
        }else{
            Iterator<MeasuredValue> iter = mags.iterator();
            while(iter.hasNext()){
                MeasuredValue val=iter.next();
                // A value counts as stored only when its selection day string equals that of a
                // stored value for the same logger. Because of this, the descending order does not
                // change the answer.
                if(value.getSelectionDayString().equals(val.getSelectionDayString())){
                    query.close(mags);
                    return true;
                }
            }
            query.close(mags);
            return false;
        }
        
    }
    
    /**
     * Here are the logger in the array transferred persistent in the database
     *
     * @param loggerArray Logger, array of persistent
     */
    private static void makeReadedLoggerPersistent(AcousticLogger[] loggerArray){
        
        //Error prevention
        if(loggerArray==null)return;
        // Null or empty input returns before any transaction is opened.
        if(loggerArray.length<=0)return;
        
        
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        // All loggers are written in one transaction, committed only after the loop.
        Transaction trans = pm.currentTransaction();
        trans.begin();
        AcousticLogger logRe;
        AcousticLogger logDB;
        for (int i=0; i<loggerArray.length;i++){
            logRe = loggerArray[i];
            if(logRe!=null){
                // A logger is identified by serial number plus day version. The same serial with
                // another day version is a separate record.
                Query query = pm.newQuery(AcousticLogger.class, "serialNumber == :ser1 && dayVersion == :dayver1");
                query.setUnique(true);
                logDB= (AcousticLogger) query.execute(ConverterUtilities.getLoggerSerialnumberForQuery(logRe),new Integer(logRe.getDayVersion()));
                
                //Check to see if the logger already is available in the database
                if(logDB!=null){
                    
                    //logger is there, so the data are transferred to the existing logger, and then updated
                    logDB.setBaseLevel(logRe.getBaseLevel());
                    logDB.setChecksum(logRe.getChecksum());
                    logDB.setCurrentHigh(logRe.getCurrentHigh());
                    logDB.setCurrentLow(logRe.getCurrentLow());
                    logDB.setDateTimeReciver(logRe.getDateTimeReciver());
                    logDB.setDaysSince2000(logRe.getDaysSince2000());
                    logDB.setStatusLeak(logRe.getStatusLeak());
                    logDB.setStatusReinforcement(logRe.getStatusReinforcement());
                    logDB.setTimeLogger(logRe.getTimeLogger());
                    logDB.setValid(logRe.isValid());
                    // Updating the stored instance keeps one record per key. Serial number and day
                    // version are not copied, since they are the lookup key.
                    pm.makePersistent(logDB);
                } else{
                    //Logger does not exist in database, so it will be saved.
                    pm.makePersistent(logRe);
                }
                query.close(logDB);
            }
        }
        trans.commit();
        
    }
    
    
    /**
     * Read the information of Last report from the database
     *
     * @param dayVersion day version
     * @return an information to the last readout, if successful has been read out, otherwise null
     */
    public static LastReading getLastReadingFromDb(String dayVersion){
        // Versions below 1 yield null without touching the database.
        int version = ConverterUtilities.getDayVersionAsNumber(dayVersion);
        if (version>=1){
            
            
            PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
            // Returns the first stored report for the version. When none exists, a new one is
            // created and committed, so a version of 1 or more never yields null.
            Query query = pm.newQuery(LastReading.class, "dayVersion == " + version);
            Collection <LastReading> mags = (Collection<LastReading>) query.execute();
            // Null and empty results are handled alike: a fresh report for this version is
            // persisted in its own transaction.
            if(mags==null){
                pm.currentTransaction().begin();
                LastReading lastReading = new LastReading(version);
                pm.makePersistent(lastReading);
                pm.currentTransaction().commit();
                return lastReading;
            }else if(mags.isEmpty()){
                pm.currentTransaction().begin();
                LastReading lastReading = new LastReading(version);
                pm.makePersistent(lastReading);
                pm.currentTransaction().commit();
                return lastReading;
            }else{
                Iterator<LastReading> itr = mags.iterator();
                if(itr.hasNext()){
                    return itr.next();
                }else{
                    pm.currentTransaction().begin();
                    LastReading lastReading = new LastReading(version);
                    pm.makePersistent(lastReading);
                    pm.currentTransaction().commit();
                    return lastReading;
                }
            }
            
        }else{
            return null;
        }
    }
    
    /**
     * It the loggers from the readout process in the database written
     * Only measured values that are not yet in the database are stored.
     *
     * @param loggerData Logger to be written into the database.
     * @param dayVersion day version
     */
    public static void writeLoggerInDb(LoggerReadingResult loggerData, String dayVersion){
        
        
        // Serial numbers of loggers to list in the last-reading report. Each logger is added at
        // most once.
        Vector<Integer> changeReportVec = new Vector<Integer>();
        boolean flagChangeReport = false;
        
        
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        if(loggerData!=null && loggerData.getAcousticLoggerArray().length>0){
            
            
            // Loggers are stored first, in their own transaction. This way the lookup below finds
            // a stored instance for every received logger, and new values attach to it.
            makeReadedLoggerPersistent(loggerData.getAcousticLoggerArray());
            
            Transaction trans = pm.currentTransaction();
            trans.begin();
            AcousticLogger logRecive;
            MeasuredValuesMap measuredValuesMap;
            // The logger array and the measured values map array are parallel: index i of both
            // belongs to the same logger. The map array must therefore be at least as long.
            for (int i=0; i<loggerData.getAcousticLoggerArray().length;i++){
                logRecive = loggerData.getAcousticLoggerArray()[i];
                measuredValuesMap = loggerData.getMeasuredValuesMapArray()[i];
                if(logRecive!=null){
                    Query query = pm.newQuery(AcousticLogger.class, "serialNumber == :ser1 && dayVersion == :dayver1");
                    query.setUnique(true);
                    Object obj= query.execute(ConverterUtilities.getLoggerSerialnumberForQuery(logRecive),new Integer(logRecive.getDayVersion()));
                    boolean sameLogger = false;
                    if(obj!=null){
                        AcousticLogger logDb = (AcousticLogger) obj;
                        boolean changeset=false;
                        // When the stored record's serial number or day version differs from the
                        // received one, no values are stored. The logger is still reported if its
                        // map holds values.
                        if(logDb.getSerialNumber()==logRecive.getSerialNumber() && logDb.getDayVersion()==logRecive.getDayVersion()){
                            if(measuredValuesMap!=null){
                                Iterator<Date> it = measuredValuesMap.keySet().iterator();
                                while(it.hasNext()){
                                    Object date = it.next();
                                    MeasuredValue val = measuredValuesMap.get(date);
                                    // Values already stored for that day are skipped, so repeating
                                    // a readout adds no duplicates.
                                    if(!isValueInDatabase(val, logDb)){
                                        // The value is linked to the stored logger, not the
                                        // received copy.
                                        val.setLogger(logDb);
                                        pm.makePersistent(val);
                                        // changeset limits each logger to one entry in the report
                                        // list.
                                        if(!changeset){
                                            changeReportVec.add(new Integer(logDb.getSerialNumber()));
                                            flagChangeReport=true;
                                            changeset=true;
                                        }
                                    }
                                }
                            }
                            
                            
                            sameLogger = true;
                        }
                        if(sameLogger==false){
                            if(measuredValuesMap!=null){
                                if(!measuredValuesMap.isEmpty()){
                                    changeReportVec.add(new Integer(logRecive.getSerialNumber()));
                                    flagChangeReport=true;
                                }
                            }
                        }
                    }
                    query.close(obj);
                    
                }
            }
            trans.commit();
            
            
        }
        // The report is fetched, and possibly created, even when no logger data was given.
        LastReading readingReport = getLastReadingFromDb(dayVersion);
        int version = ConverterUtilities.getDayVersionAsNumber(dayVersion);
        // The report is rewritten only when at least one logger was recorded above. Otherwise it
        // keeps its previous date and loggers.
        if(flagChangeReport){
            // Null here happens only for a day version below 1. In that case a new report with the
            // current date is built.
            if(readingReport==null){
                Enumeration<Integer> enumer = changeReportVec.elements();
                Integer seri;
                
                
                pm.currentTransaction().begin();
                readingReport = new LastReading(new Date(),version);
                while(enumer.hasMoreElements()){
                    // The serial is converted with the day version before lookup. Loggers not
                    // found are left out of the report.
                    seri = ConverterUtilities.getLoggerSerialnumberForQuery(enumer.nextElement(),dayVersion);
                    Query query = pm.newQuery(AcousticLogger.class, "serialNumber == :ser1 && dayVersion == :dayver1");
                    query.setUnique(true);
                    Object obj= query.execute(seri,new Integer(version));
                    if(obj!=null){
                        readingReport.addReadedLogger((AcousticLogger) obj);
                    }
                    
                    query.close(obj);
                }
                pm.makePersistent(readingReport);
                pm.currentTransaction().commit();
                // Reloads the report's state from the datastore after the commit.
                pm.refresh(readingReport);
                
            }else{
                Enumeration<Integer> enumer = changeReportVec.elements();
                Integer seri;
                // The list is cleared first, so the report names only the loggers changed by this
                // readout.
                readingReport.clearReadedLogger();
                pm.currentTransaction().begin();
                readingReport.setReadingDate(new Date());
                while(enumer.hasMoreElements()){
                    seri = ConverterUtilities.getLoggerSerialnumberForQuery(enumer.nextElement(),dayVersion);
                    Query query = pm.newQuery(AcousticLogger.class, "serialNumber == :ser1 && dayVersion == :dayver1");
                    query.setUnique(true);
                    Object obj= query.execute(seri,new Integer(version));
                    if(obj!=null){
                        readingReport.addReadedLogger((AcousticLogger) obj);
                    }
                    
                    query.close(obj);
                }
                pm.currentTransaction().commit();
                pm.refresh(readingReport);
            }
        }
    }
    
    /**
     * The logger are from the database read out
     * Only loggers with measured values without District are selected.
     *
     * @param dayVersion day version
     * @return Array of loggers, or null if none was found
     */
    public static AcousticLogger[] getLoggerFromDb(String dayVersion){
        
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        int version = ConverterUtilities.getDayVersionAsNumber(dayVersion);
        AcousticLogger[] logArray=null;
        
        //Read Query to the Read Logger, which is not part of a district yet
        Query query = pm.newQuery(AcousticLogger.class, "dayVersion == " + version + "&& val.district == null && val.log == this");
        query.declareVariables("MeasuredValue val");
        query.setOrdering("this ascending");
        Collection <AcousticLogger> mags = (Collection<AcousticLogger>) query.execute();
        // No match gives null, not an empty array.
        if(mags.size()>0){
            logArray = new AcousticLogger[mags.size()];
            int i = 0;
            Iterator<AcousticLogger> itr = mags.iterator();
            while (itr.hasNext()) {
                logArray[i]=itr.next();
                i++;
            }
            query.close(mags);
            
        }
        return logArray;
        
    }
    
    
    /**
     * Test if the database aza100 exists
     *
     * @param userName database user
     * @param passWord password for database
     * @return true, if yes
     * @throws java.sql.SQLException Exception
     * @throws ClassNotFoundException Exception
     */
    public static boolean testIfDatabaseExist(String userName, String passWord) throws SQLException,ClassNotFoundException{
        Connection connection = null;
        Statement my_stmt = null;
        
        int row = 0;
        try{
            // Throws ClassNotFoundException when the MySQL driver is not on the classpath.
            Class.forName("com.mysql.jdbc.Driver");
            // Connects to information_schema, so the check works before aza100 exists.
            connection = DriverManager.getConnection("jdbc:mysql://localhost/information_schema", userName,passWord);
            my_stmt = connection.createStatement();
            ResultSet resultSet = my_stmt.executeQuery("Select SCHEMA_NAME from SCHEMATA Where SCHEMA_NAME = 'aza100'");
            // Moving to the last row makes getRow the row count; 0 means no matching schema.
            resultSet.last();
            row = resultSet.getRow();
            if(row==1){
                return true;
            }else{
                return false;
            }
            
        }catch (SQLException ex) {
            // Only the message is carried over; SQL state, error code and cause are dropped.
            throw new SQLException(ex.getMessage());
        } finally {
            if(connection!=null)
                connection.close();
        }
    }
    
    /**
     * Tests if the application user exists in the database
     *
     * @param userName database user
     * @param passWord password for Database, String
     * @return true, if yes
     * @throws java.sql.SQLException Exception
     * @throws ClassNotFoundException Exception
     */
    public static boolean testIfDatabaseUserExist(String userName, String passWord) throws SQLException,ClassNotFoundException{
        Connection connection = null;
        Statement my_stmt = null;
        
        int row = 0;
        try{

            Class.forName("com.mysql.jdbc.Driver");
            // Logs in to the mysql system schema with the given credentials, which need read
            // access to its user table.
            connection = DriverManager.getConnection("jdbc:mysql://localhost/mysql", userName,passWord);
            my_stmt = connection.createStatement();
            // The name checked is the configured JDO connection user, not userName. userName is
            // only used to log in.
            ResultSet resultSet = my_stmt.executeQuery("Select User from user Where User = '" + ProgramProperties.getInstance().getProperty("javax.jdo.option.ConnectionUserName") + "'");
            resultSet.last();
            row = resultSet.getRow();
            // True only when exactly one row matches. A name listed for several hosts returns
            // false.
            if(row==1){
                return true;
            }else{
                return false;
            }

        } catch (SQLException ex) {
            throw new SQLException(ex.getMessage());
        } finally {
            if(connection!=null)
                connection.close();
        }
    }
    
    
    
    /**
     * The tables of the database are formed
     *
     * @param file SQL File to database setup of
     * @param userName database user
     * @param passWord password for Database, String
     * @param schema String, schema name for database setup
     * @throws java.io.IOException Exception
     * @throws java.sql.SQLException Exception
     * @throws ClassNotFoundException Exception
     */
    public static void setupDB(File file, String userName, String passWord, String schema) throws IOException,SQLException, ClassNotFoundException {
        
        System.out.println("");
        System.out.println("Setup Database: ");
        
        
        
        Connection connection = null;
        Statement my_stmt = null;
        try {
            
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager.getConnection("jdbc:mysql://localhost/" + schema,userName,passWord);
            my_stmt = connection.createStatement();
        } catch (ClassNotFoundException ex) {
            
            
            
            // A failed connect closes any opened connection and rethrows with the message only.
            if(connection!=null)
                if(!connection.isClosed())
                    connection.close();
            throw new ClassNotFoundException(ex.getMessage());
        } catch (SQLException ex) {
            
            
            
            if(connection!=null)
                if(!connection.isClosed())
                    connection.close();
            throw new SQLException(ex.getMessage());
        }
        
        
        
        
        
        BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuffer sqlBuf = new StringBuffer(); // Buffer for one Statement
        String line; // One line of the input file
        boolean statementReady = false; // Statement ready?
        int count = 0;
        
        try { // reader and connection are closed on every way out
        while ((line = reader.readLine()) != null) { // Read the sql script line by line
            line = line.trim();
            // Lines are trimmed first. A line that is exactly "--/exe/--" or "/" ends the current
            // statement.
            if (line.equals("--/exe/--")) {
                sqlBuf.append(' ');
                statementReady = true;
            } else if (line.equals("/")) {
                sqlBuf.append(' ');
                statementReady = true;
            } else if (line.startsWith("#") || line.length() == 0) {
                // Skip Kommentar  and empty lines without comment
                continue;
            } else if (line.endsWith(";")) {
                sqlBuf.append(' ');
                // The whole line, semicolon included, becomes part of the statement.
                sqlBuf.append(line.substring(0, line.length()));
                statementReady = true;
            } else {
                // Other lines are joined with a space and continue the statement.
                sqlBuf.append(' ');
                sqlBuf.append(line);
                statementReady = false;
            }
            // Statement complete? ...
            if (statementReady && sqlBuf.length() != 0) {
                // Give out and execute statement
                System.out.println("Statement: " + sqlBuf.toString());
                try{
                    my_stmt.execute(sqlBuf.toString());
                }catch(Exception e){
                    
                   // An "already exists" failure is taken as an installed database: reading stops,
                   // the count is reset to 0 and no exception is thrown.
                   if(e.toString().contains("already exists")){
                        System.out.println("----update always installt-------");
                        count = 0;
                    break;
                   }
                   throw new SQLException(e.getMessage()); // any other failure ends the setup
                }
                count++;
                
                // Cleared only after a successful execute. Text after the last terminator in the
                // file is never executed.
                sqlBuf.setLength(0); // Statement buffer is reset
            }
            
            
            
        }
        } finally {
            reader.close();
            if(connection!=null)
                if(!connection.isClosed())
                    connection.close();
        }
        
        
        // Shows 0 when the script stopped on an existing object.
        System.out.println("" + count + " statements processed");
        System.out.println("Import done sucessfully\n");
        
    }
    
    /**
     * It is checked whether a project with this name already exists in the database
     * @param projectName project name
     * @return true if the project name already exists
     * @throws JDOException Exception of data quering.
     */
    public static boolean isProjectNameInDb(String projectName) throws JDOException{
        try{
        PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();
        Query query = pm.newQuery(District.class, "projectName == :name1");
        // Exact match on the project name.
        Collection <District> mags = (Collection<District>) query.execute(projectName);
        if(mags.isEmpty()){
            query.close(mags);
            return false;
        }else{
            query.close(mags);
            return true;
        }
        }catch(JDOException ex){
            // The rethrown exception carries no message or cause.
            throw new JDOException();
        }
    }
    
    
}
