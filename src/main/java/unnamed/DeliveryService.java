/*
 * Carrier service record that Gson fills by field name, including the nested pickup and delivery
 * addresses. Absent numbers read 0, and absent strings or addresses read null; toString returns
 * only the name. No constructor or setter is declared, so the fields get their values only from
 * deserialization.
 */
package unnamed;

import java.io.Serializable;

public class DeliveryService implements Serializable {
    private String name, code;
    private int minDays, maxDays;
    private int maxWeight;
    private float rating;
    private int limit;

    private Address pickupAddress;
    private int priority;
    private Address deliveryAddress;
    private int cutoffHour;
    private int count;

    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getMinDays() {
        return minDays;
    }

    public int getMaxDays() {
        return maxDays;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public float getRating() {
        return rating;
    }

    public int getLimit() {
        return limit;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public Address getPickupAddress() {
        return pickupAddress;
    }

    public int getPriority() {
        return priority;
    }

    public int getCutoffHour() {
        return cutoffHour;
    }

    public int getCount() {
        return count;
    }
}
