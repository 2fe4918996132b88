/*
 * Transaction state that sendEvent serialises; isClosed suppresses change events.
 */
package pl.com.galnolix.cashierevents;

import unnamed.Amount;
import unnamed.Customer;

public interface Transaction {
	boolean isClosed();
	TransactionLine[] getLines();
	Amount getTotalAfterDiscount();
	Amount getTotal();
	String getTransactionId();
	Customer getCustomer();
	String getCustomerCardNumber();
	Amount getDiscountAmount();
}
