/*
 * One delivery choice mapped by Gson. price is a primitive and reads 0 when absent. surcharge,
 * availableDays and the nested timeWindow are references and stay null when the JSON leaves them
 * out.
 */
package unnamed;

import java.io.Serializable;

public class DeliveryOption implements Serializable {
    private int id;
    private String name;
    private String description;
    private float price;

    private Float surcharge;
    private String[] availableDays;
    private TimeWindow timeWindow;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public float getPrice() {
        return price;
    }

    public String[] getAvailableDays() {
        return availableDays;
    }

    public TimeWindow getTimeWindow() {
        return timeWindow;
    }

    public Float getSurcharge() {
        return surcharge;
    }
}
