/*
 * Copies the row's EntryDate, Points and Description columns into final fields when the entry is
 * built, so its getters later answer from those copies and never read the row again.
 */
package unnamed;

import java.util.Date;

/**
 * A loyalty entry read from the store's LoyaltyEntry row.
 */
class LoyaltyEntryRow implements LoyaltyEntry {

	private final Date date;
	private final Amount points;
	private final String description;

	LoyaltyEntryRow(LoyaltyPointsClient owner, DataRecord row) {
		date = row.getDate("EntryDate");
		points = Amounts.of(row.getDecimal("Points"));
		description = row.getString("Description");
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public Amount getPoints() {
		return points;
	}

	@Override
	public String getDescription() {
		return description;
	}
}
