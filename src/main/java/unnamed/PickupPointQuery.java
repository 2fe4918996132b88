/*
 * Builds the query string for a pickup point search from a product id, a cash-on-delivery flag,
 * and an optional city and post code. The post code is set separately after construction and must
 * be set before toQueryString is called to be included.
 */
package unnamed;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PickupPointQuery implements Serializable {
    private int id;
    private int productId;
    private boolean cashOnDeliveryAddonSelected;
    private String city;
    private String postCode;
    private String filter;

    public PickupPointQuery(int productId, boolean cashOnDeliveryAddonSelected, String city) {
        this.productId = productId;
        this.cashOnDeliveryAddonSelected = cashOnDeliveryAddonSelected;
        this.city = city;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String toQueryString() {
        String query = "";

        query += "?id=" + id;
        query += "&productId=" + productId;
        // The flag is always sent, spelled out as "true" or "false".
        query += "&isCashOnDeliveryAddonSelected=" + (cashOnDeliveryAddonSelected ? "true" : "false");

        // Text filters are URL encoded as UTF-8 and left out when null or empty. For example,
        // productId 5, flag true and city "New York" give
        // "?id=0&productId=5&isCashOnDeliveryAddonSelected=true&city=New+York".
        if (city != null && city.length() > 0)
            query += "&city=" + URLEncoder.encode(city, StandardCharsets.UTF_8);
        if (postCode != null && postCode.length() > 0)
            query += "&postCode=" + URLEncoder.encode(postCode, StandardCharsets.UTF_8);
        if (filter != null && filter.length() > 0)
            query += "&filter=" + URLEncoder.encode(filter, StandardCharsets.UTF_8);

        return query;
    }
}
