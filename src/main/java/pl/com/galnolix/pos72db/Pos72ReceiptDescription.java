package pl.com.galnolix.pos72db;

import java.util.HashMap;

import unnamed.DataException;
import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.RecordCursor;
import unnamed.SqlQuery;

/**
 * A description of a receipt (a row of table ReceiptDescription): its type, ordinal and text.
 */
public class Pos72ReceiptDescription {

	private final DataRecord record;

	private Pos72ReceiptDescription(DataRecord record) {
		this.record = record;
	}

	/** The description of the row; null for none. */
	public static Pos72ReceiptDescription of(DataRecord record) {
		return record == null ? null : new Pos72ReceiptDescription(record);
	}

	public int getReceiptId() {
		return record.getInteger("ReceiptId");
	}

	public String getDescription() {
		return record.getString("Description");
	}

	/**
	 * The stored descriptions of the station's receipt, by their type (DescType); of several with
	 * one type, the last by ordinal.
	 */
	public static HashMap<Integer, String> loadMap(DbConnection connection, int posId, int receiptId, boolean closeConnection)
			throws DatabaseException2, DataException {
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		// The rows are sorted by type and then ordinal, so for each type the last put holds the
		// highest ordinal. With type 2 at ordinals 0 and 1, the map keeps the text of ordinal 1.
		RecordCursor rows = SqlQuery.query(connection,
				"SELECT * FROM ReceiptDescription WHERE PosId = :PosId AND ReceiptId = :ReceiptId ORDER BY DescType, Ordinal",
				Pos72ReceiptItem.keyParams(posId, receiptId), null, closeConnection);
		try {
			while (rows.next()) {
				map.put(rows.getRecord().getInteger("DescType"), rows.getRecord().getString("Description"));
			}
		} finally {
			// The cursor is closed even if reading fails.
			rows.close();
		}
		return map;
	}
}
