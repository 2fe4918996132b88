package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The warehouse documents of the local storage in the list window (the cashier's "all documents"
 * button): every saved document with its number, type, date and customer. Documents are made and
 * changed in the document editor, so the list is read-only.
 */
public class StockDocumentTable implements RecordTable {

	private final DocumentDao storage;

	public StockDocumentTable(DocumentDao storage) {
		this.storage = storage;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Lista_dokumentow");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "DocNumber", "DocumentType", "IssueDateTime", "CustomerId" };
	}

	@Override
	public List<DataRecord> readRows() throws DatabaseException {
		return new ArrayList<DataRecord>(storage.getDocumentList(null, null, null, false, null, null, null, null));
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void saveRow(DataRecord row) {
		throw new UnsupportedOperationException("Dokumenty zapisuje edytor dokumentów");
	}

	@Override
	public void deleteRow(DataRecord row) {
		throw new UnsupportedOperationException("Dokumenty zapisuje edytor dokumentów");
	}
}
