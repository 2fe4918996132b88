package unnamed;

/**
 * The options the main window opens the category editor with: the window sets none of them, so the
 * category editor runs with its defaults.
 */
public final class CategoryOptions {
}
