package unnamed;

/**
 * A customer kept as its stored record (table Customer, key CustomerId).
 */
public class StoredCustomer extends StoredRecord implements Customer {

	/**
	 * @param record the stored record; null for a new, empty customer
	 */
	public StoredCustomer(DataRecord record) {
		super("CustomerId", record);
	}

	@Override
	public String getName() {
		// A record without a Name field gives null instead of failing.
		return record().hasField("Name") ? record().getString("Name") : null;
	}

	/**
	 * Street, house and apartment, then post code and city; the parts not filled in are left out.
	 */
	@Override
	public String getAddress() {
		// Street "Long", House "5", Apartment "2", ZIPCode "00-001" and City "Town" give "Long
		// 5/2, 00-001 Town"; without house and apartment, "Long, 00-001 Town".
		String street = join(" ", text("Street"), join("/", text("House"), text("Apartment")));
		return join(", ", street, join(" ", text("ZIPCode"), text("City")));
	}

	@Override
	public Customer copy(boolean whole) {
		// The flag is not read: the copy always keeps CustomerId.
		return new StoredCustomer(toRecord());
	}

	@Override
	public boolean isTaxPayer() {
		// A NIP of only spaces counts as none, since text() trims.
		return !text("Nip").isEmpty();
	}

	private String text(String field) {
		return record().hasText(field) ? record().getString(field).trim() : "";
	}

	private static String join(String separator, String first, String second) {
		if (first.isEmpty() || second.isEmpty()) {
			return first + second;
		}
		return first + separator + second;
	}
}
