package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The PC-Loyalty promotion-usage reports (Raporty › "Raport użyć promocji PC-Loyalty - towary" and
 * "- reguły", through {@link LoyaltyReports}) in the list window: from the loyalty store, the goods
 * of the receipts kept as PC-Loyalty transactions, or the discount rules whose products they sold,
 * each with its receipts, quantity and value. Read-only. The M/platform report is refused: the
 * program holds no M/platform data.
 */
public class LoyaltyUsageTable implements RecordTable {

	private final LoyaltyDatabase store;
	private final boolean byRules;

	LoyaltyUsageTable(LoyaltyDatabase store, boolean byRules) {
		this.store = store;
		this.byRules = byRules;
	}

	/** The reports of the store, as the start registers them. */
	public static LoyaltyReports.Builder reports(LoyaltyDatabase store) {
		return new LoyaltyReports.Builder() {
			@Override
			public void showUsageReport(MainAppFrame owner, boolean ownLoyalty) {
				show(owner, ownLoyalty, false);
			}

			@Override
			public void showRulesReport(MainAppFrame owner, boolean ownLoyalty) {
				show(owner, ownLoyalty, true);
			}

			private void show(MainAppFrame owner, boolean ownLoyalty, boolean byRules) {
				// The M/platform report only shows a warning. No window opens.
				if (!ownLoyalty) {
					owner.showWarning("Raport użyć promocji M/platform", "Program nie przechowuje danych systemu M/platform (RAD3)");
					return;
				}
				// Each opening builds a new table, whose rows are read from the store.
				owner.showWindow(new RecordListWindow(owner, new LoyaltyUsageTable(store, byRules), true), true);
			}
		};
	}

	@Override
	public String getTitle() {
		return byRules ? "Raport użyć promocji PC-Loyalty - reguły" : "Raport użyć promocji PC-Loyalty - towary";
	}

	@Override
	public String[] getColumns() {
		// The two reports have different columns. Rows from getUsageByRule go with the first set,
		// rows from getUsageByProduct with the second.
		return byRules ? new String[] { "Id", "Name", "Value", "ExternalId", "Receipts", "Quantity", "TotalBrutto" }
				: new String[] { "ProductId", "Name", "Receipts", "Quantity", "TotalBrutto" };
	}

	@Override
	public List<DataRecord> readRows() throws DatabaseException {
		// Arrays.asList gives a fixed-size list over the array. Adding or removing rows throws.
		return Arrays.asList(byRules ? store.getUsageByRule() : store.getUsageByProduct());
	}

	@Override
	public boolean isEditable() {
		// The report is read-only: saving and deleting throw UnsupportedOperationException.
		return false;
	}

	@Override
	public void saveRow(DataRecord row) {
		throw new UnsupportedOperationException("Raport tylko do odczytu");
	}

	@Override
	public void deleteRow(DataRecord row) {
		throw new UnsupportedOperationException("Raport tylko do odczytu");
	}
}
