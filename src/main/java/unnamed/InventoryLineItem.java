package unnamed;

/**
 * A line item whose recalculation only refreshes its totals and whose duplicate is a
 * field-by-field copy.
 */
class InventoryLineItem extends DeliveryItem
{

	/**
	 * The last argument is not used; copy() passes null for it.
	 */
	InventoryLineItem(int productLoadScope, ChangeApplier warehouseKind, boolean readOnly, boolean extended,
	        boolean isOrder, int lineNumber, DeliveryDocument paymentInfo)
	{
		super(productLoadScope, warehouseKind, readOnly, extended, isOrder, lineNumber);
	}

	@Override
	void applyRate(Amount aProduct) throws Exception
	{
		this.discountType = DiscountType.RATE;
		// The result of add is discarded. Where Amount add returns a new value, as it does
		// elsewhere in these files, discountValue stays the same.
		this.discountValue.add(aProduct);
		super.applyRate(aProduct);
	}

	@Override
	DeliveryItem duplicate()
	{
		return copy();
	}

	@Override
	protected void recalculate() throws Exception
	{
		recalculateTotals();
	}

	/**
	 * Each field is copied with copyValue or cloneValue, so the new item does not share these
	 * holders with the original. The configScopes array is new, but its elements are the same
	 * objects.
	 */
	InventoryLineItem copy()
	{
		InventoryLineItem lineItem = new InventoryLineItem(this.productLoadScope, this.warehouseKind,
		        this.readOnly.getValue(), this.extended.getValue(), this.order.getValue(),
		        this.lineNumber.getValue(), null);
		lineItem.product = this.product.cloneValue();
		lineItem.quantity = this.quantity.copyValue();
		lineItem.originalQuantity = this.originalQuantity.copyValue();
		lineItem.priceNet = this.priceNet.copyValue();
		lineItem.priceGross = this.priceGross.copyValue();
		lineItem.netValue = this.netValue.copyValue();

		lineItem.grossValue = this.grossValue.copyValue();
		lineItem.vatValue = this.vatValue.copyValue();
		lineItem.altPriceNet = this.altPriceNet.copyValue();
		lineItem.altPriceGross = this.altPriceGross.copyValue();
		lineItem.altNetValue = this.altNetValue.copyValue();
		lineItem.tax = this.tax.cloneValue();
		lineItem.lineNumber = this.lineNumber.cloneValue();
		lineItem.locked = this.locked.cloneValue();
		lineItem.readOnly = this.readOnly.cloneValue();
		lineItem.extended = this.extended.cloneValue();
		lineItem.order = this.order.cloneValue();
		lineItem.altGrossValue = this.altGrossValue.copyValue();
		lineItem.altVatValue = this.altVatValue.copyValue();
		lineItem.unit = this.unit.cloneValue();
		lineItem.promotion = this.promotion.cloneValue();
		lineItem.discountAmount = this.discountAmount.copyValue();
		lineItem.basePrice = this.basePrice.copyValue();
		lineItem.netValueBeforeDiscount = this.netValueBeforeDiscount.copyValue();
		lineItem.lot = this.lot.cloneValue();
		lineItem.purchasePrice = this.purchasePrice.copyValue();
		lineItem.depositValue = this.depositValue.copyValue();
		// lineNumber was already set above; this sets it again to another clone of the same value.
		lineItem.lineNumber = this.lineNumber.cloneValue();
		lineItem.discountType = this.discountType;
		lineItem.discountValue = this.discountValue.copyValue();
		lineItem.priceSource = this.priceSource;
		lineItem.barcodeData = this.barcodeData.cloneValue();
		if (this.configScopes != null)
		{
			lineItem.configScopes = new ConfigScope[this.configScopes.length];
			for (int ind = 0; ind < this.configScopes.length; ind++)
			{
				lineItem.configScopes[ind] = this.configScopes[ind];
			}
		}
		return lineItem;
	}
}
