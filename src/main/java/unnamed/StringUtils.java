package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

/**
 * Text helpers: wrapping and padding for printouts, numbers from text, and bytes for device links.
 * <p>
 * A byte string holds one character (0-255) per byte; {@link #toBytes(String)} and
 * {@link #fromBytes(byte[])} turn it into bytes and back.
 */
public final class StringUtils {

    /** Regular expression of text made of digits only. */
    public static final String DIGITS = "[0-9]+";
    /** Regular expression of text made of letters, spaces and hyphens only. */
    public static final String LETTERS = "[\\p{L} \\-]+";

    private StringUtils() {
    }

    /**
     * Waits the given milliseconds; an interrupt ends the wait early and stays set on the thread.
     */
    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Thread.sleep clears the interrupt flag when it throws, so it is set again here for
            // callers further up to see.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Wraps text into lines of at most width characters, breaking between words and at each
     * newline; a word longer than a line is cut.
     */
    public static String[] splitToLines(String text, int width) {
        List<String> lines = new ArrayList<>();
        // Limit -1 keeps trailing empty paragraphs: "a\n" gives two lines, the second one empty.
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            // Trimming first avoids an empty leading word. An empty or all-space paragraph splits
            // to one empty word and yields one empty line.
            for (String word : paragraph.trim().split(" +")) {
                // Width must be positive, or this loop never ends. With width 4, "abcdefghij"
                // gives "abcd" and "efgh", and "ij" goes on the current line.
                while (word.length() > width) {
                    if (line.length() > 0) {
                        lines.add(line.toString());
                        line.setLength(0);
                    }
                    lines.add(word.substring(0, width));
                    word = word.substring(width);
                }
                // The 1 counts the joining space. With width 10, line "hello" and word "world"
                // need 5 + 1 + 5 = 11, so "hello" is flushed first.
                if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            // Each paragraph's last line is kept even when empty, so blank lines of the text
            // survive.
            lines.add(line.toString());
        }
        return lines.toArray(new String[0]);
    }

    /**
     * Cuts text into pieces of size characters; the last piece may be shorter.
     */
    public static String[] splitEvery(String text, int size) {
        // This is ceiling division, and size must be positive. 10 characters in pieces of 4 give 3
        // pieces (4, 4, 2), and empty text gives none.
        String[] pieces = new String[(text.length() + size - 1) / size];
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = text.substring(i * size, Math.min(text.length(), (i + 1) * size));
        }
        return pieces;
    }

    /**
     * The text cut to at most max characters; null stays null.
     */
    public static String truncate(String text, int max) {
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }

    /**
     * The text filled on the right with padChar up to minLength and cut to maxLength.
     */
    public static String pad(String text, int minLength, int maxLength, char padChar) {
        StringBuilder result = new StringBuilder(text);
        while (result.length() < minLength) {
            result.append(padChar);
        }
        return truncate(result.toString(), maxLength);
    }

    /**
     * The text filled on the right with padChar up to length.
     */
    public static String pad(String text, int length, char padChar) {
        return pad(text, length, Integer.MAX_VALUE, padChar);
    }

    /**
     * The text centred in a line of the given width, filled with padChar on both sides.
     */
    public static String padLine(String text, int width, char padChar) {
        // The left fill is half the spare width, rounded down, and the right side gets the rest.
        // Width 10 and "abc" give 3 on the left and 4 on the right. Text wider than width stays
        // whole.
        int left = Math.max(0, (width - text.length()) / 2);
        return pad(String.valueOf(padChar).repeat(left) + text, width, Integer.MAX_VALUE, padChar);
    }

    /**
     * The whole number the text holds (spaces around it allowed), or defaultValue for null or
     * other text.
     */
    public static int parseIntOrDefault(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Bytes of hexadecimal text, two digits a byte, either case: "0AFF" gives {10, -1}.
     */
    public static byte[] hexToBytes(String hex) {
        // With an odd length the last digit is dropped. A pair that is not hexadecimal throws
        // NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Bytes as upper-case hexadecimal text, the reverse of {@link #hexToBytes(String)}.
     */
    public static String encodeBytes(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The mask turns the byte into 0-255, so -1 prints as "FF" rather than a sign-extended
            // value.
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * count bytes of data from start on.
     */
    public static byte[] subArray(byte[] data, int start, int count) {
        // Arrays.copyOfRange fills a range past the end of data with zero bytes. A start beyond
        // the end throws.
        return Arrays.copyOfRange(data, start, start + count);
    }

    /**
     * The bytes of a byte string.
     */
    public static byte[] toBytes(String byteString) {
        // ISO-8859-1 maps each character 0-255 to one byte of the same value and back. Characters
        // above 255 become '?'.
        return byteString.getBytes(StandardCharsets.ISO_8859_1);
    }

    /**
     * Bytes as a byte string.
     */
    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /**
     * Text re-encoded for a device link: the result is a byte string of the text in encoding to.
     * Text in UTF8 is ordinary text; text in another encoding is a byte string in it. Characters
     * the target cannot hold become '?'.
     */
    public static String convert(String text, TextEncoding from, TextEncoding to) {
        // A byte string is first turned back into its bytes and decoded in from. UTF8 text is
        // already plain text.
        String plain = from == TextEncoding.UTF8 ? text : new String(toBytes(text), from.charset);
        return fromBytes(plain.getBytes(to.charset));
    }

    /**
     * The ISO 4217 letter code of a numeric currency code: 985 gives "PLN".
     */
    public static String currencyName(int numericCode) {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            if (currency.getNumericCode() == numericCode) {
                return currency.getCurrencyCode();
            }
        }
        // An unknown code throws rather than giving null.
        throw new IllegalArgumentException("Nieznany kod waluty: " + numericCode);
    }

    /**
     * The texts joined with one space between each two.
     */
    public static String joinWithSpaces(String[] texts) {
        return String.join(" ", texts);
    }
}
