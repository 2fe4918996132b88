package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The dispensers' transactions of the day (the cashier's RcptOperType_DispenserTransactions) in the
 * list window: the fuel lines of today's paid receipts as the document gateway lists them (the lines
 * taken from a dispenser, {@link PetrolPanel}, or paid at the pump): fuel, name, quantity, price and
 * value, read-only.
 */
class FuelTransactionTable implements RecordTable {

	@Override
	public String getTitle() {
		return "Transakcje dystrybutor\u00f3w";
	}

	@Override
	public String[] getColumns() {
		// Field names of the listed records, in column order.
		return new String[] { "FuelCode", "Name", "Quantity", "Price", "TotalBrutto" };
	}

	@Override
	public List<DataRecord> readRows() throws Exception {
		// One clock reading gives both bounds, so the range is a single calendar day even around
		// midnight.
		DateFormatter today = Clock.now();
		RecordCursor cursor = ((DocumentGateway) AppFlags.getDatabase().getDocuments())
				.listFuelTransactions(Clock.startOfDay(today), Clock.endOfDay(today));
		return ListScreenModel.rows(cursor);
	}

	@Override
	public boolean isEditable() {
		// The table is read-only, so saveRow and deleteRow below only throw.
		return false;
	}

	@Override
	public void saveRow(DataRecord row) {
		throw new UnsupportedOperationException("Transakcje zapisuje sprzeda\u017c");
	}

	@Override
	public void deleteRow(DataRecord row) {
		throw new UnsupportedOperationException("Transakcje zapisuje sprzeda\u017c");
	}
}
