/*
 * Turns each row of a cursor into a payment form record, kept in cursor order for callers.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment forms read from table PaymentForm.
 */
public class PaymentForms {

	private final List<PaymentFormRecord> entries = new ArrayList<PaymentFormRecord>();

	public PaymentForms(RecordCursor rows, boolean activeOnly, boolean withDeleted) throws DataException {
		while (rows.next()) {
			entries.add(new PaymentFormRecord(rows.getRecord()));
		}
	}

	public List<PaymentFormRecord> getEntries() {
		// Returns the held list itself, so changes made through it reach this object.
		return entries;
	}
}
