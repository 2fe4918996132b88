package unnamed;

import java.util.List;

/**
 * Phones with their warranties, offered on the phone page of the warranty panels.
 *
 * The logger is passed by the caller; this source does not use it.
 */
public class WarrantyPhoneDataSource extends ListPageSource<Object> {

	private final WarrantyCatalog catalog;

	public WarrantyPhoneDataSource(ActivityLogger logger, WarrantyCatalog catalog) {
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
