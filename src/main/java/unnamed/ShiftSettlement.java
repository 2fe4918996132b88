package unnamed;

/**
 * The settlement of a cashier's shift (table ShiftSettlement): the cash counted against the cash expected.
 */
public class ShiftSettlement extends StoredRecord {

    public ShiftSettlement(DataRecord record) {
        // SettlementId is the column that identifies the stored record.
        super("SettlementId", record);
    }
}
