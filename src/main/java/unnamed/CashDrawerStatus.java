package unnamed;

/**
 * The state of the cash drawer: the shifts open now (ShiftCount), their opening cash (OpeningCash), the cash taken in them (CashTaken) and picked up from the drawer (CashPickedUp).
 */
public class CashDrawerStatus extends StoredRecord {

    public CashDrawerStatus(DataRecord record) {
        // Passes ShiftCount, the first column listed above, to StoredRecord with the record.
        super("ShiftCount", record);
    }
}
