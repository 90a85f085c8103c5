package Model.Utilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

import Model.AcousticLogger;

/**
 * Umrechnungen fuer Datum, Seriennummern, Tagesversionen und Dateinamen.
 */
public class ConverterUtilities {

	/**
	 * @return 01.01.2000 00:00, der Tag 0 der Empfaenger, steht fuer "kein Datum".
	 */
	public static Date getZeroDate() {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(2000, Calendar.JANUARY, 1);
		return cal.getTime();
	}

	/**
	 * @return ganze Kalendertage vom 01.01.2000 bis zum Datum.
	 */
	public static int getDaysSince2000(Date date) {
		LocalDate day = date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		return (int) ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), day);
	}

	/**
	 * @return das Datum minus der Anzahl Kalendertage.
	 */
	public static Date getDateMinusDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, -days);
		return cal.getTime();
	}

	/**
	 * @return die in der Datenbank gespeicherte Seriennummer des Loggers.
	 */
	public static Integer getLoggerSerialnumberForQuery(AcousticLogger logger) {
		return getStoredSerialnumber(logger.getSerialNumber(), logger.getDayVersion());
	}

	/**
	 * @return die in der Datenbank gespeicherte Seriennummer zu Seriennummer und Tagesversion ("ONE_DAY_VERSION", ...).
	 */
	public static Integer getLoggerSerialnumberForQuery(Integer serialNumber, String dayVersion) {
		return getStoredSerialnumber(serialNumber, getDayVersionAsNumber(dayVersion));
	}

	private static Integer getStoredSerialnumber(int serialNumber, int dayVersion) {
		if (dayVersion == 1) return serialNumber + 10000;
		if (dayVersion == 21) return serialNumber + 40000;
		return serialNumber;
	}

	/**
	 * @return 1, 14 oder 21 fuer "ONE_DAY_VERSION", "FOURTEEN_DAY_VERSION", "TWENTYONE_DAY_VERSION", sonst 0.
	 */
	public static int getDayVersionAsNumber(String dayVersion) {
		if ("ONE_DAY_VERSION".equals(dayVersion)) return 1;
		if ("FOURTEEN_DAY_VERSION".equals(dayVersion)) return 14;
		if ("TWENTYONE_DAY_VERSION".equals(dayVersion)) return 21;
		return 0;
	}

	/**
	 * @return das letzte Element des Pfades.
	 */
	public static String extractFileName(String path) {
		return new File(path).getName();
	}

	/**
	 * Kopiert eine Datei.
	 */
	public static void copyFileTo(String from, String to) throws IOException {
		Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
