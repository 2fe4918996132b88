package unnamed;

import java.util.List;

/**
 * Rows of the pay-in and pay-out list screen.
 */
public class PaymentListModel implements ListScreenModel {

	private final MainAppFrame owner;
	private final PaymentDataSource source;

	public PaymentListModel(MainAppFrame owner, PaymentDataSource source) {
		this.owner = owner;
		this.source = source;
	}

	public PaymentDataSource getSource() {
		return source;
	}

	@Override
	public String getTitle() {
		return "Lista wp\u0142at i wyp\u0142at";
	}

	@Override
	public String[] getColumns() {
		return new String[] {"DocNr", "OperationDate", "TotalBrutto", "Type"};
	}

	/**
	 * All the pay-ins and pay-outs, oldest first.
	 */
	@Override
	public List<DataRecord> readRows() throws Exception {
		// Null bounds ask for every date.
		return ListScreenModel.rows(source.listPayments(null, null));
	}

	/**
	 * Opens the saved pay-in or pay-out of the row (PosId, ReceiptId) in its preview
	 * ({@link PaymentDocumentView}); a failed read is shown as an error.
	 */
	public void preview(DataRecord row) {
		try {
			// PosId and ReceiptId come from the listed rows even though they are not among the
			// shown columns.
			ConfigScope id = AppContext.getIdConverter().toScope(row.getInteger("PosId"), row.getInteger("ReceiptId"));
			owner.showWindow(new PaymentDocumentView(owner, source.getDatabase().getDocuments().readPayInOutDetails(id)), true);
		} catch (Exception ex) {
			// Any failure, from converting the id to reading the document, is shown with the
			// screen's title instead of being thrown.
			owner.showError(getTitle(), ex.getMessage());
		}
	}
}
