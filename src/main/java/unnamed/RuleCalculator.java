package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The receipt's rule calculator: applies the promotion rules read from the database to the
 * receipt lines and spreads each rule's discount over the lines it matches, to the grosz. Under a
 * split strategy, a line whose unit discount can't give the rule's discount exactly is split into
 * parts ({@link DiscountSplitter}).
 * <p>
 * Calculated rule kinds: {@link RuleType#Regula_RabatOdIlosciTow} (when the lines of the rule's
 * products reach the quantity Int1 together, they get Number1 percent off).
 */
public class RuleCalculator {

	private final List<Rule> rules;
	private final SplitStrategy splitStrategy;
	private final ActivityLogger log;

	/**
	 * @param rules the rules, in the order they are applied ({@link #loadRules})
	 * @param splitStrategy the receipt's split strategy
	 */
	public RuleCalculator(List<Rule> rules, SplitStrategy splitStrategy, ActivityLogger log) {
		this.rules = rules;
		this.splitStrategy = splitStrategy;
		this.log = log;
	}

	/**
	 * The rules stored in the database (active or not), by priority.
	 */
	public static List<Rule> loadRules(ConfigDataSource source) throws DatabaseException {
		List<Rule> rules = new ArrayList<>();
		for (DataRecord record : source.readDiscountRules()) {
			rules.add(DiscountRule2.fromRecord(record));
		}
		// List.sort is stable, so rules of equal priority keep the order they were read in; every
		// rule must be a RuleBase for this cast.
		rules.sort(Comparator.comparingInt(rule -> ((RuleBase) rule).getPriority()));
		return rules;
	}

	/**
	 * Applies the rules valid on the date to the lines. Returns copies of the lines (ids = their
	 * positions) with their discounts; lines a split adds come after them, marked added, and the
	 * lines a split shortens are marked modified.
	 */
	public ArrayList<ResultItem> calculate(List<ResultItem> lines, DateFormatter date) {
		ArrayList<ResultItem> base = new ArrayList<>();
		for (int i = 0; i < lines.size(); i++) {
			ResultItem line = lines.get(i).copy();
			// Ids are reset to positions because applyQuantityRule finds a line by
			// base.get(item.id); only the copies are changed, never the caller's lines.
			line.id = i;
			base.add(line);
		}
		for (Rule rule : rules) {
			// Only quantity rules valid on the date are applied; rules of other types are skipped.
			if (rule.getType() == RuleType.Regula_RabatOdIlosciTow && ((RuleBase) rule).isValidAt(date)) {
				applyQuantityRule((RuleBase) rule, base);
			}
		}
		return base;
	}

	private void applyQuantityRule(RuleBase rule, ArrayList<ResultItem> base) {
		ArrayList<PricedItem> items = pricedItems(rule, base);
		Amount quantity = Amounts.ZERO;
		for (PricedItem item : items) {
			quantity = quantity.add(item.quantity);
		}
		// Quantities of the covered lines not removed are summed: with Int1 = 3, lines of 2 and 1
		// reach it.
		if (items.isEmpty() || quantity.compareTo(Amounts.of(rule.getQuantityThreshold())) < 0) {
			return;
		}
		// Number1 percent of the covered value, to the grosz: 45.00 at 10 percent gives 4.50.
		Amount discount = sumValues(items).multiply(rule.getDiscountPercent()).divide(Amounts.HUNDRED, 2);
		ArrayList<Amount> discounts = new ArrayList<>();
		Amount total = computeTotal(items, discounts, discount, splitStrategy, true, true);
		// A split is tried only when whole-grosz unit discounts miss the rule's discount.
		if (total.compareTo(discount) != 0 && splitStrategy != SplitStrategy.VDPR_STANDARD) {
			SplitResult split = DiscountSplitter.splitDiscount(items, discount, Amounts.ZERO, true, true, splitStrategy);
			if (split == null) {
				// On failure the unsplit discounts computed above are still added, even though
				// their sum missed the rule's discount.
				DiscountSplitter.logSplitFailure(log, rule, SplitStatus.NIE_UDALO_ROZBIC_SIE_POZYCJI, base);
			} else {
				DiscountSplitter.applySplitResult(base, new ItemRegistry(base), split);
				// The split changes base, so the items and their discounts are built again from
				// it.
				items = pricedItems(rule, base);
				discounts.clear();
				computeTotal(items, discounts, discount, splitStrategy, true, true);
			}
		}
		for (int i = 0; i < items.size(); i++) {
			ResultItem line = base.get(items.get(i).id);
			// Added, not set, so discounts of several rules build up on a line.
			line.discount = line.discount.add(discounts.get(i));
		}
	}

	private static ArrayList<PricedItem> pricedItems(RuleBase rule, List<ResultItem> base) {
		ArrayList<PricedItem> items = new ArrayList<>();
		for (ResultItem line : base) {
			if (!line.removed && rule.covers(line.key)) {
				PricedItem item = new PricedItem(line.quantity, line.originalPrice, line.originalValue,
						line.originalPrice, line.referencePrice, line.id, line.key);
				item.indivisible = line.indivisible;
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Spreads the discount over the items in proportion to their values and returns the sum of
	 * the items' discounts, adding each item's discount to discounts. Under VDPR_STANDARD, or
	 * without unitPrices, an item's discount is its share rounded to the grosz, so the sum is the
	 * discount. Otherwise the discount lowers the item's unit price by whole grosze (quantity times
	 * the unit discount), so the sum can miss the discount. The item that closes the spread takes
	 * what the others leave: the one with the smallest quantity when first is set, else the last.
	 */
	public static Amount computeTotal(ArrayList<PricedItem> items, ArrayList<Amount> discounts, Amount discount,
			SplitStrategy strategy, boolean unitPrices, boolean first) {
		if (items.isEmpty()) {
			return Amounts.ZERO;
		}
		int closing = items.size() - 1;
		if (first) {
			closing = 0;
			for (int i = 1; i < items.size(); i++) {
				// Strict less keeps the first of equally small quantities.
				if (items.get(i).quantity.compareTo(items.get(closing).quantity) < 0) {
					closing = i;
				}
			}
		}
		boolean perUnit = unitPrices && strategy != SplitStrategy.VDPR_STANDARD;
		Amount value = sumValues(items);
		Amount[] shares = new Amount[items.size()];
		Amount given = Amounts.ZERO;
		for (int i = 0; i < items.size(); i++) {
			if (i != closing) {
				// The share is the item's part of the value to six places; a zero total value
				// gives no shares, leaving the whole discount to the closing item.
				Amount share = value.isZero() ? Amounts.ZERO : discount.multiply(items.get(i).value).divide(value, 6);
				shares[i] = lineDiscount(items.get(i), share, perUnit);
				given = given.add(shares[i]);
			}
		}
		shares[closing] = lineDiscount(items.get(closing), discount.subtract(given), perUnit);
		Amount total = Amounts.ZERO;
		for (Amount share : shares) {
			discounts.add(share);
			total = total.add(share);
		}
		return total;
	}

	private static Amount lineDiscount(PricedItem item, Amount share, boolean perUnit) {
		if (!perUnit || item.quantity.isZero()) {
			return share.round(2);
		}
		// Whole-grosz unit discount times quantity: a share of 1.00 over a quantity of 3 gives
		// 0.33 per unit, so 0.99. A zero quantity falls back to plain rounding, which also avoids
		// dividing by zero.
		return share.divide(item.quantity, 2).multiply(item.quantity).round(2);
	}

	/**
	 * The sum of the items' values.
	 */
	public static Amount sumValues(List<PricedItem> items) {
		Amount sum = Amounts.ZERO;
		for (PricedItem item : items) {
			sum = sum.add(item.value);
		}
		return sum;
	}
}
