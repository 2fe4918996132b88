/*
 * Holds the inputs of a price lookup and renders them as a URL query string with a leading "?".
 * Dimensions, weight, quantity and both country ids are always written. Post codes and the two
 * money values are written only when present.
 */
package unnamed;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PriceQuery implements Serializable {
    private int productId;
    private int width;
    private int height;
    private int length;
    private Amount weight;
    private int quantity;
    private int senderCountryId;
    private int receiverCountryId;
    private String senderPostCode;
    private String receiverPostCode;
    private Amount insurance;
    private Amount cashOnDelivery;

    /**
     * The constructor takes width, height, length in that order, while ParcelPriceQuery takes
     * length, width, height, so positional calls must not be copied between the two classes.
     */
    public PriceQuery(int productId, int width, int height, int length, Amount weight, int quantity, int senderCountryId, int receiverCountryId, String senderPostCode, String receiverPostCode) {
        this.productId = productId;
        this.width = width;
        this.height = height;
        this.length = length;
        this.weight = weight;
        this.quantity = quantity;
        this.senderCountryId = senderCountryId;
        this.receiverCountryId = receiverCountryId;
        this.senderPostCode = senderPostCode;
        this.receiverPostCode = receiverPostCode;
    }

    /**
     * Parameter order differs from ParcelPriceQuery (width before length); post codes are URL
     * encoded as UTF-8. A null weight throws.
     */
    public String toQueryString() {
        String query = "";

        // Example: productId 2, width 20, height 10, length 30, quantity 1, countries 1 and 2,
        // sender post code "00 001" and an empty receiver post code give
        // "?productId=2&width=20&height=10&length=30&weight=" plus the formatted weight, then
        // "&quantity=1&senderCountryId=1&receiverCountryId=2&senderPostCode=00+001".
        query += "?productId=" + productId;
        query += "&width=" + width;
        query += "&height=" + height;
        query += "&length=" + length;
        query += "&weight=" + weight.format("0.00");
        query += "&quantity=" + quantity;
        query += "&senderCountryId=" + senderCountryId;
        query += "&receiverCountryId=" + receiverCountryId;
        if (senderPostCode != null && senderPostCode.length() > 0)
            query += "&senderPostCode=" + URLEncoder.encode(senderPostCode, StandardCharsets.UTF_8);
        if (receiverPostCode != null && receiverPostCode.length() > 0)
            query += "&receiverPostCode=" + URLEncoder.encode(receiverPostCode, StandardCharsets.UTF_8);
        // An amount that Amount.isZero reports as zero counts as absent, so no insuranceValue or
        // cashOnDeliveryValue pair is written for it.
        if (insurance != null && !insurance.isZero())
            query += "&insuranceValue=" + insurance.format("0.00");
        if (cashOnDelivery != null && !cashOnDelivery.isZero())
            query += "&cashOnDeliveryValue=" + cashOnDelivery.format("0.00");

        return query;
    }
}
