package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pl.com.galnolix.pos72db.BarcodeFormatMatch;
import pl.com.galnolix.pos72db.CampaignLine;
import pl.com.galnolix.pos72db.ProductReference;

/**
 * The local database of a mini-market station: its catalogue (categories, assortments, measure
 * units, VAT rates, barcode and customer card formats, discount levels, formulas), its customers,
 * its warehouse and delivery documents with their numbering and stock, and its lifecycle.
 * {@link ThreadedMiniMarketDatabase} implements it over the local storage.
 */
public interface DocumentDao extends PriceService {
	void deleteCategory(ConfigScope categoryId) throws DatabaseException;

	ProductFormView getProductForms();

	boolean isCategoryReadOnly();

	boolean isCategoryShared();

	/**
	 * Besides database errors, a stored category that cannot be read throws
	 * CategoryStorageException.
	 */
	Category getCategory(ConfigScope categoryId) throws DatabaseException, CategoryStorageException;

	void saveCategory(Category category) throws DatabaseException;

	void saveAssortment(Assortment assortment) throws DatabaseException;

	void deleteAssortment(ConfigScope assortmentId) throws DatabaseException;

	Assortment[] getAssortments() throws DatabaseException, CategoryStorageException;

	Assortment getAssortment(ConfigScope assortmentId) throws DatabaseException, CategoryStorageException;

	AssortmentView getAssortmentView();

	GroupView getGroupView();

	AssortmentDataSource getAssortmentDataSource();

	DataRecord getProduct(ConfigScope productId) throws DatabaseException, CategoryStorageException;

	ConfigScope[] findProductIds(String code) throws DatabaseException;

	void deleteMeasureUnit(ConfigScope measureUnitId) throws DatabaseException;

	void deleteVatRate(ConfigScope vatRateId) throws DatabaseException;

	Iterator<DataRecord> measureUnitRecords();

	Iterator<DataRecord> vatRateRecords();

	boolean isUnitEditable();

	MeasureUnit getMeasureUnit(ConfigScope measureUnitId) throws DatabaseException;

	VatRate getVatRate(ConfigScope vatRateId) throws DatabaseException;

	/**
	 * The measure unit a document's product names, as the document editor reads it.
	 */
	@Override
	default MeasureUnit getUnit(ConfigScope unitId) throws DatabaseException {
		// Meets PriceService's getUnit by passing the id to getMeasureUnit; its failures propagate
		// unchanged.
		return getMeasureUnit(unitId);
	}

	void saveMeasureUnit(MeasureUnit measureUnit) throws DatabaseException;

	void saveVatRate(VatRate vatRate) throws DatabaseException;

	BarcodeFormat[] getBarcodeFormats();

	void saveBarcodeFormat(BarcodeFormat barcodeFormat) throws DatabaseException;

	BarcodeFormat getBarcodeFormat(String src) throws DatabaseException;

	BarcodeFormatMatch matchBarcodeFormat(String target) throws DatabaseException;

	void deleteBarcodeFormat(ConfigScope barcodeFormatId) throws DatabaseException;

	void saveCustomerCardFormat(CustomerCardFormat customerCardFormat) throws DatabaseException;

	CustomerCardFormat getCustomerCardFormat(String target) throws NotFoundException;

	void deleteCustomerCardFormat(ConfigScope customerCardFormatId) throws DatabaseException;

	boolean isCardFormatShared();

	CustomerCardFormat[] getCustomerCardFormats();

	DiscountLevel getDiscountLevel(ConfigScope discountLevelId) throws CategoryStorageException;

	void deleteDiscountLevel(ConfigScope discountLevelId) throws DatabaseException;

	void saveDiscountLevel(DiscountLevel discountLevel) throws DatabaseException;

	boolean customerExists(String customerId, boolean plu);

	Customer findCustomer(CustomerSearch customerSearch, boolean plu) throws DatabaseException,
			BusinessException;

	Customer[] findCustomers(String customerSearch) throws DatabaseException, BusinessException;

	Customer[] searchCustomers(String customerSearch) throws DatabaseException, BusinessException;

	Customer findFirstCustomer(String customerSearch) throws DatabaseException;

	Customer getCustomer(ConfigScope customerId) throws DatabaseException, CategoryStorageException;

	void deleteCustomer(ConfigScope customerId) throws DatabaseException;

	void saveCustomer(Customer customer) throws DatabaseException;

	DataRecord saveDocument(DataRecord record) throws DatabaseException;

	/**
	 * Takes exactly ArrayList<DocumentLine>; a list of a subtype has to be copied first, as the
	 * default with lines below does.
	 */
	DataRecord saveDocumentWithLines(DataRecord record,
			ArrayList<DocumentLine> deliveryLines) throws DatabaseException;

	DataRecord saveInvoice(DataRecord record, ArrayList<DocumentLine> deliveryLines, DataRecord delivery,
			DataRecord debt, DataRecord account, ConfigScope customerCardId, ConfigScope companyId,
			List<CampaignLine> campaignLines, boolean isInvoice) throws DatabaseException;

	int getDocumentCounter(int counterId, DateFormatter dateFormatter) throws DatabaseException;

	String getDocumentCounterName(int counterId) throws DatabaseException;

	int getNextDocumentNumber() throws DatabaseException;

	void setDocumentNumber(Integer counterId, Integer documentId, Integer documentNumber,
			String documentNumberString) throws DatabaseException;

	DataRecord getDeliveryDocument(ConfigScope deliveryId, ProgressMonitor monitor) throws DatabaseException;

	ConfigScope resolveDocumentId(String documentIdStr);

	DataRecord loadDeliveryDocument(ConfigScope deliveryId, ProgressMonitor monitor) throws DatabaseException;

	List<DataRecord> getDeliveryDocuments(DeliveryQuery deliveryQuery) throws DatabaseException;

	DataRecord getContractDocument(ConfigScope contractId) throws DatabaseException;

	DocumentList getDocumentList(int[] types_id, DateFormatter dateFrom, DateFormatter dateTo,
			boolean onlyAccepted, ListFilter filter, ConfigScope contractorId, Integer accepted,
			ListOptions options) throws DatabaseException;

	DocumentList getDocumentListByType(int documentType, DateFormatter dateFrom, DateFormatter dateTo,
			ListFilter filter, ConfigScope contractorId, ListOptions options) throws DatabaseException;

	DocumentList getDocumentListByIds(int[] ids) throws DatabaseException;

	CustomerList getCustomerList();

	CatalogView getCatalogView();

	boolean isCatalogShared();

	boolean isCatalogReadOnly();

	boolean isLocal();

	void setActive(boolean flag);

	void initialize();

	void shutdown();

	DataRecord getDocument(ConfigScope documentId) throws DatabaseException;

	void changeDocumentState(ConfigScope documentId, DateFormatter startDate, DateFormatter endDate,
			boolean isSummary) throws DatabaseException;

	void updateLimitName(ConfigScope limitId, String limitName) throws DatabaseException;

	void setVisibilityLevel(ConfigScope productId, int newVisibilityLevel) throws DatabaseException;

	DataRecord transferStock(ConfigScope fromDocumentId, ConfigScope toDocumentId, ConfigScope deliveryId,
			DataList targetNumbers, int expectedStatus) throws DatabaseException;

	String changeDocumentStateNumbered(ConfigScope fromDocumentId, ConfigScope toDocumentId,
			NumberingScheme scheme, DataList data, String valuesForNumber) throws DatabaseException;

	void resetDocumentState(ConfigScope regularDocumentId) throws DatabaseException;

	void setDocumentStatus(ConfigScope documentId, int state) throws DatabaseException;

	DatabaseView getDatabaseView();

	DocumentList getLastImportDocuments(int count) throws DatabaseException;

	ConfigScope[] findDocumentIds(ConfigScope contractorId, boolean ignoreAccepted,
			int documentType) throws DatabaseException;

	DataRecord getDeliveryDocumentByNumber(String identifier) throws DatabaseException;

	DataRecord acceptInventory(DataRecord inventory, ProgressMonitor cancel) throws DatabaseException;

	void setStockCounter(int counterId, DateFormatter dateFormatter,
			int countersValue) throws DatabaseException;

	Formula[] getFormulas() throws DatabaseException;

	FormulaItem[] getFormulaItems(ConfigScope formulaId) throws DatabaseException;

	DataRecord writeDocument(DataRecord regularDocument) throws DatabaseException;

	DataRecord getRecipeDocument(ConfigScope recipeId) throws DatabaseException;

	DataRecord acceptDocument(DataRecord record) throws DatabaseException;

	DocumentList getContractList() throws DatabaseException;

	DocumentList getContractListFor(ConfigScope contractId, DateFormatter usageDate) throws DatabaseException;

	VatRate getVatRateFor(DateFormatter operationDate, ConfigScope vatRateId) throws DatabaseException;

	DataRecord getProductByData(ProductReference fkId) throws DatabaseException;

	void updateProductStock(DataRecord product, DataRecord measureUnit, DataRecord[] formulas,
			int countersGroupId, DataArray params) throws DatabaseException;

	/**
	 * How many documents the storage holds; the DEMO limit counts them.
	 */
	int getDocumentCount() throws DatabaseException;

	/**
	 * Deletes the document with its lines.
	 */
	void deleteDocument(ConfigScope documentId) throws DatabaseException;

	/**
	 * The document editor's save: a pending document (IsPending above 0) is only saved, any other
	 * is saved and accepted, so its lines move the stock.
	 */
	default DataRecord a(DataStruct record) throws DatabaseException {
		// E.g. IsPending 1 is only saved; 0, a negative value or no field at all is accepted.
		return isPending(record) ? saveDocument(record) : acceptDocument(record);
	}

	/**
	 * Whether the document record is a pending one (IsPending above 0).
	 */
	static boolean isPending(DataRecord record) {
		// hasValue is checked first, so a record without the field counts as not pending.
		return record.hasValue("IsPending") && record.getInteger("IsPending").intValue() > 0;
	}

	/**
	 * Passes the same arguments to getDocumentCounter.
	 */
	default int a(int counterId, DateFormatter dateFormatter) throws DatabaseException {
		return getDocumentCounter(counterId, dateFormatter);
	}

	/**
	 * Passes the counter id to getDocumentCounterName.
	 */
	default String a(int counterId) throws DatabaseException {
		return getDocumentCounterName(counterId);
	}

	/**
	 * Passes the same arguments to getDeliveryDocument, monitor included.
	 */
	default DataRecord a(ConfigScope deliveryId, ProgressMonitor monitor) throws DatabaseException {
		return getDeliveryDocument(deliveryId, monitor);
	}

	/**
	 * Passes the record to writeDocument as is, whether it is pending or not.
	 */
	default DataRecord c(DataStruct record) throws DatabaseException {
		return writeDocument(record);
	}

	/**
	 * Always passes isSummary false; a summary needs changeDocumentState itself.
	 */
	default void a(ConfigScope documentId, DateFormatter startDate, DateFormatter endDate) throws DatabaseException {
		changeDocumentState(documentId, startDate, endDate, false);
	}

	/**
	 * The name the document editor deletes a document by; a failed delete is its delete error.
	 */
	default void a(ConfigScope documentId) throws DeleteException {
		try {
			deleteDocument(documentId);
		} catch (DatabaseException e) {
			// Every database failure becomes a DeleteException with the same message and the cause
			// kept.
			throw new DeleteException(e.getMessage(), e);
		}
	}

	/**
	 * Reserves a further quantity of the product for a document being edited (a negative one
	 * gives it back).
	 */
	void updateQuantity(ConfigScope productId, BigDecimal quantity) throws DatabaseException;

	/**
	 * When the stored document was last saved; null when there is no such document or it has no
	 * date.
	 */
	default DateFormatter getLastUpdate(ConfigScope documentId) throws DatabaseException {
		DataRecord document = getDocument(documentId);
		// Clock.of runs only on a date that is present; either missing part gives null.
		return document == null || document.getDate("LastUpdate") == null ? null : Clock.of(document.getDate("LastUpdate"));
	}

	/**
	 * Clears the source document into the station's document (see transferStock) and gives the
	 * cleared copy's id and number; its products keep their ids here.
	 */
	default DocumentMapping clearSourceDocument(ConfigScope fromDocumentId, ConfigScope toDocumentId,
			ConfigScope deliveryId, DataList targetNumbers, int expectedStatus) throws DatabaseException {
		// transferStock's result must hold DocId and DocNumber; products keep their ids, so the
		// product id map is left empty.
		DataRecord cleared = transferStock(fromDocumentId, toDocumentId, deliveryId, targetNumbers, expectedStatus);
		return new DocumentMapping(cleared.getScope("DocId"), cleared.getString("DocNumber"),
				new HashMap<ConfigScope, ConfigScope>());
	}

	default DateFormatter b(ConfigScope documentId) throws DatabaseException {
		// Passes the id to getLastUpdate.
		return getLastUpdate(documentId);
	}

	default void a(ConfigScope productId, Amount quantity) throws DatabaseException {
		// Converted to BigDecimal as it is; a negative quantity gives the reservation back.
		updateQuantity(productId, quantity.toBigDecimal());
	}

	default DataRecord a(DataStruct record, ArrayList<? extends DocumentLine> lines) throws DatabaseException {
		// Copied because an ArrayList<? extends DocumentLine> cannot be passed where
		// ArrayList<DocumentLine> is taken. A document that is not pending goes to acceptDocument
		// with its record only; the lines are not passed.
		return isPending(record) ? saveDocumentWithLines(record, new ArrayList<DocumentLine>(lines)) : acceptDocument(record);
	}

	default DocumentMapping a(ConfigScope fromDocumentId, ConfigScope toDocumentId, ConfigScope deliveryId,
			DataArray targetNumbers, int expectedStatus) throws DatabaseException {
		// Delegates to clearSourceDocument, which takes the DataArray as its DataList.
		return clearSourceDocument(fromDocumentId, toDocumentId, deliveryId, targetNumbers, expectedStatus);
	}

	/**
	 * The name the document editor reads a source document by: the stored document as a source.
	 */
	default PaymentPolicyHolder c(ConfigScope documentId) throws DatabaseException {
		// Reads the stored document on each call and wraps it as a source.
		return new StoredSourceDocument(getDocument(documentId));
	}

	/**
	 * The lots (LotId) a lot of another shop and terminal is kept as here. The local storage keeps
	 * no lots, so there are none.
	 */
	default DataList findLots(int shopId, int terminalId, Integer lotId) throws DatabaseException {
		// A new empty list of STRUCT elements on every call, whatever the arguments.
		return new DataArray(DataType.STRUCT);
	}

	/**
	 * The name the stocktaking editor accepts a stored stocktaking by.
	 */
	default DataRecord save(DataStruct inventory, ProgressMonitor monitor) throws DatabaseException {
		// Passes the stocktaking and the monitor to acceptInventory unchanged.
		return acceptInventory(inventory, monitor);
	}
}
