package unnamed;

/**
 * Customer data of a receipt.
 */
public interface ReceiptCustomer {

	void setDescription(String description);

	void addDiscountCode(String code, String name, boolean manual);

	void setAddress(String address, DataRecord country);

	void setRequired(boolean required);

	/** The buyer's tax number (NIP). */
	void setNip(String nip);
}
