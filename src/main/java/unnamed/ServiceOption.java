/*
 * Gson-filled service choice with an id, name, description and selected/enabled flags. Absent
 * booleans read false, and toString returns the name.
 */
package unnamed;

import java.io.Serializable;

public class ServiceOption implements Serializable {
    private int id;
    private String name, description;
    private boolean selected, enabled;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String toString() {
        return name;
    }
}
