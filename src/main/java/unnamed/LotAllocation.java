package unnamed;

import java.util.Map;

/**
 * A lot a document line's quantity is taken from: the lot's id and the quantity, priced at the
 * line's selling value once it is given one. The program keeps no lot details, so the lot's
 * number, purchase price, expiry, parameters and remaining quantity are unknown.
 */
class LotAllocation implements ComponentItem {

	private final ConfigScope lotId;
	private final Amount quantity;
	/**
	 * Null until setPrice is called with the line's selling value.
	 */
	private Amount price;

	LotAllocation(ConfigScope lotId, Amount quantity) {
		this.lotId = lotId;
		this.quantity = quantity;
	}

	@Override
	public Amount getPrice() {
		return price;
	}

	@Override
	public void setPrice(Amount price) {
		this.price = price;
	}

	@Override
	public ConfigScope getId() {
		return lotId;
	}

	@Override
	public Amount getQuantity() {
		return quantity;
	}

	/** A new allocation has not been saved, so it took nothing yet. */
	@Override
	public Amount getBaseQuantity() {
		// Zero, so nothing is given back to the lot for an unsaved allocation.
		return Amounts.ZERO;
	}

	@Override
	public Amount getAvailableQuantity() {
		// Null, not zero: the available quantity is unknown because the program keeps no lot
		// details.
		return null;
	}

	@Override
	public String getLotNr() {
		return null;
	}

	@Override
	public Amount getPurchasePrice() {
		return null;
	}

	/** The only price an allocation gets is the line's selling value. */
	@Override
	public boolean isSalePrice() {
		return true;
	}

	@Override
	public DateFormatter getExpireDate() {
		return null;
	}

	@Override
	public Map<ParamKey, ParamValue> getParams() {
		// Null, not an empty map: the lot's parameters are unknown.
		return null;
	}

	@Override
	public LotStatus getLotStatus() {
		// Treated as a lot the stock holds, not as one whose original is missing.
		return LotStatus.ORIGINAL_LOT_EXISTS;
	}
}
