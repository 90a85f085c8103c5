package Model.Utilities.CharConverter;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Info texts mapped to the receiver display's one-byte character set. */
public class InfoTextConverterTest {

    /**
     * One output byte per input character, in input order. Latin "a" comes out upper case and the
     * digit is kept.
     */
    @Test
    public void kyrillicCapitalsGetTheirOwnCodes() {
        // Й has the one code left free in 0xC8..0xE7, apart from И (0xC9); Latin text stays, upper case
        assertArrayEquals(new byte[] {(byte) 0xD8, (byte) 0xC9, (byte) 0xC8, 'A', '1'},
                new KyrillicInfoTextConverter().convertInfotext("\u0439\u0418\u0424a1"));
    }

    /**
     * Turkish letters reduce to plain ASCII capitals and the space is kept, so there is one byte
     * per character.
     */
    @Test
    public void turkishLettersBecomeLatin() {
        assertArrayEquals("CGSI STR".getBytes(), new TuerkishInfoTextConverter().convertInfotext("\u00e7\u011f\u015f\u0130 str"));
    }
}
