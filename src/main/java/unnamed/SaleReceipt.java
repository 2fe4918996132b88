package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import pl.com.galnolix.cashierevents.CashierEventListener;
import pl.com.galnolix.cashierevents.Transaction;
import pl.com.galnolix.cashierevents.TransactionLine;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pos72db.BarcodeFormatMatch;
import pl.com.galnolix.pos72db.ImportSettings;

/**
 * The receipt sold in a receipt tab: the program's sale engine. The cashier enters codes as they
 * are scanned or typed ({@link #enterCode}): a customer card (the card formats; the customer's
 * discount level then applies to every line), a weight or price barcode (the barcode formats) or
 * a product code. Lines take a new quantity or are voided; after each change the promotion rules
 * ({@link RuleCalculator}, with the receipt's split strategy) are applied again. Each change goes
 * to the cashier-event feed when it is on. The receipt is its own table of lines.
 */
public class SaleReceipt extends AbstractTableModel implements OrderReceipt {

	private static final String[] COLUMNS = {"Nazwa", "Ilość", "Cena", "Rabat", "Wartość"};

	private final SaleReceipts engine;
	private final SplitStrategy splitStrategy;
	/**
	 * Random per receipt; the event feed reads it as the transaction id.
	 */
	private final UUID uuid = UUID.randomUUID();
	private final List<SaleLine> lines = new ArrayList<>();
	private final ReceiptBuyer buyer = new ReceiptBuyer();
	private Customer customer;
	/**
	 * Null for a customer chosen from the list; loyalty processing runs only with a card code.
	 */
	private String cardCode;
	private Amount levelRate = Amounts.ZERO;
	private boolean closed;
	private ReceiptHeader header;
	private String footer = "";
	private String sourceDocumentNumber;
	private boolean printAfterReceipt;
	/**
	 * -1 means the bill has no table; toRecord writes a table description only for 0 and up.
	 */
	private int tableNumber = -1;
	private boolean takeaway;
	private boolean delivery;
	private final GastroData gastro = new GastroData();
	private String[] driver;
	private final List<String> kitchenComments = new ArrayList<>();
	/**
	 * A live view over this receipt's fields, not a copy; its totals are summed from the lines at
	 * each call.
	 */
	private final Transaction transaction = new EventView();
	/**
	 * Empty until paid, so getPaymentLines and toRecord never meet null.
	 */
	private SalePayment[] payments = new SalePayment[0];
	private Amount change = Amounts.ZERO;
	private Integer fiscalNumber;
	private String number = "";
	private ConfigScope scope;
	/**
	 * At most one of these two is used: the rate wins when both are set.
	 */
	private Amount receiptRate;
	private Amount receiptValue;
	private boolean rulesOff;
	/**
	 * 1 to 4, selecting the Price1..Price4 column for lines added later; lines already on the
	 * receipt keep their price.
	 */
	private int priceLevel = 1;
	private String comment;
	private UserSession operator;
	private final int transactionNumber;
	private int lineIds;

	SaleReceipt(SaleReceipts engine, SplitStrategy splitStrategy) {
		this.engine = engine;
		this.splitStrategy = splitStrategy;
		// Taken when the receipt is built, so a receipt left unused still uses up a number.
		this.transactionNumber = engine.nextTransactionNumber();
	}

	/**
	 * Takes a scanned or typed code: a customer card, a weight or price barcode, or a product
	 * code (quantity one at the product's price). A refused code leaves the receipt as it was.
	 */
	@Override
	public void enterCode(String code) throws ReceiptException {
		// The card check comes first: a code that is both a card and a product is taken as a card.
		if (engine.isCard(code)) {
			setCard(code);
			return;
		}
		BarcodeFormatMatch match = engine.matchBarcode(code);
		// No barcode format matched: the whole code is the product code, with quantity one.
		if (match == null) {
			addProduct(code, code, Amounts.ONE, null);
		} else if (match.getFormat().getInterpretation() == BarcodeInterpretation.PRICE) {
			// A price barcode: its embedded value is the price of one piece.
			addProduct(match.getProductCode(), code, Amounts.ONE, match.getValue());
		} else {
			// Any other format: the embedded value is the quantity (for example a weight) at the
			// product's price.
			addProduct(match.getProductCode(), code, match.getValue(), null);
		}
	}

	/**
	 * Adds a line of the product with the code; a null price is the product's price, or for a set
	 * the price the cashier composes it at. Without the stock of the quantity (where stock is
	 * checked) no line is added.
	 */
	public void addProduct(String productCode, String enteredCode, Amount quantity, Amount price)
			throws ReceiptException {
		DataRecord product = engine.findProduct(productCode);
		// Looked up only when no price is given, so a priced code (a price barcode or a shipment)
		// skips set composition.
		SetModel set = price == null ? engine.findSet(product) : null;
		if (set != null) {
			// a set (menu) is composed by the cashier first and sold at its composed price
			if (!engine.composeSet(set)) {
				// If the cashier backs out of the composition, nothing is added and nothing is
				// thrown.
				return;
			}
			price = set.getPrice();
		}
		// Without a price, the current level's column is used; for example, level 2 reads Price2.
		addLine(engine.createLine(product, enteredCode, quantity,
				price != null ? price : Amounts.of(product.getDecimal(priceColumn()))));
	}

	/**
	 * Adds a line of the product with the code as the preset handler fixes it: its quantity, and
	 * its unit price where the handler gives one (the product's price where it refuses to).
	 */
	public void addProduct(String productCode, SetItemHandler handler) throws ReceiptException {
		DataRecord product = engine.findProduct(productCode);
		// Starts as one piece at the level price, so the handler sees a whole line before it fixes
		// the quantity and price.
		SaleLine line = engine.createLine(product, productCode, Amounts.ONE, Amounts.of(product.getDecimal(priceColumn())));
		ItemPricing pricing = handler.getPricing(line);
		// The quantity is always taken as the handler gives it; only the price may be refused.
		line.quantity = pricing.getQuantity();
		try {
			line.price = pricing.getUnitPrice();
		} catch (SaleException e) {
			// the handler fixes no price: the product's stays
		}
		addLine(line);
	}

	private void addLine(SaleLine line) {
		// Stock is checked before anything changes. A refusal returns silently and leaves the
		// receipt untouched.
		if (!engine.hasStock(line.getProductId(), line.quantity)) {
			return;
		}
		// Read before the add, so only the first line starts the transaction on the event feed.
		boolean first = lines.isEmpty();
		// Pre-increment, so the first line gets id 1.
		line.id = ++lineIds;
		lines.add(line);
		// Recalculated before the row event, so both the table and the feed see the new discounts.
		recalculate();
		int index = lines.size() - 1;
		fireTableRowsInserted(index, index);
		CashierEventListener events = engine.events();
		if (events != null) {
			if (first) {
				// The start goes out before the line's own event, keeping the feed in order.
				events.onTransactionStart(transaction);
			}
			events.onNewItem(index, line.getItemId(), line.code, line.getItemName(), line.price, line.quantity,
					line.getAmount(), levelRate, line.vatRate, false, transaction);
		}
	}

	/** Gives the line a new quantity. */
	@Override
	public void setQuantity(int index, Amount quantity) throws ReceiptException {
		SaleLine line = lines.get(index);
		// Stock is checked for the whole new quantity, not for the difference from the old one.
		if (!engine.hasStock(line.getProductId(), quantity)) {
			return;
		}
		line.quantity = quantity;
		recalculate();
		CashierEventListener events = engine.events();
		if (events != null) {
			events.onItemChanged(index, line.getItemId(), line.code, line.getItemName(), line.price, line.quantity,
					line.getAmount(), levelRate, line.vatRate, transaction);
		}
	}

	/** Voids (removes) the line. */
	@Override
	public void voidLine(int index) {
		// Lines after it move up by one; the event carries the index the line had.
		SaleLine line = lines.remove(index);
		// recalculate fires a full table change, so the removed row leaves the table too.
		recalculate();
		CashierEventListener events = engine.events();
		if (events != null) {
			events.onItemVoided(index, line.getItemId(), line.code, line.getItemName(), line.price, line.quantity,
					line.getAmount(), transaction);
		}
	}

	/**
	 * Puts the customer of the card on the receipt: a suspended card, or one that finds no
	 * customer, is refused with its message.
	 */
	@Override
	public void setCard(String code) throws ReceiptException {
		// If findCustomer throws, nothing has changed yet and the previous customer stays.
		Customer found = engine.findCustomer(code);
		customer = found;
		cardCode = code;
		// The level rate reaches every line in the recalculation that follows at once.
		levelRate = engine.levelRate(found);
		recalculate();
		CashierEventListener events = engine.events();
		if (events != null) {
			events.onCustomerCard(found.getName(), code, transaction);
		}
	}

	/**
	 * Cancels the receipt: it is closed with its lines unsold; one with lines is recorded as
	 * cancelled by the operator.
	 */
	@Override
	public void cancel() throws DocumentException {
		// An empty receipt is closed without being saved.
		if (!lines.isEmpty()) {
			engine.saveCancelled(this);
		}
		closed = true;
		CashierEventListener events = engine.events();
		if (events != null) {
			// Sends the total after discounts at the moment of cancelling.
			events.onTransactionCancelled(engine.cashRegisterId(), transaction.getTotalAfterDiscount(), transaction);
		}
	}

	/**
	 * Pays the receipt: the payments must cover the total (the rest is the change, given in
	 * cash) and a card form needs its card service, which must accept its amount (the card
	 * payment window). The receipt is then ended ({@link #complete}); with the PC-Loyalty link on,
	 * its card's transaction goes through the link's online service, and the loyalty printout is
	 * printed after it. Gives the change.
	 */
	@Override
	public Amount pay(SalePayment[] given) throws ReceiptException {
		return pay(given, false);
	}

	/**
	 * Pays the receipt as {@link #pay(SalePayment[])} does; payments charged already (at a
	 * pay-at-pump or self-checkout station) go through no card service.
	 */
	Amount pay(SalePayment[] given, boolean charged) throws ReceiptException {
		// Two passes. Every form's card service is checked and the sum taken before any card is
		// charged, so a short payment or a missing service charges nothing.
		Amount paid = Amounts.ZERO;
		for (SalePayment payment : given) {
			paid = paid.add(payment.getValue());
			if (!charged) {
				engine.checkCardService(payment.getPaymentForm());
			}
		}
		checkPaid(paid);
		for (SalePayment payment : given) {
			if (!charged) {
				engine.payByCard(payment);
			}
		}
		LoyaltyPrintout printout = new LoyaltyPrintout();
		// The PC-Loyalty adapter is built only when LoyaltyService2 has a service; without one, no
		// loyalty processing runs.
		complete(given, paid, LoyaltyService2.get() == null ? null : new PcLoyaltyServiceAdapter(null, LoyaltyService2.get()), printout);
		// finish runs after complete, once any loyalty answer is on the printout.
		printout.finish();
		// complete set this to paid minus total; for example, 50.00 paid on 42.30 gives 7.70.
		return change;
	}

	/** Payments short of the total are refused. */
	private void checkPaid(Amount paid) throws ReceiptException {
		// Paying exactly the total is enough and gives zero change.
		if (paid.compareTo(getTotal()) < 0) {
			throw new ReceiptException("Wpłacona kwota " + paid.format("0.00") + " jest mniejsza od kwoty do zapłaty "
					+ getTotal().format("0.00"), null);
		}
	}

	/**
	 * Ends the paid receipt: it is printed by the fiscal printer (or takes the numbers of the
	 * outside device that printed it), numbered, saved with its lines, payments and VAT, the
	 * drawer opened; with the PC-Loyalty link on it is kept as the card's transaction, and the
	 * loyalty system of the listener (if any) is asked for the card's customer and processes it
	 * (its answer to the printout). It is printed on the receipt printer too when it is to be
	 * printed once paid, and the end of the transaction sent to the cashier-event feed.
	 */
	private void complete(SalePayment[] given, Amount paid, LoyaltyListener loyalty, LoyaltyPrintout printout) throws ReceiptException {
		Amount total = getTotal();
		// Payments and change are set first, so the save and toRecord see them.
		payments = given;
		change = paid.subtract(total);
		// When an outside device's numbers are set, its receipt number is used and the fiscal
		// printer prints nothing.
		fiscalNumber = fiscalInfo != null ? fiscalInfo.getReceiptNumber() : engine.printFiscal(lines.toArray(new SaleLine[0]), total, given);
		// Should printFiscal throw, the receipt gets no number and is not closed.
		number = engine.nextNumber();
		// Closed before the save, so the stored record and the feed see a closed receipt.
		closed = true;
		// processLoyalty reads scope, which only update() sets, so the save must already have set
		// it.
		engine.save(this, fiscalNumber);
		if (LoyaltyService2.get() != null) {
			LoyaltyService2.get().keep(this, engine.posNumber());
		}
		// Loyalty needs a card code; a customer chosen from the list is not processed.
		if (loyalty != null && cardCode != null) {
			loyaltyResult = processLoyalty(loyalty);
			if (loyaltyResult != null) {
				printout.take(cardCode, loyaltyResult);
			}
			// The printout is kept even when the answer is null.
			printouts.add(printout);
		}
		if (printAfterReceipt) {
			engine.printCopy(this);
		}
		CashierEventListener events = engine.events();
		if (events != null) {
			// Sent last, after the save and any copy printout.
			events.onTransactionEnd("", total, change, engine.cashRegisterId(), fiscalNumber, "P", transaction);
		}
	}

	/**
	 * The customer's level discount on each line, then the promotion rules over all lines; the
	 * discount of a part a split adds goes to the first line of its product.
	 */
	public void recalculate() {
		ArrayList<ResultItem> items = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			SaleLine line = lines.get(i);
			// The level discount is rounded to 2 places; for example, 10% of a 20.00 line is 2.00.
			line.customerDiscount = line.getValue().multiply(levelRate).divide(Amounts.HUNDRED, 2);
			// Each rule item carries the line's position, which the results use to point back to
			// the line.
			items.add(new ResultItem(i, line.getProductId(), line.quantity, line.price));
			// Rule discounts are cleared and rebuilt on every call, so they never build up across
			// calls.
			line.ruleDiscount = Amounts.ZERO;
		}
		// With the rules off, only rule discounts drop out; the level, line and receipt discounts
		// still apply.
		for (ResultItem item : rulesOff ? new ArrayList<ResultItem>() : engine.rules(splitStrategy).calculate(items, Clock.now())) {
			// A result for an existing line goes to that line; a part the split added goes to the
			// first line of its product.
			SaleLine line = item.id < lines.size() && !item.added ? lines.get(item.id) : firstLineOf(item.key);
			line.ruleDiscount = line.ruleDiscount.add(item.discount);
		}
		Amount base = Amounts.ZERO;
		for (SaleLine line : lines) {
			// The fixed amount plus the percent part; for example, 10% of 30.00 adds 3.00. The
			// setters clear one whenever they set the other.
			line.lineDiscount = line.valueDiscount.add(line.discountRate == null ? Amounts.ZERO
					: line.getValue().multiply(line.discountRate).divide(Amounts.HUNDRED, 2));
			line.receiptDiscount = Amounts.ZERO;
			// The base is the sum after level, rule and line discounts, with receipt shares zeroed
			// first.
			base = base.add(line.getAmount());
		}
		// A percent wins over an amount. With neither set the discount is null and nothing is
		// shared out.
		Amount discount = receiptRate != null ? base.multiply(receiptRate).divide(Amounts.HUNDRED, 2) : receiptValue;
		// A zero base would mean dividing by zero, so no shares are taken.
		if (discount != null && base.signum() != 0) {
			// each line takes its share of the receipt's discount; the last the rest, so that they sum to it
			Amount rest = discount;
			for (int i = 0; i < lines.size(); i++) {
				SaleLine line = lines.get(i);
				// The last line takes what is left, so the shares sum exactly: if 1.00 over three
				// equal lines rounds to 0.33 each, the last takes 0.34.
				line.receiptDiscount = i == lines.size() - 1 ? rest : discount.multiply(line.getAmount()).divide(base, 2);
				rest = rest.subtract(line.receiptDiscount);
			}
		}
		// One event covers all rows, since every line's discount may have changed.
		fireTableDataChanged();
	}

	/** Gives the line a new unit price. */
	public void setPrice(int index, Amount price) {
		// Only this line changes; lines added later still take the level price.
		lines.get(index).price = price;
		recalculate();
	}

	/**
	 * Gives the line a new value: the difference from its value at its price is taken off it (a
	 * higher value is a markup), in place of its own discount in percent.
	 */
	public void setLineValue(int index, Amount value) {
		SaleLine line = lines.get(index);
		line.discountRate = null;
		// Fixed as an amount against the current value: a 12.00 line set to 10.00 takes 2.00 off,
		// and set to 13.00 takes -1.00. A later quantity change keeps this amount.
		line.valueDiscount = line.getValue().subtract(value);
		recalculate();
	}

	/** The line's own discount in percent of its value (negative: a markup), in place of a value given. */
	public void setLineDiscount(int index, Amount percent) {
		SaleLine line = lines.get(index);
		line.valueDiscount = Amounts.ZERO;
		line.discountRate = percent;
		recalculate();
	}

	/**
	 * The receipt's discount, in percent of its total after the lines' discounts or as an amount
	 * (negative: a markup; the other null), shared out over the lines by their values.
	 */
	public void setReceiptDiscount(Amount percent, Amount value) {
		receiptRate = percent;
		receiptValue = value;
		recalculate();
	}

	/** Takes the customer off the receipt, and the customer's discount level with it. */
	public void clearCustomer() {
		customer = null;
		cardCode = null;
		levelRate = Amounts.ZERO;
		recalculate();
	}

	/** Puts the customer (chosen from the list, not by a card) on the receipt with the customer's discount level. */
	public void setCustomer(Customer chosen) throws ReceiptException {
		// The rate is asked for first, so if it throws the previous customer stays.
		levelRate = engine.levelRate(chosen);
		customer = chosen;
		// The card code is dropped, so no loyalty processing runs for a chosen customer.
		cardCode = null;
		recalculate();
	}

	/** The customers to choose the receipt's customer from. */
	List<Customer> customers() throws ReceiptException {
		return engine.customers();
	}

	/** Voids the last line entered by the code; false when no line has it. */
	public boolean voidLine(String code) {
		// Searched from the end, so the last line with the code is voided.
		for (int i = lines.size() - 1; i >= 0; i--) {
			// Compares the code as entered (the whole weight barcode, for example), not the
			// product code.
			if (lines.get(i).code.equals(code)) {
				voidLine(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * A returned package: a line of minus one of the package of the product with the code (its
	 * PackageId), or of the product itself when it names no package, at its price.
	 */
	public void returnPackage(String code) throws ReceiptException {
		DataRecord product = engine.findProduct(code);
		if (product.hasValue("PackageId")) {
			// Only one step is taken: a package that names a package of its own is not followed
			// further.
			product = engine.findProduct(product.getScope("PackageId"));
		}
		// Minus one at the level price, so the line's value is negative and lowers the total;
		// stock is asked about minus one.
		addLine(engine.createLine(product, code, Amounts.ONE.negate(), Amounts.of(product.getDecimal(priceColumn()))));
	}

	/** The price level (1 to 4: the product's Price1..Price4) of the lines sold from now on. */
	public void setPriceLevel(int level) throws ReceiptException {
		if (level < 1 || level > 4) {
			throw new ReceiptException("Poziom cen: 1 do 4", null);
		}
		priceLevel = level;
	}

	private String priceColumn() {
		return "Price" + priceLevel;
	}

	/** The operator the receipt is saved by; null: the session's cashier. */
	@Override
	public UserSession getOperator() {
		return operator;
	}

	@Override
	public void setOperator(UserSession operator) {
		this.operator = operator;
	}

		/** The comment saved with the receipt. */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/** The promotion rules no longer apply to the receipt. */
	public void disableRules() {
		rulesOff = true;
		recalculate();
	}

	private SaleLine firstLineOf(ConfigScope product) {
		for (SaleLine line : lines) {
			if (line.getProductId().equals(product)) {
				return line;
			}
		}
		// Null when no line has the product.
		return null;
	}

	public SaleLine getLine(int index) {
		return lines.get(index);
	}

	/** The receipt's lines, in order. */
	public List<SaleLine> getItems() {
		// A read-only view: it follows later changes to the lines but cannot change them.
		return java.util.Collections.unmodifiableList(lines);
	}

	// --- the table of lines

	@Override
	public int getRowCount() {
		return lines.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		SaleLine line = lines.get(row);
		switch (column) {
			case 0:
				return line.getItemName();
			case 1:
				return line.quantity.format("0.###");
			case 2:
				return line.price.format("0.00");
			case 3:
				return line.getDiscount().format("0.00");
			// Any column past 3 shows the value after discounts.
			default:
				return line.getAmount().format("0.00");
		}
	}

	/** The total after the discounts. */
	@Override
	public Amount getTotal() {
		// Summed from the lines on every call, not cached.
		return transaction.getTotalAfterDiscount();
	}

	/** The discounts of the lines together. */
	public Amount getTotalDiscount() {
		// Value before minus value after discounts, so it includes the lines' shares of the
		// receipt discount.
		return transaction.getDiscountAmount();
	}

	/** The receipt's transaction number in the sale engine (it numbers the receipts it makes from 1). */
	public int getTransactionNumber() {
		return transactionNumber;
	}

	/** The ways the receipt can be paid: the station's payment forms in each currency. */
	public PaymentList getPayments() {
		// Built once, on the first call; later changes to the currencies or payment forms are not
		// seen.
		if (paymentList == null) {
			paymentList = new PaymentList(this, engine.currencies(), engine.paymentForms());
		}
		return paymentList;
	}

	// --- the names the self-checkout link (ReceiptController, PaymentFacade) calls

	/**
	 * Pays the receipt by the payments confirmed on its payment list, charged already (a card
	 * paid on the self-checkout station, a coupon): see {@link #pay}.
	 */
	public Amount payConfirmed() throws ReceiptException {
		// charged is true, so no card service is checked or charged.
		return pay(getPayments().getGiven(), true);
	}

	public PaymentList getCurrencies() {
		return getPayments();
	}

	public int getNumber() {
		return transactionNumber;
	}

	public int getSequence() {
		return engine.posNumber();
	}

	public ConfigScope getId() {
		return scope;
	}

	public String getCashier() {
		// Without an operator set, the session's cashier is used.
		return operator != null ? operator.getName() : AppFlags.getSession().getCashier().getName();
	}

	/** The id of the card's customer; empty without one. */
	public String getCustomerId() throws DataException {
		return customer == null ? "" : String.valueOf(engine.customerId(customer));
	}

	public LoyaltyContext getContext() {
		return new LoyaltyContext(cardCode, transactionNumber);
	}

	/** The catalogue product of the line; one that can't be read throws ItemIndexException. */
	public CatalogProduct getCatalogProduct(SaleLine line) {
		return getCatalogProduct(line.getProductId());
	}

	public CatalogProduct getCatalogProduct(ConfigScope product) {
		try {
			return engine.toCatalogProduct(engine.findProduct(product));
		} catch (ItemException e) {
			// The checked ItemException is rethrown unchecked as ItemIndexException with the same
			// message and no cause.
			throw new ItemIndexException(e.getMessage(), null);
		}
	}

	/** The receipt as the cashier-event feed reads it. */
	private final class EventView implements Transaction {

		@Override
		public boolean isClosed() {
			return closed;
		}

		@Override
		public TransactionLine[] getLines() {
			// A new array on each call; later changes to the lines do not reach it.
			return lines.toArray(new TransactionLine[0]);
		}

		@Override
		public Amount getTotalAfterDiscount() {
			Amount total = Amounts.ZERO;
			for (SaleLine line : lines) {
				total = total.add(line.getAmount());
			}
			return total;
		}

		@Override
		public Amount getTotal() {
			Amount total = Amounts.ZERO;
			for (SaleLine line : lines) {
				total = total.add(line.getValue());
			}
			return total;
		}

		@Override
		public Amount getDiscountAmount() {
			// For example, 100.00 before and 92.50 after gives 7.50.
			return getTotal().subtract(getTotalAfterDiscount());
		}

		@Override
		public String getTransactionId() {
			return uuid.toString();
		}

		@Override
		public Customer getCustomer() {
			return customer;
		}

		@Override
		public String getCustomerCardNumber() {
			return cardCode;
		}
	}

	/** The buyer's data put on the receipt (for its invoice or delivery). */
	private static final class ReceiptBuyer implements ReceiptCustomer {

		String description;
		String address;
		DataRecord country;
		boolean required;
		final List<String[]> discountCodes = new ArrayList<>();
		String nip;

		@Override
		public void setDescription(String description) {
			this.description = description;
		}

		@Override
		public void addDiscountCode(String code, String name, boolean manual) {
			// The manual flag is not kept; only the code and the name are.
			discountCodes.add(new String[] {code, name});
		}

		@Override
		public void setAddress(String address, DataRecord country) {
			this.address = address;
			this.country = country;
		}

		@Override
		public void setRequired(boolean required) {
			this.required = required;
		}

		@Override
		public void setNip(String nip) {
			this.nip = nip;
		}
	}

	// --- the receipt

	@Override
	public TableModel getLines() {
		return this;
	}

	@Override
	public ReceiptCustomer getCustomer() {
		return buyer;
	}

	/** The customer card's code on the receipt; null without one. */
	String getCardCode() {
		return cardCode;
	}

	/** The customer of the card on the receipt; null without one. */
	Customer getCardCustomer() {
		return customer;
	}

	/** The id of the stored receipt; null until it is saved. */
	@Override
	public ConfigScope getScope() {
		return scope;
	}

	@Override
	public UUID getUuid() {
		return uuid;
	}

	@Override
	public String getNumberText() {
		return number;
	}

	@Override
	public ReceiptHeader getHeader() {
		return header;
	}

	@Override
	public void setHeader(ReceiptHeader header) {
		this.header = header;
	}

	@Override
	public String getFooter() {
		return footer;
	}

	@Override
	public void setFooter(String footer) {
		this.footer = footer;
	}

	@Override
	public ReceiptExtension getExtension(ExtensionType type) {
		// Only the restaurant extension exists here; any other type gives null.
		return type == ExtensionType.RECEIPT_GASTRO ? gastro : null;
	}

	/** The restaurant data of the receipt: the description of its table, takeaway or delivery. */
	private static final class GastroData implements ReceiptExtension {

		String description = "";

		@Override
		public void setDescription(String description) {
			this.description = description;
		}
	}

	/** The description the table dialog gave the bill; empty without one. */
	public String getDescription() {
		return gastro.description;
	}

	/** The driver who delivers the bill (first and last name); null for none. */
	public String[] getDriver() {
		return driver;
	}

	public void setDriver(String firstName, String lastName) {
		driver = new String[] {firstName, lastName};
	}

	/** A bill taken away or delivered, registered with the deliveries once paid. */
	public boolean isTakeaway() {
		// A delivery counts as takeaway too.
		return takeaway || delivery;
	}

	/** The table of the bill; -1 for a bill of no table. */
	public int getTableNumber() {
		return tableNumber;
	}

	/** A comment for the kitchen, sent with the bill's next kitchen order. */
	public void addKitchenComment(String comment) {
		kitchenComments.add(comment);
	}

	/** The comments for the kitchen's next order, now counted as sent. */
	public List<String> takeKitchenComments() {
		List<String> comments = new ArrayList<>(kitchenComments);
		kitchenComments.clear();
		return comments;
	}

	/**
	 * The lines of the kitchen's next order: each line's quantity not yet sent to the kitchen
	 * (name and quantity), now counted as sent.
	 */
	public List<String[]> takeKitchenOrder() {
		List<String[]> order = new ArrayList<>();
		for (SaleLine line : lines) {
			// Only the increase is sent. A quantity lowered below what was sent sends nothing and
			// leaves the sent amount as it was.
			Amount quantity = line.quantity.subtract(line.sentToKitchen);
			if (quantity.signum() > 0) {
				order.add(new String[] {line.getItemName(), quantity.format("0.###")});
				// Counted as sent as soon as the order is built.
				line.sentToKitchen = line.quantity;
			}
		}
		return order;
	}

	/**
	 * Moves every line of this bill onto the target bill (a merge): the lines keep their product,
	 * quantity, price and what the kitchen has of them; this bill is left with none.
	 */
	public void moveLinesTo(SaleReceipt target) {
		// The same line objects move, their ids and kitchen quantities included.
		target.lines.addAll(lines);
		target.recalculate();
		// Cleared only after the target has recalculated with the lines.
		lines.clear();
		recalculate();
	}

	/**
	 * Splits the bill: a new bill of the same table and description takes the line (as the merge
	 * moves it).
	 */
	public SaleReceipt splitLine(int index) {
		// The new bill takes a transaction number of its own from the engine.
		SaleReceipt part = new SaleReceipt(engine, splitStrategy);
		part.tableNumber = tableNumber;
		part.gastro.description = gastro.description;
		// The line object moves as it is, its id included.
		part.lines.add(lines.remove(index));
		part.recalculate();
		recalculate();
		return part;
	}

	@Override
	public InvoiceRef getInvoice() {
		return null;
	}

	@Override
	public PaymentLine[] getPaymentLines() {
		// A shallow copy: callers cannot replace the payments, but the payment objects are shared.
		return payments.clone();
	}

	@Override
	public String getFuelCode() {
		return null;
	}

	@Override
	public String getLockInfo() {
		return "";
	}

	@Override
	public void setTableNumber(int tableNumber) {
		this.tableNumber = tableNumber;
	}

	@Override
	public void setTakeaway(boolean takeaway) {
		this.takeaway = takeaway;
	}

	@Override
	public void setDelivery(boolean delivery) {
		this.delivery = delivery;
	}

	/**
	 * The receipt as the database stores it: the header, the lines (Items), the payments with the
	 * change taken off the cash (Payments) and the VAT of each rate (Vat), all gross-based.
	 */
	@Override
	public DataRecord toRecord() throws DataException {
		DataStruct record = new DataStruct();
		record.put("IsActive", 1);
		// Without an operator set, the engine's operator id is used; otherwise the operator's id
		// is parsed from its text.
		record.put("OperatorId", operator == null ? engine.operatorId() : DataConverter.toInteger(operator.getId().toString()));
		record.put("PrinterNumber", fiscalNumber);
		record.put("DocNr", number);
		record.put("TotalBrutto", getTotal().toBigDecimal());
		// 1 once a fiscal number is set, 0 without one.
		record.put("PrinterStatus", fiscalNumber == null ? 0 : 1);
		record.put("CustomerId", customer == null ? null : engine.customerId(customer));
		record.put("Comment", comment);
		DataArray items = new DataArray(DataType.STRUCT);
		// A TreeMap, so the Vat rows come out sorted by rate.
		java.util.Map<Amount, Amount> vat = new java.util.TreeMap<>();
		for (SaleLine line : lines) {
			Amount rate = line.vatRate.getRate();
			Amount lineVat = vatOf(line.getAmount(), rate);
			DataStruct item = new DataStruct();
			item.put("ProductId", line.product.getInteger("ProductId"));
			item.put("Name", line.getItemName());
			item.put("BasePrice", line.price.toBigDecimal());
			// The unit price after discounts, to 2 places; for example, 9.00 over 3 pieces is
			// 3.00.
			item.put("Price", line.getAmount().divide(line.quantity, 2).toBigDecimal());
			item.put("DiscountValue", line.getDiscount().toBigDecimal());
			item.put("VatRate", rate.toBigDecimal());
			item.put("Quantity", line.quantity.toBigDecimal());
			item.put("TotalBrutto", line.getAmount().toBigDecimal());
			item.put("TotalNetto", line.getAmount().subtract(lineVat).toBigDecimal());
			// Holds the same whole-line discount as DiscountValue.
			item.put("TotalDiscount", line.getDiscount().toBigDecimal());
			item.put("Barcode", line.code);
			item.put("FuelCode", line.fuelCode);
			items.add(item);
			// Per rate, the gross amounts are summed before VAT is taken out, so a rate's VAT may
			// differ by a grosz from its lines' VAT added up.
			vat.merge(rate, line.getAmount(), Amount::add);
		}
		record.put("Items", items);
		DataArray paid = new DataArray(DataType.STRUCT);
		// The change comes off the first domestic cash payment that covers it; for example, 50.00
		// cash with 7.70 change is stored as 42.30.
		Amount rest = change;
		for (SalePayment payment : payments) {
			Amount value = payment.getValue();
			if (rest.signum() > 0 && payment.getPaymentForm().getKind() == PaymentKind.CASH
					&& payment.getCurrency() == null && value.compareTo(rest) >= 0) {
				value = value.subtract(rest);
				rest = Amounts.ZERO;
			}
			paid.add(payment(payment.getPaymentForm().getCode(), value));
		}
		// Change that no such payment could absorb is stored as a negative row in the first
		// payment's form.
		if (rest.signum() > 0) {
			paid.add(payment(payments[0].getPaymentForm().getCode(), rest.negate()));
		}
		record.put("Payments", paid);
		DataArray rates = new DataArray(DataType.STRUCT);
		for (java.util.Map.Entry<Amount, Amount> rate : vat.entrySet()) {
			DataStruct sum = new DataStruct();
			Amount tax = vatOf(rate.getValue(), rate.getKey());
			sum.put("VatRate", rate.getKey().toBigDecimal());
			sum.put("TotalNetto", rate.getValue().subtract(tax).toBigDecimal());
			sum.put("TotalVat", tax.toBigDecimal());
			sum.put("TotalBrutto", rate.getValue().toBigDecimal());
			rates.add(sum);
		}
		record.put("Vat", rates);
		// Only a bill with a table (0 or more) gets the Descriptions array.
		if (tableNumber >= 0) {
			// the bill's table, as the gastronomy's lists read it (description type 19)
			DataArray descriptions = new DataArray(DataType.STRUCT);
			DataStruct table = new DataStruct();
			table.put("DescType", 19);
			table.put("Description", String.valueOf(tableNumber));
			descriptions.add(table);
			record.put("Descriptions", descriptions);
		}
		return record;
	}

	private static DataStruct payment(String code, Amount value) {
		DataStruct payment = new DataStruct();
		payment.put("Code", code);
		payment.put("Value", value.toBigDecimal());
		return payment;
	}

	/** The VAT in a gross amount at the rate (percent), to the grosz. */
	private static Amount vatOf(Amount gross, Amount rate) {
		// gross × rate / (100 + rate); for example, 123.00 at 23 gives 23.00.
		return gross.multiply(rate).divide(Amounts.HUNDRED.add(rate), 2);
	}

	/** Takes the stored receipt's id. */
	@Override
	public void update(DataRecord stored) throws DataException {
		// Built from PosId and ReceiptId; processLoyalty takes the second of these numbers as the
		// transaction id.
		scope = AppContext.getIdConverter().toScope(stored.getInteger("PosId"), stored.getInteger("ReceiptId"));
	}

	@Override
	public void setPrintAfterReceipt(boolean on) {
		printAfterReceipt = on;
	}

	/** The fiscal printout never asks before it starts, so the switch changes nothing here. */
	@Override
	public void setAutoPrint(boolean on) {
	}

	@Override
	public void importText(String xmlText) throws DataException {
		throw new DataException("Paragon z tekstu XML: brak importu");
	}

	@Override
	public void setSourceDocumentNumber(String number) {
		sourceDocumentNumber = number;
	}

	@Override
	public void importOrder(Order order, ImportSettings settings, ProgressMonitor2 monitor) throws DocumentException {
		throw new DocumentException("Paragon z zamówienia: brak importu");
	}

	/** The courier shipment the receipt is made for: its number is the receipt's source document. */
	@Override
	public void setShipment(Shipment shipment) {
		sourceDocumentNumber = shipment.getNumber();
	}

	/**
	 * One line of the courier service's product ({@code [Courier] ProductCode}) at the shipment's
	 * gross price, its code the shipment's number.
	 */
	@Override
	public void importShipment(Shipment shipment, ProgressMonitor2 monitor) throws DocumentException {
		// [Courier] ProductCode from the application's settings, with KURIER when absent.
		String product = pl.com.galnolix.pcpos7.application.main.AppFlags.getConfig().getString("Courier", "ProductCode", "KURIER");
		try {
			// The shipment's number is the entered code, so voidLine(String) finds the line by it.
			// The price goes through Float.toString, so 0.1f becomes 0.1 rather than the float's
			// binary expansion.
			addProduct(product, shipment.getNumber(), Amounts.ONE,
					Amounts.of(new java.math.BigDecimal(Float.toString(shipment.getPrice().getTotal()))));
		} catch (ReceiptException e) {
			// A refused line becomes a DocumentException that keeps the message and the cause.
			throw new DocumentException(e.getMessage(), e);
		}
	}

	/** Nothing is paid in advance: the receipt is paid at the till. */
	@Override
	public OrderReceipt.PaymentState getPaymentState() {
		return null;
	}

	@Override
	public void setOrderNumber(String number) {
		sourceDocumentNumber = number;
	}

	// The options of a customer's order: the order import that reads them isn't in the sale engine
	// (importOrder refuses), so they change nothing here.
	@Override
	public void setCustomerId(ConfigScope customerId) {
	}

	@Override
	public void setCashOnly(boolean cashOnly) {
	}

	@Override
	public void setFlagged(boolean flagged) {
	}

	@Override
	public void setExtraData(DataStruct extraData) {
	}

	@Override
	public void setPrimaryMode(boolean on) {
	}

	@Override
	public void setSecondaryMode(boolean on) {
	}

	@Override
	public void setTertiaryMode(boolean on) {
	}

	/** Ends the receipt (after {@link #cancel()}); nothing more is sold on it. */
	@Override
	public void close(boolean save, String reason) {
		// save and reason are not used; the receipt only becomes closed.
		closed = true;
	}

	/** The receipt holds nothing to release. */
	@Override
	public void dispose() {
	}

	// --- a receipt sold and paid outside the cashier's window (the loyalty receipt session)

	private PaymentList paymentList;
	private FiscalDocumentInfo fiscalInfo;
	private LoyaltyResponse loyaltyResult;
	private final List<LoyaltyPrintout> printouts = new ArrayList<>();

	public boolean isClosed() {
		return closed;
	}

	/** The numbers of the outside device that printed the receipt as a fiscal document. */
	void setFiscalInfo(FiscalDocumentInfo fiscalInfo) {
		this.fiscalInfo = fiscalInfo;
	}

	/**
	 * Ends the receipt paid by the payments confirmed on its payment list ({@link #complete}),
	 * the card's transaction processed by the loyalty system of the listener; payments short of
	 * the total are refused.
	 */
	void print(LoyaltyPrintout printout, LoyaltyListener loyalty) throws ReceiptException {
		Amount paid = Amounts.ZERO;
		for (SalePayment payment : getPayments().getGiven()) {
			paid = paid.add(payment.getValue());
		}
		// Checked before complete, so a short payment prints and saves nothing.
		checkPaid(paid);
		complete(getPayments().getGiven(), paid, loyalty, printout);
	}

	/** The loyalty system's answer to the receipt's transaction; null without one. */
	LoyaltyResponse getLoyaltyResult() {
		return loyaltyResult;
	}

	/** The loyalty printouts of the receipt. */
	LoyaltyPrintout[] getPrintouts() {
		return printouts.toArray(new LoyaltyPrintout[0]);
	}

	/**
	 * Asks the loyalty system for the card's customer and has it process the receipt's
	 * transaction; while it doesn't answer, the cashier is asked whether to try again. Null when
	 * the customer isn't identified or the cashier gives up (the transaction then stays kept for
	 * the offline worker).
	 */
	private LoyaltyResponse processLoyalty(LoyaltyListener loyalty) throws ReceiptException {
		// An unidentified customer returns null at once, without the retry loop.
		if (loyalty.identifyCustomer(cardCode, null) != DialogResult.YES) {
			return null;
		}
		String transactionId;
		try {
			// The transaction id is the stored receipt's second id number, so the receipt must be
			// saved before this runs.
			transactionId = String.valueOf(AppContext.getIdConverter().toNumbers(scope)[1]);
		} catch (DataException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
		while (true) {
			LoyaltyResponse answer = loyalty.processTransaction(transactionId, engine.posNumber(), false, false, false, false);
			// Repeats until an answer comes or the cashier declines a retry; a declined retry
			// returns null.
			if (answer != null || loyalty.askRetryConnection() != DialogResult.YES) {
				return answer;
			}
		}
	}

	/** An item chosen on a goods page is its product code. */
	@Override
	public void addItem(Object item) throws ReceiptException {
		// The item's text goes through enterCode, so it may be taken as a card or a barcode too.
		enterCode(String.valueOf(item));
	}
}
