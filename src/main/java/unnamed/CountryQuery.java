/*
 * Builds the query string for one country, including the leading question mark; for example, id 5
 * gives "?countryId=5".
 */
package unnamed;

import java.io.Serializable;

public class CountryQuery implements Serializable {
    private int countryId;

    public CountryQuery(int countryId) {
        this.countryId = countryId;
    }

    public String toQueryString() {
        String query = "";

        query += "?countryId=" + countryId;

        return query;
    }
}
