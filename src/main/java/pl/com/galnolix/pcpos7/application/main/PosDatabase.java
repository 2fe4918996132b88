package pl.com.galnolix.pcpos7.application.main;

import java.util.List;

import javax.swing.table.TableModel;

import unnamed.BusinessException;
import unnamed.CashMovement;
import unnamed.CashierInfo;
import unnamed.CashierRegistry;
import unnamed.ConfigScope;
import unnamed.Customer;
import unnamed.CustomerException;
import unnamed.CustomerQuery;
import unnamed.DataRecord;
import unnamed.DatabaseException;
import unnamed.DatabaseService;
import unnamed.DateException;
import unnamed.DateFormatter;
import unnamed.DocumentListRequest;
import unnamed.InvoiceCorrection;
import unnamed.ParameterWriteException;
import unnamed.PaymentSet;
import unnamed.ProgressMonitor;
import unnamed.ProgressMonitor2;
import unnamed.Receipt;
import unnamed.SearchCriteria;
import unnamed.DocumentTypeSet;
import unnamed.SaleDocument;
import unnamed.ReceiptCorrection;
import unnamed.ReceiptFilter;
import unnamed.RecordCursor;
import unnamed.ServerMode;
import unnamed.ShopInfo;
import unnamed.StationStateStore;
import unnamed.StorageException;
import unnamed.UserSession;
import unnamed.OperationMode;

/**
 * Baza danych stanowiska POS widziana przez okno główne: magazyny danych, dokumenty, raporty,
 * synchronizacja i kopia zapasowa.
 */
public interface PosDatabase {

	ServerMode getServerMode();

	String getServerVersion() throws ParameterWriteException;

	int getPosNumber();

	int getPosId();

	ShopInfo getShopInfo();

	Synchronizer getSynchronizer();

	CashierRegistry getCashierRegistry();

	CashierRepository getCashierRepository();

	RecordStore getProducts();

	RecordStore getVatTables();

	RecordStore getVatRates();

	RecordStore getCurrencies();

	RecordStore getPaymentForms();

	RecordStore getPrices();

	RecordStore getStocks();

	ReceiptRepository getReceiptRepository();

	DrawerCounter getDrawerCounter();

	/**
	 * The file, password and compression flag are passed through unchanged. A failure surfaces as
	 * DatabaseException.
	 */
	void backup(ProgressMonitor2 monitor, String file, String password, boolean compress) throws DatabaseException;

	/**
	 * Usuwa z bazy dokumenty i dane do podanego dnia; postęp zgłasza na monitorze, którego nie kończy.
	 */
	void clean(DateFormatter upTo, ProgressMonitor2 monitor) throws DatabaseException;

	Reports getReports();

	ReportService getReportService();

	DocumentStore getDocuments();

	CustomerStore customers();

	OperatorStore operators();

	DatabaseService getProductService();

	ParameterStore getParameterStore();

	StationStateStore getStationStateStore();

	LoyaltyState getLoyalty();

	ReplicationConfig getReplicationConfig();

	/**
	 * Always the same value as getPosNumber(). An implementation that overrides only one of the
	 * two makes them disagree.
	 */
	default int Y() {
		return getPosNumber();
	}

	/** The products of the station, as the store that reads their stock and records. */
	default unnamed.ProductLookup F() {
		// The cast holds only when the implementation's products store also implements
		// ProductLookup. Otherwise this throws ClassCastException.
		return (unnamed.ProductLookup) getProducts();
	}

	/**
	 * Follows customers(), so an override of customers() is picked up here too.
	 */
	default CustomerStore N() {
		return customers();
	}

	/**
	 * Follows getPaymentForms(), so an override of that method is picked up here too.
	 */
	default RecordStore K() {
		return getPaymentForms();
	}

	/** The program's parameters kept in the database. */
	default unnamed.ParameterAccess V() {
		// Reads the program-wide registration, not this instance, so every PosDatabase returns the
		// same access. In PosStart the ParameterAccess is registered before the database itself.
		return AppFlags.getParameterAccess();
	}

	/** Pełna synchronizacja danych z serwerem. */
	interface Synchronizer {

		boolean isFullSyncSupported();

		boolean synchronizeAll(ProgressMonitor2 monitor) throws StorageException;
	}

	/** Kasjerzy zapisani w bazie. */
	interface CashierRepository {

		List<Cashier> getAll();
	}

	/** Tabela danych (towary, stawki VAT, waluty, formy płatności, ceny, stany) dla edytorów i źródeł danych. */
	interface RecordStore {
	}

	/** Licznik otwarć szuflady. */
	interface DrawerCounter {

		void recordDrawerOpening();
	}

	/** Raporty z bazy. */
	interface Reports {

		/**
		 * The three flags select which kinds of goods the stock report takes in.
		 */
		RecordCursor stockQuantities(boolean services, boolean prepaid, boolean hidden) throws ParameterWriteException;

		RecordCursor operationHistory(DateFormatter from, DateFormatter to) throws ParameterWriteException, DateException;

		/** The sales of each hour of the day in the period (Raport godzinowy). */
		RecordCursor hourlySales(DateFormatter from, DateFormatter to) throws ParameterWriteException;

		/** The cashier events recorded in the period (Wykaz zdarzeń monitoringu). */
		RecordCursor monitoringEvents(DateFormatter from, DateFormatter to) throws ParameterWriteException;
	}

	/** Raport sprzedaży towarów; podsumowania sprzedaży i VAT z paragonów. */
	interface ReportService {

		RecordCursor getSalesReport(DateFormatter from, DateFormatter to, boolean allCashiers, List<CashierInfo> cashiers,
				String cardNumber, boolean asPerCash) throws ParameterWriteException, DateException, java.util.zip.DataFormatException;
	}

	/** Parametry programu zapisane w bazie. */
	interface ParameterStore {

		void setValue(String section, String key, String value, boolean local);
	}

	/** Stan modułu lojalnościowego w bazie. */
	interface LoyaltyState {

		boolean isActive();

		/** The loyalty points client over the store. */
		unnamed.LoyaltyService getClient();
	}

	/** Ustawienia replikacji bazy. */
	interface ReplicationConfig {

		boolean isBuffered();
	}

	/** Paragony zapisane w bazie. */
	interface ReceiptRepository {

		/**
		 * lock is passed with the read. DocumentStore.readReceipt takes the same arguments.
		 */
		SaleDocument readReceipt(ConfigScope receiptId, boolean lock) throws ParameterWriteException;

		/** The lines of the receipt the filter selects, one row per line, for display. */
		TableModel getDetails(ReceiptFilter filter) throws DatabaseException;
	}

	/** Dokumenty: parametry dokumentów, paragony, faktury korygujące, wpłaty i wypłaty, zmiany płatności. */
	interface DocumentStore {

		DataRecord readDocumentByType(OperationMode type) throws ParameterWriteException;

		Receipt createReceipt(boolean fiscal);

		/**
		 * Same signature as ReceiptRepository.readReceipt, so both read a receipt by its
		 * ConfigScope id.
		 */
		SaleDocument readReceipt(ConfigScope receiptId, boolean lock) throws ParameterWriteException;

		ReceiptCorrection readRefund(ConfigScope correctionId) throws ParameterWriteException;

		InvoiceCorrection readRefundForReceipt(ConfigScope correctionId) throws ParameterWriteException;

		DataRecord readInvoiceInfo(ConfigScope invoiceId) throws ParameterWriteException;

		CashMovement readPayInOutDetails(ConfigScope movementId) throws ParameterWriteException;

		ShopInfo readStoreInfo();

		/**
		 * The date is read per register number, not per station.
		 */
		DateFormatter readLastDailyReportDate(int registerNumber) throws ParameterWriteException;

		DateFormatter readReceiptCreationDate(ConfigScope receiptId) throws ParameterWriteException;

		int countPaymentHistoryEntries(ConfigScope receiptId) throws ParameterWriteException;

		/**
		 * Replaces the payment forms of an already stored receipt, named by its id.
		 */
		void updatePaymentForReceipt(PaymentSet payments, ConfigScope receiptId) throws ParameterWriteException;

		/**
		 * Naprawia faktury do zwrotów paragonów; postęp zgłasza na monitorze, którego nie kończy.
		 *
		 * @return liczba zmienionych dokumentów
		 */
		int repairReturnInvoices(ProgressMonitor monitor) throws DatabaseException;

		/** Dokumenty, o które prosi lista dokumentów, jako wiersze tabeli. */
		TableModel findDocuments(DocumentListRequest request);

		/**
		 * The documents of the types (OperationMode.getTypeCode()) from the first date to the second
		 * (either may be null), without the omitted types; null when they cannot be read.
		 */
		RecordCursor listDocuments(int[] documentTypes, DateFormatter from, DateFormatter to, SearchCriteria searchCriteria,
				DocumentTypeSet omittedDocumentTypes);
	}

	/** Klienci zapisani w bazie. */
	interface CustomerStore {

		Customer find(CustomerQuery query) throws ParameterWriteException, BusinessException, CustomerException;

		/**
		 * Unlike the query overload, this lookup declares no checked exceptions.
		 */
		Customer find(ConfigScope customerId);

		/**
		 * Same lookup as find(ConfigScope), so overriding find changes this as well.
		 */
		default Customer a(ConfigScope customerId) {
			return find(customerId);
		}
	}

	/** Operatorzy zapisani w bazie. */
	interface OperatorStore {

		/**
		 * Looks up by id. findByName and findByCode below look up by login name or card code.
		 */
		UserSession find(ConfigScope operatorId);

		/** The operator of that login name (case ignored); null when there is none. */
		UserSession findByName(String login);

		/** The operator of that card code; null when there is none. */
		UserSession findByCode(String code);
	}
}
