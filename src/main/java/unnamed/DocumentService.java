package unnamed;

import javax.swing.table.TableModel;

import pl.com.galnolix.pcpos7.application.main.PosDatabase.DocumentStore;

/**
 * Documents and products for the document list panel.
 */
public class DocumentService {

	private final DatabaseService products;
	private final DocumentStore documents;
	private final ActivityLogger logger;

	public DocumentService(DatabaseService products, DocumentStore documents, ActivityLogger logger) {
		this.products = products;
		this.documents = documents;
		this.logger = logger;
	}

	public DatabaseService getProducts() {
		return products;
	}

	/** The documents the request asks for, one row each. */
	public TableModel findDocuments(DocumentListRequest request) {
		// Passes straight to the store; the products and the logger play no part here.
		return documents.findDocuments(request);
	}
}
