package unnamed;

/**
 * A bill-service answer about one payment: its fields (paymentId, subject, code, bankAccount,
 * clientFee, total, chargeCode), the issuer (child "issuerFullData"), the amounts (child "amounts",
 * field "Amount"), the optional fields (child "optionalData") and the amount ranges the bill allows
 * (children "range", fields "minimum" and "maximum"; "" for no limit).
 */
public class PaymentDetails extends RequestNode {

	public PaymentDetails() {
		super("payment", "");
	}

	/** The field of the child node; "" without it. */
	public String getField(String childName, String fieldName) {
		RequestNode child = getChild(childName);
		// A missing child gives "" rather than null, so callers can test isEmpty without a null
		// check.
		return child == null ? "" : child.getField(fieldName);
	}

	public String getOptionalField(String fieldName) {
		return getField("optionalData", fieldName);
	}

	/** The amount to pay: the amounts and the client's fee; zero before the payment is registered. */
	public Amount getTotal() {
		String total = getField("total");
		return total.isEmpty() ? Amounts.ZERO : Amounts.of(total);
	}

	public int getRangeCount() {
		return getChildren("range").size();
	}

	public String getMinimum(int index) {
		// The index must be below getRangeCount(); the range list is looked up again on every
		// call.
		return getChildren("range").get(index).getField("minimum");
	}

	public String getMaximum(int index) {
		return getChildren("range").get(index).getField("maximum");
	}
}
