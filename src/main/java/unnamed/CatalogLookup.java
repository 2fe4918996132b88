package unnamed;

/**
 * Finds a catalogue entry (a category, assortment or measure unit) by its id.
 */
public interface CatalogLookup<T> {

	T find(ConfigScope id) throws DatabaseException, CategoryStorageException;
}
