/*
 * Maps each DecimalPrecision ordinal to a case number: INTEGRAL 1, TENTH 2, HUNDREDTH 3 and
 * THOUSANDTH 4. The array is sized from values(), and any slot left unset stays 0.
 */
package unnamed;

/**
 * Tablica przejść dla instrukcji switch po wartościach {@link DecimalPrecision}.
 */
class PrecisionSwitchMap {
    static final int[] $SwitchMap$unnamed$DecimalPrecision = new int[DecimalPrecision.values().length];

    static {
        // If a constant is missing at run time, NoSuchFieldError is caught, so only its slot stays
        // 0 and the others are still filled.
        try {
            $SwitchMap$unnamed$DecimalPrecision[DecimalPrecision.INTEGRAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DecimalPrecision[DecimalPrecision.TENTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DecimalPrecision[DecimalPrecision.HUNDREDTH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DecimalPrecision[DecimalPrecision.THOUSANDTH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
