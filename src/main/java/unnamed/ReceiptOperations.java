package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The cashier's receipt operations on the lines and totals of a receipt tab's receipt (see
 * {@link ReceiptPanel#runOperation}): the price, value, discount or markup of the selected line
 * (the last with none selected), the receipt's discount or markup, a line voided by its code, the
 * customer chosen from the list or taken off, the comment, the price level, a returned package and
 * the promotion rules switched off, another operator set by code, the scale's weight as the
 * quantity of the selected line or of a new line of the product asked for. Each asks the cashier for its value; a question left empty or
 * cancelled changes nothing.
 */
final class ReceiptOperations {

	private ReceiptOperations() {
	}

	/** The receipt operation a sale button runs; null for one it runs none. */
	static ReceiptOperType of(SaleButton button) {
		// Only these four buttons map to an operation. Every other button gives null.
		switch (button) {
			case SaleBtn_Value:
				return ReceiptOperType.RcptOperType_ItemValue;
			case SaleBtn_ReturnPackage:
				return ReceiptOperType.RcptOperType_PackageReturn;
			case SaleBtn_SellPosition:
				return ReceiptOperType.RcptOperType_ItemAddByBarcode;
			case SaleBtn_SaveReceipt:
				return ReceiptOperType.RcptOperType_ReceiptSave;
			default:
				return null;
		}
	}

	/** Runs the operation on the receipt; false for one this class doesn't do. */
	static boolean run(Component parent, SaleReceipt receipt, int selected, ReceiptOperType operation)
			throws ReceiptException {
		// With no selection, line operations act on the last line. An empty receipt gives -1, and
		// those operations then change nothing.
		int line = selected >= 0 ? selected : receipt.getRowCount() - 1;
		switch (operation) {
			case RcptOperType_ItemPrice:
			case RcptOperType_ItemValue:
			case RcptOperType_ItemDiscountPerc:
			case RcptOperType_ItemMarkupPerc:
				// No line means no question is asked, and true is returned with the receipt
				// unchanged.
				Amount value = line < 0 ? null : ask(parent, operation == ReceiptOperType.RcptOperType_ItemPrice ? "Cena"
						: operation == ReceiptOperType.RcptOperType_ItemValue ? "Wartość" : "Procent");
				if (value == null) {
					return true;
				}
				if (operation == ReceiptOperType.RcptOperType_ItemPrice) {
					receipt.setPrice(line, value);
				} else if (operation == ReceiptOperType.RcptOperType_ItemValue) {
					receipt.setLineValue(line, value);
				} else {
					// A markup is the discount negated, e.g. a 5% markup goes in as a discount of
					// -5.
					receipt.setLineDiscount(line, operation == ReceiptOperType.RcptOperType_ItemMarkupPerc ? value.negate() : value);
				}
				return true;
			case RcptOperType_ReceiptDiscountPerc:
			case RcptOperType_ReceiptMarkupPerc:
				Amount percent = ask(parent, "Procent");
				if (percent != null) {
					// A percentage discount passes null for the value, and the value form below
					// passes null for the percentage.
					receipt.setReceiptDiscount(operation == ReceiptOperType.RcptOperType_ReceiptMarkupPerc ? percent.negate() : percent, null);
				}
				return true;
			case RcptOperType_ReceiptDiscountValue:
			case RcptOperType_ReceiptMarkupValue:
				Amount amount = ask(parent, "Kwota");
				if (amount != null) {
					receipt.setReceiptDiscount(null, operation == ReceiptOperType.RcptOperType_ReceiptMarkupValue ? amount.negate() : amount);
				}
				return true;
			case RcptOperType_ItemDeleteByBarcode:
				String code = askText(parent, "Kod towaru");
				// A code with no line on the receipt is refused, not silently ignored.
				if (code != null && !receipt.voidLine(code)) {
					throw new ReceiptException("Na paragonie nie ma pozycji o kodzie " + code, null);
				}
				return true;
			case RcptOperType_PackageReturn:
				String packageCode = askText(parent, "Kod zwracanego opakowania");
				if (packageCode != null) {
					receipt.returnPackage(packageCode);
				}
				return true;
			case RcptOperType_AddCustomerFromList:
				chooseCustomer(parent, receipt);
				return true;
			case RcptOperType_ClearCustomer:
				receipt.clearCustomer();
				return true;
			case RcptOperType_CustomerNip:
				String nip = askText(parent, "NIP nabywcy");
				if (nip != null) {
					receipt.setCustomer(buyer(nip));
				}
				return true;
			case RcptOperType_ReceiptComment:
				String comment = askText(parent, "Komentarz");
				if (comment != null) {
					receipt.setComment(comment);
				}
				return true;
			case RcptOperType_SetPriceLevel:
				String level = askText(parent, "Poziom cen (1-4)");
				if (level != null) {
					// A non-number throws NumberFormatException, which ReceiptPanel shows. The
					// range 1-4 is not checked here.
					receipt.setPriceLevel(Integer.parseInt(level));
				}
				return true;
			case RcptOperType_ExtOperator:
				String operatorCode = askText(parent, "Kod operatora");
				if (operatorCode != null) {
					setOperator(receipt, operatorCode);
				}
				return true;
			case RcptOperType_ReadWeight:
				if (line >= 0) {
					receipt.setQuantity(line, weight());
				}
				return true;
			case RcptOperType_ReadWeightReceipt:
				String weighed = askText(parent, "Kod towaru ważonego");
				if (weighed != null) {
					receipt.addProduct(weighed, weighed, weight(), null);
				}
				return true;
			case RcptOperType_DisableDiscountRules:
				receipt.disableRules();
				return true;
			// False tells the caller this class did not handle the operation.
			default:
				return false;
		}
	}

	/**
	 * The operator of the code (of the database's active operators) becomes the receipt's, when the
	 * operator has the right to the receipt (ACCESS_RECEIPT); otherwise refused.
	 */
	private static void setOperator(Receipt receipt, String code) throws ReceiptException {
		// One object serves as both collection and finder, so both read the same operator list
		// loaded once.
		ReceiptOperators operators = new ReceiptOperators();
		OperatorSelector selector = ReceiptOperatorSelector.create(receipt, operators, operators);
		LoginResult result = selector.loginByCode(code.toCharArray());
		// ACCESS_ERROR is tested first so an operator lacking the right gets its own message. Any
		// other non-OK result reads as an unknown code.
		if (result == LoginResult.ACCESS_ERROR) {
			throw new ReceiptException("Operator nie ma uprawnienia do paragonu", null);
		}
		if (result != LoginResult.OK) {
			throw new ReceiptException("Nie ma operatora o kodzie " + code, null);
		}
		// The operator is applied only after a successful login.
		selector.applyOperator();
	}

	/** The customers of the database by name; the one chosen goes on the receipt. */
	private static void chooseCustomer(Component parent, SaleReceipt receipt) throws ReceiptException {
		List<Customer> customers = receipt.customers();
		String[] names = new String[customers.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = customers.get(i).getName();
		}
		// Checked before the dialog, which takes names[0] as its initial choice and would fail on
		// an empty array.
		if (names.length == 0) {
			throw new ReceiptException("Brak klientów", null);
		}
		Object chosen = JOptionPane.showInputDialog(parent, "Klient", "Klient", JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
		// A cancelled dialog gives null, which matches no name, so nothing changes. With duplicate
		// names, each match is set in turn and the last wins.
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(chosen)) {
				receipt.setCustomer(customers.get(i));
			}
		}
	}

	/** The weight on the station's scale. */
	private static Amount weight() throws ReceiptException {
		try {
			return AppFlags.getWeighingScale().readWeight();
		} catch (DeviceException e) {
			// Scale errors become ReceiptException so the tab shows them like any other refusal.
			throw new ReceiptException(e.getMessage(), e);
		}
	}

	/** An amount asked for (a comma taken for the point); null when none is given. */
	/** The customer of the NIP (checked by its checksum); a NIP no customer has is saved as a new customer. */
	private static Customer buyer(String nip) throws ReceiptException {
		// The NIP is checked as typed, dashes included.
		if (!InvoiceChecker.isValidTaxId(nip)) {
			throw new ReceiptException("Niepoprawny NIP nabywcy: " + nip, null);
		}
		try {
			// Dashes are dropped only for the lookup, e.g. 123-456-32-18 is looked up as
			// 1234563218.
			return ReceiptInvoice.findBuyer(nip.replace("-", ""));
		} catch (Exception e) {
			// Any failure of the lookup becomes a refusal carrying its message.
			throw new ReceiptException(e.getMessage(), e);
		}
	}

	private static Amount ask(Component parent, String question) {
		String text = askText(parent, question);
		// The comma becomes a point, so "12,50" is read as 12.50.
		return text == null ? null : Amounts.of(text.replace(',', '.'));
	}

	private static String askText(Component parent, String question) {
		String text = JOptionPane.showInputDialog(parent, question);
		// A cancelled or blank answer gives null; anything else is trimmed.
		return text == null || text.trim().isEmpty() ? null : text.trim();
	}
}
