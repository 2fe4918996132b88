package unnamed;

/**
 * One document line as the price engine and the editor change it. The one-letter members are the
 * names the editor calls.
 */
interface BasketLine
{
	Amount getQuantity() throws PriceSourceException;

	void setQuantity(Amount quantity) throws PriceSourceException;

	DeliveryProduct getProduct() throws PriceSourceException;

	ConfigScope getProductId() throws PriceSourceException;

	Amount getPrice() throws PriceSourceException;

	void setPrice(Amount price) throws PriceSourceException;

	Amount getTaxRate() throws PriceSourceException;

	void recalculate(boolean now) throws PriceSourceException;

	void setItemId(ConfigScope itemId);

	void setReference(String reference);

	ConfigScope getReceiptItemId();

	boolean isRetailVatFromValue();

	void setProduct(DeliveryProduct product) throws PriceSourceException;

	VatRate getVatRate() throws PriceSourceException;

	void setVatRate(VatRate rate) throws PriceSourceException;

	LineDiscount getDiscount();

	String getDescription();

	void setDescription(String description);

	String getExternalId();

	/**
	 * The lots the line's quantity of the product is taken from, as the document put them into
	 * stock, each priced at the line's selling value.
	 */
	ComponentItem[] allocateLots(ConfigScope documentId, ConfigScope productId, Amount sellingValue) throws PriceSourceException;

	/**
	 * The line's allocation of the quantity from the lot; the lot store is adjusted when the line
	 * is updated.
	 */
	ComponentItem allocateLot(ConfigScope lotId, Amount quantity);

	/**
	 * The one- and two-letter defaults only pass on to the readable members; an implementer
	 * overrides those, not these.
	 */
	default Amount i() throws PriceSourceException { return getQuantity(); }

	default DeliveryProduct c() throws PriceSourceException { return getProduct(); }

	default void b(Amount quantity) throws PriceSourceException { setQuantity(quantity); }

	/**
	 * The a overloads differ only in parameter type, so a bare null argument is ambiguous and must
	 * be cast.
	 */
	default void a(Amount price) throws PriceSourceException { setPrice(price); }

	default void a(boolean now) throws PriceSourceException { recalculate(now); }

	default void a(ConfigScope itemId) { setItemId(itemId); }

	default void f(String reference) { setReference(reference); }

	/**
	 * c and A both give getProduct.
	 */
	default DeliveryProduct A() throws PriceSourceException { return getProduct(); }

	default void a(DeliveryProduct product) throws PriceSourceException { setProduct(product); }

	default VatRate y() throws PriceSourceException { return getVatRate(); }

	default void a(VatRate rate) throws PriceSourceException { setVatRate(rate); }

	default LineDiscount L() { return getDiscount(); }

	default String p() { return getDescription(); }

	default void g(String description) { setDescription(description); }

	default String M() { return getExternalId(); }

	default ComponentItem[] a(ConfigScope documentId, ConfigScope productId, Amount sellingValue) throws PriceSourceException { return allocateLots(documentId, productId, sellingValue); }

	default ComponentItem a(ConfigScope lotId, Amount quantity) { return allocateLot(lotId, quantity); }
}
