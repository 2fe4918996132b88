package unnamed;

/**
 * The options the main window opens the goods list panel with: the window sets none of them, so the
 * goods list panel runs with its defaults.
 */
public final class GoodsListOptions {
}
