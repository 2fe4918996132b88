package unnamed;

import java.util.List;

/**
 * A stored list as the list window shows and edits it: its columns (the fields of its records),
 * its records, and, where the store has them, saving and deleting a record. A record without its
 * key is a new one. The window shows the message of a refused save or delete to the operator.
 */
public interface RecordTable {

	/**
	 * The window's title.
	 */
	String getTitle();

	/**
	 * The fields shown, one column each, and edited, one field each.
	 */
	String[] getColumns();

	List<DataRecord> readRows() throws Exception;

	/**
	 * Whether the store saves and deletes its records.
	 */
	boolean isEditable();

	/**
	 * A record without its key is added, and one with it is changed; a thrown message is shown to
	 * the operator.
	 */
	void saveRow(DataRecord row) throws Exception;

	/**
	 * The record is one of those returned by readRows.
	 */
	void deleteRow(DataRecord row) throws Exception;
}
