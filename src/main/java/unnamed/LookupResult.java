package unnamed;

/**
 * What a {@link MessageLookup} finds for a key.
 */
interface LookupResult {

	// The company data a lookup by NIP finds (the business registry's answer), as the loyalty JSON
	// mapping calls it by

	String getName();

	/**
	 * The NIP of the company found.
	 */
	String getNip();

	String getCity();

	String getPostalCode();

	String getStreet();

	String getHouseNumber();

	String getApartmentNumber();
}
