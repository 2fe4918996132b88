/*
 * Discount kinds a Product reports through getDiscountType, with None meaning no discount.
 */
package unnamed;

public enum DiscountType2 {

    Percent,
    Value,
    PercentAdd,
    ValueAdd,
    SpotValueAdd,
    SpotPercentAdd,
    FixedPrice,
    None;
}
