package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The warehouse documents of the local storage in the list window (the cashier's document list
 * buttons): the saved documents of the types asked for (all with none) with their number, type,
 * date and customer. Documents are made and changed in the document editor, so the list is
 * read-only.
 */
public class StockDocumentTable implements RecordTable {

	private final DocumentDao storage;
	private final int[] types;

	public StockDocumentTable(DocumentDao storage, int... types) {
		this.storage = storage;
		this.types = types;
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
		return new ArrayList<DataRecord>(storage.getDocumentList(types, null, null, false, null, null, null, null));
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
