/*
 * Price lookup query without a product id. It stores dimensions, weight, quantity, both country
 * ids and optional post codes, and renders them as a URL query string starting with "?".
 * Constructor arguments take width, height, length in that order, matching PriceQuery.
 */
package unnamed;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class ShortPriceQuery implements Serializable {
    private int width;
    private int height;
    private int length;
    private Amount weight;
    private int quantity;
    private int senderCountryId;
    private int receiverCountryId;
    private String senderPostCode;
    private String receiverPostCode;

    public ShortPriceQuery(int width, int height, int length, Amount weight, int quantity, int senderCountryId, int receiverCountryId, String senderPostCode, String receiverPostCode) {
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
     * Post codes are URL encoded as UTF-8; a null weight throws.
     */
    public String toQueryString() {
        String query = "";

        // Example: width 20, height 10, length 30, quantity 2, both countries 1, sender post code
        // "AB 1" and a null receiver post code give "?width=20&height=10&length=30&weight=" plus
        // the formatted weight, then
        // "&quantity=2&senderCountryId=1&receiverCountryId=1&senderPostCode=AB+1".
        query += "?width=" + width;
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

        return query;
    }
}
