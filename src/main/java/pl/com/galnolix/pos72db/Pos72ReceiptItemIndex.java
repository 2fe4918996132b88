/*
 * Reads the stored indexes of one station's receipt with a single query and flattens them into a
 * map from line id and index type to the index text.
 */
package pl.com.galnolix.pos72db;

import java.util.HashMap;

import unnamed.DataException;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.RecordCursor;
import unnamed.SqlQuery;

/**
 * The indexes of a receipt's lines as stored (table ReceiptItemIndex).
 */
public final class Pos72ReceiptItemIndex {

	private Pos72ReceiptItemIndex() {
	}

	/**
	 * The stored indexes of the station's receipt, by "ReceiptItemId:Type".
	 */
	public static HashMap<String, String> loadMap(DbConnection connection, int posId, int receiptId, boolean closeConnection)
			throws DatabaseException2, DataException {
		HashMap<String, String> map = new HashMap<String, String>();
		RecordCursor rows = SqlQuery.query(connection,
				"SELECT * FROM ReceiptItemIndex WHERE PosId = :PosId AND ReceiptId = :ReceiptId ORDER BY ReceiptItemId, Type, Ordinal",
				Pos72ReceiptItem.keyParams(posId, receiptId), null, closeConnection);
		try {
			while (rows.next()) {
				DataRecord row = rows.getRecord();
				map.put(row.getInteger("ReceiptItemId") + ":" + row.getInteger("Type"), row.getString("ItemIndex"));
			}
		} finally {
			rows.close();
		}
		return map;
	}
}
