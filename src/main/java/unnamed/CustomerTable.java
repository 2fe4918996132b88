package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The customers in the list window (Wykazy › Wykaz klientów): the active customers of
 * {@link CustomerManager} with the code of their first card (CardCode), saved with their cards and
 * accounts and deleted through it. A card code typed for a customer who has no card of that code
 * adds the card: on the account of the customer's first card, or, for a customer with no card, on
 * a new account of the customer's name.
 */
public class CustomerTable implements CustomerList {

	/** The customer fields the save reads, whether or not they are filled in. */
	private static final String[] FIELDS = { "Name", "Nip", "City", "ZIPCode", "Street", "PhoneNumber", "BankName",
			"BankAccount" };

	private final CustomerManager customers;

	CustomerTable(CustomerManager customers) {
		this.customers = customers;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_klientow");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Name", "Nip", "Street", "City", "CardCode" };
	}

	@Override
	public List<DataRecord> readRows() throws ParameterWriteException, DataException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		for (Customer customer : customers.readAllCustomers()) {
			DataStruct row = DataConverter.toStruct(customer.toRecord());
			DataList cards = row.hasValue("Cards") ? row.getList("Cards") : null;
			// Only the first card's code is listed: null when Cards is missing, null or empty, and
			// a RecordException when that card has no CardCode field.
			row.put("CardCode", cards != null && cards.size() > 0 ? ((DataRecord) cards.get(0)).getString("CardCode") : null);
			rows.add(row);
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void saveRow(DataRecord row) throws DataException, ParameterWriteException {
		DataStruct record = DataConverter.toStruct(row);
		for (String field : FIELDS) {
			// A field missing from the row is added as null, so the saved customer holds every
			// field of FIELDS.
			if (!record.hasField(field)) {
				record.put(field, null);
			}
		}
		String cardCode = record.hasText("CardCode") ? record.getString("CardCode") : null;
		// CardCode is a list column, not a customer field: it is taken off the record and only
		// decides below whether a card is added.
		record.values.remove("CardCode");
		DataArray cards = new DataArray(DataType.STRUCT);
		// An empty id stays when the customer has no card, so the added card goes on a new
		// account.
		ConfigScope accountId = new ConfigScope("");
		// No typed code counts as having the card, so none is added; it also keeps cardCode.equals
		// below from being reached with null.
		boolean hasCard = cardCode == null;
		if (record.hasValue("Cards")) {
			DataList stored = record.getList("Cards");
			for (int i = 0; i < stored.size(); i++) {
				DataRecord card = (DataRecord) stored.get(i);
				cards.add(card);
				// Only the first card's account is used for an added card.
				if (i == 0 && card.hasValue("AccountId")) {
					accountId = card.getScope("AccountId");
				}
				hasCard = hasCard || cardCode.equals(card.getString("CardCode"));
			}
		}
		if (!hasCard) {
			DataStruct card = new DataStruct();
			card.put("CustomerCardId", null);
			card.put("CardCode", cardCode);
			card.put("CardType", 0);
			card.put("Lock", Boolean.FALSE);
			card.put("AccountId", accountId);
			card.put("AccountType", 0);
			card.put("AccountName", record.getString("Name"));
			cards.add(card);
		}
		record.put("Cards", cards);
		customers.writeCustomer(new StoredCustomer(record));
	}

	@Override
	public void deleteRow(DataRecord row) throws ParameterWriteException {
		customers.deleteCustomer(row.getScope("CustomerId"));
	}
}
