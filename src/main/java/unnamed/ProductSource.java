package unnamed;

/**
 * Products offered in the receipt definition editor.
 */
public interface ProductSource {}
