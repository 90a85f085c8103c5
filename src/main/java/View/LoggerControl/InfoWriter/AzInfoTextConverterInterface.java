package View.LoggerControl.InfoWriter;

/**
 * Wandelt einen Infotext in den Ein-Byte-Zeichensatz der Empfaengeranzeige um<br>
 */
public interface AzInfoTextConverterInterface {
    byte[] convertInfotext(String orginalText);
}
