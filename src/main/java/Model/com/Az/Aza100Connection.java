/*
 * Runs a request-and-reply dialog over a serial connection with a receiver of acoustic logger
 * data, and turns its replies into AcousticLogger objects, per-day MeasuredValuesMap entries and
 * maps of info texts. Every device operation except getReciverDayVersion first calls
 * initCommunication, which opens the connection and performs a two-step INIT handshake with the
 * stored day version. It then sends one instruction, waits for a confirm, sends any payload and
 * reads the reply. communicationEnd closes the session on success and in every error branch before
 * the exception is thrown. The dayVersion field drives both the handshake and the choice of
 * parser, which reads fixed records of 36, 54 or 47 characters.
 */
package Model.com.Az;

import static Model.com.Az.Aza100Instructions.*;

import Model.AcousticLogger;
import Model.MeasuredValue;
import Model.MeasuredValuesMap;
import Model.Utilities.LoggerReadingResult;
import Model.com.SerialConnectionException;
import Model.com.SerialConnectionInterface;
import Model.com.SerialIo.SerialIoConnection;
import Model.com.TimeoutException;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Diese Klasse ist für das auslesen des AZ Loggers zuständig.
 * Übergeben wird ihr dafür eine Instanz einer Loggerverbindung welche das oder die Protokolle
 * zum auslesen implementiert hält.
 */
public class Aza100Connection {

	/**
	 * Set only by the constructor and used by every method. When it is a SerialIoConnection, its
	 * read timeout is raised before long replies and reset afterwards; other implementations keep
	 * their own timeout.
	 */
	private SerialConnectionInterface connection;

	// Kennung der Tagesversion: '\u00c9' = 1 Tag, '\u00c6' = 14 Tage, '\u00c7' = 21 Tage
	private char dayVersion = SET_FOURTEEN_DAY_VERSION;

	/**
	 * The version name goes through setDayVersion, so an unknown name leaves the fourteen-day code
	 * in force.
	 */
	public Aza100Connection(SerialConnectionInterface serialConnection,
                            String dayVersion) {

		connection = serialConnection;
		setDayVersion(dayVersion);

	}

	/**
	 * Sends INIT with the one-day, fourteen-day and twenty-one-day codes in turn and keeps the
	 * first code that gets a reply other than -1. It then repeats INIT with that code as a second
	 * handshake and returns the matching name, leaving the dayVersion field unchanged. If all
	 * three probes get -1, it throws TimeoutException; an ERROR reply at either step throws
	 * Aza100ConnectionException.
	 */
	public String getReciverDayVersion() throws SerialConnectionException,
			Aza100ConnectionException, TimeoutException {

		int command = 35;
		char tempDayVersion = '#';
		byte[] b = new byte[2];

		connection.openConnection();

		// nacheinander 1-, 14- und 21-Tage-Version probieren
		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) SET_ONE_DAY_VERSION;
		connection.write(b);
		// -1 counts as no answer and moves on to the next code. Any other value stops the probing
		// at the current code, so an ERROR here is not retried with the next version.
		command = connection.read(INSTRUCTION_CONFIRM);
		tempDayVersion = SET_ONE_DAY_VERSION;
		if (-1 == command) {
			b[0] = (byte) INSTRUCTION_INIT;
			b[1] = (byte) SET_FOURTEEN_DAY_VERSION;
			connection.write(b);
			command = connection.read(INSTRUCTION_CONFIRM);
			tempDayVersion = SET_FOURTEEN_DAY_VERSION;
			if (-1 == command) {
				b[0] = (byte) INSTRUCTION_INIT;
				b[1] = (byte) SET_TWENTYONE_DAY_VERSION;
				connection.write(b);
				command = connection.read(INSTRUCTION_CONFIRM);
				tempDayVersion = SET_TWENTYONE_DAY_VERSION;
				if (-1 == command) {
					tempDayVersion = '#';
					communicationEnd();
					throw new TimeoutException();
				}

			}

		}
		// Reached with a reply to one of the probes; an ERROR reply is rejected here rather than
		// taken as a match.
		if (command == ERROR) {
			tempDayVersion = '#';
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		// Second handshake with the chosen code, the same one initCommunication sends for the
		// stored version; only -1 and ERROR are rejected.
		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) tempDayVersion;
		connection.write(b);
		command = connection.read(tempDayVersion, INSTRUCTION_CONFIRM,
				ERROR);

		if (-1 == command) {
			tempDayVersion = '#';
			communicationEnd();
			throw new TimeoutException();
		}
		if (command == ERROR) {
			tempDayVersion = '#';
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		communicationEnd();

		if (tempDayVersion == SET_ONE_DAY_VERSION) {
			return "ONE_DAY_VERSION";
		} else if (tempDayVersion == SET_FOURTEEN_DAY_VERSION) {
			return "FOURTEEN_DAY_VERSION";
		} else if (tempDayVersion == SET_TWENTYONE_DAY_VERSION) {
			return "TWENTYONE_DAY_VERSION";
		}
		return "";
	}

	/**
	 * Sends the serial number as a two-byte payload, high byte first, once the instruction is
	 * confirmed, then waits for the processed reply. For example, 300 becomes the bytes 1 and 44.
	 * For values above 65535 the cast keeps only the low eight bits of the high part.
	 */
	public void setPointerToSerialnumber(int serialNumber)
			throws Aza100ConnectionException, SerialConnectionException,
			TimeoutException {

		byte[] b = new byte[2];
		int fl;
		int hb = serialNumber / 256;
		int lb = serialNumber & 0xFF;

		initCommunication();

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) SET_POINTER_TO_SERIALNUMBER;
		connection.write(b);
		fl = connection.read(SET_POINTER_TO_SERIALNUMBER, INSTRUCTION_CONFIRM, ERROR);
		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (fl == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		b[0] = (byte) hb;
		b[1] = (byte) lb;
		connection.write(b);
		fl = connection.read(SET_POINTER_TO_SERIALNUMBER, INSTRUCTION_PROZESSED,
				ERROR);
		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (fl == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}
		communicationEnd();
	}

	/**
	 * Requests a number of records starting at the receiver's current pointer; the two-byte
	 * payload is that count, split like a serial number. The whole reply is read into one buffer
	 * and parsed with the layout of the stored day version. A SerialIoConnection gets a 6000
	 * timeout for the reply, which is reset on every exit.
	 */
	public LoggerReadingResult getLoggerFromPointer(int number)
			throws Aza100ConnectionException, SerialConnectionException,
			TimeoutException {

		byte[] b = new byte[2];
		int fl;
		StringBuffer temp = new StringBuffer();
		int hb = number / 256;
		int lb = number & 0xFF;

		initCommunication();

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) GET_DATA_RECORDS_OFF_CURRENT_POINTER;
		connection.write(b);
		fl = connection.read(GET_DATA_RECORDS_OFF_CURRENT_POINTER, INSTRUCTION_CONFIRM,
				ERROR);

		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (fl == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		// A reply holding many records may take longer than the default wait.
		if (connection instanceof SerialIoConnection) {
			((SerialIoConnection) connection).setTimeout(6000);
		}

		b[0] = (byte) hb; // Anzahl
		b[1] = (byte) lb;
		connection.write(b);
		fl = connection.read(temp);
		if (-1 == fl) {
			if (connection instanceof SerialIoConnection) {
				((SerialIoConnection) connection).resetTimeout();
			}
			communicationEnd();
			throw new TimeoutException();
		}
		// Any occurrence of this two-character sequence in the reply, even inside record data, is
		// treated as a refusal.
		if (temp.toString().contains("\u00c1\u00cc")) {
			if (connection instanceof SerialIoConnection) {
				((SerialIoConnection) connection).resetTimeout();
			}
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		if (connection instanceof SerialIoConnection) {
			((SerialIoConnection) connection).resetTimeout();
		}

		communicationEnd();

		// Parsing runs only after communicationEnd, so a parse exception propagates with the
		// connection already closed.
		if (dayVersion == SET_FOURTEEN_DAY_VERSION) {
			return parseDataSets14(temp);
		} else if (dayVersion == SET_ONE_DAY_VERSION) {
			return parseDataSets1(temp);
		} else if (dayVersion == SET_TWENTYONE_DAY_VERSION) {
			return parseDataSets21(temp);
		}
		return null;
	}

	/**
	 * Splits the buffer into 54-character records and builds one AcousticLogger and one map of
	 * daily values per record. Offsets in each record: 0–1 serial, 2–3 receiver hour and minute,
	 * 4–5 day and month, 6–7 logger hour and minute, 8 status, 9–10 days since 2000, 11–24
	 * fourteen daily levels, 25 and 26 the peak values, 27 base level, 28–51 info text, 52–53
	 * checksum.
	 */
	private LoggerReadingResult parseDataSets14(StringBuffer temp) {

		boolean valid = false;

		Calendar calreciver = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
		Calendar callogger = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
		DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM,
				new Locale("de", "DE"));

		// Allocates one slot more than there are whole records after the last two characters are
		// dropped. A 110-character buffer gives 108/54+1 = 3 slots; the loop fills indices 0 and
		// 1, and slot 2 stays null. An empty buffer gives (0-2)/54+1 = 1 slot and no pass of the
		// loop.
		AcousticLogger[] loggerArray = new AcousticLogger[((temp.length() - 2) / 54) + 1];
		MeasuredValuesMap[] measuredValuesMapArray = new MeasuredValuesMap[((temp.length() - 2) / 54) + 1];

		int arrayIndex = 0;

		// The last two characters are never read as the start of a record. If more than two
		// characters follow the last full record, the loop starts a partial record and charAt
		// throws StringIndexOutOfBoundsException.
		for (int i = 0; i < temp.length() - 2; i += 54) {
			// The checksum is a 16-bit value, high byte first, and must equal the plain sum of the
			// 52 preceding characters. For example, a sum of 300 matches the characters 1 and 44.
			// A mismatch does not drop the record; it only passes false as validity.
			int quersumme = (temp.charAt(i + 52) * 256)
					+ temp.charAt(i + 52 + 1);

			int s = 0;
			for (int x = 0 + i; x < (52 + i); x++) {
				s = s + temp.charAt(x);
			}

			if (s == quersumme) {
				valid = true;
			} else {
				valid = false;
			}
			// The serial number is read from the first two characters, high byte first.
			AcousticLogger log = new AcousticLogger(((temp.charAt(i) * 256) + temp
					.charAt(i + 1)), 14, valid);

			log.setDaysSince2000((temp.charAt(i + 9) * 256)
					+ temp.charAt(i + 9 + 1));

			// schreibe in dateTimeReciver
			calreciver.set(Calendar.DAY_OF_MONTH, 1);
			// Together with the day set above, this resets the shared calendar to the start of
			// 2000 and adds the day count, which fixes the year; the record's hour, minute, day
			// and month then overwrite the rest. For example, a count of 366 lands in 2001, and
			// day 15 with month 3 gives the 15th of March of that year. The month character is
			// 1-based, hence the -1.
			calreciver.set(Calendar.MONTH, Calendar.JANUARY);
			calreciver.set(Calendar.YEAR, 2000);
			calreciver.add(Calendar.DAY_OF_MONTH, log.getDaysSince2000());
			calreciver.set(Calendar.HOUR_OF_DAY, temp.charAt(i + 2));
			calreciver.set(Calendar.MINUTE, temp.charAt(i + 2 + 1));
			calreciver.set(Calendar.SECOND, 0);
			calreciver.set(Calendar.MILLISECOND, 0);
			calreciver.set(Calendar.DAY_OF_MONTH, temp.charAt(i + 4));
			calreciver.set(Calendar.MONTH, temp.charAt(i + 4 + 1) - 1);

			log.setDateTimeReciver(new Date(calreciver.getTimeInMillis()));

			// schreibe in timeLogger
			callogger.set(Calendar.DAY_OF_MONTH, 1);
			// Same derivation for the logger clock, using the hour and minute at offsets 6 and 7
			// with the receiver's day and month.
			callogger.set(Calendar.MONTH, Calendar.JANUARY);
			callogger.set(Calendar.YEAR, 2000);
			callogger.add(Calendar.DAY_OF_YEAR, log.getDaysSince2000());
			callogger.set(Calendar.HOUR_OF_DAY, temp.charAt(i + 6));
			callogger.set(Calendar.MINUTE, temp.charAt(i + 6 + 1));
			callogger.set(Calendar.SECOND, 0);
			callogger.set(Calendar.MILLISECOND, 0);
			callogger.set(Calendar.DAY_OF_MONTH, temp.charAt(i + 4));
			callogger.set(Calendar.MONTH, temp.charAt(i + 4 + 1) - 1);

			log.setTimeLogger(new Date(callogger.getTimeInMillis()));

			// Leckstatus
			int statusLeak = temp.charAt(i + 8);
			// The low two bits of the status character give the leak state (0–3). Bit 7 is read
			// separately below and stored as reinforcement 1 or 0.
			statusLeak = statusLeak & 0x03;
			log.setStatusLeak(statusLeak);

			int reinforcement = temp.charAt(i + 8);
			reinforcement = reinforcement & 0x80;
			if (reinforcement > 0) {
				log.setStatusReinforcement(1);
			} else {
				log.setStatusReinforcement(0);
			}

			MeasuredValuesMap valMap = new MeasuredValuesMap();
			// Fourteen level characters, newest first. The first is stored at the receiver date;
			// each later one moves the calendar back a day, so the values cover fourteen
			// consecutive dates ending at the receiver date. This walks calreciver away from that
			// date, which is why each record resets it fully.
			for (int f = i + 11; f < (i + 11 + 14); f++) {
				if (f > (i + 11)) {
					calreciver.add(Calendar.DAY_OF_MONTH, -1);
					calreciver.setTime(calreciver.getTime());
				}

				// Bits 0–6 hold the level and bit 7 the quality flag. A level above 99 is skipped,
				// so the map can hold fewer than fourteen entries. For example, 0x85 gives level 5
				// with quality 1, while 0x7F gives 127 and is dropped.
				int level = temp.charAt(f);
				level = level & 0x7F;
				int quality = temp.charAt(f);
				quality = quality & 0x80;

				if (level <= 99) {
					if (quality < 1) {
						MeasuredValue val = new MeasuredValue(log, new Date(
								calreciver.getTimeInMillis()), level, 0);

						val.setReinforcement(log.getStatusReinforcement());
						// Keyed by the date of that day, formatted in the German medium style.
						valMap
								.put(formater.format(new Date(calreciver
										.getTimeInMillis())), val);

					} else {
						MeasuredValue val = new MeasuredValue(log, new Date(
								calreciver.getTimeInMillis()), level, 1);
						val.setReinforcement(log.getStatusReinforcement());
						valMap
								.put(formater.format(new Date(calreciver
										.getTimeInMillis())), val);
					}
				}
			}

			// Lastspitzenhoch
			log.setCurrentHigh(temp.charAt(i + 26));

			// Lastspitzentief
			log.setCurrentLow(temp.charAt(i + 25));

			// Grundlast
			log.setBaseLevel(temp.charAt(i + 27));

			String Text = "";
			// Characters 28–51 become the info text as they are, without trimming.
			for (int h = i + 28; h < (i + 28 + 24); h++) {
				Text = Text + temp.charAt(h);
			}
			// Text Daten
			log.setInfoText(Text);

			// Prüfsumme
			log.setChecksum(quersumme);

			// Logger and value map share an index, so the two arrays stay paired in the result.
			loggerArray[arrayIndex] = log;
			measuredValuesMapArray[arrayIndex] = valMap;
			arrayIndex++;

		}

		AcousticLogger log = null;
		MeasuredValue val = null;
		MeasuredValuesMap valMap = null;

		callogger = null;
		calreciver = null;
		return new LoggerReadingResult(loggerArray, measuredValuesMapArray);

	}

	/**
	 * Same scheme for 47-character records. Offsets: 0–1 serial, 2–3 receiver hour and minute, 4–5
	 * day and month, 6–7 logger hour and minute, 8–16 nine level characters, 17 and 18 the peak
	 * values, 19 status, 20 base level, 21–44 info text, 45–46 checksum over the first 45
	 * characters. No day count is present, so the year comes from the current clock.
	 */
	private LoggerReadingResult parseDataSets21(StringBuffer temp) {

		boolean valid = false;

		Calendar calreciver = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
		Calendar callogger = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
		DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM,
				new Locale("de", "DE"));

		// Sized like the fourteen-day parser with a record length of 47. More than two characters
		// after the last full record make the loop read past the end.
		AcousticLogger[] loggerArray = new AcousticLogger[((temp.length() - 2) / 47) + 1];
		MeasuredValuesMap[] measuredValuesMapArray = new MeasuredValuesMap[((temp.length() - 2) / 47) + 1];

		int arrayIndex = 0;

		for (int i = 0; i < temp.length() - 2; i += 47) {
			int quersumme = (temp.charAt(i + 45) * 256)
					+ temp.charAt(i + 45 + 1);

			int s = 0;
			for (int x = 0 + i; x < (45 + i); x++) {
				s = s + temp.charAt(x);
			}

			if (s == quersumme) {
				valid = true;
			} else {
				valid = false;
			}
			AcousticLogger log = new AcousticLogger(((temp.charAt(i) * 256) + temp
					.charAt(i + 1)), 21, valid);

			// Zero because this layout carries no day count.
			log.setDaysSince2000(0);

			// schreibe in dateTimeReciver
			calreciver.setTime(new Date());
			// Starts from the current time, so the year is the current one, then overwrites hour,
			// minute, day and month from the record.
			calreciver.set(Calendar.HOUR_OF_DAY, temp.charAt(i + 2));
			calreciver.set(Calendar.MINUTE, temp.charAt(i + 2 + 1));
			calreciver.set(Calendar.SECOND, 0);
			calreciver.set(Calendar.MILLISECOND, 0);
			calreciver.set(Calendar.DAY_OF_MONTH, temp.charAt(i + 4));
			calreciver.set(Calendar.MONTH, temp.charAt(i + 4 + 1) - 1);

			// liegt das Datum in der Zukunft, stammt es aus dem Vorjahr
			if (calreciver.getTime().after(new Date())) {
				// For example, a record dated in December and read during January first lands
				// about eleven months ahead, so it is moved back one year. A date earlier in the
				// current year stays as it is.
				calreciver.set(Calendar.YEAR, calreciver.get(Calendar.YEAR) - 1);
			}

			log.setDateTimeReciver(new Date(calreciver.getTimeInMillis()));

			// schreibe in timeLogger
			callogger.setTime(new Date());
			// The logger time is built the same way, without the year check.
			callogger.set(Calendar.HOUR_OF_DAY, temp.charAt(i + 6));
			callogger.set(Calendar.MINUTE, temp.charAt(i + 6 + 1));
			callogger.set(Calendar.SECOND, 0);
			callogger.set(Calendar.MILLISECOND, 0);
			callogger.set(Calendar.DAY_OF_MONTH, temp.charAt(i + 4));
			callogger.set(Calendar.MONTH, temp.charAt(i + 4 + 1) - 1);

			log.setTimeLogger(new Date(callogger.getTimeInMillis()));

			// Leckstatus
			int statusLeak = temp.charAt(i + 19);
			// As in the fourteen-day layout, the low two bits at offset 19 give the leak state and
			// bit 7 the reinforcement flag.
			statusLeak = statusLeak & 0x03;
			log.setStatusLeak(statusLeak);

			int reinforcement = temp.charAt(i + 19);
			reinforcement = reinforcement & 0x80;
			if (reinforcement > 0) {
				log.setStatusReinforcement(1);
			} else {
				log.setStatusReinforcement(0);
			}

			MeasuredValuesMap valMap = new MeasuredValuesMap();

			// Nine level characters fill fourteen consecutive dates, going back from the receiver
			// date. The characters at offsets 8–11 and 16 fill one day each, 12–14 two days each,
			// and 15 three days; every day of a group gets the same level and quality. Each extra
			// day moves calreciver back one more day before the value is stored.
			for (int f = i + 8; f < (i + 8 + 9); f++) {
				if (f > (i + 8)) {
					calreciver.add(Calendar.DAY_OF_MONTH, -1);
					calreciver.setTime(calreciver.getTime());
				}

				int level = temp.charAt(f);
				level = level & 0x7F;
				int quality = temp.charAt(f);
				quality = quality & 0x80;

				if (level <= 99) {
					if (quality < 1) {
						MeasuredValue val = new MeasuredValue(log, new Date(
								calreciver.getTimeInMillis()), level, 0);

						val.setReinforcement(log.getStatusReinforcement());
						valMap
								.put(formater.format(new Date(calreciver
										.getTimeInMillis())), val);

					} else {
						MeasuredValue val = new MeasuredValue(log, new Date(
								calreciver.getTimeInMillis()), level, 1);
						val.setReinforcement(log.getStatusReinforcement());
						valMap
								.put(formater.format(new Date(calreciver
										.getTimeInMillis())), val);
					}
				}

				// Second day for offsets 12–14: step back once more and store the same level
				// again.
				if ((f == (i + 12)) || (f == (i + 13)) || (f == (i + 14))) {
					calreciver.add(Calendar.DAY_OF_MONTH, -1);
					calreciver.setTime(calreciver.getTime());

					level = temp.charAt(f);
					level = level & 0x7F;
					quality = temp.charAt(f);
					quality = quality & 0x80;

					if (level <= 99) {
						if (quality < 1) {
							MeasuredValue val = new MeasuredValue(log,
									new Date(calreciver.getTimeInMillis()),
									level, 0);

							val.setReinforcement(log.getStatusReinforcement());
							valMap.put(formater.format(new Date(calreciver
									.getTimeInMillis())), val);

						} else {
							MeasuredValue val = new MeasuredValue(log,
									new Date(calreciver.getTimeInMillis()),
									level, 1);
							val.setReinforcement(log.getStatusReinforcement());
							valMap.put(formater.format(new Date(calreciver
									.getTimeInMillis())), val);

						}
					}

				}
				// Offset 15 covers two more days after the one stored above, each one day earlier.
				if (f == (i + 15)) {
					calreciver.add(Calendar.DAY_OF_MONTH, -1);
					calreciver.setTime(calreciver.getTime());

					level = temp.charAt(f);
					level = level & 0x7F;
					quality = temp.charAt(f);
					quality = quality & 0x80;

					if (level <= 99) {
						if (quality < 1) {
							MeasuredValue val = new MeasuredValue(log,
									new Date(calreciver.getTimeInMillis()),
									level, 0);

							val.setReinforcement(log.getStatusReinforcement());
							valMap.put(formater.format(new Date(calreciver
									.getTimeInMillis())), val);

						} else {
							MeasuredValue val = new MeasuredValue(log,
									new Date(calreciver.getTimeInMillis()),
									level, 1);
							val.setReinforcement(log.getStatusReinforcement());
							valMap.put(formater.format(new Date(calreciver
									.getTimeInMillis())), val);

						}
					}

					calreciver.add(Calendar.DAY_OF_MONTH, -1);
					calreciver.setTime(calreciver.getTime());

					level = temp.charAt(f);
					level = level & 0x7F;
					quality = temp.charAt(f);
					quality = quality & 0x80;

					if (level <= 99) {
						if (quality < 1) {
							MeasuredValue val = new MeasuredValue(log,
									new Date(calreciver.getTimeInMillis()),
									level, 0);

							val.setReinforcement(log.getStatusReinforcement());
							valMap.put(formater.format(new Date(calreciver
									.getTimeInMillis())), val);

						} else {
							MeasuredValue val = new MeasuredValue(log,
									new Date(calreciver.getTimeInMillis()),
									level, 1);
							val.setReinforcement(log.getStatusReinforcement());
							valMap.put(formater.format(new Date(calreciver
									.getTimeInMillis())), val);

						}
					}

					calreciver.add(Calendar.DAY_OF_MONTH, -1);
					calreciver.setTime(calreciver.getTime());

					level = temp.charAt(f);
					level = level & 0x7F;
					quality = temp.charAt(f);
					quality = quality & 0x80;

					if (level <= 99) {
						if (quality < 1) {
							MeasuredValue val = new MeasuredValue(log,
									new Date(calreciver.getTimeInMillis()),
									level, 0);

							val.setReinforcement(log.getStatusReinforcement());
							valMap.put(formater.format(new Date(calreciver
									.getTimeInMillis())), val);

						} else {
							MeasuredValue val = new MeasuredValue(log,
									new Date(calreciver.getTimeInMillis()),
									level, 1);
							val.setReinforcement(log.getStatusReinforcement());
							valMap.put(formater.format(new Date(calreciver
									.getTimeInMillis())), val);

						}
					}

				}

			}

			// Lastspitzenhoch
			log.setCurrentHigh(temp.charAt(i + 18));

			// Lastspitzentief
			log.setCurrentLow(temp.charAt(i + 17));

			// Grundlast
			log.setBaseLevel(temp.charAt(i + 20));

			String Text = "";
			for (int h = i + 21; h < (i + 21 + 24); h++) {
				Text = Text + temp.charAt(h);
			}
			// Text Daten
			log.setInfoText(Text);

			// Prüfsumme
			log.setChecksum(quersumme);

			loggerArray[arrayIndex] = log;
			measuredValuesMapArray[arrayIndex] = valMap;
			arrayIndex++;

		}

		AcousticLogger log = null;
		MeasuredValue val = null;
		MeasuredValuesMap valMap = null;

		callogger = null;
		calreciver = null;
		return new LoggerReadingResult(loggerArray, measuredValuesMapArray);
	}

	/**
	 * Parses 36-character records that each hold one reading. Offsets: 0–1 serial, 2–3 hour and
	 * minute, 4–5 day and month, 6 level, 7 history level, 8 quality, 9 leak status, 10–33 info
	 * text, 34–35 checksum over the first 34 characters. Fields this layout lacks are set to -1,
	 * and the logger time to null.
	 */
	private LoggerReadingResult parseDataSets1(StringBuffer temp) {

		boolean valid = false;

		Calendar calreciver = new GregorianCalendar(TimeZone.getTimeZone("ECT"));
		DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM,
				new Locale("de", "DE"));

		// Same sizing rule with a record length of 36.
		AcousticLogger[] loggerArray = new AcousticLogger[((temp.length() - 2) / 36) + 1];
		MeasuredValuesMap[] measuredValuesMapArray = new MeasuredValuesMap[((temp.length() - 2) / 36) + 1];

		int arrayIndex = 0;

		for (int i = 0; i < temp.length() - 2; i += 36) {
			int quersumme = (temp.charAt(i + 34) * 256)
					+ temp.charAt(i + 34 + 1);

			int s = 0;
			for (int x = 0 + i; x < (34 + i); x++) {
				s = s + temp.charAt(x);
			}

			if (s == quersumme) {
				valid = true;
			} else {
				valid = false;
			}
			AcousticLogger log = new AcousticLogger(((temp.charAt(i) * 256) + temp
					.charAt(i + 1)), 1, valid);

			// schreibe in dateTimeReciver
			calreciver.setTime(new Date());
			// The date is built as in the twenty-one-day layout: the current year, then hour,
			// minute, day and month from the record, moved back a year below if it lies in the
			// future.
			calreciver.set(Calendar.HOUR_OF_DAY, temp.charAt(i + 2));
			calreciver.set(Calendar.MINUTE, temp.charAt(i + 2 + 1));
			calreciver.set(Calendar.SECOND, 0);
			calreciver.set(Calendar.MILLISECOND, 0);
			calreciver.set(Calendar.DAY_OF_MONTH, temp.charAt(i + 4));
			calreciver.set(Calendar.MONTH, temp.charAt(i + 4 + 1) - 1);

			// liegt das Datum in der Zukunft, stammt es aus dem Vorjahr
			Date re = new Date(calreciver.getTimeInMillis());
			if (re.after(new Date())) {
				calreciver.set(Calendar.YEAR, calreciver.get(Calendar.YEAR) - 1);
			}

			log.setDateTimeReciver(new Date(calreciver.getTimeInMillis()));

			// Leckstatus
			int statusLeak = temp.charAt(i + 9);
			// The whole status character is stored, without the two-bit mask used by the other
			// layouts.
			log.setStatusLeak(statusLeak);

			String Text = "";
			for (int h = i + 10; h < (i + 10 + 24); h++) {
				Text = Text + temp.charAt(h);
			}
			// Text Daten
			log.setInfoText(Text);

			// Prüfsumme
			log.setChecksum(quersumme);
			log.setValid(valid);

			MeasuredValuesMap valMap = new MeasuredValuesMap();
			// Level and quality are taken as raw character values, without masking or the limit of
			// 99, so every record yields exactly one value, keyed by its receiver date.
			int level = temp.charAt(i + 6);
			int quality = temp.charAt(i + 8);
			int historyLevel = temp.charAt(i + 7);
			MeasuredValue val = new MeasuredValue(log, new Date(calreciver
					.getTimeInMillis()), level, quality);
			val.setLevelHitory(historyLevel);
			val.setReinforcement(0);
			valMap.put(formater.format(new Date(calreciver.getTimeInMillis())),
					val);

			// Lastspitzenhoch
			log.setCurrentHigh(-1);

			// Lastspitzentief
			log.setCurrentLow(-1);

			// Grundlast
			log.setBaseLevel(-1);

			// schreibe in timeLogger
			log.setTimeLogger(null);

			log.setStatusReinforcement(-1);
			log.setDaysSince2000(-1);

			loggerArray[arrayIndex] = log;
			measuredValuesMapArray[arrayIndex] = valMap;
			arrayIndex++;

		}

		AcousticLogger log = null;
		MeasuredValue val = null;
		MeasuredValuesMap valMap = null;
		calreciver = null;
		return new LoggerReadingResult(loggerArray, measuredValuesMapArray);
	}

	/**
	 * Requests every record the receiver holds. Unlike the other requests, no confirm is awaited:
	 * the timeout is raised to 5000 and the whole reply, header included, is read at once. After
	 * the session ends, everything up to and including the first occurrence of the two-character
	 * header literal is cut off; if the literal is absent, the buffer is parsed unchanged.
	 */
	public LoggerReadingResult getAllLogger() throws TimeoutException,
			Aza100ConnectionException, SerialConnectionException {

		StringBuffer temp = new StringBuffer();
		byte[] b = new byte[2];

		int fl;

		initCommunication();

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) GET_ALL_DATA;
		connection.write(b);
		if (connection instanceof SerialIoConnection) {
			((SerialIoConnection) connection).setTimeout(5000);
		}
		fl = connection.read(temp);
		if (-1 == fl) {
			if (connection instanceof SerialIoConnection) {
				((SerialIoConnection) connection).resetTimeout();
			}
			communicationEnd();
			throw new TimeoutException();
		}
		if (temp.toString().contains("\u00c2\u00cc")) {
			if (connection instanceof SerialIoConnection) {
				((SerialIoConnection) connection).resetTimeout();
			}
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		communicationEnd();
		String s = temp.toString();

		if (s.length() > 0) {

			// Antwortkopf vor den Datensätzen abschneiden
			String pattern = new String("\u00c2\u00ca");

			int p = s.indexOf(pattern);

			if (p > -1) {

				// Keeps only the characters after the header literal.
				s = s.substring(p + pattern.length(), s.length());
				temp = new StringBuffer(s);
			}
		}

		if (dayVersion == SET_FOURTEEN_DAY_VERSION) {
			return parseDataSets14(temp);
		} else if (dayVersion == SET_ONE_DAY_VERSION) {
			return parseDataSets1(temp);
		} else if (dayVersion == SET_TWENTYONE_DAY_VERSION) {
			return parseDataSets21(temp);
		}
		return null;
	}

	/**
	 * Builds a 26-byte array from the text and passes it to the byte version, which uses only its
	 * first 24 bytes. Shorter texts are padded with spaces; longer ones are cut to 24. Each char
	 * is cast to byte, so only its low eight bits are sent.
	 */
	public void setInfo(int serialNumber, String text)
			throws Aza100ConnectionException, SerialConnectionException,
			TimeoutException {

		byte[] info = new byte[26];

		if (text.length() < 24) {

			for (int i = 0; i < info.length; i++) {

				if (i < text.length()) {
					info[i] = (byte) text.charAt(i);
				} else {
					info[i] = ' ';
				}
			}
		} else if (text.length() >= 24) {
			for (int i = 0; i < 24; i++) {
				info[i] = (byte) text.charAt(i);
			}
		}

		setInfo(serialNumber, info);

	}

	/**
	 * Writes the info text for one serial number. The 26-byte message is the serial's high and low
	 * byte followed by 24 text bytes; shorter text is padded with spaces and longer text is cut to
	 * 24. It goes out as two 13-byte blocks after the instruction is confirmed, and only then is
	 * the processed reply awaited.
	 */
	public void setInfo(int serialNumber, byte[] text)
			throws Aza100ConnectionException, SerialConnectionException,
			TimeoutException {

		byte[] firstBlock = new byte[13];
		byte[] secondBlock = new byte[13];
		byte[] b = new byte[2];
		int fl;

		int hb = serialNumber / 256;
		int lb = serialNumber & 0xFF;

		byte[] info = new byte[26];

		info[0] = (byte) hb;
		info[1] = (byte) lb;

		if (text.length < 24) {

			for (int i = 2; i < info.length; i++) {

				if (i - 2 < text.length) {
					info[i] = text[i - 2];
				} else {
					info[i] = ' ';
				}
			}
		} else if (text.length >= 24) {
			for (int i = 2; i < info.length; i++) {
				info[i] = text[i - 2];
			}
		}

		// Übertragung in zwei Blöcken zu je 13 Bytes
		for (int i = 0; i < secondBlock.length; i++) {
			// Bytes 0–12 go to the first block and bytes 13–25 to the second.
			firstBlock[i] = info[i];
			secondBlock[i] = info[13 + i];
		}

		initCommunication();

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) SET_INFO_AT_RECEIVER;
		connection.write(b);
		fl = connection.read(SET_INFO_AT_RECEIVER, INSTRUCTION_CONFIRM,
				ERROR);

		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (fl == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		connection.write(firstBlock);
		connection.write(secondBlock);
		fl = connection.read(SET_INFO_AT_RECEIVER, INSTRUCTION_PROZESSED,
				ERROR);
		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (fl == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		communicationEnd();
	}

	/**
	 * Ends a session: sends the end instruction, reads the reply, closes the connection and
	 * restores the default timeout. Error branches call it before throwing, so they do not leave
	 * the connection open.
	 */
	private void communicationEnd() {
		byte[] b = new byte[2];

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) COMMUNICATION_END;
		connection.write(b);
		// The result is not checked, so the connection is closed even when the receiver stays
		// silent or refuses.
		connection.read(COMMUNICATION_END, INSTRUCTION_PROZESSED,
				ERROR);

		connection.closeConnection();

		if (connection instanceof SerialIoConnection) {
			((SerialIoConnection) connection).resetTimeout();
		}
	}

	/**
	 * Opens the connection and sends INIT with the stored day version twice. A -1 reply to either
	 * throws TimeoutException and an ERROR reply throws Aza100ConnectionException. On failure it
	 * ends the session itself before throwing, so callers have no open connection to clean up.
	 */
	private void initCommunication() throws SerialConnectionException,
			Aza100ConnectionException, TimeoutException {
		int command = 35;
		byte[] b = new byte[2];

		connection.openConnection();

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) dayVersion;
		connection.write(b);
		command = connection.read(INSTRUCTION_CONFIRM);
		if (-1 == command) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (command == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) dayVersion;
		connection.write(b);
		command = connection.read(dayVersion, INSTRUCTION_CONFIRM,
				ERROR);

		if (-1 == command) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (command == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}
	}

	/**
	 * Sends a three-byte payload: the serial's high byte, its low byte and the base level. Levels
	 * above 99 are lowered to 99, so 150 is sent as 99.
	 */
	public void setBaseLevel(int serialNumber, int baseLevel)
			throws Aza100ConnectionException, SerialConnectionException,
			TimeoutException {

		byte[] b = new byte[2];
		int fl;

		int hb = serialNumber / 256;
		int lb = serialNumber & 0xFF;

		if (baseLevel > 99) {
			baseLevel = 99;
		}

		initCommunication();

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) SET_BASE_LEVEL;
		connection.write(b);
		fl = connection.read(SET_BASE_LEVEL, INSTRUCTION_CONFIRM,
				ERROR);

		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (fl == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		b = new byte[3];
		b[0] = (byte) hb;
		b[1] = (byte) lb;
		b[2] = (byte) baseLevel;

		connection.write(b);
		fl = connection.read(SET_BASE_LEVEL, INSTRUCTION_PROZESSED,
				ERROR);

		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (fl == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		communicationEnd();

	}

	/**
	 * Asks for the logger count, waits 2.5 seconds after the confirm, then reads a reply that must
	 * have at least four characters and no marker literal. Returns two 16-bit values, high byte
	 * first: the first minus one and the second as it is. For example, the characters 0, 5, 0, 3
	 * give {4, 3}.
	 */
	public int[] getLoggerCount() throws Aza100ConnectionException,
			SerialConnectionException, TimeoutException {

		StringBuffer temp = new StringBuffer();
		byte[] b = new byte[2];
		int fl;

		initCommunication();

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) GET_LOGGER_COUNT;
		connection.write(b);
		fl = connection.read(GET_LOGGER_COUNT, INSTRUCTION_CONFIRM,
				ERROR);
		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (fl == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}
		try {
			// An interrupt during this pause ends the session and is reported as
			// Aza100ConnectionException.
			Thread.sleep(2500);
		} catch (final InterruptedException ex) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		fl = connection.read(temp);
		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}

		if (temp.toString().length() < 4
				|| temp.toString().contains("\u00c4\u00cc")) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		communicationEnd();

		int[] count = new int[2];
		count[0] = (temp.charAt(0) * 256) + (temp.charAt(1)) - 1;
		count[1] = (temp.charAt(2) * 256) + (temp.charAt(3));
		return count;
	}

	/**
	 * Reads info texts starting at the current pointer; the two-byte payload is the number
	 * requested, and the reply gets a 6000 timeout. The reply splits into 28-character entries: a
	 * two-character serial, 24 text characters and two characters that are skipped. If 3 to 25
	 * characters follow the last full entry, substring throws.
	 */
	public HashMap<Integer, String> getInfoTextsFromPointer(int numbers)
			throws Aza100ConnectionException, SerialConnectionException,
			TimeoutException {

		int fl;

		int hb = numbers / 256;
		int lb = numbers & 0xFF;

		byte[] b = new byte[2];
		HashMap<Integer, String> erg = new HashMap<Integer, String>();
		StringBuffer temp = new StringBuffer();

		initCommunication();

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) GET_INFO_TEXT_OFF_CURRENT_POINTER;
		connection.write(b);
		fl = connection.read(GET_INFO_TEXT_OFF_CURRENT_POINTER, INSTRUCTION_CONFIRM,
				ERROR);
		if (-1 == fl) {
			communicationEnd();
			throw new TimeoutException();
		}
		if (fl == ERROR) {
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		if (connection instanceof SerialIoConnection) {
			((SerialIoConnection) connection).setTimeout(6000);
		}

		b[0] = (byte) hb; // Anzahl
		b[1] = (byte) lb;
		connection.write(b);
		fl = connection.read(temp);
		if (-1 == fl) {
			if (connection instanceof SerialIoConnection) {
				((SerialIoConnection) connection).resetTimeout();
			}
			communicationEnd();
			throw new TimeoutException();
		}
		if (temp.toString().contains("\u00ce\u00cc")) {
			if (connection instanceof SerialIoConnection) {
				((SerialIoConnection) connection).resetTimeout();
			}
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		communicationEnd();

		// The loop stops two characters before the end, as in the record parsers.
		for (int i = 0; i < temp.length() - 2; i += 28) {
			int ser = (temp.charAt(i) * 256) + temp.charAt(i + 1);

			String info = temp.substring(i + 2, i + 26);

			// Parsing stops at the first serial seen twice, so entries after a repeat are dropped
			// even if their serials are new.
			if (erg.containsKey(new Integer(ser))) {
				break;
			}

			erg.put(new Integer(ser), info);
		}

		return erg;
	}

	/**
	 * Reads the info texts of all serial numbers. As in getAllLogger, no confirm is awaited, the
	 * timeout is 5000, and the reply is cut after its two-character header literal. Entries use
	 * the same 28-character layout, but a repeated serial does not stop parsing; the later text
	 * replaces the earlier one.
	 */
	public HashMap<Integer, String> getAllInfoTexts()
			throws Aza100ConnectionException, SerialConnectionException,
			TimeoutException {

		HashMap<Integer, String> erg = new HashMap<Integer, String>();
		StringBuffer temp = new StringBuffer();
		byte[] b = new byte[2];
		int fl;

		initCommunication();

		b[0] = (byte) INSTRUCTION_INIT;
		b[1] = (byte) GET_INFO_TEXT_OFF_ALL_SERIALNUMBERS;
		connection.write(b);

		if (connection instanceof SerialIoConnection) {
			((SerialIoConnection) connection).setTimeout(5000);
		}

		fl = connection.read(temp);
		if (-1 == fl) {
			if (connection instanceof SerialIoConnection) {
				((SerialIoConnection) connection).resetTimeout();
			}
			communicationEnd();
			throw new TimeoutException();
		}
		if (temp.toString().contains("\u00c8\u00cc")) {
			if (connection instanceof SerialIoConnection) {
				((SerialIoConnection) connection).resetTimeout();
			}
			communicationEnd();
			throw new Aza100ConnectionException();
		}

		communicationEnd();
		String s = temp.toString();

		if (s.length() > 0) {

			String pattern = new String("\u00c8\u00ca");

			int p = s.indexOf(pattern);

			if (p > -1) {
				s = s.substring(p + pattern.length(), s.length());
			}
		}

		for (int i = 0; i < s.length() - 2; i += 28) {
			int ser = (s.charAt(i) * 256) + s.charAt(i + 1);

			String info = s.substring(i + 2, i + 26);

			erg.put(new Integer(ser), info);

		}
		return erg;

	}

	/**
	 * Returns the name of the stored code, using the same names that setDayVersion accepts.
	 */
	public String getDayVersion() {
		if (dayVersion == SET_ONE_DAY_VERSION) {
			return "ONE_DAY_VERSION";
		} else if (dayVersion == SET_FOURTEEN_DAY_VERSION) {
			return "FOURTEEN_DAY_VERSION";
		} else if (dayVersion == SET_TWENTYONE_DAY_VERSION) {
			return "TWENTYONE_DAY_VERSION";
		}
		return "";
	}

	/**
	 * Maps a version name to its code; any other name selects the fourteen-day code. A null name
	 * throws NullPointerException from equals.
	 */
	public void setDayVersion(String dayVersion) {
		if (dayVersion.equals("ONE_DAY_VERSION")) {
			this.dayVersion = SET_ONE_DAY_VERSION;
		} else if (dayVersion.equals("FOURTEEN_DAY_VERSION")) {
			this.dayVersion = SET_FOURTEEN_DAY_VERSION;
		} else if (dayVersion.equals("TWENTYONE_DAY_VERSION")) {
			this.dayVersion = SET_TWENTYONE_DAY_VERSION;
		} else {
			this.dayVersion = SET_FOURTEEN_DAY_VERSION;
		}
	}

}
