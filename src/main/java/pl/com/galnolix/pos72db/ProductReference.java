package pl.com.galnolix.pos72db;

/**
 * The data a product is found by in the local database when its id is not known (codes of another
 * system). The products area implements it.
 */
public interface ProductReference {
}
