/*
 * Turns the rows of the logger info table into an XML document and rebuilds the data objects from
 * such a file. The document has an AzLight root, one Logger element per 14-day or 21-day data
 * object, nested Level elements per day, and ResetDate elements per serial number. Writing takes
 * the rows from the table model and the reset dates from the caller. Reading returns the data
 * objects and keeps the file's reset dates in a field. getLoadedResetDateas therefore reflects a
 * file only after readLoggerFromFile has run on it, and each read replaces the previous map.
 */
package View.LoggerControl.LCD;

import Model.com.Az.Event.LcdEventData14;
import Model.com.Az.Event.LcdEventData21;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Saves a reading of the logger window as an "Az light" file (.azXml) with the
 * loggers, their daily levels and the reset dates, and loads it again.
 */
public class XmlDataSaver {

    private static XmlDataSaver instance;
    /**
     * Reset dates of the last file read, keyed by logger serial number. It is null until the first
     * read and is replaced with a fresh map at the start of every read, so a read that fails while
     * parsing leaves it empty.
     */
    private HashMap<Integer, Date> loadedResetDates;

    private XmlDataSaver() {
    }

    /**
     * Creates the single shared saver on first use; synchronized so that concurrent first calls
     * still create only one instance.
     */
    public static synchronized XmlDataSaver getInstance() {
        if (instance == null) {
            instance = new XmlDataSaver();
        }
        return instance;
    }

    /**
     * Builds the whole DOM in memory and writes the file only in the final transform step. The
     * info table's model must be an LcdInfoTableModel, otherwise the cast throws a
     * ClassCastException.
     */
    public void writeLoggerToFile(String path, JTable infoTable, HashMap<Integer, Date> resetDates) throws Exception {
        LcdInfoTableModel model = (LcdInfoTableModel) infoTable.getModel();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("AzLight");
        doc.appendChild(root);
        // in the order they were added, so that loading shows the same rows
        for (int i = 0; i < model.getRowCount(); i++) {
            Object obj = model.getObjectForRow(i);
            Element log = doc.createElement("Logger");
            // The 14-day variant also stores baseLevel; the 21-day branch below writes the same
            // attributes without it, and the reader mirrors this. Times are stored as epoch
            // milliseconds, so the value does not depend on time zone or locale.
            if (obj instanceof LcdEventData14) {
                LcdEventData14 data = (LcdEventData14) obj;
                log.setAttribute("days", "14");
                log.setAttribute("serial", Integer.toString(data.getSerialNumber()));
                log.setAttribute("reciveTime", Long.toString(data.getReciveTime().getTime()));
                log.setAttribute("leakState", Integer.toString(data.getLeakState()));
                log.setAttribute("amply", Integer.toString(data.getAmply()));
                log.setAttribute("actualHigh", Integer.toString(data.getActualHigh()));
                log.setAttribute("actualLow", Integer.toString(data.getActualLow()));
                log.setAttribute("baseLevel", Integer.toString(data.getBaseLevel()));
                log.setAttribute("dayVersion", data.getDayVersion());
                log.setAttribute("info", data.getInfo());
                addLevels(doc, log, data.getLevelArray(), data.getQualityArray());
            } else if (obj instanceof LcdEventData21) {
                LcdEventData21 data = (LcdEventData21) obj;
                log.setAttribute("days", "21");
                log.setAttribute("serial", Integer.toString(data.getSerialNumber()));
                log.setAttribute("reciveTime", Long.toString(data.getReciveTime().getTime()));
                log.setAttribute("leakState", Integer.toString(data.getLeakState()));
                log.setAttribute("amply", Integer.toString(data.getAmply()));
                log.setAttribute("actualHigh", Integer.toString(data.getActualHigh()));
                log.setAttribute("actualLow", Integer.toString(data.getActualLow()));
                log.setAttribute("dayVersion", data.getDayVersion());
                log.setAttribute("info", data.getInfo());
                addLevels(doc, log, data.getLevelArray(), data.getQualityArray());
            } else {
                // Rows holding neither data type are skipped, so no empty Logger element is
                // appended for them.
                continue;
            }
            root.appendChild(log);
        }
        // Reset dates are optional: with a null map the file simply has no ResetDate elements.
        // Their order follows HashMap iteration and carries no meaning, since reading puts them
        // back into a map.
        if (resetDates != null) {
            Iterator<Integer> iter = resetDates.keySet().iterator();
            while (iter.hasNext()) {
                Integer serial = iter.next();
                Element reset = doc.createElement("ResetDate");
                reset.setAttribute("serial", serial.toString());
                reset.setAttribute("date", Long.toString(resetDates.get(serial).getTime()));
                root.appendChild(reset);
            }
        }
        Transformer trans = TransformerFactory.newInstance().newTransformer();
        // Indented UTF-8 output; with this encoding, attributes such as info keep non-ASCII text.
        trans.setOutputProperty(OutputKeys.INDENT, "yes");
        trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        trans.transform(new DOMSource(doc), new StreamResult(new File(path)));
    }

    /**
     * Writes one Level per index of the level array, with day set to that index; for example, a
     * 14-entry array gives days 0 to 13. The quality array is read at the same index, so it must
     * be at least as long.
     */
    private void addLevels(Document doc, Element log, short[] level, short[] quality) {
        for (int i = 0; i < level.length; i++) {
            Element lev = doc.createElement("Level");
            lev.setAttribute("day", Integer.toString(i));
            lev.setAttribute("value", Short.toString(level[i]));
            lev.setAttribute("quality", Short.toString(quality[i]));
            log.appendChild(lev);
        }
    }

    /** the loggers of the file, null when it holds none */
    public Object[] readLoggerFromFile(String path) throws Exception {
        // Reset before parsing so that dates from an earlier file never mix into this result.
        loadedResetDates = new HashMap<Integer, Date>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // the files hold no DOCTYPE, so none (and no external entity) is read
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new File(path));
        Vector<Object> vec = new Vector<Object>();
        // getElementsByTagName searches the whole document in document order, so loggers come back
        // in the order they were written.
        NodeList list = doc.getElementsByTagName("Logger");
        for (int i = 0; i < list.getLength(); i++) {
            Element log = (Element) list.item(i);
            // This lookup is limited to the current Logger's subtree, so each logger gets only its
            // own days.
            NodeList levels = log.getElementsByTagName("Level");
            // A days value other than 14 or 21 drops the logger silently. A missing or non-numeric
            // attribute makes the parse calls throw a NumberFormatException out of the method.
            if ("14".equals(log.getAttribute("days"))) {
                LcdEventData14 data = new LcdEventData14();
                data.setSerialNumber(Integer.parseInt(log.getAttribute("serial")));
                data.setReciveTime(new Date(Long.parseLong(log.getAttribute("reciveTime"))));
                data.setLeakState(Integer.parseInt(log.getAttribute("leakState")));
                data.setAmply(Integer.parseInt(log.getAttribute("amply")));
                data.setActualHigh(Integer.parseInt(log.getAttribute("actualHigh")));
                data.setActualLow(Integer.parseInt(log.getAttribute("actualLow")));
                data.setBaseLevel(Integer.parseInt(log.getAttribute("baseLevel")));
                data.setDayVersion(log.getAttribute("dayVersion"));
                data.setInfo(log.getAttribute("info"));
                readLevels(levels, data.getLevelArray(), data.getQualityArray());
                vec.add(data);
            } else if ("21".equals(log.getAttribute("days"))) {
                LcdEventData21 data = new LcdEventData21();
                data.setSerialNumber(Integer.parseInt(log.getAttribute("serial")));
                data.setReciveTime(new Date(Long.parseLong(log.getAttribute("reciveTime"))));
                data.setLeakState(Integer.parseInt(log.getAttribute("leakState")));
                data.setAmply(Integer.parseInt(log.getAttribute("amply")));
                data.setActualHigh(Integer.parseInt(log.getAttribute("actualHigh")));
                data.setActualLow(Integer.parseInt(log.getAttribute("actualLow")));
                data.setDayVersion(log.getAttribute("dayVersion"));
                data.setInfo(log.getAttribute("info"));
                readLevels(levels, data.getLevelArray(), data.getQualityArray());
                vec.add(data);
            }
        }
        NodeList resets = doc.getElementsByTagName("ResetDate");
        for (int i = 0; i < resets.getLength(); i++) {
            Element reset = (Element) resets.item(i);
            loadedResetDates.put(Integer.valueOf(reset.getAttribute("serial")),
                    new Date(Long.parseLong(reset.getAttribute("date"))));
        }
        // A file with reset dates but no loggers still yields null here, while its reset dates
        // stay available through getLoadedResetDateas.
        if (vec.isEmpty()) {
            return null;
        }
        return vec.toArray();
    }

    /** the Level elements into the level and quality arrays of the data object (days past the arrays are skipped) */
    private void readLevels(NodeList levels, short[] level, short[] quality) {
        for (int j = 0; j < levels.getLength(); j++) {
            Element lev = (Element) levels.item(j);
            int day = Integer.parseInt(lev.getAttribute("day"));
            short value = Short.parseShort(lev.getAttribute("value"));
            short qual = Short.parseShort(lev.getAttribute("quality"));
            // Example: a Level with day 20 read into a 14-entry array is ignored, while in a
            // 21-entry array it fills the last slot.
            if (day < level.length) {
                level[day] = value;
                quality[day] = qual;
            }
        }
    }

    public HashMap<Integer, Date> getLoadedResetDateas() {
        return loadedResetDates;
    }
}
