package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment forms of the station as the list window shows them: the forms the document
 * gateway keeps cached, saved and deleted through the gateway.
 */
public class PaymentFormTable implements PaymentFormSource {

	private final DocumentGateway forms;

	public PaymentFormTable(DocumentGateway forms) {
		this.forms = forms;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_form_platnosci");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Code", "Name", "Kind", "ServiceName" };
	}

	@Override
	public List<DataRecord> readRows() {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		for (PaymentForm form : forms.readPaymentForms()) {
			// Rows are rebuilt from the gateway's forms on every read, one record per form.
			rows.add(form.toRecord());
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void saveRow(DataRecord row) throws ParameterWriteException {
		// The edited row is wrapped as a form and handed whole to the gateway.
		forms.savePaymentForm(new PaymentFormRecord(row));
	}

	@Override
	public void deleteRow(DataRecord row) throws ParameterWriteException {
		// Only the row's PaymentFormId is used to delete it.
		forms.deletePaymentForm(row.getScope("PaymentFormId"));
	}
}
