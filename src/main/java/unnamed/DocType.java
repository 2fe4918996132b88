package unnamed;

/**
 * Document types of table Receipt (column Type) the REST sync server asks for: a receipt (1) and
 * the biller's frozen receipt (20), the invoices.
 */
public enum DocType {
	/**
	 * -1 is no Receipt type; any unknown number maps back to this.
	 */
	dtUnknown(-1),
	dtReceipt(1),
	dtFrozenReceipt(20),
	dtInvoice(2),
	dtInvoiceCorrection(3),
	dtInvoiceFromReceipt(4);

	private final int value;

	DocType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * The type of the number; dtUnknown for one that is none of these.
	 */
	public static DocType fromValue(int value) {
		// Linear search by number; numbers of no type give dtUnknown instead of an exception.
		for (DocType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return dtUnknown;
	}
}
