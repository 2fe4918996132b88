package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * The premium gateway: shifts and their settlements, the cash drawer, partial pickups of cash,
 * operators, payment forms and currencies, and the sales, VAT, department and cashier reports over
 * the receipts in the database. It is also the program's report service, its database reports, the
 * source of the cashiers' shift states and the Pospremium service.
 */
public interface DataGateway extends PosDatabase.ReportService, PosDatabase.Reports, CashierShiftSource, PospremiumService {

    void close();

    /** Sales totals of each till (all tills when tillIds is null or empty) in the date range. */
    RecordCursor getSalesSummary(DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> tillIds) throws DatabaseException;

    /** Net, VAT and gross totals of each VAT rate (all tills when tillIds is null or empty) in the date range. */
    RecordCursor getVatSummary(DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> tillIds) throws DatabaseException;

    CashierOperations getCashierService();

    DataRegistry getRegistry();

    CashierShiftChange getCashierShiftChange(ConfigScope scope, DateFormatter fromDate) throws ParameterWriteException;

    DataList getCashDrawerState() throws ParameterWriteException;

    UserSession getOperator(ConfigScope scope) throws ParameterWriteException;

    PaymentForm getPaymentForm(ConfigScope scope) throws ParameterWriteException;

    CashierPaymentForm[] getPaymentFormsByCashier(ConfigScope scope) throws ParameterWriteException;

    Currency getCurrency(ConfigScope scope) throws ParameterWriteException;

    /**
     * The status of the operator's last shift; null when the operator has none or it cannot be read.
     */
    ShiftStatus getShiftStatus(ConfigScope scope);

    DataList getCashierShiftStatus(ConfigScope scope, ShiftStatus statuses) throws ParameterWriteException;

    /**
     * The shop's data.
     */
    ShopInfo getDocument() throws ParameterWriteException;

    Currency[] getCurrencies() throws ParameterWriteException;

    PaymentForm[] getAllPaymentForms() throws ParameterWriteException;

    ConfigScope savePartialReceipt(DataRecord info) throws ParameterWriteException;

    DataRecord getShiftTimes(ConfigScope scope) throws ParameterWriteException;

    ConfigScope saveShiftSettlement(ShiftSettlement doc) throws ParameterWriteException;

    ShiftSettlement getShiftSettlement(ConfigScope scope) throws ParameterWriteException;

    ShiftSettlement getShiftSettlementDocument(ConfigScope scope) throws ParameterWriteException;

    DataList getSettledShifts(ConfigScope scope, DateFormatter fromDate, DateFormatter toDate) throws ParameterWriteException;

    DataList getSettledShiftsFiltered(ConfigScope scope, DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> operators) throws ParameterWriteException;

    DataList getFiscalReport(ConfigScope scope, DateFormatter fromDate, DateFormatter toDate) throws ParameterWriteException;

    /**
     * Throws DatabaseException, while the other partial receipt reads throw
     * ParameterWriteException; callers must catch each kind.
     */
    PartialReceipt getPartialReceipt(ConfigScope scope) throws DatabaseException;

    DataList getPartialReceiptList(ConfigScope scope, DateFormatter fromDate, DateFormatter toDate) throws ParameterWriteException;

    PartialReceiptDocument getPartialReceiptDocument(ConfigScope scope) throws ParameterWriteException;

    DataList getTransactions(ConfigScope date, DateFormatter fromDate, DateFormatter toDate, String receiptPrefix, boolean fiscal) throws DatabaseException;

    RecordCursor getSalesDetails(DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> tillIds) throws DatabaseException;

    RecordCursor getItemSales(DateFormatter fromDate, DateFormatter toDate, ConfigScope barcode) throws DatabaseException;

    RecordCursor getItemDetails(DateFormatter fromDate, DateFormatter toDate, ConfigScope barcode) throws DatabaseException;

    RecordCursor getPaymentTotals() throws DatabaseException;

    RecordCursor getTaxTotals() throws DatabaseException;

    RecordCursor getDepartmentSales(List<ConfigScope> tillIds, IdFilter departIds, DateFormatter fromDate, DateFormatter toDate) throws DatabaseException;

    RecordCursor getDepartmentDetails(List<ConfigScope> tillIds, IdFilter departIds, DateFormatter fromDate, DateFormatter toDate) throws DatabaseException;

    RecordCursor getDiscountSummary(List<ConfigScope> tillIds, IdFilter barcodes, DateFormatter fromDate, DateFormatter toDate) throws DatabaseException;

    RecordCursor getCashMovements(List<ConfigScope> tillIds, IdFilter operators, DateFormatter fromDate, DateFormatter toDate) throws DatabaseException;

    RecordCursor getCashRegisterSummary(ConfigScope tillId) throws DatabaseException;

    RecordCursor getCashRegisterDetails(ConfigScope tillId) throws DatabaseException;

    CashierReport getCashierReport(ConfigScope code, ReportType type) throws DatabaseException;

    Receipt getCashDrawerSnapshot(ConfigScope code) throws DatabaseException;

    CashDrawerStatus getCashDrawerStatus() throws DatabaseException;

    PaymentFormCounter[] getPaymentFormCounters(ConfigScope code) throws ParameterWriteException;

    ConfigurationSet getConfigurationA();

    ConfigurationSet getConfigurationB();

    ConfigurationSet getConfigurationC();

    RecordCursor getTotals() throws DatabaseException;

    CashierTotals getCashierTotals(ConfigScope code, DateFormatter fromDate, DateFormatter toDate) throws DatabaseException;
}
