package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipts a query found (columns PosId and ReceiptId of its rows), in the query's order.
 */
public class ReceiptRefList {

	private final List<ReceiptRef> refs = new ArrayList<ReceiptRef>();

	/**
	 * @param idsOnly the rows hold the ids alone (the last receipt of each station), not the
	 *                receipts' other columns
	 */
	public ReceiptRefList(RecordCursor rows, boolean idsOnly) throws DataException {
		while (rows.next()) {
			// Both columns are read from every row, whatever idsOnly says, and the refs keep the
			// query's row order.
			refs.add(new ReceiptRef(rows.getRecord().getInteger("ReceiptId"), rows.getRecord().getInteger("PosId")));
		}
	}

	public int size() {
		return refs.size();
	}

	public ReceiptRef get(int index) {
		return refs.get(index);
	}
}
