/*
 * Replaces a row's CustomerId with the converter's identifier for it, returning the same row
 * changed.
 */
package pl.com.galnolix.pos72db;

import unnamed.DataException;
import unnamed.DataRecord;
import unnamed.DataStruct;
import unnamed.IdConverter;
import unnamed.ResultHandler;

/**
 * Gives a row's CustomerId as the customer's identifier.
 */
class CustomerIdRowHandler implements ResultHandler {

	private final IdConverter idConv;

	CustomerIdRowHandler(IdConverter idConv) {
		this.idConv = idConv;
	}

	@Override
	public DataRecord handleRow(DataStruct row) throws DataException {
		// The column must hold a value, since a null there fails on intValue.
		row.put("CustomerId", idConv.toScope(row.getInteger("CustomerId").intValue()));
		return row;
	}
}
