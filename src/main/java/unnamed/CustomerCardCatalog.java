package unnamed;

/**
 * The customer card formats the station's local database context keeps. {@link CardFormatService}
 * implements it (through {@link CardFormatRepository}).
 */
public interface CustomerCardCatalog {

	/**
	 * All kept formats; getFormat picks the one a card code fits.
	 */
	CustomerCardFormat[] getFormats();

	/**
	 * The format a card code is laid out in.
	 *
	 * @throws NotFoundException no format fits the code
	 */
	CustomerCardFormat getFormat(String cardCode) throws NotFoundException;
}
