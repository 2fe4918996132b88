package pl.com.galnolix.pos72db;

import java.util.ArrayList;

import unnamed.DataRecord;
import unnamed.DatabaseException2;
import unnamed.DbConnection;
import unnamed.RecordCursor;
import unnamed.SqlParameter;
import unnamed.SqlQuery;

/**
 * A receipt's line as stored (a row of table ReceiptItem).
 */
public class Pos72ReceiptItem {

	private final DataRecord record;

	public Pos72ReceiptItem(DataRecord record) {
		this.record = record;
	}

	/**
	 * The stored lines of the station's receipt in the order they were saved; the cursor must be
	 * closed.
	 */
	public static RecordCursor select(DbConnection connection, int posId, int receiptId, boolean closeConnection) throws DatabaseException2 {
		// Sorted by ReceiptItemId, which gives the order the lines were saved. The caller owns the
		// cursor and must close it.
		return SqlQuery.query(connection, "SELECT * FROM ReceiptItem WHERE PosId = :PosId AND ReceiptId = :ReceiptId ORDER BY ReceiptItemId",
				keyParams(posId, receiptId), null, closeConnection);
	}

	/**
	 * Shared by the Receipt, ReceiptDescription and ReceiptItemIndex queries; the names must match
	 * their :PosId and :ReceiptId placeholders.
	 */
	static ArrayList<SqlParameter> keyParams(int posId, int receiptId) {
		ArrayList<SqlParameter> params = SqlQuery.newParams();
		params.add(SqlQuery.param("PosId", posId));
		params.add(SqlQuery.param("ReceiptId", receiptId));
		return params;
	}

	public int getReceiptItemId() {
		return record.getInteger("ReceiptItemId");
	}

	/** The columns of the row. */
	public DataRecord getRecord() {
		return record;
	}
}
