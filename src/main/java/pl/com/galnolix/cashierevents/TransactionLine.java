/*
 * One line of a Transaction. sendEvent turns each line into a JSON object and reads getQuantity
 * both for the line and for the total.
 */
package pl.com.galnolix.cashierevents;

import unnamed.Assortment;
import unnamed.MeasureUnit;
import unnamed.VatRate;
import unnamed.Amount;

public interface TransactionLine {
	String getItemCode();
	String getItemName();
	String getItemId();
	Amount getPrice();
	Amount getQuantity();
	Amount getAmount();
	VatRate getVatRate();
	MeasureUnit getUnit();
	Assortment getAssortment();
	Amount getValue();
	String[] getDescriptions();
	boolean isReturn();
	String getMultipackCount();
}
