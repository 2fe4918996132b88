package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Constants and factories of {@link Amount}, and amounts in words for printed documents.
 */
public final class Amounts {

    public static final Amount ZERO = of(0);
    public static final Amount ONE = of(1);
    public static final Amount TEN = of(10);
    /** Also the divisor of percent values and of money in minor units (grosze). */
    public static final Amount HUNDRED = of(100);
    /** Kilograms to grams: weights are sent as whole grams. */
    public static final Amount WEIGHT_FACTOR = of(1000);

    /**
     * Index 0 is empty so a zero digit adds no word; join drops empty parts.
     */
    private static final String[] PL_UNITS = {"", "jeden", "dwa", "trzy", "cztery", "pięć", "sześć", "siedem",
            "osiem", "dziewięć", "dziesięć", "jedenaście", "dwanaście", "trzynaście", "czternaście", "piętnaście",
            "szesnaście", "siedemnaście", "osiemnaście", "dziewiętnaście"};
    private static final String[] PL_TENS = {"", "", "dwadzieścia", "trzydzieści", "czterdzieści", "pięćdziesiąt",
            "sześćdziesiąt", "siedemdziesiąt", "osiemdziesiąt", "dziewięćdziesiąt"};
    private static final String[] PL_HUNDREDS = {"", "sto", "dwieście", "trzysta", "czterysta", "pięćset",
            "sześćset", "siedemset", "osiemset", "dziewięćset"};
    /** Group names: the form for one, for 2-4 (but not 12-14), and for the rest. */
    private static final String[][] PL_GROUPS = {{"", "", ""}, {"tysiąc", "tysiące", "tysięcy"},
            {"milion", "miliony", "milionów"}, {"miliard", "miliardy", "miliardów"}};
    private static final String[] EN_UNITS = {"", "one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen",
            "nineteen"};
    private static final String[] EN_TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy",
            "eighty", "ninety"};
    private static final String[] EN_GROUPS = {"", "thousand", "million", "billion"};

    private Amounts() {
    }

    public static Amount of(int value) {
        return new Amount(BigDecimal.valueOf(value));
    }

    /**
     * The decimal the double prints as: of(0.1) is exactly 0.1.
     */
    public static Amount of(double value) {
        return new Amount(BigDecimal.valueOf(value));
    }

    /**
     * Reads a plain decimal such as "12.50" or "-1"; other text throws NumberFormatException.
     */
    public static Amount of(String text) {
        return new Amount(new BigDecimal(text.trim()));
    }

    public static Amount of(BigDecimal value) {
        return new Amount(value);
    }

    /** The same value without trailing zeros (a quantity multiplied out: 2.000 gives 2). */
    public static Amount normalize(Amount value) {
        return new Amount(value.toBigDecimal().stripTrailingZeros());
    }

    /**
     * A separate amount of the same value.
     */
    public static Amount of(Amount value) {
        return new Amount(value.toBigDecimal());
    }

    /**
     * The amount in Polish words for invoices, with the grosze as a fraction:
     * 123.45 gives "sto dwadzieścia trzy zł 45/100".
     */
    public static String toWords(Amount amount) {
        return inWords(amount, true) + " zł " + cents(amount) + "/100";
    }

    /**
     * The amount in English words: 123.45 gives "one hundred twenty-three PLN 45/100".
     */
    public static String toWordsEn(Amount amount) {
        return inWords(amount, false) + " PLN " + cents(amount) + "/100";
    }

    private static String cents(Amount amount) {
        // Rounded half up to grosze before the last two digits are taken: 0.999 gives 1.00 and
        // "00".
        BigDecimal rounded = amount.toBigDecimal().abs().setScale(2, RoundingMode.HALF_UP);
        String text = rounded.toPlainString();
        return text.substring(text.length() - 2);
    }

    private static String inWords(Amount amount, boolean polish) {
        // Rounded the same way as cents(), so 1.999 gives a whole part of 2 with grosze "00",
        // never 1 with 100.
        long whole = amount.toBigDecimal().abs().setScale(2, RoundingMode.HALF_UP).longValue();
        if (whole == 0) {
            // A negative amount under half a grosz rounds to 0.00 and reads just "zero"; -0.50
            // reads "minus zero".
            return amount.signum() < 0 && !cents(amount).equals("00") ? "minus zero" : "zero";
        }
        StringBuilder words = new StringBuilder();
        // Groups of three digits are taken from billions down: 1234567 gives 1, 234 and 567.
        // English uses the same number of groups.
        for (int group = PL_GROUPS.length - 1; group >= 0; group--) {
            int part = (int) (whole / (long) Math.pow(1000, group) % 1000);
            if (part == 0) {
                continue;
            }
            String partWords;
            if (polish) {
                String[] names = PL_GROUPS[group];
                int lastTwo = part % 100;
                // 22 takes "tysiące"; 12, 25 and 21 take "tysięcy". Only exactly 1 takes the
                // singular.
                String name = part == 1 ? names[0]
                        : lastTwo % 10 >= 2 && lastTwo % 10 <= 4 && (lastTwo < 12 || lastTwo > 14) ? names[1] : names[2];
                // One thousand is just "tysiąc", not "jeden tysiąc". In the lowest group, which
                // has no name, 1 still reads "jeden".
                partWords = part == 1 && group > 0 ? name : join(polishHundreds(part), name);
            } else {
                partWords = join(englishHundreds(part), EN_GROUPS[group]);
            }
            words.append(words.length() > 0 ? " " : "").append(partWords);
        }
        return (amount.signum() < 0 ? "minus " : "") + words;
    }

    private static String polishHundreds(int n) {
        int rest = n % 100;
        // Below 20 it is one word; from 20 up it is tens and units: 45 gives "czterdzieści pięć".
        String tens = rest < 20 ? PL_UNITS[rest] : join(PL_TENS[rest / 10], PL_UNITS[rest % 10]);
        return join(PL_HUNDREDS[n / 100], tens);
    }

    private static String englishHundreds(int n) {
        int rest = n % 100;
        String tens = rest < 20 ? EN_UNITS[rest]
                : EN_TENS[rest / 10] + (rest % 10 > 0 ? "-" + EN_UNITS[rest % 10] : "");
        return join(n >= 100 ? EN_UNITS[n / 100] + " hundred" : "", tens);
    }

    private static String join(String first, String second) {
        // Skipping empty parts avoids doubled or stray spaces.
        return first.isEmpty() ? second : second.isEmpty() ? first : first + " " + second;
    }
}
