package unnamed;

/**
 * Selects receipts: the one shown in the receipt details dialog (setReceiptId), or those the REST
 * sync server reads, by a kind of condition and its value.
 */
public class ReceiptFilter {

	private ConfigScope receiptId;
	private FilterKind kind;
	private Object value;

	/**
	 * Leaves kind and value null; only receiptId is set on it, for the details dialog.
	 */
	public ReceiptFilter() {
	}

	private ReceiptFilter(FilterKind kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	/**
	 * The active receipts (IsActive 1), the inactive ones (0), or both.
	 */
	public static ReceiptFilter isActiveIn(boolean active, boolean inactive) {
		// Both give "1,0", active alone "1", anything else "0", so isActiveIn(false, false)
		// selects the inactive receipts just like (false, true).
		return new ReceiptFilter(FilterKind.IS_ACTIVE_IN, active && inactive ? "1,0" : active ? "1" : "0");
	}

	/** The receipts changed after the time. */
	public static ReceiptFilter lastUpdateAfter(DateFormatter time) {
		return new ReceiptFilter(FilterKind.LASTUPDATE_AFTER, time);
	}

	public static ReceiptFilter docType(DocType type) {
		return new ReceiptFilter(FilterKind.DOC_TYPE, type.getValue());
	}

	public FilterKind getKind() {
		return kind;
	}

	public Object getValue() {
		return value;
	}

	public void setReceiptId(ConfigScope receiptId) {
		this.receiptId = receiptId;
	}

	public ConfigScope getReceiptId() {
		return receiptId;
	}
}
