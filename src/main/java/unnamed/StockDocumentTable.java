package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The warehouse documents of the local storage in the list window (the cashier's document list
 * buttons): the saved documents of the types asked for (all with none) with their number, type,
 * date and customer's name. Documents are made and changed in the document editor, so the list is
 * read-only; "Otwórz" opens the selected document again in the document window
 * ({@link DocumentEditorWindow}), "Drukuj" prints it again and "Paragon" makes a receipt of its
 * lines ({@link DocumentAsReceipt}).
 */
public class StockDocumentTable implements RecordTable {

	private final DocumentDao storage;
	private final int[] types;

	public StockDocumentTable(DocumentDao storage, int... types) {
		this.storage = storage;
		this.types = types;
	}

	/**
	 * The list window of the documents of the types, with the buttons that open, print and make a
	 * receipt of the selected one.
	 */
	static RecordListWindow window(MainAppFrame frame, int... types) {
		// The database is cast to DocumentDao, so it must implement that type.
		RecordListWindow list = new RecordListWindow(frame, new StockDocumentTable((DocumentDao) AppFlags.getDatabase(), types), true);
		list.addRowButton("Otw\u00f3rz", row -> {
			try {
				// Every button reports a failure as a warning under the list's title and leaves
				// the list open.
				frame.showWindow((ConfigDialogHost) new DocumentEditorWindow(row.getScope("DocId")), true);
			} catch (Exception e) {
				frame.showWarning(list.getTitle(), e.getMessage());
			}
		});
		list.addRowButton("Drukuj", row -> {
			try {
				DocumentEditorWindow.reprint(row.getScope("DocId"));
			} catch (Exception e) {
				frame.showWarning(list.getTitle(), e.getMessage());
			}
		});
		list.addRowButton("Paragon", row -> {
			try {
				// A null number means no receipt was saved, so nothing is shown.
				String number = DocumentAsReceipt.make(frame, row.getScope("DocId"));
				if (number != null) {
					frame.showInfo(list.getTitle(), "Zapisano paragon " + number);
				}
			} catch (Exception e) {
				frame.showWarning(list.getTitle(), e.getMessage());
			}
		});
		return list;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Lista_dokumentow");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Numer", "Typ", "Data", "Klient" };
	}

	/**
	 * The documents, a row each under the captions: the number, the type (the mark its numbers
	 * begin with, such as PZ or WZ, or its number where the type has no number template), the
	 * issue date and the customer's name; and the document's DocId for the buttons.
	 */
	@Override
	public List<DataRecord> readRows() throws DatabaseException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// The counter name is looked up once for each type per read, not once for each row.
		Map<Integer, String> marks = new HashMap<Integer, String>();
		for (DataRecord document : storage.getDocumentList(types, null, null, false, null, null, null, null)) {
			Integer type = document.getInteger("DocumentType");
			if (!marks.containsKey(type)) {
				String template = storage.getDocumentCounterName(type);
				// A template "PZ/..." gives "PZ"; an empty template gives the type number, for
				// example "7".
				marks.put(type, template.isEmpty() ? String.valueOf(type) : template.split("/")[0]);
			}
			Customer customer = document.hasValue("CustomerId")
					? AppFlags.getDatabase().customers().find(document.getScope("CustomerId")) : null;
			DataStruct row = new DataStruct();
			// DocId is not one of the columns; it is kept so the buttons can find the document.
			row.put("DocId", document.getValue("DocId"));
			row.put("Numer", document.getString("DocNumber"));
			row.put("Typ", marks.get(type));
			// A missing issue date leaves the cell empty.
			row.put("Data", document.hasValue("IssueDateTime") ? Clock.of(document.getDate("IssueDateTime")).format("dd.MM.yyyy HH:mm") : null);
			row.put("Klient", customer == null ? null : customer.getName());
			rows.add(row);
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		// The list is read-only, so saveRow and deleteRow are never expected to be called.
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
