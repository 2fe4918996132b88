package unnamed;

/**
 * A cashier's report for a period (OperatorId, Name, ReceiptCount, TotalBrutto, Cash).
 */
public class CashierReport extends StoredRecord {

    public CashierReport(DataRecord record) {
        // Passes OperatorId, the first column listed above, to StoredRecord.
        super("OperatorId", record);
    }
}
