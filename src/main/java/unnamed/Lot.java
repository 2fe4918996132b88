package unnamed;

import java.util.Map;

/**
 * A lot (partia) of a product as the lot service reads it ({@link StockLot}): its number, the
 * document it came in on, its dates, the quantity still available and its prices.
 */
interface Lot {

    /**
     * The quantity still free to take, unlike getQuantity and getOriginalQuantity.
     */
    Amount getAvailableQuantity();

    DateFormatter getLotDate();

    ConfigScope getLotId();

    /**
     * After setSellPrice this is the new price, not the one the lot came in with.
     */
    Amount getSellPrice();

    /** Replaces the sell price; lotDecreased marks the price overridden. */
    void setSellPrice(Amount newSellPrice, boolean lotDecreased);

    /**
     * True once setSellPrice was called with lotDecreased set.
     */
    boolean isSellPriceOverridden();

    DateFormatter getExpireDate();

    DateFormatter getProductionDate();

    String getDocNr();

    String getLotNr();

    String getProductionNr();

    Amount getBaseQuantity();

    void setDescription(DescriptionKey key, DescriptionValue value);

    Amount getPurchasePrice();

    void setPurchasePrice(Amount purchasePrice);

    Amount getQuantity();

    Amount getVatRate();

    /**
     * The quantity the lot came in with, which later movements do not change.
     */
    Amount getOriginalQuantity();

    DiscountType getDiscountType();

    void setDiscountType(DiscountType discountType);

    /** The lot's descriptions by their keys; null when it has none. */
    Map getDescriptionMap();
}
