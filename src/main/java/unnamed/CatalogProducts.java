package unnamed;

/** The products of the catalogue as the self-checkout link looks them up: by code, then by id. */
public interface CatalogProducts {

	/** The ids of the products with the code (none when no product has it). */
	ConfigScope[] findByCode(String code) throws CategoryStorageException;

	/**
	 * Takes one of the ids findByCode returned.
	 */
	DataRecord load(ConfigScope id);
}
