package unnamed;

import java.util.ArrayList;

/**
 * Saves the recipe of a receipt line on a worker thread for ThreadedDocumentGateway; the caller reads the result or the
 * error after the monitor is finished.
 */
class SaveRecipeTask implements Runnable {
	final ThreadedDocumentGateway owner;
	ArrayList<BalanceEntry> result;
	DatabaseException error;
	private final RecipeDocument document;
	private final OperationMode documentType;
	private final ProgressMonitor monitor;

	SaveRecipeTask(ThreadedDocumentGateway owner, RecipeDocument document, OperationMode documentType, ProgressMonitor monitor) {
		this.owner = owner;
		this.document = document;
		this.documentType = documentType;
		this.monitor = monitor;
	}

	@Override
	public void run() {
		try {
			// Converting the document and the returned records both happen inside the try. A
			// failure in either step lands in error, and result stays null.
			this.result = BalanceEntry.fromRecords(owner.dao.saveRecipe(document.toRecord(), documentType));
		} catch (DatabaseException e) {
			this.error = e;
		} catch (RuntimeException e) {
			this.error = new DatabaseException(e.getMessage(), e);
		} finally {
			// This is released in finally so the waiting caller resumes even after a conversion
			// failure.
			this.monitor.finish();
		}
	}
}
