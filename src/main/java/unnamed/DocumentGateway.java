/*
 * Declares, as one interface, the database operations on documents and adds them to four
 * PosDatabase roles: document store, receipt repository, drawer counter and record store. Only
 * signatures are given, so the contracts come from the types. Most methods declare the checked
 * ParameterWriteException, reads included. Documents are addressed by ConfigScope ids, while
 * counters and invoice lookups take plain ints for type, device number, year and number. Several
 * methods form groups over the same keys, such as the counter methods, the frozen-bill methods and
 * the edit-flag pair.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;
import pl.com.galnolix.pos72db.InvoiceRecord;
import pl.com.galnolix.pos72db.Pos72ReceiptDescription;

/**
 * The documents of the database: receipts and their payments, refunds and returns, pay-ins and
 * pay-outs, frozen bills, payment forms, the shop's data, counters and the drawer openings. It is
 * the program's document store, receipt repository, drawer counter and payment-form store.
 */
public interface DocumentGateway extends PosDatabase.DocumentStore, PosDatabase.ReceiptRepository,
		PosDatabase.DrawerCounter, PosDatabase.RecordStore {

	void deletePaymentForm(ConfigScope cs) throws ParameterWriteException;

	/**
	 * Takes the same document type, date and device number keys as readCounter and
	 * readAndIncrementCounter, plus bonStartNumber, and returns the number as a String rather than
	 * an int.
	 */
	String createDocumentNumber(OperationMode documentType, DateFormatter remarks, int bonStartNumber, int deviceNumber) throws ParameterWriteException;

	/**
	 * Returns the counter as an int for the same three keys; readAndIncrementCounter takes those
	 * keys plus a value and returns nothing.
	 */
	int readCounter(OperationMode documentType, int deviceNumber, DateFormatter remarks) throws ParameterWriteException;

	/**
	 * The two payment-form lookups differ in what they declare: by scope,
	 * CategoryStorageException; by code (next), plain Exception, so callers of the code lookup
	 * must catch Exception.
	 */
	PaymentForm readPaymentForm(ConfigScope cs) throws CategoryStorageException;

	PaymentForm readPaymentForm(String code) throws Exception;

	void saveDocument(Document document) throws ParameterWriteException;

	void linkDocument(ConfigScope what, ConfigScope to, int deviceNumber) throws ParameterWriteException;

	/**
	 * The first of four activateReceipt overloads. Only this one returns nothing and takes a
	 * balance list, of the same ArrayList<BalanceEntry> type that saveRecipe returns.
	 */
	void activateReceipt(Country source, Country dest, ArrayList<BalanceEntry> balance) throws ParameterWriteException;

	void saveReceipt(Receipt document) throws ParameterWriteException;

	/**
	 * Besides the receipt, takes the sale operator id, a cancel type and a flag.
	 * saveCancelledReceiptWithPayIn takes a PayInDocument instead, the type
	 * DocumentFactory.createPayIn builds from a receipt's PayIn sub-record.
	 */
	void saveCancelledReceipt(Receipt document, int saleOperatorId, CancelType cancelType, boolean cancelledFlag) throws ParameterWriteException;

	void updatePaymentForReceipt(PaymentSet pr, ConfigScope scope) throws ParameterWriteException;

	DateFormatter readLastDailyReportDate(int id) throws ParameterWriteException;

	int countPaymentHistoryEntries(ConfigScope scope) throws ParameterWriteException;

	DateFormatter readReceiptCreationDate(ConfigScope scope) throws ParameterWriteException;

	void saveCancelledReceiptWithPayIn(Receipt document, PayInDocument payIn) throws ParameterWriteException;

	void saveReceiptExternalRelease(Receipt document) throws ParameterWriteException;

	void saveReceiptDomesticRelease(Receipt document) throws ParameterWriteException;

	void saveReceiptPw(Receipt document) throws ParameterWriteException;

	void saveReceiptHandover(Receipt document) throws ParameterWriteException;

	void saveCancelledDocument(ConfigScope scope) throws ParameterWriteException;

	void saveReceiptUsedPackaging(Receipt document) throws ParameterWriteException;

	void savePaymentForm(PaymentForm paymentForm) throws ParameterWriteException;

	/**
	 * Declares no checked exception, as do readPaymentForms, recordDrawerOpening, readStoreInfo,
	 * isConnected and deactivateDiscountRules.
	 */
	boolean hasPaymentForm();

	void updatePrintedReceiptInfo(ConfigScope scope, PrintResult resultPrimary, PrintResult resultSecondary, ExternalPrinterCheckResult externalPrinterCheckResult) throws ParameterWriteException;

	int readSystemReceiptNumber() throws ParameterWriteException;

	PaymentForm[] readPaymentForms();

	/**
	 * There are three ways to write a DataRecord: saveDataRecord and persistDataRecord return one,
	 * and storeDataRecord returns nothing. loadDataRecord and loadPendingRecord take no key.
	 */
	DataRecord saveDataRecord(DataRecord dr) throws ParameterWriteException;

	DataRecord loadDataRecord() throws ParameterWriteException;

	void storeDataRecord(DataRecord dr) throws ParameterWriteException;

	void recordDrawerOpening();

	/**
	 * Takes DocumentData, which holds exactly one DataRecord, so the whole document arrives as
	 * that single record.
	 */
	void saveDocumentFrom(DocumentData documentData) throws ParameterWriteException;

	DataRecord loadPendingRecord() throws ParameterWriteException;

	/**
	 * freezeBill takes a receipt record and returns a FreezeResult. deactivateFrozenBill and
	 * freezeAccount share the modifyReceiptStatus flag, and updateFrozenItem writes one receipt
	 * item record.
	 */
	FreezeResult freezeBill(DataRecord receipt) throws ParameterWriteException;

	void deactivateFrozenBill(ConfigScope docId, boolean modifyReceiptStatus) throws ParameterWriteException;

	DataRecord freezeAccount(ConfigScope scope, boolean modifyReceiptStatus) throws ParameterWriteException;

	void updateFrozenItem(DataRecord receiptItem) throws ParameterWriteException;

	DataRecord persistDataRecord(DataRecord data) throws ParameterWriteException;

	boolean readDocumentFlag() throws ParameterWriteException;

	/**
	 * readStoreInfo declares no checked exception and readCompanyInfo does; both return ShopInfo,
	 * the type saveShopInfo writes and DocumentFieldFiller fills printout fields from.
	 */
	ShopInfo readStoreInfo();

	String readStoreInfoText(int id, int deviceNumber) throws ParameterWriteException;

	ShopInfo readCompanyInfo() throws ParameterWriteException;

	void saveShopInfo(ShopInfo document) throws ParameterWriteException;

	/**
	 * These two date-range cursors also take beforeDocumentId, which the invoice, refund and fuel
	 * listings below lack.
	 */
	RecordCursor listReceipts(DateFormatter from, DateFormatter to, ConfigScope beforeDocumentId) throws ParameterWriteException;

	RecordCursor listReceiptDeliveries(DateFormatter from, DateFormatter to, ConfigScope beforeDocumentId) throws ParameterWriteException;

	/**
	 * readReceipt has two overloads: one by scope with the dimasSoldItems flag, the other by two
	 * ints, a document type and a sale operator id.
	 */
	StoredReceipt readReceipt(ConfigScope scope, boolean dimasSoldItems) throws ParameterWriteException;

	ConfigScope readLastDocument(int documentType, int deviceNumber) throws ParameterWriteException;

	StoredReceipt readReceipt(int documentType, int saleOperatorId) throws ParameterWriteException;

	DataRecord readDocumentByType(OperationMode documentType) throws ParameterWriteException;

	/**
	 * Stores the comment texts of the documents of the type and whether a comment is obligatory.
	 */
	void saveDocumentSettings(OperationMode documentType, java.util.List<String> texts, boolean commentObligatory)
			throws ParameterWriteException;

	void markDocuments(OperationMode documentType, boolean saveLinkedDocumentsOnly, String[] posIds) throws ParameterWriteException;

	void saveReturn(ReturnDocument document) throws ParameterWriteException;

	boolean isConnected();

	RecordCursor listInvoices(DateFormatter from, DateFormatter to) throws ParameterWriteException;

	RecordCursor listInvoiceItems(DateFormatter from, DateFormatter to) throws ParameterWriteException;

	RecordCursor listReceiptsByNumber(String docNo, Amount amount) throws ParameterWriteException;

	RecordCursor listRefunds(DateFormatter from, DateFormatter to) throws ParameterWriteException;

	RecordCursor listRefundInvoices(DateFormatter from, DateFormatter to) throws ParameterWriteException;

	ReturnDocument readRefundForReceipt(ConfigScope scope) throws ParameterWriteException;

	DataRecord readInvoiceInfo(ConfigScope invoiceNo) throws ParameterWriteException;

	/**
	 * Invoice lookups key on year, number and device number rather than on a scope;
	 * readInvoiceRecord adds a user id and a requested line count.
	 */
	List<Pos72ReceiptDescription> findReceiptDescriptions(int documentType, String filterText) throws ParameterWriteException;

	Pos72ReceiptDescription readInvoiceDescription(int invoiceYear, int invoiceNumber, int invoiceDeviceNumber) throws ParameterWriteException;

	InvoiceRecord readInvoiceRecord(int invoiceYear, int invoiceNumber, int invoicedvcNum, int invoiceUserId, int requestedLineCount) throws ParameterWriteException;

	ArrayList<BalanceEntry> saveRecipe(RecipeDocument document, OperationMode documentType) throws ParameterWriteException;

	void saveRefund(RefundDocument document) throws ParameterWriteException;

	RefundDocument readRefund(ConfigScope scope) throws ParameterWriteException;

	void readAndIncrementCounter(OperationMode documentType, int deviceNumber, DateFormatter remarks, int value) throws ParameterWriteException;

	/**
	 * These activateReceipt overloads return an Amount. They differ in whether sale and order
	 * scopes, an item record, or only the amount and next document id are passed.
	 */
	Amount activateReceipt(ConfigScope saleDocId, Amount amount, ConfigScope orderDocId, ConfigScope nextDocumentId) throws ParameterWriteException;

	Amount activateReceipt(Amount amount, ConfigScope nextDocumentId) throws ParameterWriteException;

	Amount activateReceipt(ConfigScope saleScope, DataRecord item, ConfigScope orderScope) throws ParameterWriteException;

	void saveKitchenOrderNumber(ConfigScope docId, String orderNo) throws ParameterWriteException;

	void saveDebitNote(Receipt debitNote) throws ParameterWriteException;

	void setUpdatedDocumentStatus(ConfigScope docId) throws ParameterWriteException;

	RecordCursor listFuelTransactions(DateFormatter from, DateFormatter to) throws ParameterWriteException;

	/**
	 * This listDocuments overload adds beforeDocumentId and a boxed Integer maxRowCount, which can
	 * be null; the overload at the end lacks both. Neither declares a checked exception.
	 */
	RecordCursor listDocuments(int[] documentTypes, DateFormatter from, DateFormatter to, SearchCriteria searchCriteria, ConfigScope beforeDocumentId, Integer maxRowCount, DocumentTypeSet omittedDocumentTypes);

	RecordCursor readLinkedBillItems(String posId) throws ParameterWriteException;

	DataRecord readBillItem(int docType, int deviceNumber, int billItemId) throws ParameterWriteException;

	/**
	 * Takes a frozenBill flag with the document scope and date, whereas readBillItem keys one item
	 * by type, device number and id.
	 */
	DataRecord readBillItems(ConfigScope docId, DateFormatter remarks, boolean frozenBill) throws ParameterWriteException;

	DateFormatter readLastFiscalReportDate() throws ParameterWriteException;

	ArrayList<FiscalReportLine> calculateFiscalReport(DateFormatter reportDate) throws ParameterWriteException;

	void deactivateDiscountRules();

	PayInDocument readReceiptFull(ConfigScope scope) throws ParameterWriteException;

	CashMovement readPayInOut(OperationMode documentType, ConfigScope docId) throws ParameterWriteException;

	CashMovement readPayInOutDetails(ConfigScope docId) throws ParameterWriteException;

	DateFormatter readLastReceiptUpdate(ConfigScope docId) throws ParameterWriteException;

	void setOrderDocumentStatus(ConfigScope docId, int status) throws ParameterWriteException;

	/**
	 * Paired with readBonEditFlag: both take only the document scope.
	 */
	void clearBonEditFlag(ConfigScope docId) throws ParameterWriteException;

	boolean readBonEditFlag(ConfigScope docId) throws ParameterWriteException;

	RecordCursor listDocuments(int[] documentTypes, DateFormatter from, DateFormatter to, SearchCriteria searchCriteria, DocumentTypeSet omittedDocumentTypes);

	boolean checkDocumentsExistBefore(int deviceNumber, ConfigScope beforeDocId, DateFormatter beforeDate) throws ParameterWriteException;
}
