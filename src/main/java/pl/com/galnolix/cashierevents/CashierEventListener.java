/*
 * Callback contract for a sales session: cashier identity changes, display and printer text, item
 * additions, changes, voids and returnables, discounts, customer cards, payments, operator
 * messages, and the start, end or cancellation of a transaction. Most item and transaction
 * callbacks also pass the Transaction, so an implementation can read the whole current state
 * instead of the per-call arguments, as CashierEventSender does. reset asks the implementation to
 * restart; in the senders it stops their queue and then closes or reopens the transport.
 */
package pl.com.galnolix.cashierevents;

import unnamed.Amount;
import unnamed.OperatorMessage;
import unnamed.VatRate;

public interface CashierEventListener {
	void setCashierLogin(String cashierLogin);
	void clearCashier(String cashierId);
	void clearCashierName(String cashierName);
	void setCashierName(String cashierName);
	void setCashier(String cashierId);
	void onDisplayText(String firstline);
	void onPrinterText(String text);
	/**
	 * isPrintScheduled is passed only here and to onItemChangedWithFlag; onItemChanged and
	 * onReturnableAdded have the same arguments without it.
	 */
	void onNewItem(
			int idx,
			String itemId,
			String barcode,
			String itemName,
			Amount price,
			Amount qty,
			Amount totalAmount,
			Amount discountRate,
			VatRate vatRate,
			boolean isPrintScheduled,
			Transaction transaction
								);
	void onTransactionStart(Transaction transaction);
	void onItemChangedWithFlag(
			int idx,
			String itemId,
			String barcode,
			String itemName,
			Amount price,
			Amount qty,
			Amount totalAmount,
			Amount discountRate,
			VatRate vatRate,
			boolean isPrintScheduled,
			Transaction transaction
						);

	void onTransactionChanged(Transaction transaction);

	void onReturnableAdded(
			int idx,
			String itemId,
			String barcode,
			String itemName,
			Amount price,
			Amount qty,
			Amount totalAmount,
			Amount discountRate,
			VatRate vatRate,
			Transaction transaction
					);

	void onItemChanged(
			int idx,
			String itemId,
			String barcode,
			String itemName,
			Amount price,
			Amount qty,
			Amount totalAmount,
			Amount discountRate,
			VatRate vatRate,
			Transaction transaction
					);

	void onItemVoided(
			int idx,
			String itemId,
			String barcode,
			String itemName,
			Amount price,
			Amount qty,
			Amount totalAmount,
			Transaction transaction
							);

	void onDiscount(String itemId, Amount rabat, Amount wartosc, Transaction transaction);
	
	void onDiscountChanged(String itemId, Amount rabat, Amount wartosc, Transaction transaction);

	void onCustomerCard(String customerName, String discountProgramNumber, Transaction transaction);

	/**
	 * change is the amount that CashierEventSender sends as reszta; the register and transaction
	 * ids are given apart from the Transaction object.
	 */
	void onTransactionEnd(String text, Amount totalAmount, Amount change, String cashRegisterId, int transactionId, String receiptType, Transaction transaction);
	void onTransactionCancelled(String cashRegisterId, Amount totalAmount, Transaction transaction);

	void onInfo(String text);
	void onWarning(String text);
	void onOperatorAction(String actionMessage, OperatorMessage[] inputMessages);

	void onOperatorMessage(String message, OperatorMessage[] priorityMessages);

	void onPayment(String text, int paymentTypeId, String paymentTypeName, Amount paymentAmount);

	void onPaymentChanged(String text, int paymentTypeId, String paymentTypeName, Amount paymentAmount);

	/**
	 * Stores text to go out with the next event rather than sending it on its own.
	 */
	void setPendingMessage(String pendingMessage);

	void reset();
}
