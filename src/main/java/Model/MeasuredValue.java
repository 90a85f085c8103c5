package Model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ein Messwert eines Loggers fuer einen Tag.
 */
public class MeasuredValue {

	private AcousticLogger log;
	private District district;
	private Location location;
	private Date selectionDay;
	private int level;
	private int levelHitory;
	private int quality;
	private int reinforcement;

	/**
	 * Konstruktor
	 * @param log Logger des Messwertes
	 * @param selectionDay Tag des Messwertes
	 * @param level Pegel
	 * @param quality Qualitaet (0 gut, 1 schlecht)
	 */
	public MeasuredValue(AcousticLogger log, Date selectionDay, int level, int quality) {
		this.log = log;
		this.selectionDay = selectionDay;
		this.level = level;
		this.quality = quality;
	}

	public AcousticLogger getLogger() {
		return log;
	}

	public void setLogger(AcousticLogger log) {
		this.log = log;
	}

	public District getDistrict() {
		return district;
	}

	public void setDistrict(District district) {
		this.district = district;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Date getSelectionDay() {
		return selectionDay;
	}

	/**
	 * @return Tag des Messwertes als dd.MM.yyyy
	 */
	public String getSelectionDayString() {
		return new SimpleDateFormat("dd.MM.yyyy").format(selectionDay);
	}

	public int getLevel() {
		return level;
	}

	public int getLevelHitory() {
		return levelHitory;
	}

	public void setLevelHitory(int levelHitory) {
		this.levelHitory = levelHitory;
	}

	public int getQuality() {
		return quality;
	}

	public int getReinforcement() {
		return reinforcement;
	}

	public void setReinforcement(int reinforcement) {
		this.reinforcement = reinforcement;
	}
}
