/*
 * Rates a measurement location from the day readings stored for it and turns the rating into a
 * traffic-light color: green, orange or red, with blue for cases that match no rule.
 * calculateState picks a mode from the day value. Mode 1 scores only the newest reading. Modes 14
 * and 21 collect the newest run of readings on consecutive calendar days with the same
 * reinforcement value, then pass their levels and quality flags to calculateLeakState. That method
 * subtracts the base level, gets a trend factor from checkLevelDrift and tests the corrected
 * levels against factor-scaled thresholds through checkLeakLevel.
 */
package Model.Project;

import Model.Location;
import Model.MeasuredValue;
import Model.Properties.ProgramProperties;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public class CalculateLocationState {

	/**
	 * Points per reference position in checkLevelDrift: 3 for positions 0 to 2, 2 for positions 3
	 * to 5 and 1 for positions 6 to 13, so a jump counts more the nearer its reference is to index
	 * 0.
	 */
	private int[] Bzahl = { 3, 3, 3, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1 };

	/**
	 * Results of calculateLeakState; getColor maps them to green, orange and red.
	 */
	public static final int NO_LEAK = 0;
	public static final int POSSIBLE_LEAK = 1;
	public static final int LEAK = 2;

	/**
	 * Quality flag 0 is the value that checkLevelDrift and checkLeakLevel count as a usable
	 * reading.
	 */
	public static final int GOD_QUALITY = 0;
	public static final int BAD_QUALITY = 1;

	/**
	 * calculateLeakState treats 0 as HIGH_REINFORCEMENT and raises its thresholds by a factor of
	 * 1.5 in that case.
	 */
	public static final int NO_REINFORCEMENT = -1;
	public static final int HIGH_REINFORCEMENT = 0;
	public static final int LOW_REINFORCEMENT = 1;

	/**
	 * Set from the newest reading when calculateState14 or calculateState21 collects a run, and
	 * passed to calculateLeakState in the same call, so it holds a value from the previous call
	 * between calls.
	 */
	private int reinforcement = NO_REINFORCEMENT;

	/**
	 * Only the day values 1, 14 and 21 select a rating; any other value yields blue without
	 * reading the database.
	 */
	public Color calculateState(Location loc, int baseLevel, int evalCorrection, int dayVerion) {

		if (dayVerion == 1) {
			return calculateState1(loc, baseLevel, evalCorrection);
		} else if (dayVerion == 14) {
			return calculateState14(loc, baseLevel, evalCorrection);
		} else if (dayVerion == 21) {
			return calculateState21(loc, baseLevel, evalCorrection);
		}
		return Color.BLUE;
	}

	/**
	 * Both bounds are inclusive, so the value 10 lies in both 0..10 and 10..20.
	 */
	private boolean valueInSector(int value, int sectorStart, int sectorEnd) {
		if (value >= sectorStart && value <= sectorEnd) {
			return true;
		}
		return false;
	}

	/**
	 * Scores only the newest reading as bt * bh * bq / 10: bt comes from its level, bh from its
	 * level minus its levelHitory, and bq from its quality. baseLevel plays no part in this mode.
	 */
	private Color calculateState1(Location loc, int baseLevel, int evalCorrection) {
		int bt;
		int bh;
		int bq;
		int help;

		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

		Query query = pm.newQuery(MeasuredValue.class, "this.location.Oid == " + loc.getOid());
		query.setOrdering("this.selectionDay ascending");
		Collection<MeasuredValue> mags = (Collection<MeasuredValue>) query.execute();

		// Copies the results before closing the query result, so the list can still be read
		// afterwards.
		ArrayList<MeasuredValue> list = new ArrayList<MeasuredValue>(mags);
		query.close(mags);

		// With no readings the location keeps its stored color.
		if (list.isEmpty()) {
			return loc.getColor();
		}
		// The order is ascending by selectionDay, so the last element is the newest reading.
		MeasuredValue val = list.remove((list.size() - 1));

		bt = 0;

		// A zero evalCorrection uses lower level bands than any other value. Levels above 99 or
		// below 0 leave bt at 0, so the product is 0 and the result is green.
		if (evalCorrection == 0) {
			if (valueInSector(val.getLevel(), 0, 10)) {
				bt = 0;
			}
			if (valueInSector(val.getLevel(), 11, 20)) {
				bt = 20;
			}
			if (valueInSector(val.getLevel(), 21, 99)) {
				bt = 40;
			}

			// border
			bh = 0;
			// A level that changed by -1 to 3 from its previous value gets the middle weight. A
			// fall of 2 or more gives 1, and a rise of 4 or more gives 20.
			if (valueInSector((val.getLevel() - val.getLevelHitory()), -100, -2)) {
				bh = 1;
			}
			if (valueInSector((val.getLevel() - val.getLevelHitory()), -1, 3)) {
				bh = 10;
			}
			if (valueInSector((val.getLevel() - val.getLevelHitory()), 4, 99)) {
				bh = 20;
			}

			// quality
			bq = 0;
			if (valueInSector(val.getQuality(), 0, 4)) {
				bq = 2;
			}
			if (valueInSector(val.getQuality(), 5, 7)) {
				bq = 3;
			}
			if (valueInSector(val.getQuality(), 8, 10)) {
				bq = 5;
			}

			// Example: level 15 gives bt 20, difference 0 gives bh 10, quality 6 gives bq 3, so
			// help = 20 * 10 * 3 / 10 = 60, which is orange.
			help = (bt * bh * bq) / 10;

			if (valueInSector(help, 0, 5)) {
				return Color.green;
			}
			if (valueInSector(help, 6, 120)) {
				return Color.orange;
			}

			if (help > 120) {
				return Color.red;
			}

		} else {
			// Example for a nonzero correction: level 30 gives bt 15, difference 5 gives bh 10,
			// quality 9 gives bq 5, so help = 750 / 10 = 75, which is orange. Levels up to 24 give
			// green.
			if (valueInSector(val.getLevel(), 0, 24)) {
				bt = 0;
			}
			if (valueInSector(val.getLevel(), 25, 35)) {
				bt = 15;
			}
			if (valueInSector(val.getLevel(), 36, 99)) {
				bt = 20;
			}

			// border
			bh = 0;
			if (valueInSector((val.getLevel() - val.getLevelHitory()), -100, -2)) {
				bh = 1;
			}
			if (valueInSector((val.getLevel() - val.getLevelHitory()), -1, 3)) {
				bh = 15;
			}
			if (valueInSector((val.getLevel() - val.getLevelHitory()), 4, 99)) {
				bh = 10;
			}

			// quality
			bq = 0;
			if (valueInSector(val.getQuality(), 0, 4)) {
				bq = 2;
			}
			if (valueInSector(val.getQuality(), 5, 7)) {
				bq = 3;
			}
			if (valueInSector(val.getQuality(), 8, 10)) {
				bq = 5;
			}

			help = (bt * bh * bq) / 10;

			// The bands here are stricter than in the uncorrected branch: red already starts above
			// 99 instead of above 120.
			if (valueInSector(help, 0, 9)) {
				return Color.green;
			}
			if (valueInSector(help, 10, 99)) {
				return Color.orange;
			}

			if (help > 99) {
				return Color.red;
			}
		}

		// Reached only when help matches none of the bands above.
		return Color.blue;
	}

	/**
	 * Walks back from the newest reading and collects at most 11 readings. Each one must fall
	 * exactly one calendar day before the one collected before it and carry the same reinforcement
	 * value as the newest reading. The first gap or change ends the run.
	 */
	private Color calculateState21(Location loc, int baseLevel, int evalCorrection) {
		Vector<MeasuredValue> tempLevel = new Vector<MeasuredValue>();

		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

		Query query = pm.newQuery(MeasuredValue.class, "this.location.Oid == " + loc.getOid());
		query.setOrdering("this.selectionDay ascending");
		Collection<MeasuredValue> mags = (Collection<MeasuredValue>) query.execute();

		ArrayList<MeasuredValue> list = new ArrayList<MeasuredValue>(mags);
		query.close(mags);

		int i = 0;
		// The value -2 marks that no reading has been taken yet; it is replaced by the newest
		// reading's timestamp.
		long date = -2;

		for (int p = (list.size() - 1); p >= 0 && i < 11; p--) {

			MeasuredValue val = list.remove(p);

			if (date == -2) {
				tempLevel.add(val);
				date = val.getSelectionDay().getTime();
				// The newest reading fixes the reinforcement value that every older reading in the
				// run must match.
				reinforcement = val.getReinforcement();
			} else if (calendarDays(val.getSelectionDay().getTime(), date) == 1
					&& reinforcement == val.getReinforcement()) {

				tempLevel.add(val);
				date = val.getSelectionDay().getTime();

			} else {
				// A missing day, a repeated day or a different reinforcement value stops
				// collection, so only the unbroken newest run is rated.
				break;
			}
			i++;
		}

		// Index 0 holds the newest reading, in the same order as tempLevel.
		int[] level = new int[tempLevel.size()];
		int[] quality = new int[tempLevel.size()];

		i = 0;

		// write from set into small field

		for (int t = tempLevel.size() - 1; t >= 0; t--) {
			MeasuredValue val = tempLevel.elementAt(t);
			level[t] = val.getLevel();
			quality[t] = val.getQuality();
			i++;
		}

		// Two or more readings go through the full leak rating, using the reinforcement value of
		// the run.
		if (level.length > 1 && quality.length > 1) {
			tempLevel = null;
			return getColor(calculateLeakState(level, quality, reinforcement, baseLevel, evalCorrection));
		}
		tempLevel = null;

		// A single reading is judged only by its raw level, without subtracting baseLevel: above
		// 15 is orange, 15 or less is green.
		if (level.length == 1) {
			if (level[0] > 15) {
				return Color.orange;
			} else {
				return Color.green;
			}
		}
		// Reached only when no readings exist, so the location's stored color is kept.
		return loc.getColor();
	}

	/**
	 * Same run collection as calculateState21, but it allows up to 14 readings, which matches the
	 * length of Bzahl.
	 */
	private Color calculateState14(Location loc, int baseLevel, int evalCorrection) {
		Vector<MeasuredValue> tempLevel = new Vector<MeasuredValue>();

		PersistenceManager pm = ProgramProperties.getInstance().getPersistenceManager();

		Query query = pm.newQuery(MeasuredValue.class, "this.location.Oid == " + loc.getOid());
		query.setOrdering("this.selectionDay ascending");
		Collection<MeasuredValue> mags = (Collection<MeasuredValue>) query.execute();

		ArrayList<MeasuredValue> list = new ArrayList<MeasuredValue>(mags);
		query.close(mags);

		int i = 0;
		long date = -2;

		for (int p = (list.size() - 1); p >= 0 && i < 14; p--) {

			MeasuredValue val = list.remove(p);

			if (date == -2) {
				tempLevel.add(val);
				date = val.getSelectionDay().getTime();
				reinforcement = val.getReinforcement();
			} else if (calendarDays(val.getSelectionDay().getTime(), date) == 1
					&& reinforcement == val.getReinforcement()) {

				tempLevel.add(val);
				date = val.getSelectionDay().getTime();

			} else {
				break;
			}
			i++;
		}

		int[] level = new int[tempLevel.size()];
		int[] quality = new int[tempLevel.size()];

		i = 0;

		for (int t = tempLevel.size() - 1; t >= 0; t--) {
			MeasuredValue val = tempLevel.elementAt(t);
			level[t] = val.getLevel();
			quality[t] = val.getQuality();
			i++;
		}

		if (level.length > 1 && quality.length > 1) {
			tempLevel = null;
			return getColor(calculateLeakState(level, quality, reinforcement, baseLevel, evalCorrection));
		}
		tempLevel = null;

		if (level.length == 1) {
			if (level[0] > 15) {
				return Color.orange;
			} else {
				return Color.green;
			}
		}
		return loc.getColor();
	}

	/**
	 * Any value other than the three leak constants maps to blue.
	 */
	private Color getColor(int val) {
		switch (val) {
		case NO_LEAK:
			return Color.green;
		case POSSIBLE_LEAK:
			return Color.orange;
		case LEAK:
			return Color.red;
		}
		return Color.blue;
	}

	/**
	 * Returns a trend factor between 0.7 and 3 for levels ordered by index. It is built from step
	 * points between a reference reading and later usable readings, and for 7 or more readings it
	 * is averaged with a comparison of the low levels at both ends. calculateLeakState divides its
	 * thresholds by this factor.
	 */
	private float checkLevelDrift(int[] level, int[] quality) {

		// Kontrollvariablen
		int Anzahl; // Anzahl der gültigen Pegel
		int help = 0;
		int Summe = 0; // Drift Punkte
		int K0 = 0, K1 = 0, K2 = 0; // Kontrollvariablen
		int Wert;
		float result = 1;
		int s = 0;
		int Min1 = 0;
		int Min2 = 0;
		int help1 = 0;

		// Anzahl counts the leading levels up to the first one above 99; later entries are
		// ignored.
		for (Anzahl = 0; Anzahl < level.length; Anzahl++) {
			if (level[Anzahl] > 99) {
				break;
			}
		}

		// Fewer than two valid levels give the neutral factor 1.
		if (Anzahl < 2) {
			return 1;
		}

		int i = 1;

		// Moves the reference s past leading readings with quality 1, keeping i one ahead of it.
		// For example, quality {1, 1, 0, ...} leaves s = 2 and i = 3.
		for (; i < Anzahl && quality[s] == 1; i++) {
			s++;
		}

		// Readings whose quality is not 0 are skipped as comparison targets, but the stop check
		// below still runs for them.
		for (; i < Anzahl; i++) {
			if (quality[i] == 0) {
				// The tolerance grows with the reference level: 2 up to 20, 3 up to 40, 4 up to
				// 60, 5 above that.
				if (level[s] <= 20) {
					help = 2; // Grösse des semiradiusses vom BS
				} else if (level[s] <= 40) {
					help = 3; // um dem rauschen rechnung zu tragen.
				} else if (level[s] <= 60) {
					help = 4;
				} else {
					help = 5;
				}
				// Within the tolerance a reading earns one point and keeps the reference. A larger
				// gap adds or subtracts the reference's Bzahl weight and makes this reading the
				// new reference.
				Wert = level[s] - level[i];
				if (Wert <= help && Wert >= (help * -1)) {
					Summe += 1;
					K0 += 1;
				} else if (Wert < 0) {
					Summe -= Bzahl[s]; // Punkte abziehen
					s = i;
					K1 += 1;
				} else {
					Summe += Bzahl[s]; // Punkte hinzufügen
					s = i;
					K2 += 1;
				}
			}

			// Ends the scan once one kind of step has occurred 4 times and the other two together
			// at least twice; setting i to Anzahl lets the loop's increment end it.
			if ((K0 >= 4 && (K1 + K2) >= 2) || (K1 >= 4 && (K0 + K2) >= 2) || (K2 >= 4 && (K0 + K1) >= 2)) {
				i = Anzahl;
			}
		}

		help = K0 + K1 + K2;

		result = 1;
		// Summe / help is integer division: Summe 7 with 3 steps gives 1 + 2 = 3. A negative sum
		// maps linearly down: Summe -6 with 4 steps gives 1 - 6/20 = 0.7.
		if (Summe > help) {
			result = 1 + Summe / help;
		}
		if (Summe < 0) {
			result = 1 - (float) (Summe) / (help * -5);
		}

		// Averages the two lowest of the first 3 levels and the two lowest of the last 4 valid
		// levels, then averages the result with 1 + (difference / 20). For example, averages 30
		// and 20 give a difference of 10 and the value (result + 1.5) / 2.
		if (Anzahl >= 7) {
			Min1 = 99;
			Min2 = 99;
			for (int p = 0; p < 3; p++) {
				if (level[p] <= Min1) {
					Min2 = Min1;
					Min1 = level[p];
				} else if (level[p] < Min2) {
					Min2 = level[p];
				}
			}

			help = (Min1 + Min2) / 2;

			Min1 = 99;
			Min2 = 99;
			for (int p = Anzahl - 4; p < Anzahl; p++) {
				if (level[p] <= Min1) {
					Min2 = Min1;
					Min1 = level[p];
				} else if (level[p] < Min2) {
					Min2 = level[p];
				}
			}
			help1 = (Min1 + Min2) / 2;

			// Differences below -20 are capped, so that term never falls below 0.
			Summe = help - help1;
			if (Summe < -20) {
				Summe = -20;
			}
			if (Summe > 0) {
				result = (result + (1 + (float) (Summe) / 20)) / 2;
			} else {
				result = (result + (1 - (float) (Summe) / -20)) / 2;
			}
		}

		// The final factor is clamped to 0.7..3, so thresholds can shrink to a third or grow by
		// about 1.43.
		if (result > 3.0) {
			result = 3;
		}
		if (result < 0.7) {
			result = (float) 0.7;
		}

		return result;
	}

	/**
	 * Same drift rules as the int[] version, taking quality flags as short values.
	 */
	private float checkLevelDrift(int[] level, short[] quality) {

		// Kontrollvariablen
		int Anzahl; // Anzahl der gültigen Pegel
		int help = 0;
		int Summe = 0; // Drift Punkte
		int K0 = 0, K1 = 0, K2 = 0; // Kontrollvariablen
		int Wert;
		float result = 1;
		int s = 0;
		int Min1 = 0;
		int Min2 = 0;
		int help1 = 0;

		for (Anzahl = 0; Anzahl < level.length; Anzahl++) {
			if (level[Anzahl] > 99) {
				break;
			}
		}

		if (Anzahl < 2) {
			return 1;
		}

		int i = 1;

		for (; i < Anzahl && quality[s] == 1; i++) {
			s++;
		}

		for (; i < Anzahl; i++) {
			if (quality[i] == 0) {
				if (level[s] <= 20) {
					help = 2; // Grösse des semiradiusses vom BS
				} else if (level[s] <= 40) {
					help = 3; // um dem rauschen rechnung zu tragen.
				} else if (level[s] <= 60) {
					help = 4;
				} else {
					help = 5;
				}
				Wert = level[s] - level[i];
				if (Wert <= help && Wert >= (help * -1)) {
					Summe += 1;
					K0 += 1;
				} else if (Wert < 0) {
					Summe -= Bzahl[s]; // Punkte abziehen
					s = i;
					K1 += 1;
				} else {
					Summe += Bzahl[s]; // Punkte hinzufügen
					s = i;
					K2 += 1;
				}
			}

			if ((K0 >= 4 && (K1 + K2) >= 2) || (K1 >= 4 && (K0 + K2) >= 2) || (K2 >= 4 && (K0 + K1) >= 2)) {
				i = Anzahl;
			}
		}

		help = K0 + K1 + K2;

		result = 1;
		if (Summe > help) {
			result = 1 + Summe / help;
		}
		if (Summe < 0) {
			result = 1 - (float) (Summe) / (help * -5);
		}

		if (Anzahl >= 7) {
			Min1 = 99;
			Min2 = 99;
			for (int p = 0; p < 3; p++) {
				if (level[p] <= Min1) {
					Min2 = Min1;
					Min1 = level[p];
				} else if (level[p] < Min2) {
					Min2 = level[p];
				}
			}

			help = (Min1 + Min2) / 2;

			Min1 = 99;
			Min2 = 99;
			for (int p = Anzahl - 4; p < Anzahl; p++) {
				if (level[p] <= Min1) {
					Min2 = Min1;
					Min1 = level[p];
				} else if (level[p] < Min2) {
					Min2 = level[p];
				}
			}
			help1 = (Min1 + Min2) / 2;

			Summe = help - help1;
			if (Summe < -20) {
				Summe = -20;
			}
			if (Summe > 0) {
				result = (result + (1 + (float) (Summe) / 20)) / 2;
			} else {
				result = (result + (1 - (float) (Summe) / -20)) / 2;
			}
		}

		if (result > 3.0) {
			result = 3;
		}
		if (result < 0.7) {
			result = (float) 0.7;
		}

		return result;
	}

	/**
	 * True when each of the first anzahl levels lies above pLimit and at most 99, and at least qi
	 * of the first anzahl quality flags are 0. Arrays shorter than anzahl cannot reach the full
	 * count and yield false. Example: anzahl 3 and pLimit 15 match levels {20, 18, 16}.
	 */
	private boolean checkLeakLevel(int anzahl, float pLimit, int qi, int[] level, int[] quality) {

		int q = 0;
		int p = 0;

		for (int i = 0; i < anzahl; i++) {
			if (i < level.length && (level[i] > pLimit && level[i] <= 99)) {
				p++;
			}

			if (i < quality.length && quality[i] == 0) {
				q++;
			}
		}
		if (p == anzahl && q >= qi) {
			return true;
		}
		return false;
	}

	/**
	 * Same test as the int[] version, for short quality flags.
	 */
	private boolean checkLeakLevel(int anzahl, float pLimit, int qi, int[] level, short[] quality) {

		int q = 0;
		int p = 0;

		for (int i = 0; i < anzahl; i++) {
			if (i < level.length && (level[i] > pLimit && level[i] <= 99)) {
				p++;
			}

			if (i < quality.length && quality[i] == 0) {
				q++;
			}
		}
		if (p == anzahl && q >= qi) {
			return true;
		}
		return false;
	}

	/**
	 * Requires at least one level, because the last check reads helpPegel[0]. Levels are corrected
	 * by the base level, then tested from long runs to short ones; the stronger tier of each run
	 * length can return LEAK at once, and the weaker tiers only mark a possible leak.
	 */
	public int calculateLeakState(int[] pegel, int[] quality, int ampli, int bl, int auswKorektur) {

		int[] helpPegel = new int[pegel.length];

		// Corrections above 20 are ignored and treated as 0.
		if (auswKorektur > 20) {
			auswKorektur = 0;
		}
		int help = bl + auswKorektur;

		// Levels above 99 are kept as they are, so checkLevelDrift still stops at them. Example:
		// bl 10 and correction 5 turn 32 into 17 and turn 12 into 0.
		for (int i = 0; i < pegel.length; i++) {
			if (pegel[i] > 99) {
				helpPegel[i] = pegel[i];
			} else if (pegel[i] >= help) {
				helpPegel[i] = pegel[i] - help;
			} else {
				helpPegel[i] = 0;
			}
		}

		float tendenz = checkLevelDrift(helpPegel, quality);

		float faktor;

		// A rising trend (tendenz above 1) lowers every threshold. Example: tendenz 1.5 with ampli
		// 1 gives faktor 0.67, so the 2-reading LEAK tier needs levels above about 13.3.
		if (ampli == 0)
		{
			faktor = (float) 1.5 / tendenz;
		} else {
			faktor = 1 / tendenz;
		}

		boolean flag = false;

		// For the 7- and 5-reading tiers, a trend below 1 turns a LEAK result into a possible
		// leak.
		if (checkLeakLevel(7, 10 * faktor, 6, helpPegel, quality)) {
			if (tendenz >= 1) {
				return LEAK;
			} else {
				flag = true;
			}
		}
		if (checkLeakLevel(7, 7 * faktor, 6, helpPegel, quality)) {
			flag = true;
		}
		if (checkLeakLevel(5, 12 * faktor, 4, helpPegel, quality)) {
			if (tendenz >= 1) {
				return LEAK;
			} else {
				flag = true;
			}
		}
		if (checkLeakLevel(5, 9 * faktor, 3, helpPegel, quality)) {
			flag = true;
		}
		// For 3- and 2-reading runs, the strong tiers return LEAK whatever the trend.
		if (checkLeakLevel(3, 15 * faktor, 3, helpPegel, quality)) {
			return LEAK;
		}
		if (checkLeakLevel(3, 9 * faktor, 2, helpPegel, quality)) {
			flag = true;
		}
		if (checkLeakLevel(2, 20 * faktor, 2, helpPegel, quality)) {
			return LEAK;
		}

		if (checkLeakLevel(2, 10 * faktor, 2, helpPegel, quality)) {
			flag = true;
		}

		// A high first and a high last corrected level mark a possible leak even when no tier
		// matched.
		if (helpPegel[0] > 15 && helpPegel[0] <= 99 && helpPegel[helpPegel.length - 1] > 15) {
			flag = true;
		}

		if (flag) {
			return POSSIBLE_LEAK;
		}

		return NO_LEAK;
	}

	/**
	 * Same rating as the int[] version for short level and quality arrays; levels are widened to
	 * int before correction.
	 */
	public int calculateLeakState(short[] pegel, short[] quality, int ampli, int bl, int auswKorektur) {

		int[] helpPegel = new int[pegel.length];

		if (auswKorektur > 20) {
			auswKorektur = 0;
		}
		int help = bl + auswKorektur;

		for (int i = 0; i < pegel.length; i++) {
			if (pegel[i] > 99) {
				helpPegel[i] = pegel[i];
			} else if (pegel[i] >= help) {
				helpPegel[i] = pegel[i] - help;
			} else {
				helpPegel[i] = 0;
			}
		}

		float tendenz = checkLevelDrift(helpPegel, quality);

		float faktor;

		if (ampli == 0)
		{
			faktor = (float) 1.5 / tendenz;
		} else {
			faktor = 1 / tendenz;
		}

		boolean flag = false;

		if (checkLeakLevel(7, 10 * faktor, 6, helpPegel, quality)) {
			if (tendenz >= 1) {
				return LEAK;
			} else {
				flag = true;
			}
		}
		if (checkLeakLevel(7, 7 * faktor, 6, helpPegel, quality)) {
			flag = true;
		}
		if (checkLeakLevel(5, 12 * faktor, 4, helpPegel, quality)) {
			if (tendenz >= 1) {
				return LEAK;
			} else {
				flag = true;
			}
		}
		if (checkLeakLevel(5, 9 * faktor, 3, helpPegel, quality)) {
			flag = true;
		}
		if (checkLeakLevel(3, 15 * faktor, 3, helpPegel, quality)) {
			return LEAK;
		}
		if (checkLeakLevel(3, 9 * faktor, 2, helpPegel, quality)) {
			flag = true;
		}
		if (checkLeakLevel(2, 20 * faktor, 2, helpPegel, quality)) {
			return LEAK;
		}

		if (checkLeakLevel(2, 10 * faktor, 2, helpPegel, quality)) {
			flag = true;
		}

		if (helpPegel[0] > 15 && helpPegel[0] <= 99 && helpPegel[helpPegel.length - 1] > 15) {
			flag = true;
		}

		if (flag) {
			return POSSIBLE_LEAK;
		}

		return NO_LEAK;
	}

	/** Kalendertage zwischen zwei Zeitpunkten, auch über eine Zeitumstellung hinweg. */
	private static long calendarDays(long from, long to) {
		// Compares local calendar dates in the system zone, not elapsed time: 23:30 on one day and
		// 00:10 on the next count as 1 day. The result is negative when to lies on an earlier date
		// than from.
		java.time.ZoneId zone = java.time.ZoneId.systemDefault();
		return java.time.temporal.ChronoUnit.DAYS.between(java.time.Instant.ofEpochMilli(from).atZone(zone).toLocalDate(),
				java.time.Instant.ofEpochMilli(to).atZone(zone).toLocalDate());
	}
}
