package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The stations of the shop in the list window (Wykazy › Kasy › Wykaz kas): the rows of table Pos
 * as the parameter gateway lists them, by number. The gateway doesn't write stations, so the list
 * is read-only.
 */
public class WorkstationTable implements RecordTable {

	private final ParameterAccess parameters;

	public WorkstationTable(ParameterAccess parameters) {
		this.parameters = parameters;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_kas");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Number" };
	}

	@Override
	public List<DataRecord> readRows() throws ParameterWriteException, DataException {
		// The workstation list is read through the parameter gateway.
		RecordCursor stations = parameters.getWorkstationList(true);
		try {
			List<DataRecord> rows = new ArrayList<DataRecord>();
			while (stations.next()) {
				rows.add(stations.getRecord());
			}
			return rows;
		} finally {
			// Closed in finally, so the cursor is released also when reading a row fails.
			stations.close();
		}
	}

	@Override
	public boolean isEditable() {
		// False tells the list window not to offer changes. saveRow and deleteRow throw if they
		// are called anyway.
		return false;
	}

	@Override
	public void saveRow(DataRecord row) {
		throw new UnsupportedOperationException("Brak zapisu stanowisk");
	}

	@Override
	public void deleteRow(DataRecord row) {
		throw new UnsupportedOperationException("Brak usuwania stanowisk");
	}
}
