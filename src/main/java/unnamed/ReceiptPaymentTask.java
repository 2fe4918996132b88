package unnamed;

/**
 * Pays a receipt made from a document through the sale engine ({@link SaleReceipt}): the sold
 * lines of the built receipt (DocItems: Barcode, name, Quantity and TotalBrutto, the line's gross
 * value, which gives the unit price) go onto a new receipt of the engine, which the payments
 * chosen for it pay; the engine prints, numbers and saves it. The
 * payments are chosen where the receipt is opened (the payment window), not here.
 */
class ReceiptPaymentTask {

	private final SalePayment[] payments;

	ReceiptPaymentTask(SalePayment[] payments) {
		this.payments = payments;
	}

	/**
	 * The receipt's number (DocNumber) and id (DocId) once paid, with an entry for each line
	 * (DocItems) in the order of the lines given.
	 */
	DataRecord process(DataRecord document) throws Exception {
		SaleReceipt receipt = new SaleReceipt((SaleReceipts) ReceiptFactory.getInstance(),
				AppSettings.getConfig().getSplitStrategy());
		DataList items = document.getList("DocItems");
		DataArray savedItems = new DataArray(DataType.STRUCT);
		for (int i = 0; i < items.size(); i++) {
			DataRecord item = (DataRecord) items.get(i);
			Amount quantity = Amounts.of(item.getDecimal("Quantity"));
			receipt.addProduct(item.getString("Barcode"), new SetItemLine(item.getString("name"), quantity,
					Amounts.of(item.getDecimal("TotalBrutto")).divide(quantity, 2)));
			// One empty entry per line keeps DocItems as long as the document's lines and in their
			// order.
			savedItems.add(new DataStruct());
		}
		// Payment comes after every line is added, so it covers the whole receipt; number and id
		// are read only once it is paid.
		receipt.pay(payments);
		DataStruct result = new DataStruct();
		result.put("DocNumber", receipt.getNumberText());
		result.put("DocId", receipt.getScope());
		result.put("DocItems", savedItems);
		return result;
	}
}
