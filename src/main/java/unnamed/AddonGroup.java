/*
 * Empty serializable type, so Gson ignores every field of each group object it is built from.
 */
package unnamed;

import java.io.Serializable;

public class AddonGroup implements Serializable {
}
