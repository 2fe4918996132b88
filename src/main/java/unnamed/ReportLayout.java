package unnamed;

/**
 * The columns a report of one kind is shown with: the stock report its products' quantity, price
 * and value; the sales report its products' quantity and gross value, and in the extended layout
 * also the product's id and net value.
 */
public class ReportLayout implements ReportData {

	private final String[] columns;

	public ReportLayout(ReportKind kind, boolean extended) {
		// Only ReportQuantity is tested for; every other kind takes the sales columns, and
		// extended adds ProductId and TotalNetto.
		if (kind == ReportKind.ReportQuantity) {
			columns = new String[] { "ProductId", "Name", "Quantity", "Price", "Value" };
		} else if (extended) {
			columns = new String[] { "ProductId", "Name", "Quantity", "TotalNetto", "TotalBrutto" };
		} else {
			columns = new String[] { "Name", "Quantity", "TotalBrutto" };
		}
	}

	public String[] getColumns() {
		// The array itself is returned, so a change made by the caller changes this layout.
		return columns;
	}
}
