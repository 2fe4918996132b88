package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The data source of the premium gateway over the program's database: the receipts (Receipt,
 * ReceiptItem, ReceiptPayment, ReceiptVat), payment forms, currencies, operators and their shifts
 * (OperatorShift), the safe's documents, the cashier events (MonitoringEvent), and the gateway's own
 * tables ShiftSettlement and PartialPickup. Dates bound a
 * range on both ends; a null date leaves that end open, and a null or empty list of tills or
 * identifiers limits nothing. Only active receipts (Receipt.Type of {@link OperationMode#RECEIPT})
 * count; voided lines (IsStorno) do not, and returned lines (IsReturn) count negative. Cash is the payment form of code {@link #CASH_CODE}.
 * The "current day" is the day of the database's clock.
 */
public class DataSourceHandle {

    /** The code of the cash payment form. */
    static final String CASH_CODE = "GOT";

    /** The signed quantity and values of a receipt line. */
    private static final String SIGNED = "CASE WHEN ReceiptItem.IsReturn = 1 THEN -1 ELSE 1 END";

    /** The receipts of the day the database's clock is on. */
    private static final String TODAY = " AND Receipt.OperationDate >= CAST(getdate() AS date)";

    /**
     * The shifts with the cash of each: the opening cash, the cash payments taken by the shift's
     * operator since the shift began, and the partial pickups of the shift.
     */
    private static final String SHIFT_CASH = "SELECT OperatorShift.ShiftId, OperatorShift.OperatorId, Operator.Name, "
            + "OperatorShift.ShiftStatus, OperatorShift.ShiftStartDate, OperatorShift.ShiftEndDate, "
            + "COALESCE(OperatorShift.OpeningCash, 0) AS OpeningCash, "
            + "COALESCE((SELECT SUM(ReceiptPayment.Value) FROM ReceiptPayment "
            + "JOIN Receipt ON Receipt.ReceiptId = ReceiptPayment.ReceiptId AND Receipt.PosId = ReceiptPayment.PosId "
            + "JOIN PaymentForm ON PaymentForm.PaymentFormId = ReceiptPayment.PaymentFormId "
            + "WHERE Receipt.OperatorId = OperatorShift.OperatorId AND Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND PaymentForm.Code = :CashCode "
            + "AND Receipt.OperationDate >= OperatorShift.ShiftStartDate "
            + "AND Receipt.OperationDate <= COALESCE(OperatorShift.ShiftEndDate, getdate())), 0) AS CashTaken, "
            + "COALESCE((SELECT SUM(PartialPickup.Amount) FROM PartialPickup "
            + "WHERE PartialPickup.ShiftId = OperatorShift.ShiftId), 0) AS CashPickedUp "
            + "FROM OperatorShift JOIN Operator ON Operator.OperatorId = OperatorShift.OperatorId ";

    /**
     * Owned by this handle: close() closes it.
     */
    private final Database database;
    private final String section;
    private final String station;

    /**
     * @param section the section of the program's parameters (table Parameter) the configuration
     *                sets are read from
     * @param station the station's number, the scope of its own parameters
     */
    public DataSourceHandle(Database database, String section, String station) {
        this.database = database;
        this.section = section;
        this.station = station;
    }

    /**
     * Closes the database.
     */
    public void close() {
        database.close();
    }

    /**
     * @throws DatabaseException the database does not answer
     */
    void checkConnection() throws DatabaseException {
        // Any failure to run the query raises DatabaseException; the returned row is not used.
        first("SELECT 1 AS Ready", SqlQuery.newParams());
    }

    // --- configuration sets: the section's parameters of the program's own database

    /**
     * The values for the whole configuration.
     */
    public ConfigurationSet getConfigurationA() {
        return readParameters("");
    }

    /**
     * The values for this station.
     */
    public ConfigurationSet getConfigurationB() {
        return readParameters(station);
    }

    /**
     * The values this station works with: those of the whole configuration, each replaced by the
     * station's own where it has one.
     */
    public ConfigurationSet getConfigurationC() {
        // General values are read first; this order is what lets the station's values win.
        DataStruct values = parameters("");
        // The station's values overwrite the general ones of the same name. General X=1 and Y=2
        // with station X=5 give X=5 and Y=2.
        values.values.putAll(parameters(station).values);
        return new ConfigurationSet(values);
    }

    private ConfigurationSet readParameters(String scope) {
        return new ConfigurationSet(parameters(scope));
    }

    private DataStruct parameters(String scope) {
        ArrayList<SqlParameter> params = params("Section", section, "Scope", scope);
        DataStruct values = new DataStruct();
        try {
            for (DataRecord row : rows("SELECT Name, Value FROM Parameter WHERE Connection = '' AND Scope = :Scope "
                    + "AND Section = :Section", params)) {
                values.put(row.getString("Name"), row.getString("Value"));
            }
        } catch (DatabaseException e) {
            // The configuration getters declare no checked exception, so a database failure
            // surfaces as IllegalStateException.
            throw new IllegalStateException(e.getMessage(), e);
        }
        return values;
    }

    // --- operators, payment forms, currencies, shop

    UserSession readOperator(ConfigScope operator) {
        return new SqlOperatorStore(database).find(operator);
    }

    DataRecord readPaymentForm(ConfigScope paymentForm) throws DatabaseException {
        // id() throws NumberFormatException for a scope that is not numeric. Returns null when the
        // form does not exist.
        return first("SELECT * FROM PaymentForm WHERE PaymentFormId = :PaymentFormId", params("PaymentFormId", id(paymentForm)));
    }

    PaymentForm[] readPaymentForms() throws DatabaseException {
        // The array keeps the order of the rows, which is by id.
        List<DataRecord> rows = rows("SELECT * FROM PaymentForm ORDER BY PaymentFormId", SqlQuery.newParams());
        PaymentForm[] forms = new PaymentForm[rows.size()];
        for (int i = 0; i < forms.length; i++) {
            forms[i] = DocumentFactory.createPaymentForm(rows.get(i));
        }
        return forms;
    }

    DataRecord readCurrency(ConfigScope currency) throws DatabaseException {
        return first("SELECT * FROM Currency WHERE CurrencyId = :CurrencyId", params("CurrencyId", id(currency)));
    }

    Currency[] readCurrencies() throws DatabaseException {
        List<DataRecord> rows = rows("SELECT * FROM Currency ORDER BY CurrencyId", SqlQuery.newParams());
        Currency[] currencies = new Currency[rows.size()];
        // A single row that fails to convert fails the whole read.
        try {
            for (int i = 0; i < currencies.length; i++) {
                currencies[i] = CurrencyConverter.toCurrency(rows.get(i));
            }
        } catch (ConversionException e) {
            throw new DatabaseException("B\u0142\u0105d odczytu waluty", e);
        }
        return currencies;
    }

    /**
     * The shop's data (not the company's); an empty record when there is none.
     */
    DataRecord readShopInfo() throws DatabaseException {
        // The non-company row with the lowest id.
        DataRecord row = first("SELECT * FROM ShopInfo WHERE IsCompany = :IsCompany ORDER BY ShopInfoId", params("IsCompany", 0));
        return row == null ? new DataStruct() : row;
    }

    // --- shifts

    CashierShiftChange readCashierShiftChange(ConfigScope operator, DateFormatter fromDate) throws DatabaseException {
        ArrayList<SqlParameter> params = params("OperatorId", id(operator), "CashCode", CASH_CODE);
        // Ascending ShiftId makes this the operator's first shift starting at or after fromDate,
        // or the first one ever for a null fromDate. Returns null when there is none.
        DataRecord row = first(SHIFT_CASH + "WHERE OperatorShift.OperatorId = :OperatorId"
                + range("OperatorShift.ShiftStartDate", fromDate, null, params) + " ORDER BY OperatorShift.ShiftId", params);
        return row == null ? null : new CashierShiftChange(row);
    }

    ShiftStatus readShiftStatus(ConfigScope operator) throws DatabaseException {
        // The highest ShiftId is taken as the operator's latest shift. Returns null when the
        // operator has no shift or the stored status matches no ShiftStatus.
        DataRecord row = first("SELECT ShiftStatus FROM OperatorShift WHERE OperatorId = :OperatorId ORDER BY ShiftId DESC",
                params("OperatorId", id(operator)));
        if (row == null) {
            return null;
        }
        for (ShiftStatus status : ShiftStatus.values()) {
            if (status.getValue() == row.getInteger("ShiftStatus")) {
                return status;
            }
        }
        return null;
    }

    /**
     * The shifts of the operator (of every operator for {@link ConfigScope#ALL}) in the status (in
     * any for null), with their cash.
     */
    DataList readCashierShiftStatus(ConfigScope operator, ShiftStatus status) throws DatabaseException {
        ArrayList<SqlParameter> params = params("CashCode", CASH_CODE);
        // 1 = 1 lets each optional filter be appended with a leading AND.
        StringBuilder where = new StringBuilder("WHERE 1 = 1");
        // ConfigScope.ALL drops the operator filter. Any other scope must be numeric, because id()
        // parses it.
        if (!ConfigScope.ALL.equals(operator)) {
            where.append(" AND OperatorShift.OperatorId = :OperatorId");
            params.add(SqlQuery.param("OperatorId", id(operator)));
        }
        if (status != null) {
            where.append(" AND OperatorShift.ShiftStatus = :ShiftStatus");
            params.add(SqlQuery.param("ShiftStatus", status.getValue()));
        }
        return list(SHIFT_CASH + where + " ORDER BY OperatorShift.ShiftId", params);
    }

    DataRecord readShiftTimes(ConfigScope shift) throws DatabaseException {
        return first("SELECT ShiftId, ShiftStartDate, ShiftEndDate FROM OperatorShift WHERE ShiftId = :ShiftId",
                params("ShiftId", id(shift)));
    }

    // --- cash drawer

    /**
     * The shifts open now, each with its cash.
     */
    DataList readCashDrawerState() throws DatabaseException {
        return readCashierShiftStatus(ConfigScope.ALL, ShiftStatus.st00_Open);
    }

    CashDrawerStatus readCashDrawerStatus() throws DatabaseException {
        ArrayList<SqlParameter> params = params("CashCode", CASH_CODE, "ShiftStatus", ShiftStatus.st00_Open.getValue());
        // Sums SHIFT_CASH over the open shifts. Cash taken there is matched by operator and time
        // span, not by till, and runs to now for a shift with no end. With no open shift the
        // aggregate still yields one row: a count of 0 and, through COALESCE, sums of 0.
        return new CashDrawerStatus(first("SELECT COUNT(*) AS ShiftCount, COALESCE(SUM(OpeningCash), 0) AS OpeningCash, "
                + "COALESCE(SUM(CashTaken), 0) AS CashTaken, COALESCE(SUM(CashPickedUp), 0) AS CashPickedUp FROM ("
                + SHIFT_CASH + "WHERE OperatorShift.ShiftStatus = :ShiftStatus) AS Shifts", params));
    }

    /**
     * The last receipt the operator issued in the open shift, as the program's documents load it;
     * null when there is none.
     */
    Receipt readLastReceipt(ConfigScope operator) throws DatabaseException {
        // Newest first, with ReceiptId breaking ties at the same time. Only receipts since the
        // start of an open shift of the operator qualify.
        DataRecord row = first("SELECT Receipt.PosId, Receipt.ReceiptId FROM Receipt JOIN OperatorShift ON OperatorShift.OperatorId = Receipt.OperatorId "
                + "WHERE Receipt.OperatorId = :OperatorId AND Receipt.Type = :ReceiptType AND OperatorShift.ShiftStatus = :ShiftStatus "
                + "AND Receipt.OperationDate >= OperatorShift.ShiftStartDate ORDER BY Receipt.OperationDate DESC, Receipt.ReceiptId DESC",
                params("OperatorId", id(operator), "ShiftStatus", ShiftStatus.st00_Open.getValue()));
        if (row == null) {
            return null;
        }
        try {
            // The program's documents load a receipt by a "PosId/ReceiptId" scope, for example
            // 3/1502.
            return AppFlags.getDatabase().getDocuments().readReceipt(new ConfigScope(row.getScope("PosId") + "/" + row.getScope("ReceiptId")), false);
        } catch (ParameterWriteException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }

    CashierPaymentForm[] readPaymentFormsByCashier(ConfigScope operator) throws DatabaseException {
        // One entry per payment form the operator took in the open shift, ordered by form id.
        // Forms that were not used are absent.
        List<DataRecord> rows = openShiftPayments(operator);
        CashierPaymentForm[] forms = new CashierPaymentForm[rows.size()];
        for (int i = 0; i < forms.length; i++) {
            forms[i] = new CashierPaymentForm(rows.get(i));
        }
        return forms;
    }

    PaymentFormCounter[] readPaymentFormCounters(ConfigScope operator) throws DatabaseException {
        // Same rows as readPaymentFormsByCashier, wrapped as counters instead.
        List<DataRecord> rows = openShiftPayments(operator);
        PaymentFormCounter[] counters = new PaymentFormCounter[rows.size()];
        for (int i = 0; i < counters.length; i++) {
            counters[i] = new PaymentFormCounter(rows.get(i));
        }
        return counters;
    }

    /**
     * The payments the operator took in the open shift, by payment form: the number of payments
     * and their value.
     */
    private List<DataRecord> openShiftPayments(ConfigScope operator) throws DatabaseException {
        return rows("SELECT PaymentForm.PaymentFormId, PaymentForm.Code, PaymentForm.Name, COUNT(*) AS PaymentCount, "
                + "SUM(ReceiptPayment.Value) AS Value FROM ReceiptPayment "
                + "JOIN Receipt ON Receipt.ReceiptId = ReceiptPayment.ReceiptId AND Receipt.PosId = ReceiptPayment.PosId "
                + "JOIN PaymentForm ON PaymentForm.PaymentFormId = ReceiptPayment.PaymentFormId "
                + "JOIN OperatorShift ON OperatorShift.OperatorId = Receipt.OperatorId AND OperatorShift.ShiftStatus = :ShiftStatus "
                + "WHERE Receipt.OperatorId = :OperatorId AND Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND Receipt.OperationDate >= OperatorShift.ShiftStartDate "
                + "GROUP BY PaymentForm.PaymentFormId, PaymentForm.Code, PaymentForm.Name ORDER BY PaymentForm.PaymentFormId",
                params("OperatorId", id(operator), "ShiftStatus", ShiftStatus.st00_Open.getValue()));
    }

    // --- shift settlements

    /**
     * Saves the settlement of a shift (ShiftId, OperatorId, CashCounted, Remarks), with the cash the
     * drawer should hold for the shift: the opening cash and the cash taken less the partial
     * pickups.
     *
     * @return the id of the settlement
     */
    ConfigScope saveShiftSettlement(ShiftSettlement settlement) throws DatabaseException {
        DataRecord doc = settlement.toRecord();
        // Remarks is bound as null when the record has no such field. CashCode, and ReceiptType
        // through execute(), feed the SHIFT_CASH subquery.
        ArrayList<SqlParameter> params = params("ShiftId", id(doc.getScope("ShiftId")), "OperatorId", id(doc.getScope("OperatorId")),
                "CashCounted", doc.getDecimal("CashCounted"), "Remarks", doc.hasField("Remarks") ? doc.getString("Remarks") : null,
                "CashCode", CASH_CODE);
        // The database works out CashExpected in the same statement, from SHIFT_CASH of the shift.
        // Opening 200.00, cash taken 1350.00 and pickups 500.00 give 1050.00. :ShiftId is used
        // twice but bound once. A shift id with no OperatorShift row leaves the SELECT empty, so
        // no row is inserted.
        int settlementId = execute("INSERT INTO ShiftSettlement (ShiftId, OperatorId, SettlementDate, CashExpected, CashCounted, Remarks) "
                + "SELECT :ShiftId, :OperatorId, getdate(), OpeningCash + CashTaken - CashPickedUp, :CashCounted, :Remarks FROM ("
                + SHIFT_CASH + "WHERE OperatorShift.ShiftId = :ShiftId) AS Shift", params);
        // The generated id becomes the settlement's scope.
        return new ConfigScope(String.valueOf(settlementId));
    }

    ShiftSettlement readShiftSettlement(ConfigScope settlement) throws DatabaseException {
        DataRecord row = first("SELECT * FROM ShiftSettlement WHERE SettlementId = :SettlementId",
                params("SettlementId", id(settlement)));
        return row == null ? null : new ShiftSettlement(row);
    }

    /**
     * The last settlement of the shift; null when it has none.
     */
    ShiftSettlement readShiftSettlementOfShift(ConfigScope shift) throws DatabaseException {
        // The highest SettlementId is the last settlement when a shift has several.
        DataRecord row = first("SELECT * FROM ShiftSettlement WHERE ShiftId = :ShiftId ORDER BY SettlementId DESC",
                params("ShiftId", id(shift)));
        return row == null ? null : new ShiftSettlement(row);
    }

    /**
     * The settlements made in the date range of the shifts of the till's operators, with the
     * operator's name.
     */
    DataList readSettledShifts(ConfigScope till, DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> operators)
            throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        return list("SELECT ShiftSettlement.*, Operator.Name FROM ShiftSettlement "
                + "JOIN Operator ON Operator.OperatorId = ShiftSettlement.OperatorId WHERE 1 = 1"
                + range("ShiftSettlement.SettlementDate", fromDate, toDate, params)
                + in("ShiftSettlement.OperatorId", operators, params) + " ORDER BY ShiftSettlement.SettlementId", params);
    }

    // --- partial pickups

    /**
     * Saves a partial pickup of cash (PosId, ShiftId, OperatorId, Amount, Remarks) made now.
     *
     * @return the id of the pickup
     */
    ConfigScope savePartialReceipt(DataRecord info) throws DatabaseException {
        // ShiftId is optional. Without it the pickup belongs to no shift, and SHIFT_CASH, which
        // matches pickups by ShiftId, counts it in no shift's CashPickedUp.
        ArrayList<SqlParameter> params = params("PosId", id(info.getScope("PosId")), "ShiftId",
                info.hasValue("ShiftId") ? id(info.getScope("ShiftId")) : null, "OperatorId", id(info.getScope("OperatorId")),
                "Amount", info.getDecimal("Amount"), "Remarks", info.hasField("Remarks") ? info.getString("Remarks") : null);
        int pickupId = execute("INSERT INTO PartialPickup (PosId, ShiftId, OperatorId, PickupDate, Amount, Remarks) "
                + "VALUES (:PosId, :ShiftId, :OperatorId, getdate(), :Amount, :Remarks)", params);
        return new ConfigScope(String.valueOf(pickupId));
    }

    PartialReceipt readPartialReceipt(ConfigScope pickup) throws DatabaseException {
        DataRecord row = first("SELECT * FROM PartialPickup WHERE PartialPickupId = :PartialPickupId",
                params("PartialPickupId", id(pickup)));
        return row == null ? null : new PartialReceipt(row);
    }

    PartialReceiptDocument readPartialReceiptDocument(ConfigScope pickup) throws DatabaseException {
        // The LEFT JOIN keeps pickups with no shift, whose ShiftStartDate is then null. The inner
        // join on Operator drops a pickup whose operator row is missing.
        DataRecord row = first("SELECT PartialPickup.*, Operator.Name AS OperatorName, OperatorShift.ShiftStartDate FROM PartialPickup "
                + "JOIN Operator ON Operator.OperatorId = PartialPickup.OperatorId "
                + "LEFT JOIN OperatorShift ON OperatorShift.ShiftId = PartialPickup.ShiftId "
                + "WHERE PartialPickup.PartialPickupId = :PartialPickupId", params("PartialPickupId", id(pickup)));
        return row == null ? null : new PartialReceiptDocument(row);
    }

    /**
     * The partial pickups of the operator (of every operator for {@link ConfigScope#ALL}) in the
     * date range.
     */
    DataList readPartialReceiptList(ConfigScope operator, DateFormatter fromDate, DateFormatter toDate) throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        String where = range("PickupDate", fromDate, toDate, params);
        if (!ConfigScope.ALL.equals(operator)) {
            where += " AND OperatorId = :OperatorId";
            params.add(SqlQuery.param("OperatorId", id(operator)));
        }
        return list("SELECT * FROM PartialPickup WHERE 1 = 1" + where + " ORDER BY PartialPickupId", params);
    }

    /**
     * The partial pickups of cash, with the operator's name.
     */
    RecordCursor readCashMovements(List<ConfigScope> tillIds, IdFilter operators, DateFormatter fromDate, DateFormatter toDate)
            throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        // Both in() filters name their parameters after their column, PartialPickupPosId0 and
        // PartialPickupOperatorId0 onward, so they do not collide.
        return query("SELECT PartialPickup.PartialPickupId, PartialPickup.PosId, PartialPickup.PickupDate, PartialPickup.Amount, "
                + "PartialPickup.Remarks, Operator.Name FROM PartialPickup JOIN Operator ON Operator.OperatorId = PartialPickup.OperatorId "
                + "WHERE 1 = 1" + range("PartialPickup.PickupDate", fromDate, toDate, params)
                + in("PartialPickup.PosId", tillIds, params) + in("PartialPickup.OperatorId", ids(operators), params)
                + " ORDER BY PartialPickup.PickupDate", params);
    }

    // --- receipts

    /**
     * The active receipts of the till in the date range whose number starts with the prefix (any
     * number for an empty one); with fiscal, only those printed on the fiscal printer.
     */
    DataList readTransactions(ConfigScope till, DateFormatter fromDate, DateFormatter toDate, String receiptPrefix, boolean fiscal)
            throws DatabaseException {
        // A null prefix is bound as an empty one. Fiscal receipts are those with a PrinterNumber.
        ArrayList<SqlParameter> params = params("PosId", id(till), "Prefix", receiptPrefix == null ? "" : receiptPrefix);
        return list("SELECT * FROM Receipt WHERE Receipt.PosId = :PosId AND Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType"
                + range("Receipt.OperationDate", fromDate, toDate, params) + " AND Receipt.DocNr LIKE :Prefix || '%'"
                + (fiscal ? " AND Receipt.PrinterNumber IS NOT NULL" : "") + " ORDER BY Receipt.OperationDate", params);
    }

    /**
     * The fiscal receipts of the till, by day: their number and gross total.
     */
    DataList readFiscalReport(ConfigScope till, DateFormatter fromDate, DateFormatter toDate) throws DatabaseException {
        ArrayList<SqlParameter> params = params("PosId", id(till));
        // Grouped by calendar day; days without fiscal receipts are absent.
        return list("SELECT CAST(Receipt.OperationDate AS date) AS Day, COUNT(*) AS ReceiptCount, SUM(Receipt.TotalBrutto) AS TotalBrutto "
                + "FROM Receipt WHERE Receipt.PosId = :PosId AND Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND Receipt.PrinterNumber IS NOT NULL"
                + range("Receipt.OperationDate", fromDate, toDate, params) + " GROUP BY CAST(Receipt.OperationDate AS date) ORDER BY Day",
                params);
    }

    /**
     * The sales of each till in the date range: the number of receipts and their gross total.
     */
    RecordCursor readSalesSummary(DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> tillIds) throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        // Only tills with receipts in the range appear.
        return query("SELECT Receipt.PosId, COUNT(*) AS ReceiptCount, SUM(Receipt.TotalBrutto) AS TotalBrutto FROM Receipt "
                + "WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType" + range("Receipt.OperationDate", fromDate, toDate, params)
                + in("Receipt.PosId", tillIds, params) + " GROUP BY Receipt.PosId ORDER BY Receipt.PosId", params);
    }

    /**
     * The net, VAT and gross totals of each VAT rate in the date range.
     */
    RecordCursor readVatSummary(DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> tillIds) throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        // vat() appends this after its WHERE clause, so the piece must be empty or start with AND.
        return vat(range("Receipt.OperationDate", fromDate, toDate, params) + in("Receipt.PosId", tillIds, params), params);
    }

    private RecordCursor vat(String where, ArrayList<SqlParameter> params) throws DatabaseException {
        return query("SELECT ReceiptVat.VatRate, SUM(ReceiptVat.TotalNetto) AS TotalNetto, SUM(ReceiptVat.TotalVat) AS TotalVat, "
                + "SUM(ReceiptVat.TotalBrutto) AS TotalBrutto FROM ReceiptVat "
                + "JOIN Receipt ON Receipt.ReceiptId = ReceiptVat.ReceiptId AND Receipt.PosId = ReceiptVat.PosId "
                + "WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType" + where + " GROUP BY ReceiptVat.VatRate ORDER BY ReceiptVat.VatRate", params);
    }

    /**
     * The quantity, gross and net value sold of each product in the date range, on the tills listed
     * and by the operators listed, and to the holder of the customer card when a card number is
     * given.
     */
    RecordCursor readProductSales(DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> tillIds, List<ConfigScope> operators,
            String cardNumber) throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        // Without a card number there is no customer filter. With one, every receipt of a customer
        // holding that card code counts.
        String card = "";
        if (cardNumber != null) {
            card = " AND Receipt.CustomerId IN (SELECT CustomerId FROM CustomerCard WHERE CardCode = :CardCode)";
            params.add(SqlQuery.param("CardCode", cardNumber));
        }
        // SIGNED makes returned lines negative: 5 sold and 2 returned give Quantity 3. LEFT JOIN
        // Product keeps lines whose product row is gone, with a null name.
        return query("SELECT ReceiptItem.ProductId, Product.Name, SUM(" + SIGNED + " * ReceiptItem.Quantity) AS Quantity, "
                + "SUM(" + SIGNED + " * ReceiptItem.TotalBrutto) AS TotalBrutto, SUM(" + SIGNED + " * ReceiptItem.TotalNetto) AS TotalNetto "
                + "FROM ReceiptItem JOIN Receipt ON Receipt.ReceiptId = ReceiptItem.ReceiptId AND Receipt.PosId = ReceiptItem.PosId "
                + "LEFT JOIN Product ON Product.ProductId = ReceiptItem.ProductId WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND ReceiptItem.IsStorno = 0"
                + range("Receipt.OperationDate", fromDate, toDate, params) + in("Receipt.PosId", tillIds, params)
                + in("Receipt.OperatorId", operators, params) + card
                + " GROUP BY ReceiptItem.ProductId, Product.Name ORDER BY Product.Name", params);
    }

    /**
     * The sales of each hour of the day in the date range: the number of receipts, and the quantity
     * and gross value of their lines.
     */
    RecordCursor readHourlySales(DateFormatter fromDate, DateFormatter toDate) throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        // The join yields one row per line. COUNT(DISTINCT ReceiptId) keeps a receipt with several
        // lines from counting more than once. Only hours with sales appear.
        return query("SELECT CAST(EXTRACT(HOUR FROM Receipt.OperationDate) AS integer) AS Hour, COUNT(DISTINCT Receipt.ReceiptId) AS ReceiptCount, "
                + "SUM(" + SIGNED + " * ReceiptItem.Quantity) AS Quantity, SUM(" + SIGNED + " * ReceiptItem.TotalBrutto) AS TotalBrutto "
                + "FROM ReceiptItem JOIN Receipt ON Receipt.ReceiptId = ReceiptItem.ReceiptId AND Receipt.PosId = ReceiptItem.PosId "
                + "WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND ReceiptItem.IsStorno = 0"
                + range("Receipt.OperationDate", fromDate, toDate, params)
                + " GROUP BY CAST(EXTRACT(HOUR FROM Receipt.OperationDate) AS integer) ORDER BY Hour", params);
    }

    /**
     * The sales of the barcode by day.
     */
    RecordCursor readItemSales(DateFormatter fromDate, DateFormatter toDate, ConfigScope barcode) throws DatabaseException {
        // The barcode is compared as text, and a null barcode throws here.
        ArrayList<SqlParameter> params = params("Barcode", barcode.toString());
        return query("SELECT CAST(Receipt.OperationDate AS date) AS Day, SUM(" + SIGNED + " * ReceiptItem.Quantity) AS Quantity, "
                + "SUM(" + SIGNED + " * ReceiptItem.TotalBrutto) AS TotalBrutto FROM ReceiptItem "
                + "JOIN Receipt ON Receipt.ReceiptId = ReceiptItem.ReceiptId AND Receipt.PosId = ReceiptItem.PosId "
                + "WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND ReceiptItem.IsStorno = 0 AND ReceiptItem.Barcode = :Barcode"
                + range("Receipt.OperationDate", fromDate, toDate, params)
                + " GROUP BY CAST(Receipt.OperationDate AS date) ORDER BY Day", params);
    }

    /**
     * The receipt lines of the barcode.
     */
    RecordCursor readItemDetails(DateFormatter fromDate, DateFormatter toDate, ConfigScope barcode) throws DatabaseException {
        ArrayList<SqlParameter> params = params("Barcode", barcode.toString());
        return query("SELECT Receipt.PosId, Receipt.ReceiptId, Receipt.DocNr, Receipt.OperationDate, ReceiptItem.Price, "
                + SIGNED + " * ReceiptItem.Quantity AS Quantity, " + SIGNED + " * ReceiptItem.TotalBrutto AS TotalBrutto FROM ReceiptItem "
                + "JOIN Receipt ON Receipt.ReceiptId = ReceiptItem.ReceiptId AND Receipt.PosId = ReceiptItem.PosId "
                + "WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND ReceiptItem.IsStorno = 0 AND ReceiptItem.Barcode = :Barcode"
                + range("Receipt.OperationDate", fromDate, toDate, params) + " ORDER BY Receipt.OperationDate", params);
    }

    RecordCursor readPaymentTotals() throws DatabaseException {
        return query(PAYMENTS + TODAY + PAYMENTS_GROUP, SqlQuery.newParams());
    }

    RecordCursor readCashRegisterSummary(ConfigScope till) throws DatabaseException {
        // PAYMENTS ends inside its WHERE clause. Each filter between it and PAYMENTS_GROUP must
        // start with AND, and PAYMENTS_GROUP must come last.
        return query(PAYMENTS + TODAY + " AND Receipt.PosId = :PosId" + PAYMENTS_GROUP, params("PosId", id(till)));
    }

    private static final String PAYMENTS = "SELECT PaymentForm.PaymentFormId, PaymentForm.Code, PaymentForm.Name, "
            + "COUNT(*) AS PaymentCount, SUM(ReceiptPayment.Value) AS Value FROM ReceiptPayment "
            + "JOIN Receipt ON Receipt.ReceiptId = ReceiptPayment.ReceiptId AND Receipt.PosId = ReceiptPayment.PosId "
            + "JOIN PaymentForm ON PaymentForm.PaymentFormId = ReceiptPayment.PaymentFormId WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType";

    private static final String PAYMENTS_GROUP = " GROUP BY PaymentForm.PaymentFormId, PaymentForm.Code, PaymentForm.Name "
            + "ORDER BY PaymentForm.PaymentFormId";

    RecordCursor readTaxTotals() throws DatabaseException {
        return vat(TODAY, SqlQuery.newParams());
    }

    RecordCursor readTotals() throws DatabaseException {
        // Without GROUP BY this is always one row: 0 receipts and a total of 0 on a day with none.
        return query("SELECT COUNT(*) AS ReceiptCount, COALESCE(SUM(Receipt.TotalBrutto), 0) AS TotalBrutto FROM Receipt "
                + "WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType" + TODAY, SqlQuery.newParams());
    }

    RecordCursor readCashRegisterDetails(ConfigScope till) throws DatabaseException {
        return query("SELECT * FROM Receipt WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND Receipt.PosId = :PosId" + TODAY
                + " ORDER BY Receipt.OperationDate", params("PosId", id(till)));
    }

    /**
     * The sales of each department (product group).
     */
    RecordCursor readDepartmentSales(List<ConfigScope> tillIds, IdFilter departments, DateFormatter fromDate, DateFormatter toDate)
            throws DatabaseException {
        return departments(tillIds, departments, fromDate, toDate, "Product.GroupId, ProductGroup.Name");
    }

    /**
     * The sales of each product of each department.
     */
    RecordCursor readDepartmentDetails(List<ConfigScope> tillIds, IdFilter departments, DateFormatter fromDate, DateFormatter toDate)
            throws DatabaseException {
        return departments(tillIds, departments, fromDate, toDate, "Product.GroupId, ProductGroup.Name, Product.ProductId, Product.Name");
    }

    private RecordCursor departments(List<ConfigScope> tillIds, IdFilter departments, DateFormatter fromDate, DateFormatter toDate,
            String columns) throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        // In the details query, Product.Name and ProductGroup.Name would both come back as Name,
        // so the select list renames the group's to GroupName. GROUP BY and ORDER BY keep the
        // plain columns. For "Product.GroupId, ProductGroup.Name" the select list becomes
        // "Product.GroupId, ProductGroup.Name AS GroupName".
        String select = columns.replace("ProductGroup.Name", "ProductGroup.Name AS GroupName");
        return query("SELECT " + select + ", SUM(" + SIGNED + " * ReceiptItem.Quantity) AS Quantity, "
                + "SUM(" + SIGNED + " * ReceiptItem.TotalBrutto) AS TotalBrutto FROM ReceiptItem "
                + "JOIN Receipt ON Receipt.ReceiptId = ReceiptItem.ReceiptId AND Receipt.PosId = ReceiptItem.PosId "
                + "JOIN Product ON Product.ProductId = ReceiptItem.ProductId LEFT JOIN ProductGroup ON ProductGroup.GroupId = Product.GroupId "
                + "WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND ReceiptItem.IsStorno = 0" + range("Receipt.OperationDate", fromDate, toDate, params)
                + in("Receipt.PosId", tillIds, params) + in("Product.GroupId", ids(departments), params)
                + " GROUP BY " + columns + " ORDER BY " + columns, params);
    }

    /**
     * The discounts given on each barcode.
     */
    RecordCursor readDiscountSummary(List<ConfigScope> tillIds, IdFilter barcodes, DateFormatter fromDate, DateFormatter toDate)
            throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        // Barcodes are text, so they are bound here as strings rather than through in(), whose
        // id() parses each entry as an integer. The parameters are named Barcode0, Barcode1, and
        // so on.
        StringBuilder codes = new StringBuilder();
        List<ConfigScope> listed = ids(barcodes);
        if (listed != null && !listed.isEmpty()) {
            codes.append(" AND ReceiptItem.Barcode IN (");
            for (int i = 0; i < listed.size(); i++) {
                codes.append(i == 0 ? "" : ", ").append(":Barcode").append(i);
                params.add(SqlQuery.param("Barcode" + i, listed.get(i).toString()));
            }
            codes.append(")");
        }
        // Only lines with a discount count, and returned lines count negative.
        return query("SELECT ReceiptItem.Barcode, COUNT(*) AS LineCount, SUM(" + SIGNED + " * ReceiptItem.TotalDiscount) AS TotalDiscount "
                + "FROM ReceiptItem JOIN Receipt ON Receipt.ReceiptId = ReceiptItem.ReceiptId AND Receipt.PosId = ReceiptItem.PosId "
                + "WHERE Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType AND ReceiptItem.IsStorno = 0 AND ReceiptItem.TotalDiscount <> 0"
                + range("Receipt.OperationDate", fromDate, toDate, params) + in("Receipt.PosId", tillIds, params) + codes
                + " GROUP BY ReceiptItem.Barcode ORDER BY ReceiptItem.Barcode", params);
    }

    /**
     * The cashier's receipts of the open shift ({@link ReportType#SHIFT}) or of the current day:
     * their number, gross total and cash taken.
     */
    CashierReport readCashierReport(ConfigScope operator, ReportType type) throws DatabaseException {
        ArrayList<SqlParameter> params = params("OperatorId", id(operator), "CashCode", CASH_CODE, "ShiftStatus",
                ShiftStatus.st00_Open.getValue());
        // For SHIFT, the start is that of the operator's latest open shift. With none open, MAX is
        // null, no receipt passes the comparison, and the report shows 0 receipts and 0 totals.
        String period = type == ReportType.SHIFT ? " AND Receipt.OperationDate >= (SELECT MAX(ShiftStartDate) FROM OperatorShift "
                + "WHERE OperatorShift.OperatorId = Operator.OperatorId AND OperatorShift.ShiftStatus = :ShiftStatus)" : TODAY;
        // These conditions refer to Operator.OperatorId of the outer query, so period and receipts
        // only work inside this select.
        String receipts = "FROM Receipt WHERE Receipt.OperatorId = Operator.OperatorId AND Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType" + period;
        DataRecord row = first("SELECT Operator.OperatorId, Operator.Name, (SELECT COUNT(*) " + receipts + ") AS ReceiptCount, "
                + "(SELECT COALESCE(SUM(Receipt.TotalBrutto), 0) " + receipts + ") AS TotalBrutto, "
                + "(SELECT COALESCE(SUM(ReceiptPayment.Value), 0) FROM ReceiptPayment JOIN Receipt ON Receipt.ReceiptId = ReceiptPayment.ReceiptId "
                + "AND Receipt.PosId = ReceiptPayment.PosId JOIN PaymentForm ON PaymentForm.PaymentFormId = ReceiptPayment.PaymentFormId "
                + "WHERE PaymentForm.Code = :CashCode AND Receipt.OperatorId = Operator.OperatorId AND Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType" + period
                + ") AS Cash FROM Operator WHERE Operator.OperatorId = :OperatorId", params);
        // Returns null only when no operator has that id.
        return row == null ? null : new CashierReport(row);
    }

    CashierTotals readCashierTotals(ConfigScope operator, DateFormatter fromDate, DateFormatter toDate) throws DatabaseException {
        ArrayList<SqlParameter> params = params("OperatorId", id(operator));
        // The operator id is echoed as a column so the totals carry it even with no receipts. The
        // aggregate always gives one row.
        return new CashierTotals(first("SELECT CAST(:OperatorId AS integer) AS OperatorId, COUNT(*) AS ReceiptCount, "
                + "COALESCE(SUM(Receipt.TotalBrutto), 0) AS TotalBrutto FROM Receipt WHERE Receipt.OperatorId = :OperatorId "
                + "AND Receipt.IsActive = 1 AND Receipt.Type = :ReceiptType" + range("Receipt.OperationDate", fromDate, toDate, params), params));
    }

    // --- monitoring

    /**
     * The cashier events recorded in the date range (table MonitoringEvent), oldest first.
     */
    RecordCursor readMonitoringEvents(DateFormatter fromDate, DateFormatter toDate) throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        // EventId orders events recorded at the same time.
        return query("SELECT EventDate, Event, OperatorName FROM MonitoringEvent WHERE 1 = 1"
                + range("EventDate", fromDate, toDate, params) + " ORDER BY EventDate, EventId", params);
    }

    // --- the safe

    /** The safe's documents, and the change each makes to the cash in the safe. */
    private static final OperationMode[] SAFE = { OperationMode.SAFE_OPEN, OperationMode.SAFE_PAY_IN, OperationMode.SAFE_ACCEPTATION,
            OperationMode.SAFE_PAY_OUT, OperationMode.SAFE_RELEASE, OperationMode.SAFE_INVENTORY, OperationMode.SAFE_CLOSE };
    /**
     * SAFE_CHANGE and SAFE_NAMES run parallel to SAFE by index and must keep its length and order.
     * 1 adds the amount to the safe, -1 takes it out, and 0 leaves it unchanged.
     */
    private static final int[] SAFE_CHANGE = { 1, 1, 1, -1, -1, 0, 0 };
    /**
     * Message keys, looked up in MessagesBundle at query time to give each operation its shown
     * name.
     */
    private static final String[] SAFE_NAMES = { "TMainAppFrame.Otwarcie_sejfu", "TMainAppFrame.Wplata_do_sejfu",
            "TMainAppFrame.Przyjecie_do_sejfu", "TMainAppFrame.Wyplata_z_sejfu", "TMainAppFrame.Wydanie_z_sejfu",
            "TMainAppFrame.Rozliczenie_sejfu", "TMainAppFrame.Zamkniecie_sejfu" };

    /**
     * The operations on the safe in the date range, oldest first: date, number, operation, amount,
     * the change it makes to the cash in the safe (in for the opening, pay-ins and acceptances, out
     * for pay-outs and releases, none for the settlement and the closing), operator and comment.
     */
    RecordCursor readSafeOperations(DateFormatter fromDate, DateFormatter toDate) throws DatabaseException {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        StringBuilder types = new StringBuilder();
        StringBuilder operation = new StringBuilder("CASE Receipt.Type");
        StringBuilder change = new StringBuilder("CASE Receipt.Type");
        // Each type code, its shown name and its sign are bound as parameters. The same :SafeTypeN
        // feeds the IN list and both CASE expressions. A pay-out of 300.00 gives Amount 300.00 and
        // Change -300.00.
        for (int i = 0; i < SAFE.length; i++) {
            types.append(i == 0 ? "" : ", ").append(":SafeType").append(i);
            // The cast gives this CASE a text type for the bound names.
            operation.append(" WHEN :SafeType").append(i).append(" THEN CAST(:SafeName").append(i).append(" AS varchar)");
            change.append(" WHEN :SafeType").append(i).append(" THEN :SafeChange").append(i).append(" * Receipt.TotalBrutto");
            params.add(SqlQuery.param("SafeType" + i, SAFE[i].getTypeCode()));
            params.add(SqlQuery.param("SafeName" + i, MessagesBundle.getInstance().getString(SAFE_NAMES[i])));
            params.add(SqlQuery.param("SafeChange" + i, SAFE_CHANGE[i]));
        }
        return query("SELECT Receipt.OperationDate, Receipt.DocNr, " + operation + " END AS Operation, Receipt.TotalBrutto AS Amount, "
                + change + " END AS Change, Operator.Name AS OperatorName, Receipt.Comment FROM Receipt "
                + "LEFT JOIN Operator ON Operator.OperatorId = Receipt.OperatorId WHERE Receipt.IsActive = 1 AND Receipt.Type IN (" + types + ")"
                + range("Receipt.OperationDate", fromDate, toDate, params) + " ORDER BY Receipt.OperationDate, Receipt.ReceiptId", params);
    }

    /**
     * The time the safe was last opened; null when it is closed (never opened, or closed since).
     */
    DateFormatter readSafeOpening() throws DatabaseException {
        // An aggregate without GROUP BY always yields one row, so row is never null. MAX gives
        // null for a type that has no documents.
        DataRecord row = first("SELECT MAX(CASE WHEN Type = :Open THEN OperationDate END) AS Opened, "
                + "MAX(CASE WHEN Type = :Close THEN OperationDate END) AS Closed FROM Receipt WHERE IsActive = 1 AND Type IN (:Open, :Close)",
                params("Open", OperationMode.SAFE_OPEN.getTypeCode(), "Close", OperationMode.SAFE_CLOSE.getTypeCode()));
        // && binds tighter than ||. The safe counts as closed when it was never opened, or when
        // the last closing is at or after the last opening. Opened at 10:00 and closed at 08:00
        // the same day gives 10:00; a closing at 10:00 as well gives null.
        if (row.getDate("Opened") == null || row.getDate("Closed") != null && !row.getDate("Closed").before(row.getDate("Opened"))) {
            return null;
        }
        return Clock.of(row.getDate("Opened"));
    }

    // --- stock

    /**
     * The stock quantity of each active product with its retail price (Price1) and the value of the
     * quantity at that price; services, prepaid products and products hidden on
     * the station only when asked for.
     */
    RecordCursor readStockQuantities(boolean services, boolean prepaid, boolean hidden) throws DatabaseException {
        // ProductType is compared with ProductKind ordinals, so reordering ProductKind changes
        // which products the filters match. Each flag is bound as 1 or 0, and 1 turns its
        // exclusion off.
        ArrayList<SqlParameter> params = params("Services", services ? 1 : 0, "Service", ProductKind.Service.ordinal(),
                "Prepaid", prepaid ? 1 : 0, "PrepaidType", ProductKind.Prepaid.ordinal(), "Hidden", hidden ? 1 : 0);
        // LEFT JOIN Stock keeps products with no stock row, shown with quantity 0 and value 0.
        // Value is rounded to two places: 0.333 × 2.50 = 0.8325 gives 0.83.
        return query("SELECT Product.ProductId, Product.Name, COALESCE(Stock.Quantity, 0) AS Quantity, Product.Price1 AS Price, "
                + "ROUND(COALESCE(Stock.Quantity, 0) * Product.Price1, 2) AS Value FROM Product "
                + "LEFT JOIN Stock ON Stock.ProductId = Product.ProductId WHERE Product.IsActive = 1 "
                + "AND (:Services = 1 OR Product.ProductType <> :Service) AND (:Prepaid = 1 OR Product.ProductType <> :PrepaidType) "
                + "AND (:Hidden = 1 OR Product.hideonpos = 0) ORDER BY Product.Name", params);
    }

    // --- helpers

    private RecordCursor query(String sql, ArrayList<SqlParameter> params) throws DatabaseException {
        // Every query gets :ReceiptType bound to the receipt type code, so its SQL may use it
        // without the caller binding it. The list passed in gains this entry on each call.
        params.add(SqlQuery.param("ReceiptType", OperationMode.RECEIPT.getTypeCode()));
        try {
            return SqlQuery.query(database.getConnection(), sql, params, null, true);
        } catch (DatabaseException2 | TransactionStateException e) {
            throw new DatabaseException("B\u0142\u0105d odczytu danych z bazy: " + e.getMessage(), e);
        }
    }

    private List<DataRecord> rows(String sql, ArrayList<SqlParameter> params) throws DatabaseException {
        RecordCursor cursor = query(sql, params);
        // The cursor is closed in finally, even when reading fails. Every row is read into memory.
        try {
            List<DataRecord> rows = new ArrayList<DataRecord>();
            while (cursor.next()) {
                rows.add(cursor.getRecord());
            }
            return rows;
        } catch (DataException e) {
            throw new DatabaseException("B\u0142\u0105d odczytu danych z bazy: " + e.getMessage(), e);
        } finally {
            cursor.close();
        }
    }

    private DataList list(String sql, ArrayList<SqlParameter> params) throws DatabaseException {
        return DataConverter.toList(rows(sql, params));
    }

    private DataRecord first(String sql, ArrayList<SqlParameter> params) throws DatabaseException {
        List<DataRecord> rows = rows(sql, params);
        // All rows are still read here; callers choose which row comes first through ORDER BY.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Runs an insert and gives the id it made.
     */
    private int execute(String sql, ArrayList<SqlParameter> params) throws DatabaseException {
        params.add(SqlQuery.param("ReceiptType", OperationMode.RECEIPT.getTypeCode()));
        try {
            // getLastIdQuery supplies the query that reads back the generated id, which is then
            // returned.
            return SqlQuery.execute(database.getConnection(), sql, params, database.getLastIdQuery(), true);
        } catch (DatabaseException2 | TransactionStateException e) {
            throw new DatabaseException("B\u0142\u0105d zapisu danych w bazie: " + e.getMessage(), e);
        }
    }

    /**
     * The condition on the column for the date range; empty for an open range.
     */
    private static String range(String column, DateFormatter fromDate, DateFormatter toDate, ArrayList<SqlParameter> params) {
        // The parameter names are fixed as FromDate and ToDate, so a query should use range() only
        // once. Both ends are inclusive.
        String condition = "";
        if (fromDate != null) {
            condition += " AND " + column + " >= :FromDate";
            params.add(SqlQuery.param("FromDate", fromDate));
        }
        if (toDate != null) {
            condition += " AND " + column + " <= :ToDate";
            params.add(SqlQuery.param("ToDate", toDate));
        }
        return condition;
    }

    /**
     * The condition that the column holds one of the ids; empty for none.
     */
    private static String in(String column, List<ConfigScope> ids, ArrayList<SqlParameter> params) {
        // A null or empty list means no filter, not an empty match.
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        // Parameter names come from the column without its dot: Receipt.PosId gives
        // :ReceiptPosId0, :ReceiptPosId1. Filters on different columns therefore do not clash.
        String prefix = column.replace(".", "");
        StringBuilder condition = new StringBuilder(" AND ").append(column).append(" IN (");
        for (int i = 0; i < ids.size(); i++) {
            condition.append(i == 0 ? "" : ", ").append(':').append(prefix).append(i);
            params.add(SqlQuery.param(prefix + i, id(ids.get(i))));
        }
        return condition.append(')').toString();
    }

    private static List<ConfigScope> ids(IdFilter filter) {
        return filter == null ? null : filter.getIds();
    }

    private static Integer id(ConfigScope scope) {
        // A non-numeric scope throws NumberFormatException, and a null one throws
        // NullPointerException.
        return Integer.valueOf(scope.toString());
    }

    private static ArrayList<SqlParameter> params(Object... namesAndValues) {
        ArrayList<SqlParameter> params = SqlQuery.newParams();
        // Arguments come in name/value pairs, and names must be Strings. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.add(SqlQuery.param((String) namesAndValues[i], namesAndValues[i + 1]));
        }
        return params;
    }
}
