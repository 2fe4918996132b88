package unnamed;

/**
 * A copy of a stored receipt made to be changed (its payments) or printed again: the receipt's
 * record copied, printed as a text copy on the receipt printer (marked as a duplicate when it is
 * one; the fiscal printer prints a receipt only once).
 */
class ReceiptDraft extends StoredReceipt {

	ReceiptDraft(Receipt receipt) throws DataException, ReceiptFormatException {
		// Built from the receipt's record converted to a struct; data and format errors from that
		// record surface here.
		super(DataConverter.toStruct(receipt.toRecord()));
	}

	@Override
	public void print(ProgressMonitor progress, PrintoutKind kind, boolean duplicate, boolean waitForEnd) throws PrintException {
		java.util.List<String> text = new java.util.ArrayList<String>();
		text.add((duplicate ? "DUPLIKAT " : "KOPIA ") + "PARAGONU nr " + getNumberText());
		for (DataRecord item : rows("Items")) {
			// One line per item, e.g. "Milk 2 x 3.50 = 7.00"; the quantity shows up to three
			// decimals, the amounts two.
			text.add(item.getString("Name") + " " + Amounts.of(item.getDecimal("Quantity")).format("0.###") + " x "
					+ Amounts.of(item.getDecimal("Price")).format("0.00") + " = " + Amounts.of(item.getDecimal("TotalBrutto")).format("0.00"));
		}
		text.add("SUMA PLN " + getTotal().format("0.00"));
		pl.com.galnolix.pcpos7.application.main.AppFlags.getPrinter().printText(text.toArray(new String[0]));
	}
}
