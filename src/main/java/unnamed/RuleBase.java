package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The data every promotion rule has: validity, type, the numbers and texts of its definition, the
 * products it covers or excludes, and the parameters it keeps.
 */
public abstract class RuleBase implements Rule {

	protected ConfigScope ruleId;
	protected int cardType;
	protected DateFormatter validFrom;
	protected DateFormatter validTo;
	protected int int1;
	protected int int2;
	protected int int3;
	protected int int4;
	protected int int5;
	protected String name;
	protected Amount number1 = Amounts.ZERO;
	protected Amount number2 = Amounts.ZERO;
	protected Amount number3 = Amounts.ZERO;
	protected Amount number4 = Amounts.ZERO;
	protected int priority;
	protected String str1;
	protected String str2;
	protected RuleType ruleType;
	protected int active;
	protected String externalId;
	protected String externalNumber;
	protected DateFormatter lastUpdate;
	/** Allowed days of the week, 1 to 7. */
	protected Set<Integer> weekDays = new HashSet<>();
	protected Set<String> typeOneParams = new HashSet<>();
	protected Set<String> typeZeroParams = new HashSet<>();
	protected DateFormatter timeFrom;
	protected DateFormatter timeTo;
	protected List<RuleParam> params = new ArrayList<>();
	/** The products the rule covers, by ProductId (or code, see {@link #useProductCodes()}). */
	protected Set<String> productIds = new HashSet<>();
	protected Set<String> excludedProductIds = new HashSet<>();
	protected List<CartItem> items = new ArrayList<>();
	protected List<ThresholdRule> thresholds = new ArrayList<>();
	protected String[] cardMasks;

	/**
	 * The type with the number stored in the rule's Type column, or null for an unknown number.
	 */
	public static RuleType typeOf(int code) {
		// The first type in declaration order with the code wins.
		for (RuleType type : RuleType.values()) {
			if (type.code == code) {
				return type;
			}
		}
		return null;
	}

	public static String typeName(RuleType type) {
		return String.valueOf(type);
	}

	/**
	 * Whether the rule names its products by code rather than by ProductId; the rules read from
	 * the database name them by ProductId.
	 */
	protected boolean useProductCodes() {
		return false;
	}

	@Override
	public RuleType getType() {
		return ruleType;
	}

	@Override
	public ConfigScope getRuleId() {
		return ruleId;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Whether the rule is active and valid on the date (its dates and days of the week).
	 */
	public boolean isValidAt(DateFormatter date) {
		// Only active == 1 counts as active. Both bounds are inclusive, and a null bound leaves
		// that side open.
		if (active != 1 || (validFrom != null && date.compareTo(validFrom) < 0)
				|| (validTo != null && date.compareTo(validTo) > 0)) {
			return false;
		}
		// The day is taken in the system's default time zone, so the same instant can fall on
		// different days in other zones.
		int day = date.toDate().toInstant().atZone(java.time.ZoneId.systemDefault()).getDayOfWeek().getValue();
		return weekDays.contains(day);
	}

	/**
	 * Whether the rule covers the product (and doesn't exclude it).
	 */
	public boolean covers(ConfigScope product) {
		// Products compare by their string form; exclusion wins, so a product in both sets is not
		// covered.
		String id = String.valueOf(product);
		return productIds.contains(id) && !excludedProductIds.contains(id);
	}

	/** The quantity threshold of a quantity rule. */
	public int getQuantityThreshold() {
		return int1;
	}

	/** The discount percentage of a quantity rule. */
	public Amount getDiscountPercent() {
		return number1;
	}
}
