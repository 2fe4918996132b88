package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The assortments of the station's local database as the assortment list shows and edits them:
 * read, saved and deleted through the database.
 */
public class AssortmentList implements AssortmentTree {

	private final DocumentDao database;

	public AssortmentList(DocumentDao database) {
		this.database = database;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_asortymentow");
	}

	@Override
	public String[] getColumns() {
		return new String[] {"Name"};
	}

	@Override
	public List<DataRecord> readRows() throws Exception {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// Reads every assortment anew on each call; an empty database gives an empty list.
		for (Assortment assortment : database.getAssortments()) {
			rows.add(assortment.toRecord());
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void saveRow(DataRecord row) throws Exception {
		// New and edited rows both go through saveAssortment, after conversion to an assortment.
		database.saveAssortment(GroupViews.toAssortment(row));
	}

	@Override
	public void deleteRow(DataRecord row) throws Exception {
		// Only the id is used, so the row's other fields need not be current.
		database.deleteAssortment(GroupViews.toAssortment(row).getId());
	}
}
