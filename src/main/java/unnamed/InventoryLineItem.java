/*
 * Delivery line used for inventory. Applying a rate first marks the discount as rate-based,
 * recalculation recomputes only the totals, and duplicating builds a new item field by field
 * through copy. Both the copy and the original then hold separate value holders, except for the
 * fields assigned directly.
 */
package unnamed;

class InventoryLineItem extends DeliveryItem
{

	InventoryLineItem(int productLoadScope, ChangeApplier warehouseKind, boolean readOnly, boolean extended,
	        boolean isOrder, int lineNumber, DeliveryDocument paymentInfo)
	{
		super(productLoadScope, warehouseKind, readOnly, extended, isOrder, lineNumber);
	}

	@Override
	void applyRate(Amount aProduct) throws Exception
	{
		// The discount type is set before the parent handles the amount, so the parent already
		// sees RATE.
		this.discountType = DiscountType.RATE;
		this.discountValue.add(aProduct);
		super.applyRate(aProduct);
	}

	@Override
	DeliveryItem duplicate()
	{
		// Returning copy() keeps the duplicate an InventoryLineItem, so it keeps these overrides.
		return copy();
	}

	@Override
	protected void recalculate() throws Exception
	{
		// Only the totals are recomputed; the parent's recalculate is not called.
		recalculateTotals();
	}

	InventoryLineItem copy()
	{
		// The current values of grossMode, netBased, roundUp and countA fill the readOnly,
		// extended, isOrder and lineNumber parameters in that order, and null fills the last one.
		InventoryLineItem lineItem = new InventoryLineItem(this.id, this.applier,
		        this.grossMode.get(), this.netBased.get(), this.roundUp.get(),
		        this.countA.get(), null);
		// Each value holder below replaces the one the constructor made, through its own copy or
		// cloneValue call.
		lineItem.product = this.product.cloneValue();
		lineItem.unitNet = this.unitNet.copy();
		lineItem.unitGross = this.unitGross.copy();
		lineItem.netLine = this.netLine.copy();
		lineItem.grossLine = this.grossLine.copy();
		lineItem.netPrice = this.netPrice.copy();

		lineItem.grossPrice = this.grossPrice.copy();
		lineItem.netAmount = this.netAmount.copy();
		lineItem.grossAmount = this.grossAmount.copy();
		lineItem.unitPrice = this.unitPrice.copy();
		lineItem.quantity = this.quantity.copy();
		lineItem.autoCalc = this.autoCalc.copy();
		lineItem.countA = this.countA.copy();
		lineItem.sourceMode = this.sourceMode.copy();
		lineItem.grossMode = this.grossMode.copy();
		lineItem.netBased = this.netBased.copy();
		lineItem.roundUp = this.roundUp.copy();
		lineItem.netPriceBase = this.netPriceBase.copy();
		lineItem.grossPriceBase = this.grossPriceBase.copy();
		lineItem.vatRate = this.vatRate.copy();
		lineItem.code = this.code.copy();
		lineItem.vatBase = this.vatBase.copy();
		lineItem.vatValue = this.vatValue.copy();
		lineItem.totalAmount = this.totalAmount.copy();
		lineItem.actionCode = this.actionCode.copy();
		lineItem.lineQuantity = this.lineQuantity.copy();
		lineItem.pending = this.pending.copy();
		// countA was already set above; this sets it again to another copy of the same value.
		lineItem.countA = this.countA.copy();
		lineItem.discountType = this.discountType;
		lineItem.discountValue = this.discountValue.copyValue();
		// discountType and summaryAmount are assigned directly, so both items refer to the same
		// object.
		lineItem.summaryAmount = this.summaryAmount;
		lineItem.discount = this.discount.copy();
		// A null scopes stays null in the copy; otherwise a new array of the same length holds the
		// same ConfigScope references, so the array is separate but its elements are shared.
		if (this.scopes != null)
		{
			lineItem.scopes = new ConfigScope[this.scopes.length];
			for (int ind = 0; ind < this.scopes.length; ind++)
			{
				lineItem.scopes[ind] = this.scopes[ind];
			}
		}
		return lineItem;
	}
}
