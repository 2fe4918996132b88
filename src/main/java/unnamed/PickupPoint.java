/*
 * Gson-filled pickup point whose toString joins name, city and address with dashes; a null city
 * drops the city segment.
 */
package unnamed;

import java.io.Serializable;

public class PickupPoint implements Serializable {
    private String name;
    private String city;
    private String address;

    public String toString() {
        String s = "";

        if (city != null)
            s = " - " + city + " - ";

        return name + " - " + s + address;
    }
}
