package unnamed;

/**
 * The main catalogue as its pages show it. The products area implements it.
 */
public interface CatalogView {
}
