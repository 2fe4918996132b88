package unnamed;

/**
 * A cashier's totals for a date range (OperatorId, ReceiptCount, TotalBrutto).
 */
public class CashierTotals extends StoredRecord {

    public CashierTotals(DataRecord record) {
        // Passes OperatorId, the first column listed above, to StoredRecord.
        super("OperatorId", record);
    }
}
