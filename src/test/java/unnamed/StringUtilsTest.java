/*
 * Checks StringUtils with fixed examples. It covers word wrapping, padding, safe integer parsing,
 * and hex and byte helpers. It also covers encoding conversion, where convert returns a String
 * holding one char for each byte of the target encoding.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringUtilsTest {

    @Test
    void wrappingAndPadding() {
        // Breaks at spaces: "Ala ma" fills the width of 6 exactly.
        assertArrayEquals(new String[] {"Ala ma", "kota i", "psa"}, StringUtils.splitToLines("Ala ma kota i psa", 6));
        // A newline always starts a new line; the rest still wraps at width 11.
        assertArrayEquals(new String[] {"ul. Długa 5", "00-001", "Warszawa"},
                StringUtils.splitToLines("ul. Długa 5\n00-001 Warszawa", 11));
        // A word longer than the width is cut: "12345678" gives "12345", and the remainder joins "
        // x".
        assertArrayEquals(new String[] {"12345", "678 x"}, StringUtils.splitToLines("12345678 x", 5));
        assertArrayEquals(new String[] {"123", "456", "7"}, StringUtils.splitEvery("1234567", 3));
        // Pads "AB" to 6 characters, so the amount starts in column 7.
        assertEquals("AB    5.00", StringUtils.pad("AB", 6, 6, ' ') + "5.00");
        // Text longer than the maximum of 4 is cut to 4.
        assertEquals("ABCD", StringUtils.pad("ABCDEFG", 2, 4, '.'));
        // Centres in 7: the 5 spare spaces split 2 before and 3 after.
        assertEquals("  ab   ", StringUtils.padLine("ab", 7, ' '));
        assertEquals("abc", StringUtils.truncate("abcdef", 3));
        assertNull(StringUtils.truncate(null, 3));
    }

    @Test
    void numbersAndBytes() {
        // Surrounding spaces are ignored; bad or null input gives the default.
        assertEquals(42, StringUtils.parseIntOrDefault(" 42 ", -1));
        assertEquals(9999, StringUtils.parseIntOrDefault("4x", 9999));
        assertEquals(0, StringUtils.parseIntOrDefault(null, 0));
        // Hex digits are read in either case, and FF becomes the signed byte -1.
        assertArrayEquals(new byte[] {10, -1}, StringUtils.hexToBytes("0aFF"));
        assertEquals("0AFF", StringUtils.encodeBytes(new byte[] {10, -1}));
        assertArrayEquals(new byte[] {2, 3}, StringUtils.subArray(new byte[] {1, 2, 3, 4}, 1, 2));
        assertEquals("PLN", StringUtils.currencyName(985));
        assertTrue("12345".matches(StringUtils.DIGITS));
        assertFalse("12a".matches(StringUtils.DIGITS));
        assertTrue("Żółć-Ąę x".matches(StringUtils.LETTERS));
    }

    @Test
    void convertGivesTheBytesOfTheTargetEncoding() {
        // The result's chars are the target encoding's bytes, one per letter here.
        String wire = StringUtils.convert("żółw", TextEncoding.UTF8, TextEncoding.WINDOWS);
        assertArrayEquals(new byte[] {(byte) 0xBF, (byte) 0xF3, (byte) 0xB3, 'w'}, StringUtils.toBytes(wire));
        // In UTF-8 each of the three Polish letters takes two bytes, plus one for w, giving 7.
        assertEquals(7, StringUtils.toBytes(StringUtils.convert("żółw", TextEncoding.UTF8, TextEncoding.UTF8)).length);
        // A letter the target cannot hold becomes '?'.
        assertEquals("?w", StringUtils.convert("żw", TextEncoding.UTF8, TextEncoding.ASCII));
        String utf8 = StringUtils.convert(wire, TextEncoding.WINDOWS, TextEncoding.UTF8);
        assertEquals("żółw", new String(StringUtils.toBytes(utf8), java.nio.charset.StandardCharsets.UTF_8));
        // fromBytes is the inverse of toBytes.
        assertEquals(wire, StringUtils.fromBytes(StringUtils.toBytes(wire)));
    }
}
