/*
 * Builds two int arrays, indexed by enum ordinal, that turn each listed constant of
 * AdditionalInfoType and DiscountType into a fixed case number starting at 1. Both tables are
 * filled once in the static initializer and only read afterwards.
 */
package unnamed;

// Ordinal lookup tables used by switch statements over these enums
@SuppressWarnings("all")
class EnumSwitchMap {
    static final int[] $SwitchMap$unnamed$DiscountType;
    /**
     * Sized from values() so every ordinal has a slot; any constant not assigned below keeps 0,
     * which matches no case number.
     */
    static final int[] $SwitchMap$unnamed$AdditionalInfoType = new int[AdditionalInfoType.values().length];

    static {
        try {
            // Each assignment is wrapped on its own so that a constant missing from the enum at
            // run time only leaves its slot at 0, while the rest still fill.
            $SwitchMap$unnamed$AdditionalInfoType[AdditionalInfoType.CUSTOMER_CARD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdditionalInfoType[AdditionalInfoType.LS_POINTS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdditionalInfoType[AdditionalInfoType.LS_POINTS_TOTAL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdditionalInfoType[AdditionalInfoType.NIP_NUMBER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdditionalInfoType[AdditionalInfoType.CAR_LICENSE_PLATE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdditionalInfoType[AdditionalInfoType.CAR_DRIVER_NAME.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdditionalInfoType[AdditionalInfoType.CAR_MILEAGE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$AdditionalInfoType[AdditionalInfoType.BDO_NUMBER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // The DiscountType table is created here, inside the initializer; for example, VALUE's
        // ordinal slot gets case 3.
        $SwitchMap$unnamed$DiscountType = new int[DiscountType.values().length];
        try {
            $SwitchMap$unnamed$DiscountType[DiscountType.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DiscountType[DiscountType.RATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$DiscountType[DiscountType.VALUE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
