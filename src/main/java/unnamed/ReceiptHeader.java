package unnamed;

import pl.com.galnolix.pcpos7.application.main.CashierShift;

/**
 * Header of a receipt: its shift, transaction and cashier.
 */
public interface ReceiptHeader {

	CashierShift getShift();

	String getTransactionId();

	void setCashierName(String name);
}
