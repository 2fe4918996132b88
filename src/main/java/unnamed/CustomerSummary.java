package unnamed;

/**
 * A customer as listed by id: its stored row's CustomerId, Name and Nip.
 */
public class CustomerSummary extends StoredRecord {

	public CustomerSummary(DataRecord record) {
		// CustomerId is the field name the stored record is given for this row.
		super("CustomerId", record);
	}
}
