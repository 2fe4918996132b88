package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.CashRegister;

/**
 * A pay-in, pay-out or safe document of the station's cash register, kept as the Receipt row it
 * is saved as (Type of its operation, DocNr, TotalBrutto, OperatorId, Comment, one cash payment).
 */
public class CashDocumentRecord extends StoredRecord implements CashDocument, Document {

	private final CashOperation operation;
	private final CashRegister register;
	private final DocumentGateway documents;
	private final String[] comments;
	private final boolean commentObligatory;
	private Amount amount = Amounts.ZERO;
	private String comment = "";

	/**
	 * @param settings the document type's settings: Texts (its comment list) and CommentObligatory
	 */
	public CashDocumentRecord(CashOperation operation, CashRegister register, DocumentGateway documents, DataRecord settings) {
		// No row yet. The key is set only by update, once the gateway has saved the document.
		super("DocId", null);
		this.operation = operation;
		this.register = register;
		this.documents = documents;
		DataList texts = settings.getList("Texts");
		// The comment list is copied from Texts; each entry must be a String.
		comments = new String[texts.size()];
		for (int i = 0; i < texts.size(); i++) {
			comments[i] = (String) texts.get(i);
		}
		commentObligatory = settings.getBoolean("CommentObligatory");
	}

	@Override
	public CashOperation getOperation() {
		return operation;
	}

	@Override
	public OperationMode getType() {
		// Every CashOperation needs an OperationMode of the same name, or valueOf throws
		// IllegalArgumentException.
		return OperationMode.valueOf(operation.name());
	}

	@Override
	public String[] getComments() {
		return comments;
	}

	@Override
	public boolean isCommentObligatory() {
		return commentObligatory;
	}

	@Override
	public Amount getAmount() {
		return amount;
	}

	@Override
	public void setAmount(Amount amount) {
		this.amount = amount;
	}

	@Override
	public String getComment() {
		return comment;
	}

	@Override
	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String getNumber() {
		// Empty until the document has been saved and numbered.
		return record().hasValue("DocNr") ? record().getString("DocNr") : "";
	}

	/**
	 * Gives the document the next number of its type at this register, saves it through the
	 * document gateway and prints it on the receipt printer, as a pay-out for the operations that
	 * take cash out and as a deposit for the others.
	 */
	@Override
	public void save() throws Exception {
		ConfigScope cashierId = AppFlags.getSession().getCashier().getId();
		record().put("Type", getType().getTypeCode());
		record().put("OperatorId", AppContext.getIdConverter().toInteger(cashierId));
		// The number is taken before saving, so it is in the saved row and in the printed title.
		record().put("DocNr", documents.createDocumentNumber(getType(), Clock.now(), 1, register.getNumber()));
		record().put("TotalBrutto", amount.toBigDecimal());
		record().put("Comment", comment);
		DataStruct payment = new DataStruct();
		payment.put("Code", DataSourceHandle.CASH_CODE);
		payment.put("Value", amount.toBigDecimal());
		// The whole amount is one cash payment.
		DataArray payments = new DataArray(DataType.STRUCT);
		payments.add(payment);
		record().put("Payments", payments);
		// Printing comes only after a successful save. A failed save throws and prints nothing.
		documents.saveDocument(this);

		// The cashier is read again from the database for the printout.
		CashierReceipt cashier = new CashierReceipt(AppFlags.getDatabase().operators().find(cashierId));
		String title = MessagesBundle.getInstance().getString(titleKey()) + " " + getNumber();
		if (isPayout()) {
			AppFlags.getPrinter().printPayout(cashier, comment, title, amount);
		} else {
			AppFlags.getPrinter().printDeposit(cashier, comment, title, amount);
		}
	}

	/** Whether the operation takes cash out. */
	private boolean isPayout() {
		return operation == CashOperation.PAY_OUT || operation == CashOperation.SAFE_PAY_OUT
				|| operation == CashOperation.SAFE_RELEASE;
	}

	private String titleKey() {
		switch (operation) {
			case PAY_IN:
				return "TMainAppFrame.Wplata";
			case PAY_OUT:
				return "TMainAppFrame.Wyplata";
			case SAFE_OPEN:
				return "TMainAppFrame.Otwarcie_sejfu";
			case SAFE_CLOSE:
				return "TMainAppFrame.Zamkniecie_sejfu";
			case SAFE_PAY_IN:
				return "TMainAppFrame.Wplata_do_sejfu";
			case SAFE_PAY_OUT:
				return "TMainAppFrame.Wyplata_z_sejfu";
			case SAFE_RELEASE:
				return "TMainAppFrame.Wydanie_z_sejfu";
			case SAFE_ACCEPTATION:
				return "TMainAppFrame.Przyjecie_do_sejfu";
			// The operations not listed above, titled as a safe settlement.
			default:
				return "TMainAppFrame.Rozliczenie_sejfu";
		}
	}

	/** Takes the row as saved; its key is the register's receipt key. */
	@Override
	public void update(DataRecord stored) throws DataException {
		DataStruct saved = DataConverter.toStruct(stored);
		// DocId is rebuilt from the stored row's PosId and ReceiptId.
		saved.put("DocId", AppContext.getIdConverter().toScope(stored.getInteger("PosId"), stored.getInteger("ReceiptId")));
		setRecord(saved);
	}
}
