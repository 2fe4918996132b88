package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * A pay-in or pay-out of cash as stored: its type, number, amount, payment form and operator.
 */
public class PayInDocument extends StoredRecord implements Document, CashMovement {

	private final OperationMode type;
	private UserSession operator;

	/**
	 * A null type makes the stored Type decide; a null operator stays null until setOperator.
	 */
	public PayInDocument(OperationMode type, DataRecord record, UserSession operator) {
		super("DocId", record);
		this.type = type;
		this.operator = operator;
	}

	@Override
	public OperationMode getType() {
		// A type given at construction wins. Otherwise only the pay-out code gives PAY_OUT; any
		// other stored code, an unknown one included, counts as a pay-in.
		return type != null ? type : record().getInteger("Type") == OperationMode.PAY_OUT.getTypeCode()
				? OperationMode.PAY_OUT : OperationMode.PAY_IN;
	}

	@Override
	public String getNumber() {
		return record().getString("DocNr");
	}

	@Override
	public int getDocTypeCode() {
		return record().getInteger("Type");
	}

	@Override
	public Amount getAmount() {
		return Amounts.of(record().getDecimal("TotalBrutto"));
	}

	@Override
	public PaymentForm getPaymentForm() {
		// Null, not a default form, when no payment form is stored; getPayments passes that null
		// on inside its payment.
		return record().hasValue("PaymentForm") ? DocumentFactory.createPaymentForm(record().getRecord("PaymentForm")) : null;
	}

	@Override
	public DateFormatter getDate() {
		return Clock.of(record().getDate("OperationDate"));
	}

	@Override
	public String getComment() {
		return record().hasValue("Comment") ? record().getString("Comment") : "";
	}

	/**
	 * The one payment of the document: its amount in its payment form, in the default currency
	 * (read with it as "Currency"; null when none is stored).
	 */
	@Override
	public SalePayment[] getPayments() {
		Currency currency = record().hasValue("Currency") ? new StoredCurrency(record().getRecord("Currency")) : null;
		return new SalePayment[] {new SalePayment(getPaymentForm(), currency, getAmount())};
	}

	@Override
	public UserSession getOperator() {
		return operator;
	}

	/**
	 * Besides the record, the operator is the only part that can change after construction.
	 */
	public void setOperator(UserSession operator) {
		this.operator = operator;
	}

	@Override
	public void update(DataRecord stored) throws DataException {
		setRecord(stored);
	}
}
