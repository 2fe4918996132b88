package unnamed;

/**
 * The customer card formats of the catalogue: listed and found by card code
 * ({@link CustomerCardCatalog}), saved and deleted, and the default validity of new cards.
 * {@link CardFormatService} implements it over the data source.
 */
public interface CardFormatRepository extends CustomerCardCatalog {

	void saveCardFormat(CustomerCardFormat cardFormat) throws ParameterWriteException;

	/**
	 * Deletion goes by the format's id alone.
	 */
	void deleteCardFormat(ConfigScope cardFormat) throws ParameterWriteException;

	/**
	 * Whether the data source serves customer card formats.
	 */
	boolean canAccessCardFormats();

	/**
	 * The date new customer cards are valid until.
	 */
	DateFormatter getCardValidUntil();
}
