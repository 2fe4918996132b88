/*
 * Fixes the value rules of Amount through Amounts. Arithmetic is exact and keeps scale, operands
 * are left unchanged, and equality ignores trailing zeros. Halves round away from zero. The tests
 * also cover Polish and English amounts in words and AmountHolder's commit and rollback.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.math.RoundingMode;
import org.junit.jupiter.api.Test;

class AmountTest {

    private static Amount a(String text) {
        return Amounts.of(text);
    }

    @Test
    void arithmeticIsExactAndLeavesOperandsAlone() {
        Amount price = a("2.05");
        // Scales add under multiplication: 2.05 (2) × 3.00 (2) gives 6.1500 with scale 4. The line
        // after it checks that price itself is still 2.05.
        assertEquals("6.1500", price.multiply(a("3.00")).toString());
        assertEquals("0.30", a("0.10").add(a("0.20")).toString());
        assertEquals("-1.25", a("1.00").subtract(a("2.25")).toString());
        assertEquals("2.05", price.toString());
        assertEquals(a("0.1"), Amounts.of(0.1));
        assertEquals(a("23"), a("23.00"));
        // 23 and 23.00 are equal, so they must also hash alike, or hash-based collections would
        // treat them as different keys.
        assertEquals(a("23").hashCode(), a("23.00").hashCode());
    }

    @Test
    void divisionAndRoundingTakeHalvesAwayFromZero() {
        assertEquals("3.3333", a("10.00").divide(a("3"), 4).toString());
        // 2/3 = 0.666…; the third digit 6 rounds the second place up to 0.67.
        assertEquals("0.67", a("2").divide(a("3"), 2).toString());
        assertEquals("2.35", a("2.345").round(2).toString());
        // Negative halves also move away from zero, to -2.35 rather than -2.34.
        assertEquals("-2.35", a("-2.345").round(2).toString());
        // Only the dropped digits decide: 0.0049 is below half, so the value stays 2.34.
        assertEquals("2.34", a("2.3449").round(2).toString());
        // An explicit mode overrides the default: 7/6 = 1.166… goes up to 2.
        assertEquals("2", a("7").divide(a("6"), 0, RoundingMode.UP).toString());
        assertThrows(ArithmeticException.class, () -> a("1").divide(Amounts.ZERO, 2));
    }

    @Test
    void signsWholeNumbersAndFormatting() {
        assertTrue(a("-0.01").isNegative());
        assertFalse(a("0.00").isPositive());
        assertTrue(a("0.000").isZero());
        assertTrue(a("3.000").isInteger());
        assertFalse(a("3.001").isInteger());
        // intValue truncates toward zero, so -2.9 gives -2, not -3.
        assertEquals(-2, a("-2.9").intValue());
        assertEquals("2.35", a("2.345").format("0.00"));
        assertEquals("-1.50", a("-1.5").format("0.00"));
        assertEquals("12.340", a("12.34").format("0.000"));
        // Formatting puts no grouping separator into the thousands.
        assertEquals("1234.50", a("1234.5").format("0.00"));
    }

    @Test
    void amountsInWords() {
        assertEquals("sto dwadzieścia trzy zł 45/100", Amounts.toWords(a("123.45")));
        assertEquals("tysiąc dwieście dwanaście zł 00/100", Amounts.toWords(a("1212")));
        assertEquals("dwa tysiące pięćset zł 00/100", Amounts.toWords(a("2500")));
        assertEquals("dwanaście tysięcy sto jeden zł 10/100", Amounts.toWords(a("12101.1")));
        // The empty thousands group of 22 000 001 adds no words between the millions and the
        // units.
        assertEquals("dwadzieścia dwa miliony jeden zł 00/100", Amounts.toWords(a("22000001")));
        assertEquals("zero zł 99/100", Amounts.toWords(a("0.99")));
        assertEquals("minus pięć zł 50/100", Amounts.toWords(a("-5.5")));
        // 0.999 rounds to 1.00 first, so the whole part becomes one and the fraction 00.
        assertEquals("jeden zł 00/100", Amounts.toWords(a("0.999")));
        assertEquals("one hundred twenty-three PLN 45/100", Amounts.toWordsEn(a("123.45")));
        assertEquals("two thousand fourteen PLN 07/100", Amounts.toWordsEn(a("2014.07")));
    }

    @Test
    void holderRollsBackToLastCommit() {
        AmountHolder holder = new AmountHolder();
        holder.set(a("5"));
        // Rolling back before any commit returns to ZERO.
        holder.rollback();
        assertEquals(Amounts.ZERO, holder.get());
        holder.set(a("7"));
        holder.commit();
        // The copy is taken after the commit, so it keeps 7 while the holder moves on to 9.
        AmountHolder copy = holder.copy();
        holder.set(a("9"));
        assertEquals(a("7"), holder.getOriginal());
        holder.rollback();
        assertEquals(a("7"), holder.get());
        assertEquals(a("7"), copy.get());
        assertNull(new AmountHolder(null).getOriginal());
    }
}
