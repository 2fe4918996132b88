package unnamed;

import pl.com.galnolix.pcpos7.application.main.CashRegister;
import pl.com.galnolix.pcpos7.application.main.Documents;

/**
 * The documents the main window fills in: the cash documents (pay-in, pay-out and the safe
 * operations) of the station's register, with the comment list of their type, saved through the
 * document gateway. Customer fields of take-away receipts: none.
 */
public class CashDocuments implements Documents.Builder {

	private final DocumentGateway documents;

	public CashDocuments(DocumentGateway documents) {
		this.documents = documents;
	}

	@Override
	public CashDocument createCashDocument(CashOperation operation, CashRegister register, Object options, boolean safe, boolean b) {
		try {
			// The settings of the operation's document type are read for each new document. The
			// operation must have an OperationMode of the same name.
			return new CashDocumentRecord(operation, register, documents,
					documents.readDocumentByType(OperationMode.valueOf(operation.name())));
		} catch (ParameterWriteException ex) {
			// This method throws no checked exceptions, so the read failure goes unchecked with
			// its cause kept.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	@Override
	public String[] getCustomerFields() {
		// An empty array: no customer fields and none required.
		return new String[0];
	}

	@Override
	public String[] getRequiredFields() {
		return new String[0];
	}
}
