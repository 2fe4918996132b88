package pl.com.galnolix.pos72db;

import unnamed.DataException;
import unnamed.DataRecord;
import unnamed.DataStruct;
import unnamed.ResultHandler;

/**
 * Reads a customer's ExternalId; a customer without one gives "".
 */
class ExternalIdRowHandler implements ResultHandler {

	@Override
	public DataRecord handleRow(DataStruct row) throws DataException {
		// A missing ExternalId becomes "", so readers always find the column.
		if (!row.hasValue("ExternalId")) {
			row.put("ExternalId", "");
		}
		return row;
	}
}
