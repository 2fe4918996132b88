package pl.com.galnolix.pos72db;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.DataArray;
import unnamed.DataConverter;
import unnamed.DataException;
import unnamed.DataRecord;
import unnamed.DataStruct;
import unnamed.DataType;
import unnamed.DbConnection;
import unnamed.IdConverter;
import unnamed.RecordCursor;
import unnamed.ResultHandler;

/**
 * Makes the customer records that synchronization sends ({@link CustomerDbFactory#synchronizeCustomer}
 * takes them): each Customer row with IsDeleted (not active) and CustomerId as the identifier, and
 * the rows of each attached query that have the customer's key, as a list under the query's name.
 * The CustomerCard rows become the list Cards (as {@link CardRowHandler} gives them). The customer
 * query and every attached one are ordered by the key; an attached cursor is closed when it runs
 * out.
 */
class CustomerSyncSet implements ResultHandler {

	private final IdConverter idConv;
	/**
	 * Linked, so each customer's lists are filled in the order the queries were attached.
	 */
	private final Map<String, RecordCursor> children = new LinkedHashMap<String, RecordCursor>();
	/** The row each attached cursor stands on, not yet given to a customer. */
	private final Map<String, DataRecord> pending = new LinkedHashMap<String, DataRecord>();
	/** The attached cursors that ran out and are closed. */
	private final java.util.Set<String> finished = new java.util.HashSet<String>();
	/**
	 * The customer id alone unless a() sets other key columns.
	 */
	private String[] keys = {"CustomerId"};

	/**
	 * @param mode the plates are attached
	 * @param accountSync the accounts, links, person types and consents are attached
	 */
	CustomerSyncSet(DbConnection conn, IdConverter idConv, boolean mode, boolean accountSync) {
		this.idConv = idConv;
	}

	/**
	 * Sets the key columns the attached rows are matched on.
	 */
	void a(String[] keys) {
		// Every key column must be readable as a number in both the customer row and each attached
		// row.
		this.keys = keys;
	}

	/**
	 * Attaches the rows of a query, ordered by the key, as the list of the name.
	 */
	void a(String name, RecordCursor rows) {
		children.put(name, rows);
	}

	@Override
	public DataRecord handleRow(DataStruct row) throws DataException {
		// This is a merge: each cursor only moves forward, so every query must be sorted by the
		// keys in the same ascending order as the customers.
		for (Map.Entry<String, RecordCursor> child : children.entrySet()) {
			DataArray list = new DataArray(DataType.STRUCT);
			String name = child.getKey();
			while (true) {
				DataRecord next = pending.remove(name);
				if (next == null) {
					// A closed cursor is never read again.
					if (finished.contains(name)) {
						break;
					}
					if (!child.getValue().next()) {
						child.getValue().close();
						finished.add(name);
						break;
					}
					next = child.getValue().getRecord();
				}
				int order = compare(next, row);
				// The row is ahead of this customer, so it is kept for a later customer.
				if (order > 0) {
					pending.put(name, next);
					break;
				}
				// A row behind the customer (order < 0) belongs to no customer still to come and
				// is dropped. With customers 5 and 7 and cards for 5, 6 and 7, the card for 6 is
				// skipped.
				if (order == 0) {
					list.add(name.equals("CustomerCard") ? new CardRowHandler().handleRow(DataConverter.toStruct(next)) : next);
				}
			}
			// Put even when empty, so every customer carries every attached list.
			row.put(name.equals("CustomerCard") ? "Cards" : name, list);
		}
		// A missing IsActive counts as not deleted.
		row.put("IsDeleted", Boolean.valueOf(row.hasValue("IsActive") && row.getInteger("IsActive").intValue() == 0));
		// Converted only after the matching, because compare reads the stored CustomerId.
		row.put("CustomerId", idConv.toScope(row.getInteger("CustomerId").intValue()));
		return row;
	}

	/**
	 * Orders an attached row against the customer row by the key columns.
	 */
	private int compare(DataRecord child, DataRecord customer) {
		// The first key that differs decides the order. Values are compared as whole numbers, so
		// any fraction is ignored.
		for (String key : keys) {
			int order = Long.compare(child.getDecimal(key).longValue(), customer.getDecimal(key).longValue());
			if (order != 0) {
				return order;
			}
		}
		return 0;
	}
}
