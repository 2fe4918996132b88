package unnamed;

import java.util.Map;

/**
 * A component of a composite sale item; on a warehouse document's line, a lot the line's
 * quantity is taken from or put into.
 */
public interface ComponentItem {

	/**
	 * The price of the component in the set.
	 */
	Amount getPrice();

	void setPrice(Amount price);

	/** The lot's id in the lot store. */
	ConfigScope getId();

	/** The quantity the line takes from the lot (or puts into it). */
	Amount getQuantity();

	/** The quantity the line took from the lot when it was last saved. */
	Amount getBaseQuantity();

	/** The quantity the lot still holds. */
	Amount getAvailableQuantity();

	/** The lot's number; null when it has none. */
	String getLotNr();

	/** The lot's purchase price; null when unknown. */
	Amount getPurchasePrice();

	/** Whether getPrice() is a sale price rather than the lot's purchase price. */
	boolean isSalePrice();

	/** The lot's expiry date; null when it has none. */
	DateFormatter getExpireDate();

	/** The lot's parameters; null when it has none. */
	Map<ParamKey, ParamValue> getParams();

	/** Whether the lot store holds the lot's original. */
	LotStatus getLotStatus();

	/** The component's key, by which a set's components are sorted ({@link KeyComparator}): its id's key. */
	default String getKey() {
		// Throws NullPointerException when getId() is null, so every component being sorted needs
		// an id.
		return getId().getKey();
	}

	/** The name the basket calls the lot's id by. */
	default ConfigScope getProductId() {
		// Always the same value as getId(), so an implementation overriding getId changes this
		// too.
		return getId();
	}

	/**
	 * The short-named defaults from here down each return one getter's value unchanged. Overriding
	 * a getter therefore changes its short-named default as well.
	 */
	default Amount b() {
		return getBaseQuantity();
	}

	default Amount c() {
		return getQuantity();
	}

	default ConfigScope e() {
		return getId();
	}

	default Amount f() {
		return getPrice();
	}

	default boolean g() {
		return isSalePrice();
	}

	default DateFormatter h() {
		return getExpireDate();
	}

	default String j() {
		return getLotNr();
	}

	default Map<ParamKey, ParamValue> l() {
		return getParams();
	}

	default Amount m() {
		return getPurchasePrice();
	}

	default Amount n() {
		return getAvailableQuantity();
	}

	default LotStatus q() {
		return getLotStatus();
	}
}
