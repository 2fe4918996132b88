package pl.com.galnolix.pos72db;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.SqlQuery;

/**
 * A receipt's header as stored (a row of table Receipt).
 */
public class Pos72Receipt {

	private final DataRecord record;

	private Pos72Receipt(DataRecord record) {
		this.record = record;
	}

	/**
	 * The stored header of the station's receipt; null when there is none.
	 */
	public static Pos72Receipt load(DbConnection connection, int posId, int receiptId, boolean closeConnection) throws DatabaseException2 {
		// A receipt is keyed by the station and the receipt id together; the same ReceiptId on
		// another station is a different receipt.
		DataRecord row = SqlQuery.selectFirst(connection, "SELECT * FROM Receipt WHERE PosId = :PosId AND ReceiptId = :ReceiptId",
				Pos72ReceiptItem.keyParams(posId, receiptId), null, closeConnection);
		return row == null ? null : new Pos72Receipt(row);
	}

	/** The columns of the row. */
	public DataRecord getRecord() {
		return record;
	}
}
