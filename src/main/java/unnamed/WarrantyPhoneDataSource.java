package unnamed;

/**
 * Phones with their warranties, offered on the phone page of the warranty panels.
 *
 * The logger is passed by the caller; this source does not use it.
 */
public class WarrantyPhoneDataSource extends PhoneDataSource {

	public WarrantyPhoneDataSource(ActivityLogger logger, WarrantyCatalog catalog) {
		// Searches go to the catalogue's find, so they work only after the CRM side has registered
		// its offers.
		super(catalog::find);
	}
}
