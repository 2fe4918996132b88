package unnamed;

import pl.com.galnolix.cashierevents.TransactionLine;

/**
 * A line of a {@link SaleReceipt}: the product (its stored record), the code it was entered by, the
 * quantity and unit price, and the discounts of the customer's level and of the promotion rules.
 * A preset handler is asked about the line as its sale item.
 */
public class SaleLine implements TransactionLine, SaleItem {

	final DataRecord product;
	final String code;
	Amount quantity;
	Amount price;
	Amount customerDiscount = Amounts.ZERO;
	Amount ruleDiscount = Amounts.ZERO;
	/** The quantity of the line the kitchen has been sent (a restaurant's bill). */
	Amount sentToKitchen = Amounts.ZERO;
	/** The line's own discount in percent of its value (negative: a markup); null for none. */
	Amount discountRate;
	/** A fixed amount off the line's value (negative: a markup), given by the line's new value. */
	Amount valueDiscount = Amounts.ZERO;
	/** The line's own discount as computed, and its share of the receipt's discount. */
	Amount lineDiscount = Amounts.ZERO;
	Amount receiptDiscount = Amounts.ZERO;
	/** The fuel of a line taken from a dispenser (saved as the line's FuelCode); null on other lines. */
	String fuelCode;
	final MeasureUnit unit;
	final Assortment assortment;
	final VatRate vatRate;
	/** The line's number on its receipt (from 1, in the order the lines were added). */
	int id;

	SaleLine(DataRecord product, String code, Amount quantity, Amount price, MeasureUnit unit, Assortment assortment,
			VatRate vatRate) {
		this.product = product;
		this.code = code;
		this.quantity = quantity;
		this.price = price;
		this.unit = unit;
		this.assortment = assortment;
		this.vatRate = vatRate;
	}

	public int getId() {
		return id;
	}

	/** The quantity, a weight for a weighed product. */
	public Amount getWeight() {
		return quantity;
	}

	ConfigScope getProductId() {
		return product.getScope("ProductId");
	}

	/** Quantity times the unit price, to the grosz. */
	@Override
	public Amount getValue() {
		return quantity.multiply(price).round(2);
	}

	public Amount getDiscount() {
		return customerDiscount.add(ruleDiscount).add(lineDiscount).add(receiptDiscount);
	}

	/** The value after the discounts. */
	@Override
	public Amount getAmount() {
		return getValue().subtract(getDiscount());
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getName() {
		return getItemName();
	}

	@Override
	public String getItemCode() {
		return code;
	}

	@Override
	public String getItemName() {
		return product.getString("Name");
	}

	@Override
	public String getItemId() {
		return String.valueOf(product.getInteger("ProductId"));
	}

	@Override
	public Amount getPrice() {
		return price;
	}

	@Override
	public Amount getQuantity() {
		return quantity;
	}

	@Override
	public VatRate getVatRate() {
		return vatRate;
	}

	@Override
	public MeasureUnit getUnit() {
		return unit;
	}

	@Override
	public Assortment getAssortment() {
		return assortment;
	}

	@Override
	public String[] getDescriptions() {
		return null;
	}

	@Override
	public boolean isReturn() {
		return false;
	}

	@Override
	public String getMultipackCount() {
		return "";
	}

	@Override
	public ProductKind getProductType() {
		return ProductKind.values()[product.getInteger("ProductType")];
	}

	/** 0 for a line sold by the piece, 1 for a measured one: a weighed product (IsWeighed), fuel or a fraction. */
	@Override
	public int getMeasureType() {
		return quantity.isInteger() && !(product.hasValue("IsWeighed") && product.getInteger("IsWeighed") != 0) && getProductType() != ProductKind.FUEL ? 0 : 1;
	}

	// The names ProductLine calls the unit price and the value after discounts by
	@Override
	public Amount getUnitPrice() {
		return getPrice();
	}

	@Override
	public Amount getTotal() {
		return getAmount();
	}
}
