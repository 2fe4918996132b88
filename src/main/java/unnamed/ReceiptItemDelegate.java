/*
 * Wraps another ReceiptItem and forwards most calls to it unchanged. It adds a few rules of its
 * own: a negative quantity zeroes the unit price, a negative unit price zeroes the quantity, and
 * QuantityException from purchase-price and discount updates is converted to ReceiptException. The
 * remaining-quantity and remaining-total setters always throw, and a group of setters are silent
 * no-ops. Lot lookups, getOrder and isReturn return fixed answers without asking the wrapped item.
 */
package unnamed;

class ReceiptItemDelegate implements ReceiptItem {

  private ReceiptItem delegate;
  final FiscalReceipt owner;

  /**
   * Stores the owning receipt and the wrapped item. Every forwarding method below dereferences
   * item, so it must not be null.
   */
  ReceiptItemDelegate(FiscalReceipt owner, ReceiptItem item) {
    this.owner = owner;
    delegate = item;
  }

  @Override
  public void setDirty(boolean dirty) throws ReceiptException {
    delegate.setDirty(true);
  }

  @Override
  public void reset() {
    delegate.reset();
  }

  @Override
  public Amount getUnitPrice() {
    return delegate.getUnitPrice();
  }

  @Override
  public Amount getBasePrice() {
    return delegate.getBasePrice();
  }

  @Override
   public Amount getPurchasePrice() {
    return delegate.getPurchasePrice();
  }

  @Override
  public ItemInfo getInfo() {
    return delegate.getInfo();
  }

  @Override
  public ItemState getState() throws ReceiptException {
    return delegate.getState();
  }

  @Override
   public Amount getGross() {
    return delegate.getGross();
  }

  @Override
   public Amount getNet() {
    return delegate.getNet();
  }

  @Override
   public Amount getTax() {
    return delegate.getTax();
  }

  @Override
   public Amount getDiscount() {
    return delegate.getDiscount();
  }

  @Override
   public Amount getMargin() {
    return delegate.getMargin();
  }

  @Override
   public Amount getDeposit() {
    return delegate.getDeposit();
  }

  @Override
   public Amount getDepositReturn() {
    return delegate.getDepositReturn();
  }

  @Override
  public int getScale() {
    return delegate.getScale();
  }

  @Override
  public ConfigScope getScope() {
    return delegate.getScope();
  }

  @Override
  public boolean isFixed() {
    return delegate.isFixed();
  }

  @Override
  public int getStatus() {
    return delegate.getStatus();
  }

  @Override
  public int getSequence() {
    return delegate.getSequence();
  }

  @Override
  public void setStatus(int status) throws ReceiptException {
    delegate.setStatus(status);
  }

  /**
   * The quantity is forwarded first, and a negative value then sets the wrapped item's unit price
   * to zero. For example, a quantity of -2 leaves a unit price of 0. A null quantity fails on the
   * sign check after being forwarded.
   */
  @Override
  public void setQuantity(Amount quantity) throws ReceiptException {
    delegate.setQuantity(quantity);

    if (quantity.isNegative()) {
      delegate.setUnitPrice(Amounts.ZERO);
    }
  }

  @Override
  public void setBasePrice(Amount basePrice) throws ReceiptException {
    delegate.setBasePrice(basePrice);
  }

  @Override
  public void setPurchasePrice(Amount purchasePrice) throws ReceiptException {
    // Only QuantityException is printed and rewrapped, keeping its message. A ReceiptException
    // from the wrapped item passes through unchanged.
    try {
      delegate.setPurchasePrice(purchasePrice);
    } catch (QuantityException ex) {
      ex.printStackTrace();
      throw new ReceiptException(ex.getMessage(), ex);
    }
  }

  @Override
  public void setGross(Amount total) throws ReceiptException {
    delegate.setGross(total);
  }

  @Override
  public void setNet(Amount total) throws ReceiptException {
    delegate.setNet(total);
  }

  /**
   * This mirrors setQuantity: after the unit price is forwarded, a negative price sets the wrapped
   * quantity to zero. The wrapped item's own setters are called, so the two rules do not trigger
   * each other.
   */
  @Override
  public void setUnitPrice(Amount unitPrice) throws ReceiptException {
    delegate.setUnitPrice(unitPrice);

    if (unitPrice.isNegative()) {
      delegate.setQuantity(Amounts.ZERO);
    }
  }

  @Override
  public void setTax(Amount total) throws ReceiptException {
    delegate.setTax(total);
  }

  @Override
  public void setDiscount(Amount discount) throws ReceiptException {
    // This converts exceptions the same way as setPurchasePrice: a QuantityException is printed
    // and rethrown as ReceiptException with the same message.
    try {
      delegate.setDiscount(discount);
    } catch (QuantityException ex) {
      ex.printStackTrace();
      throw new ReceiptException(ex.getMessage(), ex);
    }
  }

  @Override
  public void setMargin(Amount margin) throws ReceiptException {
    delegate.setMargin(margin);
  }

  /**
   * This throws on every call, so callers must not route remaining-quantity updates through the
   * wrapper.
   */
  @Override
  public void setRemainingQuantity(Amount quantity) throws ReceiptException {
    throw new ReceiptException("Metoda setRemainingQuantity nie obsługiwana");
  }

  /**
   * This throws on every call, like setRemainingQuantity.
   */
  @Override
  public void setRemainingTotal(Amount total) throws ReceiptException {
    throw new ReceiptException("Metoda setRemainingQuantity nie obsługiwana");
  }

  @Override
  public Integer getPosition() {
    return delegate.getPosition();
  }

  @Override
  public void setPosition(Integer idx) throws ReceiptException {
    delegate.setPosition(idx);
  }

  @Override
  public String getText() {
    return delegate.getText();
  }

  @Override
  public void setName(String name) throws Exception {
    delegate.setName(name);
  }

  @Override
  public void setCode(String code) {
    delegate.setCode(code);
  }

  @Override
  public void setFormatter(DateFormatter formatter) {
    delegate.setFormatter(formatter);
  }

  @Override
  public void setVatRate(VatRate vatRate) throws ReceiptException {
    delegate.setVatRate(vatRate);
  }

  @Override
  public VatRate getVatRate() throws ReceiptException {
    return delegate.getVatRate();
  }

  @Override
  public void setParent(ReceiptItem item) {
    delegate.setParent(item);
  }

  @Override
  public ReceiptItem getParent() throws ReceiptException {
    return delegate.getParent();
  }

  @Override
  public int getIndex() {
    return delegate.getIndex();
  }

  @Override
  public void setLevel(int lvl) {
    delegate.setLevel(lvl);
  }

  @Override
   public Amount getPrice() {
    return delegate.getPrice();
  }

  @Override
  public void setSum(Amount sum) throws ReceiptException {
    delegate.setSum(sum);
  }

  @Override
  public void setAdjustment(Amount adjustment) throws ReceiptException {
    delegate.setAdjustment(adjustment);
  }

  @Override
  public void setCost(Amount cost) throws ReceiptException {
    delegate.setCost(cost);
  }

  @Override
  public void setId(Integer id) throws ReceiptException {
    delegate.setId(id);
  }

  @Override
  public void setComponents(ComponentItem[] components) {
    delegate.setComponents(components);
  }

  @Override
  public void setScope(ConfigScope configScope) {
    delegate.setScope(configScope);
  }

  /**
   * Returns null without consulting the wrapped item, so callers must handle a missing lot list.
   */
  @Override
  public ComponentItem[] findLots(ConfigScope configScope, ConfigScope configScope1, Amount quantity) {
    return null;
  }

  /**
   * Ignores the flag, so the wrapped item's locked state cannot be changed through the wrapper.
   */
  @Override
  public void setLocked(boolean flag) {
  }

  /**
   * Ignores the amount, while getPrice still reads from the wrapped item. A price set through the
   * wrapper is therefore never seen by getPrice.
   */
  @Override
  public void setPrice(Amount amount) {
  }

  @Override
  public ComponentItem[] getComponents() {
    return delegate.getComponents();
  }

  @Override
  public void refresh() throws ParameterWriteException {
    delegate.refresh();
  }

  @Override
  public ComponentItem[] allocate(ComponentItem[] provider, Amount prices) throws ParameterWriteException {
    return delegate.allocate(provider, prices);
  }

  @Override
  public void setKind(ItemKind kind) {
    delegate.setKind(kind);
  }

  @Override
  public ItemKind getKind() {
    return delegate.getKind();
  }

  /**
   * The order is not stored, and getOrder below always returns null even after this call.
   */
  @Override
  public void setOrder(Integer integer) {
  }

  @Override
  public Integer getOrder() {
    return null;
  }

  /**
   * setEnabled, setCommission, setBonus, setFee and setVisible discard their arguments and leave
   * the wrapped item untouched.
   */
  @Override
  public void setEnabled(boolean flag) {
  }

  @Override
  public void setCommission(Amount amount) {
  }

  @Override
  public void setBonus(Amount amount) {
  }

  @Override
  public void setFee(Amount amount) {
  }

  @Override
  public void setVisible(boolean flag) {
  }

  @Override
  public void setScopes(ConfigScope[] configScope) {
    delegate.setScopes(configScope);
  }

  @Override
  public ConfigScope[] getScopes() {
    return delegate.getScopes();
  }

  /**
   * setNote and setComment discard their text.
   */
  @Override
  public void setNote(String str) {
  }

  @Override
  public void setComment(String str) {
  }

  @Override
  public int getSort() {
    return delegate.getSort();
  }

  @Override
  public void setSurcharge(Amount surcharge) throws ReceiptException {
    delegate.setSurcharge(surcharge);
  }

  @Override
  public void setMarkup(Amount markup) throws ReceiptException {
    delegate.setMarkup(markup);
  }

  /**
   * Reports false whatever the wrapped item's quantity or state.
   */
  @Override
  public boolean isReturn() {
    return false;
  }

  @Override
  public int getCount() {
    return delegate.getCount();
  }

  @Override
  public void setCount(int cnt) {
    delegate.setCount(cnt);
  }

  @Override
  public Amount getTotal() {
    return delegate.getTotal();
  }

  @Override
  public String getLabel() {
    return delegate.getLabel();
  }

  @Override
  public Category getCategory() {
    return delegate.getCategory();
  }

  @Override
  public void setCategory(Category category) {
    delegate.setCategory(category);
  }

  @Override
  public void setUnit(String string) {
    delegate.setUnit(string);
  }

  /**
   * Returns null without consulting the wrapped item, like findLots.
   */
  @Override
  public ComponentItem findLot(ConfigScope configScope, Amount quantity) {
    return null;
  }

  @Override
  public Labels getLabels() {
    return delegate.getLabels();
  }

  /**
   * Any exception from the wrapped item's product lookup propagates to the caller unchanged.
   */
  @Override
  public Product getProduct() throws Exception {
    return delegate.getProduct();

  }

  @Override
  public void setBarcode(String barcode) {
    delegate.setBarcode(barcode);
  }

  @Override
  public String getBarcode() {
    return delegate.getBarcode();
  }

  @Override
  public boolean isModified() {
    return delegate.isModified();
  }

  @Override
  public void setSerial(String serial) {
    delegate.setSerial(serial);
  }

  @Override
  public void setDelta(Amount delta) throws ReceiptException {
    delegate.setDelta(delta);
  }

  @Override
   public Amount getDelta() {
    return delegate.getDelta();
  }

  @Override
  public void setAmount(Amount amount) throws ReceiptException {
    delegate.setAmount(amount);
  }

  @Override
  public Amount getAmount() {
    return delegate.getAmount();
  }

  @Override
  public void setActive(boolean flag) {
    delegate.setActive(flag);
  }

  @Override
  public void setScopeRef(ConfigScope scopeRef) {
    delegate.setScopeRef(scopeRef);
  }
}
