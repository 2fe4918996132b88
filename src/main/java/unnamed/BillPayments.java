package unnamed;

import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The cashier's bill operations on a receipt tab, through the bill provider of {@code [Application]
 * BillService}: a new bill (RcptOperType_BillbirdBill: the operation picked, its prompts of
 * {@link PaymentDialogs}, registered with the provider and held on the tab once the cashier accepts
 * its preview), the preview of a held bill (RcptOperType_BillShowInfoSelectedBill), one or all held
 * bills dropped (RcptOperType_BillbirdRemoveSelectedBill, RcptOperType_BillbirdlRemoveAllBills).
 * The held bills are paid with the receipt: the payment window asks for their total too, and once
 * paid each is confirmed with the provider and its confirmation printed on the receipt printer.
 */
final class BillPayments {

	private BillPayments() {
	}

	/** Runs the bill operation on the tab's bills; without a bill service it is refused. */
	static void run(ReceiptPanel panel, BaseFrame owner, ReceiptOperType operation) {
		// The service can be unset; then every operation is refused before any dialog is built.
		BillGateway gateway = AppFlags.getBillService();
		if (gateway == null) {
			owner.showWarning(BillDialogs.TITLE, "Brak serwisu rachunków");
			return;
		}
		BillDialogs dialogs = new BillDialogs(owner);
		try {
			switch (operation) {
				case RcptOperType_BillbirdBill:
					add(owner, gateway, dialogs, panel.bills);
					break;
				case RcptOperType_BillShowInfoSelectedBill:
					Bill shown = choose(owner, panel.bills);
					if (shown != null) {
						JOptionPane.showMessageDialog(owner, String.join("\n", shown.getPreviewLines(dialogs.getLineWidth())), BillDialogs.TITLE,
								JOptionPane.INFORMATION_MESSAGE);
					}
					break;
				case RcptOperType_BillbirdRemoveSelectedBill:
					Bill removed = choose(owner, panel.bills);
					if (removed != null) {
						// The provider's cancel comes first: if it throws, the bill stays held and
						// the warning is shown.
						gateway.cancel(removed.getDetails().getField("paymentId"));
						panel.bills.remove(removed);
					}
					break;
				default:
					// Any other operation drops all held bills, each cancelled with the provider.
					cancelAll(panel.bills);
			}
		} catch (OperationException | CancelledException e) {
			owner.showWarning(BillDialogs.TITLE, e.getMessage());
		}
	}

	private static void add(BaseFrame owner, BillGateway gateway, BillDialogs form, List<Bill> bills) throws OperationException, CancelledException {
		Object picked = JOptionPane.showInputDialog(owner, "Wybierz produkt", BillDialogs.TITLE, JOptionPane.QUESTION_MESSAGE, null,
				OperationType.values(), null);
		OperationType type = PaymentDialogs.parseOperationType(picked == null ? null : picked.toString());
		RequestNode request = new RequestNode("payment", "");
		PaymentDialogs.addTextField(request, "operationType", type.name());
		PaymentDialogs.addTextField(request, "code", PaymentDialogs.promptBarcode(form, type));
		PaymentDialogs.addTextField(request, "bankAccount", PaymentDialogs.promptAccountNumber(form, type));
		PaymentDialogs.addTextField(request, "subject", PaymentDialogs.promptTitle(form, type));
		List<Amount> amounts = PaymentDialogs.promptAmounts(form, type);
		if (amounts == null) {
			// a bill read from its barcode: the provider gives the amounts it allows
			amounts = PaymentDialogs.promptAmountRanges(form, gateway.check(request));
		}
		PaymentDialogs.addAmountList(request, "amounts", "Amount", amounts);
		ClientData client = PaymentDialogs.promptClientData(form, type);
		PaymentDialogs.addClientData(request, "clientData", client);
		PaymentDialogs.addClientData(request, "recipientData", PaymentDialogs.promptRecipientData(form, type));
		PaymentDialogs.addZusData(request, PaymentDialogs.promptZusData(form, type));
		PaymentDialogs.addUsData(request, PaymentDialogs.promptUsData(form, type));
		// The payment is registered before the cashier sees the preview, so a declined preview
		// must cancel it with the provider.
		Bill bill = new Bill(type, gateway.register(request), client == null ? "" : client.name,
				AppFlags.getSession().getCashier().getName());
		String preview = String.join("\n", bill.getPreviewLines(form.getLineWidth()));
		if (form.askQuestion(preview).getCode() == PaymentDialogs.ResultCode.OK) {
			bills.add(bill);
		} else {
			gateway.cancel(bill.getDetails().getField("paymentId"));
		}
	}

	/** The one bill held, or the one the cashier picks of several; null for none. */
	private static Bill choose(BaseFrame owner, List<Bill> bills) {
		// With no bill or one bill no dialog is shown; a single bill is taken without asking.
		if (bills.size() <= 1) {
			return bills.isEmpty() ? null : bills.get(0);
		}
		String[] names = new String[bills.size()];
		for (int i = 0; i < names.length; i++) {
			// Labels are numbered, as "1. <paymentId> 45.00", so bills with the same id and total
			// still differ; the pick is mapped back by its position.
			names[i] = (i + 1) + ". " + bills.get(i).getDetails().getField("paymentId") + " " + bills.get(i).getDetails().getTotal().format("0.00");
		}
		Object picked = JOptionPane.showInputDialog(owner, "Wybierz rachunek", BillDialogs.TITLE, JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
		return picked == null ? null : bills.get(java.util.Arrays.asList(names).indexOf(picked));
	}

	/** Drops every bill held (the receipt is cancelled or the cashier removes them). */
	static void cancelAll(List<Bill> bills) throws OperationException {
		// A bill is removed only after its cancel succeeds, so a failure leaves it and those after
		// it held.
		while (!bills.isEmpty()) {
			AppFlags.getBillService().cancel(bills.get(0).getDetails().getField("paymentId"));
			bills.remove(0);
		}
	}

	/** The total of the bills held. */
	static Amount total(List<Bill> bills) {
		Amount total = Amounts.ZERO;
		for (Bill bill : bills) {
			total = total.add(bill.getDetails().getTotal());
		}
		return total;
	}

	/** Refuses payments that don't cover the receipt's total and the bills held. */
	static void checkPaid(List<Bill> bills, Amount receiptTotal, SalePayment[] payments) throws ReceiptException {
		Amount paid = Amounts.ZERO;
		for (SalePayment payment : payments) {
			paid = paid.add(payment.getValue());
		}
		Amount total = receiptTotal.add(total(bills));
		// With no bills held nothing is refused, whatever was paid; with bills, a receipt of 50.00
		// and bills of 30.00 need at least 80.00 paid.
		if (!bills.isEmpty() && paid.compareTo(total) < 0) {
			throw new ReceiptException("Wpłacona kwota " + paid.format("0.00") + " jest mniejsza od kwoty do zapłaty "
					+ total.format("0.00"), null);
		}
	}

	/**
	 * The bills held were paid at the till: each is confirmed with the provider and its
	 * confirmation printed (the customer's, then the merchant's copy); one the provider refuses is
	 * shown with its message.
	 */
	static void settle(BaseFrame owner, List<Bill> bills) {
		BillDialogs dialogs = new BillDialogs(owner);
		for (Bill bill : bills) {
			try {
				// Each bill is confirmed, then printed; a refused one is logged and shown, and the
				// loop goes on with the rest.
				bill.paid(AppFlags.getBillService().confirm(bill.getDetails().getField("paymentId")));
				PaymentDialogs.printReceipt(bill, dialogs, AppFlags.getLogger(), dialogs);
			} catch (OperationException e) {
				AppFlags.getLogger().log(Level.SEVERE, e.getMessage(), e);
				owner.showWarning(BillDialogs.TITLE, e.getMessage());
			}
		}
		// Every bill is dropped afterwards, those the provider refused included.
		bills.clear();
	}
}
