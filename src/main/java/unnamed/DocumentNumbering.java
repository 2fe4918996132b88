package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbering of the documents in the list window (Konfiguracja › Numeracja dokumentów): the
 * counter of each document kind for the station's register in the current year, as the document
 * gateway keeps them (it numbers a document "number/register/year" from its counter); a counter of
 * a kind, register and year is set through the gateway. The gateway deletes no counters.
 */
public class DocumentNumbering implements ReceiptDefinition, RecordTable {

	private final DocumentGateway documents;
	private final int registerNumber;

	public DocumentNumbering(DocumentGateway documents, int registerNumber) {
		this.documents = documents;
		this.registerNumber = registerNumber;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Numeracja_dokumentow");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Kind", "Register", "Year", "Value" };
	}

	@Override
	public List<DataRecord> readRows() throws ParameterWriteException {
		// One clock reading for all rows, so every row shows the same year even when built across
		// New Year's midnight.
		DateFormatter now = Clock.now();
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// One row per kind, in the kinds' declaration order.
		for (OperationMode kind : OperationMode.values()) {
			DataStruct row = new DataStruct();
			row.put("Kind", kind.name());
			row.put("Register", registerNumber);
			row.put("Year", now.getYear());
			row.put("Value", documents.readCounter(kind, registerNumber, now));
			rows.add(row);
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * Sets the counter of the row's kind, register and year to the row's value.
	 */
	@Override
	public void saveRow(DataRecord row) throws ParameterWriteException, DateException {
		OperationMode kind = OperationMode.valueOf(row.getString("Kind"));
		int register = row.getInteger("Register");
		// The row's year is turned into 1 January of that year at midnight to address that year's
		// counter.
		DateFormatter year = Clock.of(row.getInteger("Year"), 1, 1, 0, 0, 0);
		// The counter is set through an increment by the difference: counter 17 and value 20 give
		// a step of 3; a value below the counter gives a negative step.
		documents.readAndIncrementCounter(kind, register, year,
				row.getInteger("Value") - documents.readCounter(kind, register, year));
	}

	@Override
	public void deleteRow(DataRecord row) {
		// Counters are never deleted; a delete from the list window ends in this exception.
		throw new UnsupportedOperationException("Brak usuwania liczników dokumentów");
	}
}
