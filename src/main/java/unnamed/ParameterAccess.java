package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.pos72db.ParameterKey;

/**
 * The program's parameters in its data source: parameters of a section by connection, the
 * configuration values of a station or group (scope), the stations and their groups, and the
 * business switches read from the back-office parameters (sections "_pcm" and "_mm").
 */
public interface ParameterAccess {

	// --- parameters of a section

	String getParameter(String section, String name) throws CategoryStorageException;

	String getParameterFromStore(String section, String name) throws CategoryStorageException;

	/**
	 * The parameters (Section, Name, Value) of the section that is the first element of the key,
	 * and of the name that is the second, when there is one.
	 */
	RecordCursor runQuery(String[] primaryKey) throws CategoryStorageException;

	HashMap<String, String> readParameterMap(String[] parentPrimaryKey) throws ParameterWriteException;

	/**
	 * ParameterTable saves an edited row through this. It then deletes the stored section and name
	 * when either one changed.
	 */
	void saveParameter(String section, String name, String value) throws ParameterWriteException;

	void deleteParameter(String section, String name) throws ParameterWriteException;

	void deleteParameters(String section, String name) throws ParameterWriteException;

	/**
	 * The parameter of the section on the connection.
	 */
	String getParameterWithDefault(String connection, String section, String name) throws CategoryStorageException;

	/**
	 * Saves the parameter of the section on the connection.
	 */
	void saveCurrencyParameter(String connection, String section, String name, String value)
			throws ParameterWriteException;

	void deleteCurrencyParameter(String connection, String section, String name) throws ParameterWriteException;

	void deleteCurrencyParameters(String connection, String section, String name) throws ParameterWriteException;

	// --- stations and their groups

	/**
	 * The stations of the shop (the rows of table Pos): all of them when allStations, else the
	 * ones other than this station.
	 */
	RecordCursor getWorkstationList(boolean allStations) throws ParameterWriteException;

	RecordCursor getWorkstationListFiltered(boolean allStations, WorkstationFilter[] filters);

	/**
	 * The groups of cash desks, the inactive ones too when inactiveGroupsIncluded.
	 */
	ArrayList<CashDeskGroup> getCashDeskGroupList(boolean inactiveGroupsIncluded) throws ParameterWriteException;

	// --- configuration values of a scope

	void requestConfigRefresh(String name, ConfigRefreshRequest request, ConfigScope scope)
			throws ParameterWriteException;

	String readConfigParameter(ConfigScope scope, String section, String name) throws CategoryStorageException;

	void saveConfigParameter(ConfigScope scope, String section, String name, String value)
			throws ParameterWriteException;

	void deleteConfigParameter(ConfigScope scope, String section, String name) throws ParameterWriteException;

	void deleteConfigParameters(ConfigScope scope, String section, String name) throws ParameterWriteException;

	/**
	 * Whether a configuration value of the section is stored for some station.
	 */
	boolean checkConfigForWorkstation(String section, ConfigScope scope) throws ParameterWriteException;

	boolean isConfigured();

	boolean isAvailable(ProgressMonitor progressMonitor) throws ParameterWriteException;

	String getConfigParameter(String section, String name) throws ParameterWriteException;

	void setConfigParameter(String section, String name, String value, boolean makeBackup)
			throws ParameterWriteException;

	void removeConfigParameter(String section, String name) throws ParameterWriteException;

	ConfigProvider getLocalConfigStore();

	// --- business switches

	boolean isPriceFifoInPriceStore();

	Integer getDeliveryInTransit();

	boolean isSupportProductSerialNumbers();

	boolean isOrderFromCustomerStatusLimit();

	LotNumberSearchMode getLotNumberReceiptMode();

	LotNumberSearchMode getLotNumberOtherDocsMode();

	boolean isEditableMultiplierOnItem();

	boolean isVatRecalculatedInRates();

	/**
	 * The next number of a request to the PC-Loyalty service.
	 */
	Amount generatePcLoyaltyRequestNumber() throws ParameterWriteException;

	/**
	 * The end of the closed period; null when none is set.
	 */
	DateFormatter getEndOfClosedPeriod() throws Exception;

	/**
	 * From here on, the switches declare plain Exception, so callers must catch broadly. The
	 * boolean switches above declare none.
	 */
	boolean isSupportDiscountRule() throws Exception;

	boolean isEditOrdersPcm2www();

	boolean isFindCustomerByTaxNumberOnNewDocuments() throws Exception;

	boolean isNotCheckingCustomerTaxNumber() throws Exception;

	TaxCheckMode getCheckTinCustomer() throws Exception;

	UniqueTinCheckMode getCheckUniqueTinCustomer() throws Exception;

	TaxCheckMode getControlSaleTaxPayerVat() throws Exception;

	PersonInvoiceMode getAllowCustomerIsPersonInvoiceVat() throws Exception;

	TaxCheckMode getControlSaleTaxPayerUE() throws Exception;

	/**
	 * Gives NO, YES or ASK: whether returnable packaging is added to a sale, always or after
	 * asking.
	 */
	PackagingSaleMode getSaleAutoPackaging() throws Exception;

	TaxCheckMode getControlSaleNonUE() throws Exception;

	/**
	 * The mode is read for any parameter key, as a TaxCheckMode.
	 */
	TaxCheckMode getEnumParameter(ParameterKey key) throws Exception;

	TaxCheckMode getControlDeliveryTaxPayerVat() throws Exception;

	TaxCheckMode getControlDeliveryTaxPayerUE() throws Exception;

	NipPrintSource getPrintFiscalNipSource() throws Exception;

	TaxCheckMode getSalePackagingModifiesPayment() throws Exception;

	KpkwMode getAutoKpkwIfCash() throws Exception;

	KpkwMode getAutoKpkwIfCard() throws Exception;

	TaxCheckMode getSaleFactToPairWithoutNip() throws Exception;

	String getCountryCode() throws Exception;

	TaxCheckMode getSaleBlockInvoiceForPairWithNip() throws Exception;

	TaxCheckMode getControlDeliveryNonUE() throws Exception;

	boolean isPaymentOnExternalReleaseDocument();

	boolean isPrintRegisterNumberBdo();

	boolean isSupportArticle();

	/**
	 * Forwards to isSupportProductSerialNumbers. Overriding that method changes this too, unless
	 * this one is overridden as well.
	 */
	default boolean i() {
		return isSupportProductSerialNumbers();
	}

	/**
	 * Forwards to getLotNumberOtherDocsMode, so both give the same mode unless this is overridden.
	 */
	default LotNumberSearchMode g() {
		return getLotNumberOtherDocsMode();
	}

	/**
	 * Forwards to getSaleAutoPackaging and passes on any exception it throws.
	 */
	default PackagingSaleMode u() throws Exception {
		return getSaleAutoPackaging();
	}
}
