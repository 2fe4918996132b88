package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.cardpayment.TCardPaymentFactory;
import pl.com.galnolix.cashierevents.CashierEventListener;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pos72db.BarcodeFormatMatch;

/**
 * The receipts area's side of {@link ReceiptFactory}: makes the {@link SaleReceipt}s the receipt
 * tabs sell on, over the station's repositories (products, barcode and card formats, customers),
 * the promotion rules of the database and the cashier-event feed (null when it is off). With
 * stock checked, a line needs the stock of its quantity ({@link StockValidator}). A paid receipt
 * is printed by the fiscal printer and saved through the document gateway, which also numbers it.
 */
public class SaleReceipts implements ReceiptFactory.Builder, CatalogProducts {

	/** The document-line type of a receipt's sale, whose stock StockValidator checks. */
	private static final int RECEIPT_SALE = 10;

	private final PosEnvironment environment;
	private final DocumentGateway documents;
	private final CurrencyRepository currencies;
	private final int posNumber;
	private final CashierEventListener events;
	private final boolean stockChecked;
	private final String cashRegisterId;
	private int transactions;
	private final ReceiptContext context = new ReceiptContext() {
	};
	private final Set<String> locks = new HashSet<>();

	/**
	 * @param documents where the receipts are numbered and saved, with the payment forms
	 * @param posNumber the station's number, which numbers its receipts
	 */
	public SaleReceipts(PosEnvironment environment, DocumentGateway documents, CurrencyRepository currencies,
			int posNumber, CashierEventListener events, boolean stockChecked) {
		this.environment = environment;
		this.documents = documents;
		this.currencies = currencies;
		this.posNumber = posNumber;
		this.events = events;
		this.stockChecked = stockChecked;
		// The register id is the station number as text, e.g. station 3 gives "3".
		this.cashRegisterId = String.valueOf(posNumber);
	}

	/** A new receipt with the split strategy of its rules; the other options are the window's. */
	@Override
	public ReceiptModel create(ReceiptPrintMode printMode, boolean splitReceipt, boolean printCopy, boolean reserved,
			boolean separateSummary, boolean roundTotals, boolean requireTaxNumber, ReceiptCallbacks callbacks,
			boolean partialPayments, boolean keepOpen, boolean changeAsPayment, Amount minCash, Amount maxCash,
			boolean autoClose, PriceRoundingMode rounding, boolean mandatoryCustomer, boolean autoPrint,
			boolean allowDebt, boolean showTotals, boolean prepaidFirst, boolean fixedPrice,
			SplitStrategy splitStrategy, int decimalPlaces, boolean overrideVat) {
		return new SaleReceipt(this, splitStrategy);
	}

	@Override
	public ReceiptContext getDefaultContext() {
		return context;
	}

	/** Receipts locked for the cashier who took them over. */
	@Override
	public ReceiptLockManager getLockManager() {
		// A lock is the receipt's key added to the set; a key already held is not added twice.
		// Keys are only added here.
		return locks::add;
	}

	// --- for the receipts

	/** The next receipt's transaction number. */
	synchronized int nextTransactionNumber() {
		// Counts from 1 per SaleReceipts instance. The count is held only in memory, so a new
		// instance starts again at 1. Synchronized, so receipts created at once never share a
		// number.
		return ++transactions;
	}

	CashierEventListener events() {
		return events;
	}

	String cashRegisterId() {
		return cashRegisterId;
	}

	int posNumber() {
		return posNumber;
	}

	boolean isCard(String code) {
		try {
			// Both a NotFoundException and a null format mean the code is not a card.
			return environment.cardFormats().getFormat(code) != null;
		} catch (NotFoundException e) {
			return false;
		}
	}

	/** The customer card of the code (a card format fits it), as the pay-at-pump station checks it; else null. */
	public LoyaltyCard findCard(String code, boolean active) {
		return isCard(code) ? new LoyaltyCard(this) : null;
	}

	/** The weight or price barcode read through its format; null when no format fits. */
	BarcodeFormatMatch matchBarcode(String code) {
		try {
			return environment.barcodeFormats().match(code);
		} catch (NotFoundException e) {
			return null;
		}
	}

	/** The comment list of the kitchen orders ("Zamówienie kuchenne" in Konfiguracja). */
	String[] kitchenComments() throws ReceiptException {
		try {
			// Every entry of the list must be a String, or the cast throws.
			DataList texts = documents.readDocumentByType(OperationMode.ZAM_KUCHENNE).getList("Texts");
			String[] comments = new String[texts.size()];
			for (int i = 0; i < comments.length; i++) {
				comments[i] = (String) texts.get(i);
			}
			return comments;
		} catch (ParameterWriteException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
	}

	/** The stored record of the product with the code; an unknown code is refused. */
	DataRecord findProduct(String code) throws ReceiptException {
		ConfigScope[] found;
		try {
			found = environment.products().getProductsByCode(code);
		} catch (CategoryStorageException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
		// When several products share the code, the first one found is used.
		if (found.length == 0) {
			throw new ReceiptException(
					MessagesBundle.getInstance().getString("TProductManager.Nie_ma_towaru_o_kodzie") + ": " + code, null);
		}
		return environment.products().getProductRecord(found[0]);
	}

	/**
	 * The set (menu) the product is, with its items (GastroElement) and the products each may take
	 * (GastroElementList); null for a product that is no set.
	 */
	SetModel findSet(DataRecord product) throws ReceiptException {
		SqlConfigDataSource source = (SqlConfigDataSource) environment.source();
		try {
			List<SetItem> items = new ArrayList<>();
			for (DataRecord element : source.selectAll("SELECT * FROM GastroElement WHERE GastroSetProductId = :ProductId"
					+ " ORDER BY Ordinal", SqlConfigDataSource.params("ProductId", product.getInteger("ProductId")))) {
				List<SetProduct> products = new ArrayList<>();
				// Each offered product shows its default barcode, or the lowest code when none is
				// default; a product without barcodes gets an empty string.
				for (DataRecord row : source.selectAll("SELECT l.ElementProductId, l.Quantity, l.Price, p.Name, (SELECT Code"
						+ " FROM Barcode WHERE Barcode.ProductId = p.ProductId ORDER BY IsDefault DESC, Code LIMIT 1) AS Barcode"
						+ " FROM GastroElementList l JOIN Product p ON p.ProductId = l.ElementProductId WHERE l.ElementId = :ElementId"
						+ " ORDER BY l.Ordinal", SqlConfigDataSource.params("ElementId", element.getInteger("ElementId")))) {
					products.add(new SetProduct(row.getInteger("ElementProductId"), row.getString("Name"),
							row.hasValue("Barcode") ? row.getString("Barcode") : "", Amounts.of(row.getDecimal("Quantity")),
							Amounts.of(row.getDecimal("Price"))));
				}
				// Cardinality is stored as the enum's ordinal, so reordering its constants changes
				// what stored sets mean. A value outside the enum throws.
				items.add(new SetItem(element.getString("Name"), Cardinality.values()[element.getInteger("Cardinality")],
						element.getInteger("IsActive") != 0, products));
			}
			// A product with no set elements is not a set. The set's price is the product's
			// Price1.
			return items.isEmpty() ? null : new SetModel(product.getString("Name"), Amounts.of(product.getDecimal("Price1")), items);
		} catch (DatabaseException e) {
			throw new ReceiptException("Błąd odczytu zestawu", e);
		}
	}

	/** The set composed by the cashier in the set composer on the main window; false when cancelled. */
	boolean composeSet(SetModel set) {
		MainAppFrame frame = AppSettings.getMainFrame();
		SetConfigurator composer = new SetConfigurator(frame, set);
		frame.showWindow(composer, true);
		// The result is read after showWindow returns with the composer.
		return composer.isConfirmed();
	}

	/** The stored record of the product with the id. */
	DataRecord findProduct(ConfigScope id) {
		return environment.products().getProductRecord(id);
	}

	/**
	 * The catalogue product of a stored product, with its VAT rate, unit, group and barcodes (each
	 * with the barcode format it is laid out in, if any).
	 */
	CatalogProduct toCatalogProduct(DataRecord product) throws ItemException {
		SqlConfigDataSource source = (SqlConfigDataSource) environment.source();
		try {
			List<ProductBarcode> barcodes = new ArrayList<>();
			// Default barcodes come first, then by code. Each gets the format that matches it, or
			// none.
			for (DataRecord row : source.selectAll("SELECT Code, Name, Multiplier FROM Barcode WHERE ProductId = :ProductId"
					+ " ORDER BY IsDefault DESC, Code", SqlConfigDataSource.params("ProductId",
							SqlConfigDataSource.toKeyValue(product.getScope("ProductId"))))) {
				BarcodeFormatMatch match = matchBarcode(row.getString("Code"));
				barcodes.add(new ProductBarcode(new Barcode(row.getString("Code"), Amounts.of(row.getDecimal("Multiplier")),
						match == null ? null : match.getFormat()), row.hasValue("Name") ? row.getString("Name") : ""));
			}
			// Without a GroupId, the catalogue group is built from null.
			DataRecord group = product.hasValue("GroupId") ? source.selectFirst("SELECT * FROM ProductGroup WHERE GroupId = :GroupId",
					SqlConfigDataSource.params("GroupId", SqlConfigDataSource.toKeyValue(product.getScope("GroupId")))) : null;
			return new CatalogProduct(product, new StoredVatRate(source.readRow(DataKind.VAT_RATE, product.getScope("VatRateId"))),
					new StoredMeasureUnit(source.readRow(DataKind.MEASURE_UNIT, product.getScope("UnitNameId"))),
					new CatalogProductGroup(group), barcodes);
		} catch (DatabaseException e) {
			throw new ItemException("Błąd odczytu towaru", e);
		}
	}

	/** False (after StockValidator's warning) when stock is checked and the quantity isn't there. */
	boolean hasStock(ConfigScope product, Amount quantity) {
		// With stock not checked, the validator is never called and every quantity passes.
		return !stockChecked || StockValidator.checkStockLevel(product, quantity, RECEIPT_SALE, AppSettings.getMainFrame());
	}

	/** A line of the product with its unit, assortment and VAT rate. */
	SaleLine createLine(DataRecord product, String code, Amount quantity, Amount price) throws ReceiptException {
		SqlConfigDataSource source = (SqlConfigDataSource) environment.source();
		try {
			return new SaleLine(product, code, quantity, price,
					new StoredMeasureUnit(source.readRow(DataKind.MEASURE_UNIT, product.getScope("UnitNameId"))),
					new StoredAssortment(source.readRow(DataKind.ASSORTMENT, product.getScope("AssortmentId"))),
					new StoredVatRate(source.readRow(DataKind.VAT_RATE, product.getScope("VatRateId"))));
		} catch (DatabaseException e) {
			throw new ReceiptException("Błąd odczytu towaru", e);
		}
	}

	/**
	 * The customer of the card; a card that finds no customer, or a suspended one, is refused
	 * with its message.
	 */
	Customer findCustomer(String cardCode) throws ReceiptException {
		try {
			Customer customer = environment.customers().loadCustomer(new CardSearch(cardCode));
			// The customer is loaded first, then the card is checked. A suspended card is refused
			// even when its customer exists.
			if (environment.source().isCardSuspended(cardCode)) {
				throw new ReceiptException("Karta klienta " + cardCode + " jest zawieszona", null);
			}
			return customer;
		} catch (ParameterWriteException | BusinessException | DatabaseException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
	}

	/** The customers of the database, for the cashier to choose from. */
	List<Customer> customers() throws ReceiptException {
		try {
			return environment.customers().readAllCustomers();
		} catch (ParameterWriteException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
	}

	/** The discount (percent) of the customer's discount level; none without a level. */
	Amount levelRate(Customer customer) throws ReceiptException {
		try {
			Integer level = customer.toRecord().getInteger("LevelNumber");
			// A customer without a level gets a zero rate with no lookup.
			if (level == null) {
				return Amounts.ZERO;
			}
			DiscountLevel found = environment.customers().getDiscountLevelByNumber(level);
			return Amounts.of(found.toRecord().getDecimal("DiscountRate"));
		} catch (DataException | CategoryStorageException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
	}

	/** The promotion rules of the database, read again for each calculation. */
	RuleCalculator rules(SplitStrategy splitStrategy) {
		List<Rule> rules;
		try {
			// A failure to read the rules is logged and the sale goes on with an empty rule list,
			// that is, with no promotions.
			rules = RuleCalculator.loadRules(environment.source());
		} catch (DatabaseException e) {
			AppFlags.getLogger().log(Level.SEVERE, "Błąd odczytu reguł rabatowych", e);
			rules = new ArrayList<>();
		}
		return new RuleCalculator(rules, splitStrategy, AppFlags.getLogger());
	}

	// --- the self-checkout link's catalogue and payment forms

	/** The products with the code (the self-checkout link's lookup). */
	@Override
	public ConfigScope[] findByCode(String code) throws CategoryStorageException {
		return environment.products().getProductsByCode(code);
	}

	@Override
	public DataRecord load(ConfigScope id) {
		return findProduct(id);
	}

	/** The products changed in the period (either end open when null), by id: the self-checkout station's catalogue. */
	public List<ConfigScope> findChanged(DateFormatter from, DateFormatter to) throws DatabaseException {
		List<ConfigScope> found = new ArrayList<>();
		// The CAST gives a null parameter a type, so an open end skips its bound. Both bounds are
		// inclusive, and only active products are listed.
		for (DataRecord row : ((SqlConfigDataSource) environment.source()).selectAll("SELECT ProductId FROM Product"
				+ " WHERE IsActive = 1 AND (CAST(:From AS timestamp) IS NULL OR LastUpdate >= :From)"
				+ " AND (CAST(:To AS timestamp) IS NULL OR LastUpdate <= :To) ORDER BY ProductId",
				SqlConfigDataSource.params("From", from == null ? null : from.asTimestamp(), "To", to == null ? null : to.asTimestamp()))) {
			found.add(row.getScope("ProductId"));
		}
		return found;
	}

	public PaymentForm[] getPaymentForms() {
		return paymentForms();
	}

	// --- payment and saving

	PaymentForm[] paymentForms() {
		return documents.readPaymentForms();
	}

	Currency[] currencies() {
		return currencies.getCurrencies();
	}

	/** A card form is paid through the card service it names; without one it is refused. */
	void checkCardService(PaymentForm form) throws ReceiptException {
		// Non-card forms, and card forms that FleetPayments accepts, need no registered card
		// service. The service name must match exactly; a form without a service name never
		// matches and is refused.
		if (form.getKind() != PaymentKind.CARD || FleetPayments.isAccepted(form)) {
			return;
		}
		for (ICardPaymentServiceInfo service : AppFlags.getCardPaymentManager().getRegisteredServices()) {
			if (service.getName().equals(form.getServiceName())) {
				return;
			}
		}
		throw new ReceiptException("Brak serwisu kart płatniczych: " + form.getServiceName(), null);
	}

	/**
	 * Pays a card form's amount through its card service in the card payment window, as a sale
	 * numbered as the receipt will be; a payment the service does not accept is refused with its
	 * message.
	 */
	void payByCard(SalePayment payment) throws ReceiptException {
		// Same skip rule as checkCardService, so these forms are paid without the card window.
		if (payment.getPaymentForm().getKind() != PaymentKind.CARD || FleetPayments.isAccepted(payment.getPaymentForm())) {
			return;
		}
		try {
			ICardPaymentEditor editor = TCardPaymentFactory.createCardPaymentEditor(ICardPaymentEditor.CP_Direction.CPD_Sale,
					false, payment.getValue(), Amounts.ZERO, AppFlags.getTerminalSettings().getTerminalId(),
					documents.readCounter(OperationMode.RECEIPT, posNumber, Clock.now()) + 1, operatorId(),
					AppFlags.getSession().getCashier().getName(), null, payment.getPaymentForm().getServiceName(), null,
					AppFlags.getCardPrinter(), AppFlags.getCardDisplay(), AppFlags.getCardReceiptStore());
			MainAppFrame frame = AppSettings.getMainFrame();
			frame.showWindow(AppSettings.getWindowFactory().createCardPaymentDialog(frame, editor), true);
			// A declined payment throws, so the receipt is not paid with this form.
			if (!editor.isAcceptance()) {
				throw new ReceiptException(editor.getDeclinedMessage(), null);
			}
		} catch (ParameterWriteException | ECardPaymentException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
	}

	/** Prints the receipt and waits for the printout to finish; gives its number in the fiscal printer. */
	int printFiscal(SaleLine[] lines, Amount total, PaymentLine[] payments) throws ReceiptException {
		try {
			ReceiptPrintListener printout = new ReceiptPrintListener();
			int number = AppFlags.getFiscalService().printReceipt(lines, total, payments, printout);
			// The number is read only after the printout has finished, so the caller never saves a
			// receipt whose fiscal printout is still running.
			printout.waitForCompletion();
			return number;
		} catch (Exception e) {
			throw new ReceiptException(e.getMessage(), e);
		}
	}

	/** The next receipt number of the station ("number/station/year"). */
	String nextNumber() throws ReceiptException {
		try {
			return documents.createDocumentNumber(OperationMode.RECEIPT, Clock.now(), 1, posNumber);
		} catch (ParameterWriteException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
	}

	/**
	 * Saves the paid receipt with what the fiscal printer reported for it, and opens the drawer
	 * (counted).
	 */
	void save(SaleReceipt receipt, int fiscalNumber) throws ReceiptException {
		try {
			documents.saveReceipt(receipt);
			// Takeaway receipts are registered for delivery after they are stored and before the
			// fiscal number is written to them.
			if (receipt.isTakeaway()) {
				AppFlags.services().deliveries().register(receipt);
			}
			documents.updatePrintedReceiptInfo(receipt.getScope(), new PrintResult(true, fiscalNumber, 0, true, ""), null,
					null);
		} catch (ParameterWriteException | DatabaseException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
		// The drawer opens only after the receipt and its print info were saved; a failed save
		// throws before reaching it. Each opening is also recorded.
		AppFlags.getPrinter().openDrawer();
		documents.recordDrawerOpening();
	}

	/** Prints the paid receipt on the receipt printer; a printer error is logged. */
	void printCopy(SaleReceipt receipt) {
		try {
			// A copy that fails to print is only logged; the receipt stays saved and paid.
			AppFlags.getPrinter().print(() -> receipt);
		} catch (PrintException e) {
			AppFlags.getLogger().log(Level.SEVERE, "Błąd wydruku paragonu na drukarce paragonowej", e);
		}
	}

	/** Records the receipt as cancelled by the operator. */
	void saveCancelled(SaleReceipt receipt) throws DocumentException {
		try {
			documents.saveCancelledReceipt(receipt, operatorId(), CancelType.BY_OPERATOR, true);
		} catch (ParameterWriteException e) {
			throw new DocumentException(e);
		}
	}

	/** The id of the cashier of the session. */
	int operatorId() {
		// The cashier's id must read as an integer in its text form.
		return DataConverter.toInteger(AppFlags.getSession().getCashier().getId().toString());
	}

	Integer customerId(Customer customer) throws DataException {
		return customer.toRecord().getInteger("CustomerId");
	}
}
