package unnamed;

/**
 * A line of a VAT invoice as its printout reads it: a document line's product, quantity, prices
 * and values, net and gross, before and after its discount, and its VAT.
 */
class InvoiceLine {

	private final DeliveryItem item;
	private final DeliveryProduct product;

	InvoiceLine(DeliveryItem item) throws Exception {
		this.item = item;
		this.product = item.getProduct();
	}

	DeliveryProduct getProduct() {
		return product;
	}

	String getBarcode() {
		return item.getBarcode();
	}

	VatRate getVatRate() throws Exception {
		return item.getVatRate();
	}

	DiscountType getDiscountType() {
		return item.getDiscountType();
	}

	Amount getDiscountPercent() {
		return item.getDiscountValue();
	}

	/** The line's count, which the item keeps as its unit price (as DeliveryDocument.getLineQuantity reads it). */
	Amount getQuantity() {
		return item.getUnitPrice();
	}

	/** The quantity given free by the discount: none on an invoice's lines. */
	Amount getDiscountQuantity() {
		return Amounts.ZERO;
	}

	Amount getPriceBrutto() {
		return item.getGrossPrice();
	}

	Amount getPriceNetto() {
		return item.getNetPrice();
	}

	Amount getValueBrutto() {
		return item.getGrossValue();
	}

	Amount getValueNetto() {
		return item.getNetValue();
	}

	Amount getValueBruttoBeforeDiscount() {
		return item.getGrossPriceOrig().multiply(item.getUnitPrice()).round(2);
	}

	Amount getValueNettoBeforeDiscount() {
		return item.getNetPriceOrig().multiply(item.getUnitPrice()).round(2);
	}

	Amount getVatValue() {
		return item.getVatValue();
	}

	/** The product's GTU group; null when it has none. */
	String getGtuCode() {
		return product.getGtuCode();
	}
}
