package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The rules of the loyalty store in the list window (Raporty › "Wykaz reguł systemu PC-Loyalty",
 * opened through {@link IconDialogs}): the point, new-customer and discount rules, with those
 * imported from the PC-Loyalty server. The rules come from the store and the server, so the list
 * is read-only.
 */
public class LoyaltyRuleTable implements RecordTable {

	private final LoyaltyDatabase store;

	LoyaltyRuleTable(LoyaltyDatabase store) {
		this.store = store;
	}

	/** The list window of the store's rules. */
	public static RecordListWindow window(MainAppFrame owner, LoyaltyDatabase store) {
		return new RecordListWindow(owner, new LoyaltyRuleTable(store), true);
	}

	@Override
	public String getTitle() {
		return "Wykaz reguł systemu PC-Loyalty";
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Id", "Kind", "RuleType", "Name", "Active", "ProductId", "Value", "ExternalId" };
	}

	@Override
	public List<DataRecord> readRows() throws DatabaseException {
		// The store's whole rule array, wrapped in a fixed-size list, so rows can't be added or
		// removed through it.
		return Arrays.asList(store.getAllRules());
	}

	@Override
	public boolean isEditable() {
		// False, so the window has no edits to save; saveRow and deleteRow throw if called.
		return false;
	}

	@Override
	public void saveRow(DataRecord row) {
		// The message says the rules come from the loyalty system.
		throw new UnsupportedOperationException("Reguły przychodzą z systemu lojalnościowego");
	}

	@Override
	public void deleteRow(DataRecord row) {
		throw new UnsupportedOperationException("Reguły przychodzą z systemu lojalnościowego");
	}
}
