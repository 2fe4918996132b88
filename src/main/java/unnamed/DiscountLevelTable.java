package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The discount table in the list window (Wykazy › Karty rabatowe › Tabela rabatów): the discount
 * levels that {@link CustomerManager} keeps (its discount level cache), saved and deleted through
 * its discount-level tasks. A level is its number (LevelNumber, given by the database to a new
 * level) and its discount in percent (DiscountRate).
 */
public class DiscountLevelTable implements RecordTable {

	private final CustomerManager customers;

	DiscountLevelTable(CustomerManager customers) {
		this.customers = customers;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Tabela_rabatow");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "LevelNumber", "DiscountRate" };
	}

	@Override
	public List<DataRecord> readRows() throws DataException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// The whole cache is walked by index, deleted entries included.
		DiscountLevelCache levels = customers.discountLevelCache;
		for (int i = 0; i < levels.size(); i++) {
			// Levels marked deleted stay in the cache but are left out of the rows.
			if (!levels.isDeleted(i)) {
				rows.add(levels.get(i).toRecord());
			}
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		// Rows can be edited only while discount levels are enabled for customers.
		return customers.isDiscountLevelEnabled();
	}

	/**
	 * Saves the row with its DiscountRate, typed as text, as a number.
	 */
	@Override
	public void saveRow(DataRecord row) throws ParameterWriteException {
		DataStruct record = new DataStruct();
		// A copy, so the row passed in keeps its values unchanged.
		record.values.putAll(row.values);
		// Replaces the typed text with its decimal value, e.g. text "12.5" becomes the number
		// 12.5.
		record.put("DiscountRate", row.getDecimal("DiscountRate"));
		customers.writeDiscountLevel(new StoredDiscountLevel(record));
	}

	@Override
	public void deleteRow(DataRecord row) throws ParameterWriteException {
		// Only the row's id matters for the delete.
		customers.deleteDiscountLevel(new StoredDiscountLevel(row).getId());
	}
}
