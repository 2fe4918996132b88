package unnamed;

/**
 * The group of a {@link CatalogProduct} (table ProductGroup): its name, its description with the
 * markers the loyalty JSON mapping reads, and what it requires of its products.
 */
public class CatalogProductGroup {

	private final DataRecord record;

	/**
	 * The record is null for a product without a group; every accessor checks for that.
	 */
	CatalogProductGroup(DataRecord record) {
		this.record = record;
	}

	public String getName() {
		return record == null ? "" : record.getString("Name");
	}

	/** The group's description; empty for none (or a product without a group). */
	public String getDescription() {
		return record != null && record.hasValue("Description") ? record.getString("Description") : "";
	}

	public boolean isWeighed() {
		return flag("IsWeighed");
	}

	public boolean isQuantityRequired() {
		return flag("IsQuantityRequired");
	}

	/** The buyer's minimum age for the group's products; 0 for none. */
	public int getAgeLimit() {
		return record != null && record.hasValue("AgeLimit") ? record.getInteger("AgeLimit") : 0;
	}

	private boolean flag(String column) {
		// A null record, a missing value or 0 all give false.
		return record != null && record.hasValue(column) && record.getInteger(column) != 0;
	}
}
