package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The deliveries and pick-ups of a restaurant station (table Delivery): a paid takeaway or delivery
 * bill is registered with its buyer and its driver; a delivery with a driver departs and is
 * finished, one without is picked up by the customer; both are closed by the receipt's number.
 */
public class Deliveries {

	private final SqlConfigDataSource source;

	public Deliveries(SqlConfigDataSource source) {
		this.source = source;
	}

	/** The paid bill's delivery: its receipt number, buyer and driver (none: picked up). */
	void register(SaleReceipt bill) throws DatabaseException {
		// Holds the first and last name, or null for a pick-up; with null both driver columns are
		// stored as NULL.
		String[] driver = bill.getDriver();
		// The bill's description is stored as the customer's name.
		source.execute("INSERT INTO Delivery (DocNr, CustomerName, DriverFirstName, DriverLastName) VALUES"
				+ " (:DocNr, :CustomerName, :DriverFirstName, :DriverLastName)", SqlConfigDataSource.params("DocNr",
						bill.getNumberText(), "CustomerName", bill.getDescription(), "DriverFirstName",
						driver == null ? null : driver[0], "DriverLastName", driver == null ? null : driver[1]), "");
	}

	/** The delivery of the receipt departed (now), or waiting again. */
	public void depart(String number, boolean departed) {
		// Only the fixed text getdate() or NULL goes into the SQL; the receipt number is bound.
		// getdate() takes the database server's clock.
		update("UPDATE Delivery SET DepartedAt = " + (departed ? "getdate()" : "NULL") + " WHERE DocNr = :DocNr", number);
	}

	/** The delivery of the receipt finished, or picked up by the customer. */
	public void close(String number) {
		// Closing the same row again moves ClosedAt to the later time.
		update("UPDATE Delivery SET ClosedAt = getdate() WHERE DocNr = :DocNr", number);
	}

	private void update(String sql, String number) {
		try {
			// Failures are shown to the user and not thrown, so the caller goes on.
			source.execute(sql, SqlConfigDataSource.params("DocNr", number), "");
		} catch (DatabaseException e) {
			pl.com.galnolix.pcpos7.application.main.AppFlags.showError("Dostawa", e.getMessage(), e);
		}
	}

	/** The deliveries not yet closed, oldest first, each with its stored receipt. */
	public List<DeliveryOrder> open() throws DatabaseException {
		List<DeliveryOrder> orders = new ArrayList<>();
		// The inner join keeps only deliveries with a matching Receipt row of Type 1. Ordered by
		// CreatedAt, oldest first.
		for (DataRecord row : source.selectAll("SELECT Delivery.*, Receipt.PosId, Receipt.ReceiptId FROM Delivery JOIN Receipt"
				+ " ON Receipt.DocNr = Delivery.DocNr AND Receipt.Type = 1 WHERE Delivery.ClosedAt IS NULL ORDER BY Delivery.CreatedAt",
				SqlConfigDataSource.params())) {
			// The receipt is read again for each row, and the delivery row is attached to it under
			// Delivery.
			DataStruct record = DataConverter.toStruct(source.readReceipt(
					AppContext.getIdConverter().toScope(row.getInteger("PosId"), row.getInteger("ReceiptId")), false));
			record.put("Delivery", DataConverter.toStruct(row));
			try {
				orders.add(new DeliveryOrder(new StoredReceipt(record)));
			} catch (ReceiptFormatException e) {
				// One receipt that cannot be read stops the whole list.
				throw new DatabaseException(e.getMessage(), e);
			}
		}
		// The list is empty when no delivery is open.
		return orders;
	}
}
