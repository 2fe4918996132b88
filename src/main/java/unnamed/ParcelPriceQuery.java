/*
 * Collects the inputs of a pricing request and renders them as a URL query string with a leading
 * "?". Required numbers are always appended. Text fields, add-on ids and money amounts appear only
 * when supplied, so the set of parameters varies with the input. Numeric ids, dimensions and
 * quantity are written as plain decimals and are not encoded.
 */
package unnamed;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ParcelPriceQuery implements Serializable {
    private int productId;
    private int length;
    private int width;
    private int height;
    private Amount weight;
    private int quantity;
    private int senderCountryId;
    private String senderPostCode;
    private int receiverCountryId;
    private String receiverPostCode;
    private String receiverTaxId;
    private int paymentId;
    private Integer[] addonIds;
    private Amount insurance;
    private Amount cashOnDelivery;
    private String discountCode;

    /**
     * Stores the arguments without validation. toQueryString later treats null or empty text, a
     * null addonIds array, and null or zero amounts as absent.
     */
    public ParcelPriceQuery(int productId, int length, int width, int height, Amount weight, int quantity, int senderCountryId, String senderPostCode, int receiverCountryId, String receiverPostCode, String receiverTaxId, int paymentId, Integer[] addonIds, Amount insurance, Amount cashOnDelivery, String discountCode)
    {
        this.productId = productId;
        this.length = length;
        this.width = width;
        this.height = height;
        this.weight = weight;
        this.quantity = quantity;
        this.senderCountryId = senderCountryId;
        this.senderPostCode = senderPostCode;
        this.receiverCountryId = receiverCountryId;
        this.receiverPostCode = receiverPostCode;
        this.receiverTaxId = receiverTaxId;
        this.paymentId = paymentId;
        this.addonIds = addonIds;
        this.insurance = insurance;
        this.cashOnDelivery = cashOnDelivery;
        this.discountCode = discountCode;
    }

    /**
     * Text values are URL encoded as UTF-8, so post codes, tax ids or discount codes
     * containing "&", "=" or spaces stay within their own parameter. Weight must be non-null or this
     * throws.
     */
    public String toQueryString() {
        String query = "";

        // Example: productId 2, length 30, width 20, height 10, quantity 1, both countries 1,
        // payment 4 and no optional values give
        // "?productId=2&length=30&width=20&height=10&weight=" plus the formatted weight, then
        // "&quantity=1&senderCountryId=1&receiverCountryId=1&paymentId=4".
        query += "?productId=" + productId;
        query += "&length=" + length;
        query += "&width=" + width;
        query += "&height=" + height;
        query += "&weight=" + weight.format("0.00");
        query += "&quantity=" + quantity;
        query += "&senderCountryId=" + senderCountryId;
        if (senderPostCode != null && senderPostCode.length() > 0)
            query += "&senderPostCode=" + URLEncoder.encode(senderPostCode, StandardCharsets.UTF_8);
        query += "&receiverCountryId=" + receiverCountryId;
        if (receiverPostCode != null && receiverPostCode.length() > 0)
            query += "&receiverPostCode=" + URLEncoder.encode(receiverPostCode, StandardCharsets.UTF_8);
        if (receiverTaxId != null && receiverTaxId.length() > 0)
            query += "&receiverTaxId=" + URLEncoder.encode(receiverTaxId, StandardCharsets.UTF_8);
        query += "&paymentId=" + paymentId;
        // Each add-on id becomes its own repeated "addonIds[]" pair; for example, {3, 7} gives
        // "&addonIds[]=3&addonIds[]=7". A null array adds nothing.
        if (addonIds != null) {
            for (int i = 0; i < addonIds.length; i++)
                query += "&addonIds[]=" + addonIds[i];
        }
        // An amount is left out when it is null or when Amount.isZero reports zero, so zero
        // insurance and no insurance produce the same query.
        if (insurance != null && !insurance.isZero())
            query += "&insuranceValue=" + insurance.format("0.00");
        if (cashOnDelivery != null && !cashOnDelivery.isZero())
            query += "&cashOnDeliveryValue=" + cashOnDelivery.format("0.00");
        if (discountCode != null && discountCode.length() > 0)
            query += "&discountCode=" + URLEncoder.encode(discountCode, StandardCharsets.UTF_8);

        return query;
    }
}
