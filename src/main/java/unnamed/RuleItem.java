package unnamed;

import org.json.JSONObject;

/**
 * A discount rule as the loyalty server sends it: its id, name, the product code it lowers, the
 * discount in percent, whether it is active and when it was last changed.
 */
public class RuleItem {

	final int id;
	final String name;
	final String productCode;
	final Amount discount;
	final boolean active;
	/** The names of the rule's pictures the server holds. */
	final java.util.List<Object> resources;
	private final DateFormatter modificationDate;

	RuleItem(JSONObject json) throws DateException {
		// Every key but resources is required; a missing one throws JSONException and no item is
		// built.
		id = json.getInt("id");
		name = json.getString("name");
		productCode = json.getString("productCode");
		discount = Amounts.of(json.getBigDecimal("discount"));
		active = json.getBoolean("active");
		// A missing resources key, or one that holds no array, gives an empty list rather than
		// null.
		resources = json.optJSONArray("resources") == null ? java.util.List.of() : json.getJSONArray("resources").toList();
		// A modified value not in this pattern throws DateException.
		modificationDate = Clock.parse("yyyy-MM-dd HH:mm:ss", json.getString("modified"));
	}

	public DateFormatter getModificationDate() {
		return modificationDate;
	}
}
