package pl.com.galnolix.pos72db;

import unnamed.IdConverter;

/**
 * Gives a row's CustomerId as the customer's identifier, with the type of the card found
 * (CustomerCardType) as read.
 */
class CustomerCardTypeRowHandler extends CustomerIdRowHandler {

	CustomerCardTypeRowHandler(IdConverter idConv) {
		// Adds nothing to the parent. CustomerCardType stays in the row as the query returned it.
		super(idConv);
	}
}
