package unnamed;

/**
 * The main goods catalogue, kept current by the assortment changes of the local storage. The
 * products area implements it; {@link CatalogFactory#createCatalog} makes it.
 */
public interface MainCatalog {

	/**
	 * Called once for each assortment change event of the local storage.
	 */
	void handleChange(ChangeEvent2 event);
}
