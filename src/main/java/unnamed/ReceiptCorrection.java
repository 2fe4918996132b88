package unnamed;

/**
 * Saved receipt correction, as read back for a reprint.
 */
public interface ReceiptCorrection {

	DataRecord getCustomerData();
}
