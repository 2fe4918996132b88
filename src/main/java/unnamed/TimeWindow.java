/*
 * Renders a start/end time pair as hour text: "08:00" to "12:00" gives "08h - 12h", while a null,
 * empty or equal end gives just "08h". start must be non-null.
 */
package unnamed;

import java.io.Serializable;

public class TimeWindow implements Serializable {
    private String start, end;

    public String toString() {
        if (end != null && !start.equalsIgnoreCase(end) && end.length() != 0) {
            String[] t1 = start.split(":");
            String[] t2 = end.split(":");
            return t1[0] + "h - " + t2[0] + "h";
        } else {
            String[] t1 = start.split(":");
            return t1[0] + "h";
        }
    }
}
