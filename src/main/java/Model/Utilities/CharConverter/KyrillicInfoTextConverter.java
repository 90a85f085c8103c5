/*
 * Turns an info text into one byte per character: the text is upper-cased, each of the 32
 * upper-case Cyrillic letters held in letterMap is replaced by the byte the table assigns to it,
 * and every other character is cast to its low 8 bits. The map is filled once by the constructor
 * and afterwards only read by convertInfotext.
 */
package Model.Utilities.CharConverter;

import View.LoggerControl.InfoWriter.AzInfoTextConverterInterface;

import java.util.HashMap;

public class KyrillicInfoTextConverter implements AzInfoTextConverterInterface {
    /**
     * Unicode code points of the upper-case Cyrillic letters used as map keys; lower-case input
     * reaches them because convertInfotext upper-cases the text first.
     */
    private final static char EF = '\u0424';
    private final static char I = '\u0418';
    private final static char ES = '\u0421';
    private final static char VE = '\u0412';
    private final static char U = '\u0423';
    private final static char A = '\u0410';
    private final static char PE = '\u041F';
    private final static char ER = '\u0420';
    private final static char SHA = '\u0428';
    private final static char O = '\u041E';
    private final static char EI = '\u041B';
    private final static char DE = '\u0414';
    private final static char WEICH = '\u042C';
    private final static char TE = '\u0422';
    private final static char SHCHA = '\u0429';
    private final static char ZE = '\u0417';
    private final static char SHORT_I = '\u0419';
    private final static char KA = '\u041A';
    private final static char YERU = '\u042B';
    private final static char IE = '\u0415';
    private final static char GEHE = '\u0413';
    private final static char EM = '\u041C';
    private final static char TSE = '\u0426';
    private final static char CHE = '\u0427';
    private final static char YA = '\u042F';
    private final static char EN = '\u041D';
    private final static char E = '\u042D';
    private final static char ZHE = '\u0416';
    private final static char HA = '\u0425';
    private final static char HART = '\u042A';
    private final static char YU = '\u042E';
    private final static char BE = '\u0411';
    /**
     * Lookup from letter to output byte, created with room for the table's 32 entries and filled
     * by crateLetterMap.
     */
    private HashMap<Character, Byte> letterMap;

    public KyrillicInfoTextConverter() {
        crateLetterMap();
    }

    /**
     * Creates the map only if it is absent, then puts every pair; a second call would just
     * overwrite the same keys with the same bytes.
     */
    private void crateLetterMap() {
        if (letterMap == null) {
            letterMap = new HashMap<Character, Byte>(32);
        }
        // Keep keys and bytes one to one, since convertInfotext takes the stored byte for any
        // letter found here without further checks.
        letterMap.put(new Character(EF), new Byte((byte) 0xC8));
        letterMap.put(new Character(I), new Byte((byte) 0xC9));
        letterMap.put(new Character(ES), new Byte((byte) 0xCA));
        letterMap.put(new Character(VE), new Byte((byte) 0xCB));
        letterMap.put(new Character(U), new Byte((byte) 0xCC));
        letterMap.put(new Character(A), new Byte((byte) 0xCD));
        letterMap.put(new Character(PE), new Byte((byte) 0xCE));
        letterMap.put(new Character(ER), new Byte((byte) 0xCF));
        letterMap.put(new Character(SHA), new Byte((byte) 0xD0));
        letterMap.put(new Character(O), new Byte((byte) 0xD1));
        letterMap.put(new Character(EI), new Byte((byte) 0xD2));
        letterMap.put(new Character(DE), new Byte((byte) 0xD3));
        letterMap.put(new Character(WEICH), new Byte((byte) 0xD4));
        letterMap.put(new Character(TE), new Byte((byte) 0xD5));
        letterMap.put(new Character(SHCHA), new Byte((byte) 0xD6));
        letterMap.put(new Character(ZE), new Byte((byte) 0xD7));
        letterMap.put(new Character(SHORT_I), new Byte((byte) 0xD8));
        letterMap.put(new Character(KA), new Byte((byte) 0xD9));
        letterMap.put(new Character(YERU), new Byte((byte) 0xDA));
        letterMap.put(new Character(IE), new Byte((byte) 0xDB));
        letterMap.put(new Character(GEHE), new Byte((byte) 0xDC));
        letterMap.put(new Character(EM), new Byte((byte) 0xDD));
        letterMap.put(new Character(TSE), new Byte((byte) 0xDE));
        letterMap.put(new Character(CHE), new Byte((byte) 0xDF));
        letterMap.put(new Character(YA), new Byte((byte) 0xE0));
        letterMap.put(new Character(EN), new Byte((byte) 0xE1));
        letterMap.put(new Character(E), new Byte((byte) 0xE2));
        letterMap.put(new Character(ZHE), new Byte((byte) 0xE3));
        letterMap.put(new Character(HA), new Byte((byte) 0xE4));
        letterMap.put(new Character(HART), new Byte((byte) 0xE5));
        letterMap.put(new Character(YU), new Byte((byte) 0xE6));
        letterMap.put(new Character(BE), new Byte((byte) 0xE7));
    }

    @Override
    public byte[] convertInfotext(String orginalText) {
        byte[] r;
        char c;
        // Upper-casing uses the default locale and can change the length of the string, so the
        // result array is sized from the upper-cased text, not from the argument. A null argument
        // throws NullPointerException and an empty one gives an empty array.
        orginalText = orginalText.toUpperCase();
        r = new byte[orginalText.length()];
        for (int i = 0; i < orginalText.length(); i++) {
            c = orginalText.charAt(i);
            if (letterMap.containsKey(new Character(c))) {
                r[i] = letterMap.get(new Character(c));
            } else {
                // Characters outside the table are narrowed to their low byte: ASCII such as '5'
                // (0x35) passes unchanged, while a character above 0xFF keeps only its low 8 bits.
                r[i] = (byte) c;
            }
        }
        return r;
    }
}
