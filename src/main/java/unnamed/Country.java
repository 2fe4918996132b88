/*
 * Gson-filled country id and name; toString returns the name alone.
 */
package unnamed;

import java.io.Serializable;

public class Country implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String toString() {
        return name;
    }
}
