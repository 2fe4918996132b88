package unnamed;

import java.util.List;
import java.util.function.Function;

/**
 * Phones with their tariffs, offered on the phone page of the contract panels.
 *
 * The logger is passed by the caller; this source does not use it.
 */
public class PhoneDataSource extends ListPageSource<Object> {

	private final Function<String, List<Object>> phones;

	public PhoneDataSource(ActivityLogger logger, TariffCatalog catalog) {
		// Every search goes to the catalog's find with the typed text.
		this(catalog::find);
	}

	/**
	 * A source over the phones the function finds for a text.
	 */
	protected PhoneDataSource(Function<String, List<Object>> phones) {
		super("Telefon");
		this.phones = phones;
	}

	@Override
	protected List<Object> find(String text) {
		return phones.apply(text);
	}

	@Override
	protected Object getCell(Object phone, int column) {
		// The same phone object is returned for every column.
		return phone;
	}
}
