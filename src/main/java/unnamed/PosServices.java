package unnamed;

/**
 * The sale engine's services for the code that sells outside the cashier's window (the loyalty
 * receipt session and its JSON mapping): the engine the program's receipts are made by, and the
 * catalogue product of a stored product.
 */
final class PosServices {

	private PosServices() {
	}

	static SaleReceipts getApplication() {
		// This cast throws ClassCastException unless the factory's instance is a SaleReceipts.
		return (SaleReceipts) ReceiptFactory.getInstance();
	}

	static CatalogProduct toCatalogProduct(DataRecord product) throws ItemException {
		return getApplication().toCatalogProduct(product);
	}
}
