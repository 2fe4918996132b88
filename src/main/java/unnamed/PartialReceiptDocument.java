package unnamed;

/**
 * A partial pickup of cash as a document: the pickup (table PartialPickup) with the name of the
 * operator who made it (OperatorName) and the start of the shift it was made in (ShiftStartDate).
 */
public class PartialReceiptDocument extends StoredRecord {

    public PartialReceiptDocument(DataRecord record) {
        // Uses the same key column as PartialReceipt, so both can refer to one pickup.
        super("PartialPickupId", record);
    }
}
