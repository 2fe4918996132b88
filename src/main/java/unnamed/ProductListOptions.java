package unnamed;

/**
 * The options the main window opens the product list editor with: the window sets none of them, so the
 * product list editor runs with its defaults.
 */
public final class ProductListOptions {
}
