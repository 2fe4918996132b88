/*
 * Gson-filled post office. toString joins name, street and city with " - ", and string
 * concatenation prints "null" for any absent part.
 */
package unnamed;

import java.io.Serializable;

public class PostOffice implements Serializable {
    private String id;
    private String street, name;
    private String city;

    public String getId() {
        return id;
    }

    public String toString() {
        return name + " - " + street + " - " + city;
    }
}
