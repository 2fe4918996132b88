package unnamed;

import java.util.List;

/**
 * A bill payment held on a receipt tab: registered with the provider, printable once the provider
 * confirms it paid.
 */
class Bill implements PaymentDialogs.Receipt {

	private final OperationType operationType;
	private final String senderName;
	private final String operatorName;
	private PaymentDetails details;
	private boolean paid;

	Bill(OperationType operationType, PaymentDetails details, String senderName, String operatorName) {
		this.operationType = operationType;
		this.details = details;
		this.senderName = senderName;
		this.operatorName = operatorName;
	}

	/** Takes the provider's confirmation of the payment. */
	void paid(PaymentDetails confirmed) {
		// The confirmation replaces the registered details, so the printed receipt and the charge
		// code come from the provider's confirmed payment.
		details = confirmed;
		paid = true;
	}

	@Override
	public boolean isPrintable() {
		// Only a confirmed bill prints; before paid() only the preview lines exist.
		return paid;
	}

	@Override
	public String[] getOriginalLines(int lineWidth) {
		return PaymentDialogs.buildFullReceiptLines(this, lineWidth, true).toArray(new String[0]);
	}

	@Override
	public String[] getCopyLines(int lineWidth) {
		return PaymentDialogs.buildFullReceiptLines(this, lineWidth, false).toArray(new String[0]);
	}

	/** The lines shown before it is paid. */
	List<String> getPreviewLines(int lineWidth) {
		return PaymentDialogs.buildPaymentPreviewLines(this, lineWidth);
	}

	@Override
	public PaymentDetails getDetails() {
		return details;
	}

	@Override
	public OperationType getOperationType() {
		return operationType;
	}

	@Override
	public String getSenderName() {
		return senderName;
	}

	@Override
	public String getOperatorName() {
		return operatorName;
	}

	@Override
	public String getChargeCode() {
		// Read from the current details, so after paid() it is the confirmation's field.
		return details.getField("chargeCode");
	}
}
