/*
 * Gson-filled code and name pair; toString renders "code - name", for example "X1 - Express".
 */
package unnamed;

import java.io.Serializable;

public class ShipmentOption implements Serializable {
    private String code, name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return code + " - " + name;
    }
}
