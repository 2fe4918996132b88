/*
 * Declares the operations on one receipt line: reading and setting its prices, totals, quantity,
 * VAT rate, position and parent, allocating lot components, and flagging its state. Many amount
 * setters declare ReceiptException, while setPrice, setCommission, setBonus and setFee declare
 * none.
 */
package unnamed;

/**
 * A line of a receipt made from a document, as {@link ReceiptItemDelegate} wraps it: its prices
 * and totals, quantity, VAT, lots (components) and marks. Nothing in the code implements one or
 * makes the wrapper yet (the receipt made from a document, {@link FiscalReceipt}, keeps its lines
 * as {@link DeliveryItem}s). The row of a lot's movement is {@link LotReceiptItem}.
 */
interface ReceiptItem {

	void setDirty(boolean dirty) throws ReceiptException;

	void reset();

	Amount getUnitPrice();

	Amount getBasePrice();

	Amount getPurchasePrice();

	ItemInfo getInfo();

	/**
	 * Reading the state can fail with ReceiptException, unlike getStatus, which returns a plain
	 * int.
	 */
	ItemState getState() throws ReceiptException;

	Amount getGross();

	Amount getNet();

	Amount getTax();

	Amount getDiscount();

	Amount getMargin();

	Amount getDeposit();

	Amount getDepositReturn();

	int getScale();

	ConfigScope getScope();

	boolean isFixed();

	int getStatus();

	int getSequence();

	void setStatus(int status) throws ReceiptException;

	void setQuantity(Amount quantity) throws ReceiptException;

	void setBasePrice(Amount basePrice) throws ReceiptException;

	/**
	 * Besides ReceiptException, this setter, like setDiscount, can also raise QuantityException.
	 */
	void setPurchasePrice(Amount purchasePrice) throws ReceiptException, QuantityException;

	void setGross(Amount total) throws ReceiptException;

	void setNet(Amount total) throws ReceiptException;

	void setUnitPrice(Amount unitPrice) throws ReceiptException;

	void setTax(Amount total) throws ReceiptException;

	void setDiscount(Amount discount) throws ReceiptException, QuantityException;

	void setMargin(Amount margin) throws ReceiptException;

	void setRemainingQuantity(Amount quantity) throws ReceiptException;

	void setRemainingTotal(Amount total) throws ReceiptException;

	/**
	 * Position is a nullable Integer, whereas getIndex and getSequence return primitive ints.
	 */
	Integer getPosition();

	void setPosition(Integer idx) throws ReceiptException;

	String getText();

	void setName(String name) throws Exception;

	void setCode(String code);

	void setFormatter(DateFormatter formatter);

	void setVatRate(VatRate vatRate) throws ReceiptException;

	VatRate getVatRate() throws ReceiptException;

	void setParent(ReceiptItem item);

	/**
	 * setParent declares no exception, but reading the parent back may throw ReceiptException.
	 */
	ReceiptItem getParent() throws ReceiptException;

	int getIndex();

	void setLevel(int lvl);

	Amount getPrice();

	void setSum(Amount sum) throws ReceiptException;

	void setAdjustment(Amount adjustment) throws ReceiptException;

	void setCost(Amount cost) throws ReceiptException;

	void setId(Integer id) throws ReceiptException;

	void setComponents(ComponentItem[] components);

	void setScope(ConfigScope configScope);

	/**
	 * Takes two scopes plus a quantity and returns an array of components, where findLot takes one
	 * scope and returns a single component.
	 */
	ComponentItem[] findLots(ConfigScope configScope, ConfigScope configScope1, Amount quantity);

	void setLocked(boolean flag);

	void setPrice(Amount amount);

	ComponentItem[] getComponents();

	/**
	 * refresh and allocate are the only members that declare ParameterWriteException.
	 */
	void refresh() throws ParameterWriteException;

	ComponentItem[] allocate(ComponentItem[] provider, Amount prices) throws ParameterWriteException;

	void setKind(ItemKind kind);

	ItemKind getKind();

	void setOrder(Integer integer);

	Integer getOrder();

	void setEnabled(boolean flag);

	void setCommission(Amount amount);

	void setBonus(Amount amount);

	void setFee(Amount amount);

	void setVisible(boolean flag);

	/**
	 * Scopes appear both singly, through setScope and setScopeRef, and as an array, through
	 * setScopes and getScopes.
	 */
	void setScopes(ConfigScope[] configScope);

	ConfigScope[] getScopes();

	void setNote(String str);

	void setComment(String str);

	int getSort();

	void setSurcharge(Amount surcharge) throws ReceiptException;

	void setMarkup(Amount markup) throws ReceiptException;

	boolean isReturn();

	int getCount();

	void setCount(int cnt);

	Amount getTotal();

	String getLabel();

	Category getCategory();

	void setCategory(Category category);

	void setUnit(String string);

	ComponentItem findLot(ConfigScope configScope, Amount quantity);

	Labels getLabels();

	/**
	 * getProduct and setName declare plain Exception, the broadest checked failure in this
	 * interface.
	 */
	Product getProduct() throws Exception;

	void setBarcode(String barcode);

	String getBarcode();

	boolean isModified();

	void setSerial(String serial);

	void setDelta(Amount delta) throws ReceiptException;

	Amount getDelta();

	void setAmount(Amount amount) throws ReceiptException;

	Amount getAmount();

	void setActive(boolean flag);

	void setScopeRef(ConfigScope scopeRef);
}
