package unnamed;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import pl.com.galnolix.pcm72.pcmrepl.PriceChangeService;
import pl.com.galnolix.pos72db.CampaignLine;
import pl.com.galnolix.pos72db.ProductReference;

/**
 * The local mini-market storage on the program's SQL database, through its data source: the
 * catalogue records are the rows of the data source's kinds (saved, deleted and read with their
 * change events), and the documents are the rows of table StockDocument with their lines in
 * StockDocumentItem. A document record holds the header fields (the columns of StockDocument), its
 * lines in the list field DocItems and its typed descriptions in Descriptions (table
 * StockDocumentDescription). Accepting a document moves the Stock of each line's product by the
 * line's Income - Outflow; a line of the document editor (one with CorrectedDeliveryQuantity) gets
 * them from its quantity and the document's type (RECEIPT_TYPES, ISSUE_TYPES).
 */
public class SqlMiniMarketStorage implements MiniMarketStorage {

	/** The fields of a document record kept in table StockDocument. */
	private static final String[] DOCUMENT_COLUMNS = {"DocId", "DocumentType", "DocNumber", "CustomerId", "OperatorId",
			"ShiftId", "WarehouseId", "IssueDateTime", "Status", "IsPending", "StartDate", "EndDate", "IsSummary",
			"ContractId", "DeliveryDateTime", "OperationDate", "OperatorName", "CustomerDocumentNumber", "Description",
			"ExtType", "PriceLevel", "ExternalId"};

	/** The fields of a document editor's line kept in table StockDocumentItem besides its stock move. */
	private static final String[] ITEM_COLUMNS = {"Ordinal", "CorrectedDeliveryQuantity", "OriginalDeliveryQuantity",
			"StockQuantity", "QuantityInBullPack", "VatRateValue", "VatRateTaxFree", "CalcType", "IsPriceRetailPurchase",
			"RetailPriceBrutto", "RetailPriceNetto", "OldRetailPriceBrutto", "OldRetailPriceNetto", "PurchasePriceBrutto",
			"PurchasePriceNetto", "OriginalTotalRetailBrutto", "OriginalTotalRetailNetto", "OriginalTotalPurchaseBrutto",
			"OriginalTotalPurchaseNetto", "CorrectedTotalRetailBrutto", "CorrectedTotalRetailNetto",
			"CorrectedTotalPurchaseBrutto", "CorrectedTotalPurchaseNetto", "PercentDiscount", "DiscountType", "IsActive",
			"IsSourcePurchaseValueBrutto", "IsSourceRetailValueBrutto", "IsSourceRetailVatFromValue", "Barcode",
			"ExpireDate", "Description", "Comment1", "Comment2"};

	/**
	 * The document types whose lines take the stock in: the receipts of goods PZ 1001 and PW 1002
	 * (ReceiptAsDocument's delivery and PW saves; new lots of both in the editor) and the internal
	 * delivery 1004 (EditType.edtDostawaWewnetrzna).
	 */
	static final Set<Integer> RECEIPT_TYPES = Set.of(1001, 1002, 1004);

	/**
	 * The document types whose lines take the stock out: the issues WZ 33 and 1008 (ReceiptAsDocument's
	 * external release saves), the franchise issue 1024 (saved as 1008), the recipe issue RW 1015
	 * (ReceiptAsDocument's internal outflow save) and the other types whose lines StockValidator
	 * checks against the stock: 10, 1007, 1009 (the order issue) and 1010. The price-change transfer
	 * 1013, which StockValidator checks too, takes its source lines out into its target product, and
	 * moves no stock here; the stocktakings 1003 and 1012 are accepted by acceptInventory. Any other
	 * type moves no stock.
	 */
	static final Set<Integer> ISSUE_TYPES = Set.of(33, 1008, 1024, 1015, 10, 1007, 1009, 1010);

	/** The accepted documents' lines: the stock of each product is the sum of their moves. */
	private static final String ACCEPTED_ITEMS = " FROM StockDocumentItem i JOIN StockDocument d ON d.DocId = i.DocId"
			+ " WHERE d.IsAccepted = 1";

	private final Database database;
	private final SqlConfigDataSource source;

	public SqlMiniMarketStorage(Database database, SqlConfigDataSource source) {
		this.database = database;
		this.source = source;
	}

	// --- the storage itself

	@Override
	public DbConnection getConnection() {
		// A pool with no free connection is reported as an unchecked IllegalStateException, since
		// this method declares no checked exception.
		try {
			return database.getConnection();
		} catch (TransactionStateException ex) {
			throw new IllegalStateException("Brak wolnego połączenia z bazą danych", ex);
		}
	}

	/**
	 * The accounts are kept by the account store on the same database; the storage keeps nothing
	 * of them.
	 */
	@Override
	public void applyAccountSettings(AccountSettings settings) {
	}

	/**
	 * The listener receives the data source's change events, including the document and product
	 * changes this storage fires.
	 */
	@Override
	public void addListener(ChangeListener2 listener) {
		source.addListener(listener);
	}

	/**
	 * The storage works on the program's database, which the program opens and closes.
	 */
	@Override
	public void setActive(boolean active) {
	}

	@Override
	public void close() {
	}

	// --- catalogue

	@Override
	public DataRecord saveCategory(DataRecord category) throws DatabaseException {
		return source.saveRow(DataKind.CATEGORY, category);
	}

	@Override
	public void deleteCategory(ConfigScope categoryId) throws DatabaseException {
		source.deleteRow(DataKind.CATEGORY, categoryId);
	}

	@Override
	public DataRecord saveAssortment(DataRecord assortment) throws DatabaseException {
		return source.saveRow(DataKind.ASSORTMENT, assortment);
	}

	@Override
	public void deleteAssortment(ConfigScope assortmentId) throws DatabaseException {
		source.deleteRow(DataKind.ASSORTMENT, assortmentId);
	}

	@Override
	public DataRecord getAssortment(ConfigScope assortmentId) throws DatabaseException {
		return source.readRow(DataKind.ASSORTMENT, assortmentId);
	}

	@Override
	public RecordCursor listAssortments() throws DatabaseException {
		try {
			return SqlQuery.query(source.connection(), "SELECT * FROM Assortment ORDER BY AssortmentId",
					SqlQuery.newParams(), null, true);
		} catch (DatabaseException2 ex) {
			// The data source's own exception type is rewrapped so callers see only
			// DatabaseException.
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	@Override
	public DataRecord getProduct(ConfigScope productId) throws DatabaseException, ReadFailedException {
		DataRecord product = source.readRecord(productId);
		// An unknown id fails with ReadFailedException rather than returning null.
		if (product == null) {
			throw new ReadFailedException("Brak towaru " + productId, null);
		}
		return product;
	}

	/**
	 * A product reference carries no data yet to find a product by.
	 */
	@Override
	public DataRecord getProductByData(ProductReference reference) throws DatabaseException {
		throw new DatabaseException("Odnośnik nie zawiera danych, po których można znaleźć towar");
	}

	/**
	 * The product's visibility on the POS: 0 shown, another level hidden (column hideonpos).
	 */
	@Override
	public void setVisibilityLevel(ConfigScope productId, int visibilityLevel) throws DatabaseException {
		source.execute("UPDATE Product SET hideonpos = :VisibilityLevel WHERE ProductId = :ProductId",
				SqlConfigDataSource.params("VisibilityLevel", visibilityLevel, "ProductId", key(productId)), "");
	}

	@Override
	public void updateLimitName(ConfigScope limitId, String limitName) throws DatabaseException {
		// This is an upsert: a new limit id gets a row, and an existing one only has its name
		// replaced.
		source.execute("INSERT INTO LimitName (LimitId, Name) VALUES (:LimitId, :Name)"
				+ " ON CONFLICT (LimitId) DO UPDATE SET Name = EXCLUDED.Name",
				SqlConfigDataSource.params("LimitId", key(limitId), "Name", limitName), "");
	}

	@Override
	public DataRecord saveMeasureUnit(DataRecord measureUnit) throws DatabaseException {
		return source.saveRow(DataKind.MEASURE_UNIT, measureUnit);
	}

	@Override
	public void deleteMeasureUnit(ConfigScope measureUnitId) throws DatabaseException {
		source.deleteRow(DataKind.MEASURE_UNIT, measureUnitId);
	}

	@Override
	public DataRecord getMeasureUnit(ConfigScope measureUnitId) throws DatabaseException {
		return source.readRow(DataKind.MEASURE_UNIT, measureUnitId);
	}

	@Override
	public DataRecord saveVatRate(DataRecord vatRate) throws DatabaseException {
		return source.saveRow(DataKind.VAT_RATE, vatRate);
	}

	@Override
	public void deleteVatRate(ConfigScope vatRateId) throws DatabaseException {
		source.deleteRow(DataKind.VAT_RATE, vatRateId);
	}

	@Override
	public DataRecord getVatRate(ConfigScope vatRateId) throws DatabaseException {
		return source.readRow(DataKind.VAT_RATE, vatRateId);
	}

	@Override
	public DataRecord getVatRateFor(DateFormatter date, ConfigScope vatRateId) throws DatabaseException {
		ArrayList<SqlParameter> params = SqlConfigDataSource.params("VatRateId", key(vatRateId));
		params.add(SqlQuery.param("OnDate", date));
		// A NULL ValidFrom or ValidTo leaves that side of the period open.
		return source.selectFirst("SELECT * FROM VatRate WHERE VatRateId = :VatRateId"
				+ " AND (ValidFrom IS NULL OR ValidFrom <= :OnDate) AND (ValidTo IS NULL OR ValidTo >= :OnDate)", params);
	}

	@Override
	public DataRecord saveBarcodeFormat(DataRecord barcodeFormat) throws DatabaseException {
		return source.saveRow(DataKind.BARCODE_FORMAT, barcodeFormat);
	}

	@Override
	public void deleteBarcodeFormat(ConfigScope barcodeFormatId) throws DatabaseException {
		source.deleteRow(DataKind.BARCODE_FORMAT, barcodeFormatId);
	}

	@Override
	public DataRecord saveCustomerCardFormat(DataRecord customerCardFormat) throws DatabaseException {
		return source.saveRow(DataKind.CUSTOMER_CARD_FORMAT, customerCardFormat);
	}

	@Override
	public void deleteCustomerCardFormat(ConfigScope customerCardFormatId) throws DatabaseException {
		source.deleteRow(DataKind.CUSTOMER_CARD_FORMAT, customerCardFormatId);
	}

	@Override
	public DataRecord saveDiscountLevel(DataRecord discountLevel) throws DatabaseException {
		return source.saveRow(DataKind.DISCOUNT_LEVEL, discountLevel);
	}

	@Override
	public void deleteDiscountLevel(ConfigScope discountLevelId) throws DatabaseException {
		source.deleteRow(DataKind.DISCOUNT_LEVEL, discountLevelId);
	}

	@Override
	public DataRecord getDiscountLevel(ConfigScope discountLevelId) throws DatabaseException {
		return source.readRow(DataKind.DISCOUNT_LEVEL, discountLevelId);
	}

	@Override
	public void deleteCustomer(ConfigScope customerId) throws DatabaseException {
		source.deleteScope(customerId);
	}

	@Override
	public ArrayList<Formula> getFormulas() throws DatabaseException {
		ArrayList<Formula> formulas = new ArrayList<Formula>();
		for (DataRecord row : source.selectAll("SELECT * FROM Formula ORDER BY FormulaId", SqlQuery.newParams())) {
			formulas.add(new StoredFormula(row));
		}
		return formulas;
	}

	@Override
	public ArrayList<FormulaItem> getFormulaItems(ConfigScope formulaId) throws DatabaseException {
		ArrayList<FormulaItem> items = new ArrayList<FormulaItem>();
		for (DataRecord row : source.selectAll("SELECT * FROM FormulaItem WHERE FormulaId = :FormulaId ORDER BY FormulaItemId",
				SqlConfigDataSource.params("FormulaId", key(formulaId)))) {
			items.add(new StoredFormulaItem(row));
		}
		return items;
	}

	// --- documents

	@Override
	public DataRecord saveDocument(DataRecord document) throws DatabaseException {
		// The header, lines and descriptions are saved together or not at all, and a new
		// document's counter increment is rolled back with them.
		return inTransaction(() -> storeDocument(document));
	}

	/**
	 * Saves the document with the lines of its DocItems field; the DocumentLine objects carry no
	 * fields to store.
	 */
	@Override
	public DataRecord saveDocumentWithLines(DataRecord document, ArrayList<DocumentLine> lines) throws DatabaseException {
		return saveDocument(document);
	}

	/**
	 * Saves the delivery document, when there is one, and the invoice with the lines of its DocItems
	 * field, in one transaction.
	 */
	@Override
	public DataRecord saveInvoice(DataRecord invoice, ArrayList<DocumentLine> lines, DataRecord delivery, DataRecord debt,
			DataRecord account, ConfigScope customerCardId, ConfigScope companyId, List<CampaignLine> campaignLines)
			throws DatabaseException {
		// The delivery is stored first; a failure in either document leaves neither stored.
		return inTransaction(() -> {
			if (delivery != null) {
				storeDocument(delivery);
			}
			return storeDocument(invoice);
		});
	}

	@Override
	public DataRecord writeDocument(DataRecord document) throws DatabaseException {
		return saveDocument(document);
	}

	/**
	 * Saves the document and accepts it: its lines move the stock, once. Saving an accepted document
	 * again takes its stored lines' moves back and makes the new ones, so the stock moves by the
	 * difference. Accepting a delivery (PZ type 2, MP type 3) re-prices its products in the same
	 * transaction, as the pcm parameters say ({@link PriceChangeService#savePriceChanges}, over the
	 * pcm72 lines PozDok of the document's id); a failed re-pricing rolls the acceptance back.
	 * Accepting a receipt of goods of the document editor (RECEIPT_TYPES) gives its products the
	 * retail prices of its lines ({@link #applyRetailPrices}).
	 */
	@Override
	public DataRecord acceptDocument(DataRecord document) throws DatabaseException {
		return inTransaction(() -> {
			// This is read before storing, because whether the stored document was already
			// accepted decides between a re-save and a first acceptance.
			boolean accepted = isAccepted(document);
			if (accepted) {
				// The stored lines' moves must be taken back before storeDocument replaces those
				// lines; afterwards only the new lines would be left to reverse.
				moveStock(document.getScope("DocId"), false);
			}
			DataRecord stored = storeDocument(document);
			ConfigScope documentId = stored.getScope("DocId");
			int documentType = stored.getInteger("DocumentType");
			if (accepted) {
				// The new lines now move the stock. Example: a stored line of +5 re-saved as +8
				// moves the stock by -5 and then +8, a net +3.
				moveStock(documentId, true);
				documentChanged(documentId);
			} else if (accept(documentId, false) && (documentType == 2 || documentType == 3)) {
				repriceDelivery(documentId);
			}
			// This runs on a first acceptance and on every re-save of an accepted receipt, so the
			// retail prices follow the latest lines.
			if (RECEIPT_TYPES.contains(documentType)) {
				applyRetailPrices(documentId);
			}
			// The document is read again after the stock and price changes, so the caller gets the
			// stored state.
			return readDocument(documentId);
		});
	}

	/**
	 * Saves the header fields of the stored stocktaking the record names (DocId) and accepts it:
	 * the stock of each line's product becomes the quantity counted, and the line keeps the
	 * difference as its income or outflow.
	 */
	@Override
	public DataRecord acceptInventory(DataRecord inventory, ProgressMonitor cancel)
			throws DatabaseException, ReadFailedException {
		ConfigScope documentId = inventory.getScope("DocId");
		// This check runs before the transaction: a stocktaking must already be stored, and since
		// it has a DocId, storeDocument will not number it.
		if (source.readRow(DataKind.DOCUMENT, documentId) == null) {
			throw new ReadFailedException("Brak dokumentu remanentu " + documentId, null);
		}
		return inTransaction(() -> {
			storeDocument(inventory);
			// For a stocktaking that is already accepted, the header is saved but the stock is not
			// counted again.
			accept(documentId, true);
			return readDocument(documentId);
		});
	}

	@Override
	public DataRecord getDocument(ConfigScope documentId) throws DatabaseException {
		return readDocument(documentId);
	}

	@Override
	public DataRecord getRecipeDocument(ConfigScope recipeId) throws DatabaseException {
		return readDocument(recipeId);
	}

	@Override
	public DataRecord getContractDocument(ConfigScope contractId) throws DatabaseException {
		return readDocument(contractId);
	}

	@Override
	public DataRecord getDeliveryDocument(ConfigScope deliveryId) throws DatabaseException {
		return readDocument(deliveryId);
	}

	@Override
	public DataRecord loadDeliveryDocument(ConfigScope deliveryId) throws DatabaseException {
		return readDocument(deliveryId);
	}

	@Override
	public DataRecord getDeliveryDocumentByNumber(String number) throws DatabaseException {
		// DocNumber need not be unique; the newest document (highest DocId) with that number wins.
		DataRecord row = source.selectFirst("SELECT DocId FROM StockDocument WHERE DocNumber = :DocNumber ORDER BY DocId DESC",
				SqlConfigDataSource.params("DocNumber", number));
		return row == null ? null : readDocument(row.getScope("DocId"));
	}

	/**
	 * The query has no conditions yet, so all documents.
	 */
	@Override
	public List<DataRecord> getDeliveryDocuments(DeliveryQuery query) throws DatabaseException {
		return listDocuments("1 = 1", SqlQuery.newParams());
	}

	@Override
	public DocumentList getDocumentList(int[] types, DateFormatter dateFrom, DateFormatter dateTo, boolean onlyAccepted,
			ListFilter filter, ConfigScope contractorId, Integer accepted, ListOptions options) throws DatabaseException {
		StringBuilder where = new StringBuilder("1 = 1");
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		// A null or empty types array selects all types rather than none.
		if (types != null && types.length > 0) {
			where.append(" AND DocumentType IN (").append(placeholders("Type", types, params)).append(")");
		}
		if (dateFrom != null) {
			where.append(" AND IssueDateTime >= :DateFrom");
			params.add(SqlQuery.param("DateFrom", dateFrom));
		}
		if (dateTo != null) {
			where.append(" AND IssueDateTime <= :DateTo");
			params.add(SqlQuery.param("DateTo", dateTo));
		}
		// onlyAccepted and accepted both apply when given, so accepted 0 together with
		// onlyAccepted true selects nothing.
		if (onlyAccepted) {
			where.append(" AND IsAccepted = 1");
		}
		if (accepted != null) {
			where.append(" AND IsAccepted = :IsAccepted");
			params.add(SqlQuery.param("IsAccepted", accepted));
		}
		if (contractorId != null) {
			where.append(" AND CustomerId = :CustomerId");
			params.add(SqlQuery.param("CustomerId", key(contractorId)));
		}
		return listDocuments(where.toString(), params);
	}

	@Override
	public DocumentList getDocumentListByType(int documentType, DateFormatter dateFrom, DateFormatter dateTo,
			ListFilter filter, ConfigScope contractorId, ListOptions options) throws DatabaseException {
		return getDocumentList(new int[] {documentType}, dateFrom, dateTo, false, filter, contractorId, null, options);
	}

	@Override
	public DocumentList getDocumentListByIds(int[] ids) throws DatabaseException {
		// An empty IN () list is not valid SQL, so no ids gives an empty list without running a
		// query.
		if (ids.length == 0) {
			return new DocumentList();
		}
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		return listDocuments("DocId IN (" + placeholders("Id", ids, params) + ")", params);
	}

	/**
	 * The last documents saved.
	 */
	@Override
	public DocumentList getLastImportDocuments(int count) throws DatabaseException {
		DocumentList documents = new DocumentList();
		// These are header rows only, without DocItems or Descriptions, unlike readDocument.
		documents.addAll(source.selectAll("SELECT * FROM StockDocument ORDER BY DocId DESC LIMIT :Count",
				SqlConfigDataSource.params("Count", count)));
		return documents;
	}

	/**
	 * The documents with a validity period (contracts).
	 */
	@Override
	public DocumentList getContractList() throws DatabaseException {
		return listDocuments("StartDate IS NOT NULL", SqlQuery.newParams());
	}

	/**
	 * The documents under the contract valid on the date.
	 */
	@Override
	public DocumentList getContractListFor(ConfigScope contractId, DateFormatter usageDate) throws DatabaseException {
		ArrayList<SqlParameter> params = SqlConfigDataSource.params("ContractId", key(contractId));
		params.add(SqlQuery.param("UsageDate", usageDate));
		// A contract with no EndDate is open-ended; one with a NULL StartDate never matches.
		return listDocuments("ContractId = :ContractId AND StartDate <= :UsageDate"
				+ " AND (EndDate IS NULL OR EndDate >= :UsageDate)", params);
	}

	@Override
	public ConfigScope[] findDocumentIds(ConfigScope contractorId, boolean ignoreAccepted, int documentType)
			throws DatabaseException {
		// With ignoreAccepted, only documents not yet accepted are returned, in ascending id
		// order.
		ArrayList<DataRecord> rows = source.selectAll("SELECT DocId FROM StockDocument WHERE CustomerId = :CustomerId"
				+ " AND DocumentType = :DocumentType" + (ignoreAccepted ? " AND IsAccepted = 0" : "") + " ORDER BY DocId",
				SqlConfigDataSource.params("CustomerId", key(contractorId), "DocumentType", documentType));
		ConfigScope[] ids = new ConfigScope[rows.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = rows.get(i).getScope("DocId");
		}
		return ids;
	}

	/**
	 * Sets the period of the document's state.
	 */
	@Override
	public void changeDocumentState(ConfigScope documentId, DateFormatter startDate, DateFormatter endDate,
			boolean summary) throws DatabaseException {
		ArrayList<SqlParameter> params = SqlConfigDataSource.params("DocId", key(documentId), "IsSummary", summary ? 1 : 0);
		params.add(SqlQuery.param("StartDate", startDate));
		params.add(SqlQuery.param("EndDate", endDate));
		updateDocument(documentId, "StartDate = :StartDate, EndDate = :EndDate, IsSummary = :IsSummary", params);
	}

	/**
	 * The target document takes the state of the source document and the number valuesForNumber.
	 */
	@Override
	public String changeDocumentStateNumbered(ConfigScope fromDocumentId, ConfigScope toDocumentId,
			NumberingScheme scheme, DataList data, String valuesForNumber) throws DatabaseException {
		// UPDATE ... FROM joins the source row as f. When the source document does not exist, no
		// row is updated, yet the change event is still sent; the number is stored as given.
		source.execute("UPDATE StockDocument SET Status = f.Status, StartDate = f.StartDate, EndDate = f.EndDate,"
				+ " IsSummary = f.IsSummary, DocNumber = :DocNumber FROM StockDocument f"
				+ " WHERE f.DocId = :FromDocId AND StockDocument.DocId = :DocId",
				SqlConfigDataSource.params("DocNumber", valuesForNumber, "FromDocId", key(fromDocumentId), "DocId",
						key(toDocumentId)), "");
		documentChanged(toDocumentId);
		return valuesForNumber;
	}

	@Override
	public void resetDocumentState(ConfigScope documentId) throws DatabaseException {
		// This puts the state back to the values of a document that has no state.
		updateDocument(documentId, "Status = 0, StartDate = NULL, EndDate = NULL, IsSummary = 0",
				SqlConfigDataSource.params("DocId", key(documentId)));
	}

	@Override
	public void setDocumentStatus(ConfigScope documentId, int status) throws DatabaseException {
		updateDocument(documentId, "Status = :Status", SqlConfigDataSource.params("DocId", key(documentId), "Status", status));
	}

	// --- counters and stock

	/**
	 * The last number the counter gave in the year of the date; 0 before its first.
	 */
	@Override
	public int getDocumentCounter(int counterId, DateFormatter date) throws DatabaseException {
		// Counters are kept per year: a new year starts without a row, and so reads as 0 here.
		DataRecord row = source.selectFirst("SELECT Value FROM DocumentCounterValue WHERE CounterId = :CounterId"
				+ " AND CounterYear = :CounterYear", SqlConfigDataSource.params("CounterId", counterId, "CounterYear", date.getYear()));
		return row == null ? 0 : row.getInteger("Value");
	}

	@Override
	public String getDocumentCounterName(int counterId) throws DatabaseException {
		DataRecord row = source.selectFirst("SELECT Name FROM DocumentCounter WHERE CounterId = :CounterId",
				SqlConfigDataSource.params("CounterId", counterId));
		return row == null ? "" : row.getString("Name");
	}

	@Override
	public int getNextDocumentNumber() throws DatabaseException {
		// nextval is not undone by a rollback, so numbers taken this way can be skipped but are
		// never repeated.
		return source.selectFirst("SELECT nextval('DocumentNumber') AS Value", SqlQuery.newParams()).getInteger("Value");
	}

	/**
	 * Gives the document its number, and the counter the number as its last one of this year.
	 */
	@Override
	public void setDocumentNumber(Integer counterId, Integer documentId, Integer documentNumber,
			String documentNumberString) throws DatabaseException {
		// The number and the counter change together. The year is the current one, not the
		// document's, and the counter is set, not raised, so a lower number takes it back.
		inTransaction(() -> {
			// updateDocument needs the id as a ConfigScope for its change event; the query itself
			// binds documentId directly.
			ConfigScope id = new ConfigScope(String.valueOf(documentId));
			updateDocument(id, "DocNumber = :DocNumber",
					SqlConfigDataSource.params("DocId", documentId, "DocNumber", documentNumberString));
			if (counterId != null) {
				setCounter(counterId, Clock.now().getYear(), documentNumber);
			}
			return null;
		});
	}

	@Override
	public void setStockCounter(int counterId, DateFormatter date, int value) throws DatabaseException {
		// The year here comes from the given date, unlike in setDocumentNumber.
		setCounter(counterId, date.getYear(), value);
	}

	/**
	 * Gives the target document the lines of the source document, which must be in the expected
	 * status; returns the target document.
	 */
	@Override
	public DataRecord transferStock(ConfigScope fromDocumentId, ConfigScope toDocumentId, ConfigScope deliveryId,
			DataList targetNumbers, int expectedStatus) throws DatabaseException {
		return inTransaction(() -> {
			// The status is checked inside the transaction, so lines move only from a document
			// that is still in that status.
			DataRecord from = source.readRow(DataKind.DOCUMENT, fromDocumentId);
			if (from == null || from.getInteger("Status") != expectedStatus) {
				throw new DatabaseException("Dokument " + fromDocumentId + " nie ma stanu " + expectedStatus);
			}
			// Lines are re-pointed, not copied: the source document is left without lines, and no
			// stock is moved.
			source.execute("UPDATE StockDocumentItem SET DocId = :DocId WHERE DocId = :FromDocId",
					SqlConfigDataSource.params("DocId", key(toDocumentId), "FromDocId", key(fromDocumentId)), "");
			documentChanged(fromDocumentId);
			documentChanged(toDocumentId);
			return readDocument(toDocumentId);
		});
	}

	/**
	 * Sets the product's Stock to the sum of its accepted documents' lines.
	 */
	@Override
	public void updateProductStock(DataRecord product, DataRecord measureUnit, DataRecord[] formulas, int countersGroupId,
			DataArray params) throws DatabaseException {
		// COALESCE gives a product with no accepted lines a Stock row of 0 instead of no row.
		source.execute("INSERT INTO Stock (ProductId, Quantity) SELECT :ProductId, COALESCE(SUM(i.Income - i.Outflow), 0)"
				+ ACCEPTED_ITEMS + " AND i.ProductId = :ProductId ON CONFLICT (ProductId) DO UPDATE SET Quantity = EXCLUDED.Quantity",
				SqlConfigDataSource.params("ProductId", key(product.getScope("ProductId"))), "");
	}

	/**
	 * Sets every product's Stock to the sum of its accepted documents' lines.
	 */
	@Override
	public void repairStockLevels(ProgressMonitor monitor) throws DatabaseException {
		inTransaction(() -> {
			// The delete and rebuild share one transaction, so a failure keeps the old stock. A
			// product with no accepted lines ends up without any Stock row.
			source.execute("DELETE FROM Stock", SqlQuery.newParams(), "");
			source.execute("INSERT INTO Stock (ProductId, Quantity) SELECT i.ProductId, SUM(i.Income - i.Outflow)"
					+ ACCEPTED_ITEMS + " GROUP BY i.ProductId", SqlQuery.newParams(), "");
			return null;
		});
		// Progress is reported only after the commit; a failure throws before it is reached.
		monitor.setProgress(ProgressKind.PERCENT, 100);
	}

	// --- helpers

	/**
	 * Work done in one transaction.
	 */
	private interface Work<T> {
		T run() throws DatabaseException;
	}

	/**
	 * Does the work in one transaction: commits it when it ends, rolls it back when it fails.
	 */
	private <T> T inTransaction(Work<T> work) throws DatabaseException {
		DbConnection transaction = source.connection();
		try {
			// Any DatabaseException or RuntimeException from the work rolls back and is rethrown
			// as is; the connection is closed on every path.
			transaction.beginTransaction();
			T result = work.run();
			transaction.commit();
			return result;
		} catch (TransactionException ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		} catch (DatabaseException | RuntimeException ex) {
			transaction.rollback();
			throw ex;
		} finally {
			transaction.close();
		}
	}

	private static Object key(ConfigScope id) {
		return SqlConfigDataSource.toKeyValue(id);
	}

	/**
	 * Saves the header fields of the document record and, when it has the field DocItems, puts
	 * its items in place of the document's lines, and when it has Descriptions, those in place of
	 * its descriptions; a new document is numbered ({@link #numberDocument}). Returns the document
	 * as stored.
	 */
	private DataRecord storeDocument(DataRecord document) throws DatabaseException {
		DataStruct header = new DataStruct();
		// IsAccepted is not among the columns written, so saving never changes acceptance; only
		// accept sets it.
		for (String column : DOCUMENT_COLUMNS) {
			if (document.hasField(column)) {
				header.put(column, columnValue(document.getValue(column)));
			}
		}
		// LastUpdate is stamped on every save, whatever the record holds.
		header.put("LastUpdate", new Timestamp(System.currentTimeMillis()));
		// This must come before saveRow, because it puts DocNumber into the header that is saved.
		numberDocument(document, header);
		ConfigScope documentId = source.saveRow(DataKind.DOCUMENT, header).getScope("DocId");
		// The check is hasValue, not hasField: a record without DocItems keeps its stored lines,
		// while an empty list removes them all.
		if (document.hasValue("DocItems")) {
			source.execute("DELETE FROM StockDocumentItem WHERE DocId = :DocId",
					SqlConfigDataSource.params("DocId", key(documentId)), "");
			DataList items = document.getList("DocItems");
			// Without a DocumentType, editor lines move nothing, because 0 is in neither type set.
			int documentType = document.hasValue("DocumentType") ? document.getInteger("DocumentType") : 0;
			for (int i = 0; i < items.size(); i++) {
				storeItem(documentId, documentType, (DataRecord) items.get(i));
			}
		}
		if (document.hasValue("Descriptions")) {
			source.execute("DELETE FROM StockDocumentDescription WHERE DocId = :DocId",
					SqlConfigDataSource.params("DocId", key(documentId)), "");
			DataList descriptions = document.getList("Descriptions");
			for (int i = 0; i < descriptions.size(); i++) {
				DataRecord description = (DataRecord) descriptions.get(i);
				// Ordinal is the list position, which readDocument sorts by.
				source.execute("INSERT INTO StockDocumentDescription (DocId, Ordinal, Type, Description)"
						+ " VALUES (:DocId, :Ordinal, :Type, :Description)",
						SqlConfigDataSource.params("DocId", key(documentId), "Ordinal", i, "Type",
								description.getInteger("Type"), "Description", description.getString("Description")), "");
			}
		}
		return readDocument(documentId);
	}

	/**
	 * Inserts the line of the document. A line of the document editor (one with
	 * CorrectedDeliveryQuantity) moves its quantity in on a receipt type and out on an issue type,
	 * and none on another type; any other line moves its Income and Outflow.
	 */
	private void storeItem(ConfigScope documentId, int documentType, DataRecord item) throws DatabaseException {
		BigDecimal income = item.hasValue("Income") ? item.getDecimal("Income") : BigDecimal.ZERO;
		BigDecimal outflow = item.hasValue("Outflow") ? item.getDecimal("Outflow") : BigDecimal.ZERO;
		// The field's presence alone, even without a value, marks an editor line; its Income and
		// Outflow are then derived, and any given ones are ignored.
		if (item.hasField("CorrectedDeliveryQuantity")) {
			BigDecimal quantity = item.hasValue("CorrectedDeliveryQuantity") ? item.getDecimal("CorrectedDeliveryQuantity")
					: BigDecimal.ZERO;
			// The two type sets share no type, so an editor line moves the stock one way at most.
			// Example: quantity 5 gives Income 5 on type 1001, Outflow 5 on type 33, and neither
			// on 1003.
			income = RECEIPT_TYPES.contains(documentType) ? quantity : BigDecimal.ZERO;
			outflow = ISSUE_TYPES.contains(documentType) ? quantity : BigDecimal.ZERO;
		}
		ArrayList<SqlParameter> params = SqlConfigDataSource.params("DocId", key(documentId), "ProductId",
				key(item.getScope("ProductId")), "Quantity", item.hasValue("Quantity") ? item.getDecimal("Quantity") : null,
				"Income", income, "Outflow", outflow);
		StringBuilder columns = new StringBuilder("DocId, ProductId, Quantity, Income, Outflow");
		StringBuilder values = new StringBuilder(":DocId, :ProductId, :Quantity, :Income, :Outflow");
		for (String column : ITEM_COLUMNS) {
			// the editor writes the line's discount type as DiscountItemType and reads it as DiscountType
			String field = column.equals("DiscountType") ? "DiscountItemType" : column;
			// A column without a value is left out of the insert, so it takes the table's default.
			if (item.hasValue(field)) {
				columns.append(", ").append(column);
				values.append(", :").append(column);
				params.add(SqlQuery.param(column, columnValue(item.getValue(field))));
			}
		}
		source.execute("INSERT INTO StockDocumentItem (" + columns + ") VALUES (" + values + ")", params, "");
	}

	/**
	 * The value a field is stored in a column as: an id as its key, a date as a timestamp.
	 */
	private static Object columnValue(Object value) {
		if (value instanceof ConfigScope) {
			return key((ConfigScope) value);
		}
		// Timestamp is itself a Date, so it passes through unchanged; any other Date is converted.
		return value instanceof Date && !(value instanceof Timestamp) ? new Timestamp(((Date) value).getTime()) : value;
	}

	/**
	 * Numbers a new document (one without DocId) of a type: the counter of the type gives its next
	 * number of this year, which it keeps as its last one, and the document gets its number built
	 * from the counter's template (getDocumentCounterName) unless it brings its own number.
	 */
	private void numberDocument(DataRecord document, DataStruct header) throws DatabaseException {
		// A stored document (one with a DocId) or one without a type is never renumbered.
		if (document.hasText("DocId") || !document.hasValue("DocumentType")) {
			return;
		}
		int documentType = document.getInteger("DocumentType");
		DateFormatter now = Clock.now();
		// The upsert raises the counter atomically and returns the new value, so the first
		// document of a year gets 1. The counter id is the document type. It runs even when the
		// document brings its own number, so the counter advances either way.
		int number = source.selectFirst("INSERT INTO DocumentCounterValue (CounterId, CounterYear, Value)"
				+ " VALUES (:CounterId, :CounterYear, 1) ON CONFLICT (CounterId, CounterYear)"
				+ " DO UPDATE SET Value = DocumentCounterValue.Value + 1 RETURNING Value",
				SqlConfigDataSource.params("CounterId", documentType, "CounterYear", now.getYear())).getInteger("Value");
		if (!document.hasText("DocNumber")) {
			NumberContext values = NumberFormatter.newContext();
			values.a(number);
			values.b(number);
			values.a(now);
			header.put("DocNumber", NumberFormatter.format(getDocumentCounterName(documentType), values));
		}
	}

	/**
	 * The document's header fields with its lines in the field DocItems; null when there is no
	 * such document.
	 */
	private DataRecord readDocument(ConfigScope documentId) throws DatabaseException {
		DataRecord header = source.readRow(DataKind.DOCUMENT, documentId);
		if (header == null) {
			return null;
		}
		DataStruct document = new DataStruct();
		document.values.putAll(header.values);
		DataArray items = new DataArray(DataType.STRUCT);
		DataArray descriptions = new DataArray(DataType.STRUCT);
		try {
			for (DataRecord item : source.selectAll("SELECT * FROM StockDocumentItem WHERE DocId = :DocId ORDER BY DocItemId",
					SqlConfigDataSource.params("DocId", key(documentId)))) {
				items.add(withValues(item));
			}
			for (DataRecord description : source.selectAll("SELECT Type, Description FROM StockDocumentDescription"
					+ " WHERE DocId = :DocId ORDER BY Ordinal", SqlConfigDataSource.params("DocId", key(documentId)))) {
				descriptions.add(withValues(description));
			}
		} catch (DataException ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
		document.put("DocItems", items);
		document.put("Descriptions", descriptions);
		return document;
	}

	/**
	 * The fields of the row that hold a value: the editor takes a field it has as one set.
	 */
	private static DataStruct withValues(DataRecord row) {
		DataStruct record = new DataStruct();
		for (java.util.Map.Entry<String, Object> field : row.values.entrySet()) {
			if (field.getValue() != null) {
				record.put(field.getKey(), field.getValue());
			}
		}
		return record;
	}

	/**
	 * The header records of the documents the condition selects.
	 */
	private DocumentList listDocuments(String where, ArrayList<SqlParameter> params) throws DatabaseException {
		DocumentList documents = new DocumentList();
		// The condition goes into the SQL text as is; only the named parameters carry values.
		documents.addAll(source.selectAll("SELECT * FROM StockDocument WHERE " + where + " ORDER BY DocId", params));
		return documents;
	}

	/**
	 * The placeholders of the values, named prefix0, prefix1..., their parameters added to params.
	 */
	private static String placeholders(String prefix, int[] values, ArrayList<SqlParameter> params) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			// Example: prefix Type and values {2, 3} give ":Type0, :Type1", with parameters Type0
			// = 2 and Type1 = 3.
			names.append(i == 0 ? ":" : ", :").append(prefix).append(i);
			params.add(SqlQuery.param(prefix + i, values[i]));
		}
		return names.toString();
	}

	/**
	 * Sets the columns of the document (params holds DocId) and sends the change.
	 */
	private void updateDocument(ConfigScope documentId, String assignments, ArrayList<SqlParameter> params)
			throws DatabaseException {
		// params must hold DocId. The change event is sent even when no row was updated.
		source.execute("UPDATE StockDocument SET " + assignments + " WHERE DocId = :DocId", params, "");
		documentChanged(documentId);
	}

	private void documentChanged(ConfigScope documentId) throws DatabaseException {
		// The event carries the row as stored now, or null if the document is gone.
		source.fire(DataKind.DOCUMENT, ChangeEvent2.Action.CHANGED, documentId, source.readRow(DataKind.DOCUMENT, documentId));
	}

	/**
	 * Marks the document accepted and moves the stock by its lines, unless it was accepted
	 * already (then it returns false). On a stocktaking each line first takes the difference
	 * between its counted Quantity (or CorrectedDeliveryQuantity) and the product's stock as its
	 * income or outflow.
	 */
	private boolean accept(ConfigScope documentId, boolean stocktaking) throws DatabaseException {
		ArrayList<SqlParameter> params = SqlConfigDataSource.params("DocId", key(documentId));
		// The IsAccepted = 0 condition makes acceptance happen once: a second call updates no row
		// and moves no stock. A document that does not exist also gives false.
		if (source.execute("UPDATE StockDocument SET IsAccepted = 1 WHERE DocId = :DocId AND IsAccepted = 0", params, "") == 0) {
			return false;
		}
		if (stocktaking) {
			// The stock is read before moveStock changes it, so the difference is taken against
			// the stock as it was before acceptance.
			String stock = "COALESCE((SELECT s.Quantity FROM Stock s WHERE s.ProductId = StockDocumentItem.ProductId), 0)";
			// a line of the stocktaking editor holds its count as CorrectedDeliveryQuantity
			String counted = "COALESCE(Quantity, CorrectedDeliveryQuantity, 0)";
			// GREATEST keeps both values non-negative, with at most one above zero. Example: stock
			// 7 and count 10 give Income 3; count 4 gives Outflow 3; either way moveStock then
			// leaves the stock at the count.
			source.execute("UPDATE StockDocumentItem SET Income = GREATEST(" + counted + " - " + stock + ", 0),"
					+ " Outflow = GREATEST(" + stock + " - " + counted + ", 0) WHERE DocId = :DocId", params, "");
		}
		moveStock(documentId, true);
		documentChanged(documentId);
		return true;
	}

	/**
	 * Whether the record names a stored document that is accepted.
	 */
	private boolean isAccepted(DataRecord document) throws DatabaseException {
		if (!document.hasText("DocId")) {
			return false;
		}
		DataRecord stored = source.readRow(DataKind.DOCUMENT, document.getScope("DocId"));
		return stored != null && stored.getInteger("IsAccepted") == 1;
	}

	/**
	 * Moves the stock of the document's products by its lines' Income - Outflow, or takes that move
	 * back.
	 */
	private void moveStock(ConfigScope documentId, boolean forward) throws DatabaseException {
		// The upsert adds to an existing Stock row; a product without one gets the move itself as
		// its quantity. Taking a move back negates the sum.
		source.execute("INSERT INTO Stock (ProductId, Quantity) SELECT ProductId, SUM("
				+ (forward ? "Income - Outflow" : "Outflow - Income") + ") FROM StockDocumentItem WHERE DocId = :DocId"
				+ " GROUP BY ProductId ON CONFLICT (ProductId) DO UPDATE SET Quantity = Stock.Quantity + EXCLUDED.Quantity",
				SqlConfigDataSource.params("DocId", key(documentId)), "");
	}

	/**
	 * Gives the products of the document's lines the lines' retail price (RetailPriceBrutto, above
	 * zero) as their Price1 where it differs, and sends each product's change.
	 */
	private void applyRetailPrices(ConfigScope documentId) throws DatabaseException {
		// MAX picks one price when a product has several lines. Lines without a price above zero,
		// and products whose Price1 is NULL, give no row, since comparisons with NULL are not
		// true.
		for (DataRecord line : source.selectAll("SELECT i.ProductId, MAX(i.RetailPriceBrutto) AS Price"
				+ " FROM StockDocumentItem i JOIN Product p ON p.ProductId = i.ProductId WHERE i.DocId = :DocId"
				+ " AND i.RetailPriceBrutto > 0 AND i.RetailPriceBrutto <> p.Price1 GROUP BY i.ProductId",
				SqlConfigDataSource.params("DocId", key(documentId)))) {
			ConfigScope productId = line.getScope("ProductId");
			source.execute("UPDATE Product SET Price1 = :Price1 WHERE ProductId = :ProductId",
					SqlConfigDataSource.params("Price1", line.getDecimal("Price"), "ProductId", key(productId)), "");
			// Each product's event carries its row as it is after the update.
			source.fire(DataKind.PRODUCT, ChangeEvent2.Action.CHANGED, productId, source.readRow(DataKind.PRODUCT, productId));
		}
	}

	/**
	 * Re-prices the products of the delivery on a handle of the storage's connection, so inside the
	 * transaction open on it.
	 */
	private void repriceDelivery(ConfigScope documentId) throws DatabaseException {
		// This is a handle on the storage's connection, so the re-pricing commits or rolls back
		// together with the acceptance.
		DbConnection connection = source.connection();
		try {
			// Any failure, including a DocId key that is not an Integer, becomes a
			// DatabaseException, which makes inTransaction roll the acceptance back.
			PriceChangeService.savePriceChanges(connection, (Integer) key(documentId), false, false, AppContext.getLogger());
		} catch (Exception ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		} finally {
			connection.close();
		}
	}

	/**
	 * Sets the counter's last number of the year.
	 */
	private void setCounter(Integer counterId, int year, Integer value) throws DatabaseException {
		// This sets rather than adds: the stored value is replaced even by a lower one.
		source.execute("INSERT INTO DocumentCounterValue (CounterId, CounterYear, Value) VALUES (:CounterId, :CounterYear, :Value)"
				+ " ON CONFLICT (CounterId, CounterYear) DO UPDATE SET Value = EXCLUDED.Value",
				SqlConfigDataSource.params("CounterId", counterId, "CounterYear", year, "Value", value), "");
	}
}
