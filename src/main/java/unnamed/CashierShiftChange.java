package unnamed;

/**
 * A cashier's shift as the premium gateway reads it (a row of OperatorShift with the operator's name).
 */
public class CashierShiftChange extends StoredRecord {

    public CashierShiftChange(DataRecord record) {
        // Passes ShiftId to StoredRecord with the record.
        super("ShiftId", record);
    }
}
