package unnamed;

/**
 * Receives the rows of a query run by {@link SqlQuery} one at a time and makes of each the record
 * the caller gets (adds fields, joins detail rows, converts values).
 */
public interface ResultHandler {

	/**
	 * @param row the row as read, one field per column
	 * @return the record the caller gets for the row
	 * @throws DataException the row cannot be turned into a record
	 */
	DataRecord handleRow(DataStruct row) throws DataException;
}
