package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of the program in the list window (Konfiguracja › Parametry programu): the
 * parameters (Section, Name, Value) of the given sections, or of every section when none is given,
 * as the parameter gateway reads them; a parameter is saved and deleted through the gateway.
 */
public class ParameterTable implements RecordTable {

	private final ParameterAccess parameters;
	private final String title;
	private final String[] sections;

	/**
	 * @param sections the sections listed; none lists every section
	 */
	public ParameterTable(ParameterAccess parameters, String title, String... sections) {
		this.parameters = parameters;
		this.title = title;
		this.sections = sections;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Section", "Name", "Value" };
	}

	@Override
	public List<DataRecord> readRows() throws CategoryStorageException, DataException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// With no sections given, one query with an empty key is run, which lists every section.
		for (String section : sections.length == 0 ? new String[] { null } : sections) {
			RecordCursor cursor = parameters.runQuery(section == null ? new String[0] : new String[] { section });
			try {
				while (cursor.next()) {
					DataStruct row = DataConverter.toStruct(cursor.getRecord());
					// the parameter as it is stored, so that a changed section or name replaces it
					row.put("StoredSection", row.getString("Section"));
					row.put("StoredName", row.getString("Name"));
					rows.add(row);
				}
			} finally {
				// Closed in finally, so a failed read does not leave the cursor open.
				cursor.close();
			}
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void saveRow(DataRecord row) throws ParameterWriteException {
		// The row is saved under its current section and name before the old key is deleted. If
		// the save fails, the stored parameter stays as it was.
		parameters.saveParameter(row.getString("Section"), row.getString("Name"), row.getString("Value"));
		// A row added in the window has no StoredName, so nothing is deleted for it.
		if (row.hasValue("StoredName") && !(row.getString("StoredSection").equals(row.getString("Section"))
				&& row.getString("StoredName").equals(row.getString("Name")))) {
			parameters.deleteParameter(row.getString("StoredSection"), row.getString("StoredName"));
		}
	}

	@Override
	public void deleteRow(DataRecord row) throws ParameterWriteException {
		parameters.deleteParameter(row.getString("Section"), row.getString("Name"));
	}
}
