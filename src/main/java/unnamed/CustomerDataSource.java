package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.PosDatabase.CustomerStore;

/**
 * Customers offered on the customer page of the contract and warranty panels, found by the
 * customer finder.
 *
 * The store and logger are passed by the caller; the finder does the search over the store.
 */
public class CustomerDataSource extends ListPageSource<Customer> {

	private final CustomerFinder finder;

	public CustomerDataSource(CustomerFinder finder, CustomerStore store, ActivityLogger logger) {
		// Column titles in order, matching getCell: column 0 the name, column 1 the address.
		super("Nazwa", "Adres");
		this.finder = finder;
	}

	@Override
	protected List<Customer> find(String text) {
		return finder.find(text);
	}

	@Override
	protected Object getCell(Customer customer, int column) {
		// Any column other than 0 shows the address.
		return column == 0 ? customer.getName() : customer.getAddress();
	}
}
