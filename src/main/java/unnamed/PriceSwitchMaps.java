/*
 * Lookup arrays indexed by enum ordinal that map MarkupType and the imported PurchasePriceType
 * constants to small case numbers, filled once when the class loads.
 */
package unnamed;

import pl.com.galnolix.pos72db.PurchasePriceType;

// Ordinal lookup tables for switches over MarkupType and PurchasePriceType.
class PriceSwitchMaps{

    static final int[] $SwitchMap$pl$com$galnolix$pos72db$PurchasePriceType;
    static final int[] $SwitchMap$unnamed$MarkupType = new int[MarkupType.values().length];

    static {
        // RATE maps to 1, MARKUP_RATE to 2 and MARKUP_VALUE to 3; any other constant keeps 0, and
        // a NoSuchFieldError for a constant absent at run time is ignored so its slot also stays
        // 0.
        try {
            $SwitchMap$unnamed$MarkupType[MarkupType.RATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MarkupType[MarkupType.MARKUP_RATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MarkupType[MarkupType.MARKUP_VALUE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$pl$com$galnolix$pos72db$PurchasePriceType = new int[PurchasePriceType.values().length];
        try {
            $SwitchMap$pl$com$galnolix$pos72db$PurchasePriceType[PurchasePriceType.PurchaseStandardPrice.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$pl$com$galnolix$pos72db$PurchasePriceType[PurchasePriceType.PurchaseWarehousePrice.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
