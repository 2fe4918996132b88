package unnamed;

/**
 * A partial pickup of cash from the drawer during a shift (table PartialPickup).
 */
public class PartialReceipt extends StoredRecord {

    public PartialReceipt(DataRecord record) {
        // Keyed by column PartialPickupId, the same key column as PartialReceiptDocument.
        super("PartialPickupId", record);
    }
}
