package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The measure units of the local database as the list window shows them: the units its
 * catalogue keeps cached, saved and deleted through the database where it lets them be edited.
 */
public class MeasureUnitTable implements RecordTable {

	private final DocumentDao units;

	public MeasureUnitTable(DocumentDao units) {
		this.units = units;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_jednostek_miary");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Name" };
	}

	@Override
	public List<DataRecord> readRows() {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// Each call copies the iterator into a new list, so the caller may change the rows it
		// gets.
		for (Iterator<DataRecord> i = units.measureUnitRecords(); i.hasNext();) {
			rows.add(i.next());
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return units.isUnitEditable();
	}

	@Override
	public void saveRow(DataRecord row) throws DatabaseException {
		units.saveMeasureUnit(MeasureUnitFactory.fromRecord(row));
	}

	@Override
	public void deleteRow(DataRecord row) throws DatabaseException {
		// Deletes by the row's UnitNameId scope alone; the other fields of the row are not read.
		units.deleteMeasureUnit(row.getScope("UnitNameId"));
	}
}
