package unnamed;

import java.util.ArrayList;

/**
 * The customers' price lists in the program's database: table PriceList (a customer's list, its
 * validity days and priority) and PriceListProduct (its products, each with a price or a percent).
 */
class PriceDataProvider
{
	private final SqlConfigDataSource source;

	PriceDataProvider(SqlConfigDataSource source)
	{
		this.source = source;
	}

	/**
	 * The customer's price lists valid on the day of the date, in the order they were entered:
	 * each with its Priority and its Products (ProductId, Price, PercentDiscount).
	 */
	RecordCursor open(ConfigScope customer,DateFormatter date) throws DatabaseException
	{
		// The customer is turned into the key value the PriceList table stores.
		ArrayList<SqlParameter> params = SqlConfigDataSource.params("CustomerId", SqlConfigDataSource.toKeyValue(customer));
		params.add(SqlQuery.param("Date", date));
		try
		{
			// BETWEEN includes both ends, so a list is still valid on its ValidTo day. The date
			// parameter is cast to a date, so its time of day does not matter.
			return SqlQuery.query(source.connection(), "SELECT PriceListId, Priority FROM PriceList WHERE CustomerId = :CustomerId"
					+ " AND CAST(:Date AS date) BETWEEN ValidFrom AND ValidTo ORDER BY PriceListId", params, row -> {
				try
				{
					// One more query runs for each price list row as it is read, listing that
					// list's products by ProductId.
					row.put("Products", DataConverter.toList(source.selectAll("SELECT ProductId, Price, PercentDiscount"
							+ " FROM PriceListProduct WHERE PriceListId = :PriceListId ORDER BY ProductId",
							SqlConfigDataSource.params("PriceListId", row.getValue("PriceListId")))));
					return row;
				}
				catch (DatabaseException e)
				{
					// The row mapper cannot throw the checked DatabaseException, so it is rethrown
					// as DataException with the same message and cause.
					throw new DataException(e.getMessage(), e);
				}
			}, true);
		}
		catch (DatabaseException2 e)
		{
			// A failure of the main query comes back to the caller as DatabaseException.
			throw new DatabaseException(e.getMessage(), e);
		}
	}
}
