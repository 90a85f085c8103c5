/*
 * Part of the device stand-in for the AZA receivers (AZA 100, AZA Local 200 / new AZA-LCD box,
 * old AZA-LCD receiver), which cannot be had here: one logger held by the simulated receiver,
 * read from the user's data file, and the byte records the receivers send for it.
 *
 * Data file: one block per logger, "key value" lines, '#' starts a comment.
 *   logger 1234                      serial number (starts a block)
 *   dayversion 14                    1, 14 or 21
 *   received 2024-03-15 12:30        receiver date and time of the reading (default: now)
 *   loggertime 02:00                 logger time (default: the receive time)
 *   levels 20 21 22 25* 24 - 23      daily levels, newest first; '*' = bad quality, '-' = no value
 *                                    (14-day: up to 14; 21-day: the receiver's 9 level slots; 1-day: 1)
 *   history 28                       1-day: the history level
 *   low 10 / high 40 / base 5        current low, current high, base level
 *   leak 1                           0 none, 1 possible, 2 leak
 *   amplification 1                  0 or 1
 *   info Hauptstr. 12                info text (24 characters on the receiver)
 *   battery 48 / calibration 7       for the programming events of the Local 200 box
 */
package AzaStandIn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class StandInLogger {
    /** level byte for "no value" (level part > 99) */
    static final int NO_VALUE = 0x7F;

    int serial;
    int dayVersion = 14;
    LocalDateTime received = LocalDateTime.now().withSecond(0).withNano(0);
    LocalTime loggerTime;
    /** level bytes as the receiver holds them: bits 0-6 level, bit 7 bad quality */
    List<Integer> levels = new ArrayList<Integer>();
    int history;
    int low;
    int high;
    int base;
    int leak;
    int amplification;
    /** info text as 24 receiver bytes */
    byte[] info = text("");
    int battery = 48;
    int calibration;

    public int getSerial() {
        return serial;
    }

    public int getBase() {
        return base;
    }

    public String getInfo() {
        return new String(info, StandardCharsets.ISO_8859_1);
    }

    public static List<StandInLogger> read(File file) throws IOException {
        List<StandInLogger> list = new ArrayList<StandInLogger>();
        StandInLogger log = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            int no = 0;
            while ((line = in.readLine()) != null) {
                no++;
                if (line.trim().startsWith("#") || line.trim().isEmpty()) {
                    continue;
                }
                String key = line.trim().split("\\s+", 2)[0].toLowerCase();
                String value = key.equals("info") ? line.replaceFirst("^\\s*\\S+\\s?", "")
                        : line.trim().substring(key.length()).trim();
                try {
                    if (key.equals("logger")) {
                        log = new StandInLogger();
                        log.serial = Integer.parseInt(value);
                        list.add(log);
                    } else if (log == null) {
                        throw new IOException(file + ":" + no + ": '" + key + "' before the first 'logger' line");
                    } else {
                        log.set(key, value);
                    }
                } catch (RuntimeException ex) {
                    throw new IOException(file + ":" + no + ": " + ex.getMessage(), ex);
                }
            }
        }
        return list;
    }

    private void set(String key, String value) {
        switch (key) {
            case "dayversion": dayVersion = Integer.parseInt(value); break;
            case "received": received = LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); break;
            case "loggertime": loggerTime = LocalTime.parse(value); break;
            case "levels":
                levels.clear();
                for (String v : value.split("\\s+")) {
                    if (v.equals("-")) {
                        levels.add(NO_VALUE);
                    } else if (v.endsWith("*")) {
                        levels.add(Integer.parseInt(v.substring(0, v.length() - 1)) | 0x80);
                    } else {
                        levels.add(Integer.parseInt(v));
                    }
                }
                break;
            case "history": history = Integer.parseInt(value); break;
            case "low": low = Integer.parseInt(value); break;
            case "high": high = Integer.parseInt(value); break;
            case "base": base = Integer.parseInt(value); break;
            case "leak": leak = Integer.parseInt(value); break;
            case "amplification": amplification = Integer.parseInt(value); break;
            case "info": info = text(value); break;
            case "battery": battery = Integer.parseInt(value); break;
            case "calibration": calibration = Integer.parseInt(value); break;
            default: throw new IllegalArgumentException("unknown key '" + key + "'");
        }
    }

    /** the text as the receiver's 24 bytes, padded with spaces */
    static byte[] text(String s) {
        byte[] b = new byte[24];
        byte[] t = s.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < b.length; i++) {
            b[i] = i < t.length ? t[i] : (byte) ' ';
        }
        return b;
    }

    /** level byte i (newest first), or "no value" */
    int level(int i) {
        return i < levels.size() ? levels.get(i) : NO_VALUE;
    }

    LocalTime loggerTime() {
        return loggerTime != null ? loggerTime : received.toLocalTime();
    }

    /** AZA 100 data record of the given day version, with its checksum */
    byte[] record(int version) {
        Bytes b = new Bytes();
        b.word(serial);
        if (version == 1) {
            b.add(received.getHour(), received.getMinute(), received.getDayOfMonth(), received.getMonthValue());
            int l = level(0);
            b.add(l & 0x7F, history, (l & 0x80) >> 7, leak);
            b.add(info);
        } else if (version == 21) {
            b.add(received.getHour(), received.getMinute(), received.getDayOfMonth(), received.getMonthValue());
            b.add(loggerTime().getHour(), loggerTime().getMinute());
            for (int i = 0; i < 9; i++) {
                b.add(level(i));
            }
            b.add(low, high, leak | (amplification > 0 ? 0x80 : 0), base);
            b.add(info);
        } else {
            b.add(received.getHour(), received.getMinute(), received.getDayOfMonth(), received.getMonthValue());
            b.add(loggerTime().getHour(), loggerTime().getMinute());
            b.add(leak | (amplification > 0 ? 0x80 : 0));
            b.word((int) ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 1), received.toLocalDate()));
            for (int i = 0; i < 14; i++) {
                b.add(level(i));
            }
            b.add(low, high, base);
            b.add(info);
        }
        b.word(b.sum());
        return b.toArray();
    }

    /** AZA 100 info record: serial, 24 text bytes, sum */
    byte[] infoRecord() {
        Bytes b = new Bytes();
        b.word(serial);
        b.add(info);
        b.word(b.sum());
        return b.toArray();
    }

    /** 24-byte block of the Local 200 box ("last ten" reply and live reception) */
    byte[] block() {
        Bytes b = new Bytes();
        b.add(0xD9, 0xDD);
        b.word(serial);
        for (int i = 0; i < 14; i++) {
            b.add(level(i));
        }
        b.add(low, high, amplification, received.getHour(), received.getMinute(), 0xDB);
        return b.toArray();
    }

    /** message pushed by the old AZA-LCD receiver (14-day: B1 DD, 21-day: B1 DF) */
    byte[] lcdMessage() {
        Bytes b = new Bytes();
        if (dayVersion == 21) {
            b.add(0xB1, 0xDF, received.getHour(), received.getMinute());
            for (int i = 0; i < 9; i++) {
                b.add(level(i));
            }
            b.add(low, high, leak, 0, amplification > 0 ? 0x10 : 0);
            b.add(info);
            b.add(0);
            b.word(serial);
        } else {
            b.add(0xB1, 0xDD, received.getHour(), received.getMinute());
            for (int i = 0; i < 14; i++) {
                b.add(level(i));
            }
            b.add(low, high, leak, 0, amplification > 0 ? 0x10 : 0);
            b.add(info);
            b.add(' ', 0);
            b.word(serial);
            b.add(base);
        }
        b.add(0xC8);
        return b.toArray();
    }

    /** programming event of the Local 200 box (D9 DF ... DB, 23 bytes) in the given mode */
    byte[] programmingEvent(int mode, LocalTime time) {
        Bytes b = new Bytes();
        b.add(0xD9, 0xDF);
        b.word(serial);
        b.add(mode);
        b.word(time.toSecondOfDay() / 5);
        int flag = 0x08 | (amplification > 0 ? 0x40 : 0) | (mode == 12 ? 0x02 : 0);
        b.add(battery, flag, low, calibration);
        while (b.size() < 22) {
            b.add(0);
        }
        b.add(0xDB);
        return b.toArray();
    }

    /** small byte builder */
    static class Bytes {
        private final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();

        Bytes add(int... values) {
            for (int v : values) {
                out.write(v & 0xFF);
            }
            return this;
        }

        Bytes add(byte[] values) {
            out.write(values, 0, values.length);
            return this;
        }

        Bytes word(int v) {
            return add(v >> 8, v);
        }

        int sum() {
            int s = 0;
            for (byte x : out.toByteArray()) {
                s += x & 0xFF;
            }
            return s;
        }

        int size() {
            return out.size();
        }

        byte[] toArray() {
            return out.toByteArray();
        }
    }
}
