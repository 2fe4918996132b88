package unnamed;

import java.util.List;

/**
 * Phones with their tariffs, offered on the phone page of the contract panels.
 *
 * The logger is passed by the caller; this source does not use it.
 */
public class PhoneDataSource extends ListPageSource<Object> {

	private final TariffCatalog catalog;

	public PhoneDataSource(ActivityLogger logger, TariffCatalog catalog) {
		super("Telefon");
		this.catalog = catalog;
	}

	@Override
	protected List<Object> find(String text) {
		return catalog.find(text);
	}

	@Override
	protected Object getCell(Object phone, int column) {
		return phone;
	}
}
