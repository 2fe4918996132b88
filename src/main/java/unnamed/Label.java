package unnamed;

import java.io.Serializable;

/**
 * The courier's answer to an order checked before it is placed, filled by Gson: whether the order
 * may be placed and the courier's message.
 */
public class Label implements Serializable {
    /**
     * Gson fills these fields by name, so renaming one stops it being read.
     */
    private boolean valid;
    private String message;
}
