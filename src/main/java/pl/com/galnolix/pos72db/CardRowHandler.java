package pl.com.galnolix.pos72db;

import unnamed.DataException;
import unnamed.DataRecord;
import unnamed.DataStruct;
import unnamed.ResultHandler;

/**
 * Makes a card record of a CustomerCard row, in the fields the customer writes read: the row's
 * columns, Lock (the card is suspended), IsDeleted (the card is not active) and Date (valid
 * until). The dates (ValidFrom, ValidUntil and Date, Invalidated) are left out when the card has
 * none, since the writes take a date field that is there as a date.
 */
class CardRowHandler implements ResultHandler {

	/**
	 * AccountType and AccountName come only from the account-mode card query. Because of the
	 * hasField check, they are left out otherwise.
	 */
	private static final String[] COLUMNS = {"CustomerCardId", "IsActive", "CardCode", "CardType", "CustomerId", "IsSuspended",
			"AccountId", "ExternalId", "Owner", "Desc1", "Desc2", "AccountType", "AccountName"};
	private static final String[] DATES = {"ValidFrom", "ValidUntil", "Invalidated"};

	@Override
	public DataRecord handleRow(DataStruct row) throws DataException {
		DataStruct card = new DataStruct();
		// hasField, not hasValue: a column that is present with null is still copied.
		for (String column : COLUMNS) {
			if (row.hasField(column)) {
				card.put(column, row.getValue(column));
			}
		}
		// hasValue: a date column holding null is left out, because the writes read a present date
		// field as a date.
		for (String column : DATES) {
			if (row.hasValue(column)) {
				card.put(column, row.getValue(column));
			}
		}
		if (row.hasValue("ValidUntil")) {
			card.put("Date", row.getValue("ValidUntil"));
		}
		// Only a stored 1 suspends the card. A missing or null IsSuspended gives false.
		card.put("Lock", Boolean.valueOf(row.hasValue("IsSuspended") && row.getInteger("IsSuspended").intValue() == 1));
		// Only a stored 0 marks the card deleted. A null IsActive counts as active.
		card.put("IsDeleted", Boolean.valueOf(row.hasValue("IsActive") && row.getInteger("IsActive").intValue() == 0));
		return card;
	}
}
