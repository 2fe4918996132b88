/*
 * Read-only holder for one add-on that Gson fills from a JSON object by matching field names; the
 * boxed minimum price, maximum price and limit stay null when the JSON leaves them out.
 */
package unnamed;

import java.io.Serializable;

public class Addon implements Serializable {
    private int id;
    private String name;
    private float price;
    private String description;

    private Float minPrice;
    private Float maxPrice;

    private Integer limit;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public Float getMinPrice() {
        return minPrice;
    }

    public Float getMaxPrice() {
        return maxPrice;
    }

    public Integer getLimit() {
        return limit;
    }
}
