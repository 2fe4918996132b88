/*
 * Package-private label text filled by Gson; toString returns it unchanged.
 */
package unnamed;

import java.io.Serializable;

class ServiceLabel implements Serializable {
    private String text;

    public String toString() {
        return text;
    }
}
