/*
 * Checks rules of the data model classes. Two districts with the same names but different colours
 * are equal, and maps of each kind compare and hash by their content. A colour survives the round
 * trip through a district's colour string, and a location id survives the round trip through its
 * text.
 */
package Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;

/**
 * Rules of the data model that the persistence and the views rest on: equality of the maps and districts,
 * colour names and location ids as text.
 */
public class ModelValuesTest {

	@Test
	public void mapsAndDistrictsAreEqualByTheirContent() {
		District north = new District("Netz", "Nord", null, Color.red);
		// Differs from north only in colour, yet the set keeps one element, so colour does not
		// take part in equality or hashing.
		District north2 = new District("Netz", "Nord", null, Color.blue);
		HashSet<District> set = new HashSet<District>();
		set.add(north);
		set.add(north2);
		assertEquals(1, set.size());

		DistrictMap districts = new DistrictMap(), districts2 = new DistrictMap();
		districts.put("Nord", north);
		districts2.put("Nord", north2);
		assertEquals(districts, districts);
		// Different district instances under the same key still make the maps equal, with equal
		// hash codes.
		assertEquals(districts, districts2);
		assertEquals(districts.hashCode(), districts2.hashCode());
		// A filled map never equals an empty one.
		assertNotEquals(districts, new DistrictMap());

		AcousticLogger logger = new AcousticLogger(901, 14, true);
		AcousticLoggerMap loggers = new AcousticLoggerMap(), loggers2 = new AcousticLoggerMap();
		loggers.put(901, logger);
		// The same logger instance goes into both maps.
		loggers2.put(901, logger);
		assertEquals(loggers, loggers2);
		assertEquals(loggers.hashCode(), loggers2.hashCode());

		MeasuredValuesMap values = new MeasuredValuesMap(), values2 = new MeasuredValuesMap();
		MeasuredValue value = new MeasuredValue(logger, new Date(0), 31, 0);
		values.put(new Date(0), value);
		values2.put(new Date(0), value);
		assertEquals(values, values2);
		assertEquals(values.hashCode(), values2.hashCode());
	}

	@Test
	public void colourNamesAndLocationIdsReadBackFromTheirText() {
		// Red and two other RGB colours, each written with getColorString and read back through
		// the constructor that takes a colour string.
		for (Color col : new Color[] { Color.red, new Color(70, 130, 180), new Color(210, 180, 140) }) {
			District dis = new District("Netz", "Nord", null, col);
			assertEquals(col, new District("Netz", "Nord", null, dis.getColorString()).getColor());
		}
		Location.LocationId id = new Location.LocationId();
		id.Oid = 42;
		// Oid 42 is written with toString and parsed back into an equal id.
		assertEquals(id, new Location.LocationId(id.toString()));
	}
}
