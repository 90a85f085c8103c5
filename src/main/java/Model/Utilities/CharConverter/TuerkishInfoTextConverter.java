/*
 * Produces one byte per character of an info text, upper-casing it and folding the Turkish letters
 * Ç, Ğ, Ş and İ into plain ASCII C, G, S and I; all other characters are cast to their low 8 bits.
 */
package Model.Utilities.CharConverter;

import View.LoggerControl.InfoWriter.AzInfoTextConverterInterface;

import java.util.HashMap;

public class TuerkishInfoTextConverter implements AzInfoTextConverterInterface {
    private final static char TCH = '\u00C7';
    private final static char G_WEICH = '\u011E';
    private final static char SCH = '\u015E';
    private final static char I_DOT = '\u0130';

    private HashMap<Character, Byte> letterMap;

    public TuerkishInfoTextConverter() {
        crateLetterMap();
    }

    private void crateLetterMap() {
        if (letterMap == null) {
            letterMap = new HashMap<Character, Byte>(4);
        }
        letterMap.put(new Character(TCH), new Byte((byte) 'C'));
        letterMap.put(new Character(G_WEICH), new Byte((byte) 'G'));
        letterMap.put(new Character(I_DOT), new Byte((byte) 'I'));
        letterMap.put(new Character(SCH), new Byte((byte) 'S'));
    }

    @Override
    public byte[] convertInfotext(String orginalText) {
        byte[] r;
        char c;
        // Upper-casing first lets lower-case ç, ğ and ş reach the map, and the output length
        // follows the upper-cased text.
        orginalText = orginalText.toUpperCase();
        r = new byte[orginalText.length()];
        for (int i = 0; i < orginalText.length(); i++) {
            c = orginalText.charAt(i);
            if (letterMap.containsKey(new Character(c))) {
                r[i] = letterMap.get(new Character(c));
            } else {
                // A Latin-1 letter such as Ü (0xDC) fits in one byte and so keeps its code.
                r[i] = (byte) c;
            }
        }
        return r;
    }
}
