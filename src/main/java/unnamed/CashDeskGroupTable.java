package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the shop's cash desks in the list window (Wykazy › Kasy › Wykaz grup kas): every
 * group, the inactive ones too, as the parameter gateway lists them. The gateway doesn't write
 * groups, so the list is read-only.
 */
public class CashDeskGroupTable implements RecordTable {

	private final ParameterAccess parameters;

	public CashDeskGroupTable(ParameterAccess parameters) {
		this.parameters = parameters;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_grup_kas");
	}

	@Override
	public String[] getColumns() {
		// Only these columns are shown; the key is not among them.
		return new String[] { "Name", "IsActive" };
	}

	@Override
	public List<DataRecord> readRows() throws ParameterWriteException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// true includes the inactive groups, so every group is listed.
		for (CashDeskGroup group : parameters.getCashDeskGroupList(true)) {
			rows.add(group.toRecord());
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	@Override
	public void saveRow(DataRecord row) {
		// Never reached through the window, as isEditable is false.
		throw new UnsupportedOperationException("Brak zapisu grup kas");
	}

	@Override
	public void deleteRow(DataRecord row) {
		throw new UnsupportedOperationException("Brak usuwania grup kas");
	}
}
