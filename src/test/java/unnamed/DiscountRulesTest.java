/*
 * Runs one receipt line through the rule calculator against a quantity discount rule and checks
 * the discount and any splitting of the line. The rule is either built in memory by quantityRule
 * or loaded from the database when TEST_PG_URL is set. calculate wraps the quantity and price in a
 * single line scoped to product "5" and evaluates it at the current clock time under the given
 * split strategy. The database test deletes its 'test 3+' rows both before inserting them and
 * after checking them, so each run starts from the same data.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.PosTestSupport;

/**
 * The receipt's rule calculator on a quantity rule "3 or more of product 5: 10% off": the threshold
 * met exactly and just below it, the split of a discount that whole-grosz unit discounts can't
 * give, and a rule read from the database (TEST_PG_URL).
 */
class DiscountRulesTest {

	/**
	 * The rule record mirrors the database columns: Int1 carries the threshold 3 and Number1 the
	 * 10 percent of the rule the tests expect, and Products nests one product entry for ProductId
	 * 5 whose quantity, price and Param1 are put as null.
	 */
	private static Rule quantityRule() throws Exception {
		DataStruct product = new DataStruct();
		product.put("ProductId", 5);
		product.put("productcode", "P5");
		product.put("Type", 0);
		product.put("quantity", null);
		product.put("price", null);
		product.put("Param1", null);
		DataArray products = new DataArray(DataType.STRUCT);
		products.add(product);
		DataStruct rule = new DataStruct();
		rule.put("RuleId", 1);
		rule.put("Type", 1);
		rule.put("IsActive", 1);
		rule.put("Int1", 3);
		rule.put("Number1", new BigDecimal("10"));
		rule.put("Products", products);
		return DiscountRule2.fromRecord(rule);
	}

	private static ArrayList<ResultItem> calculate(List<Rule> rules, SplitStrategy strategy, String quantity,
			String price) {
		// The line is at index 0, and its scope "5" has to match the rule's ProductId for the rule
		// to apply; quantity and price are parsed from text by Amounts.of.
		List<ResultItem> lines = List.of(new ResultItem(0, new ConfigScope("5"), Amounts.of(quantity), Amounts.of(price)));
		return new RuleCalculator(rules, strategy, AppContext.getLogger()).calculate(lines, Clock.now());
	}

	@Test
	void thresholdMetExactlyAndJustBelow() throws Exception {
		List<Rule> rules = List.of(quantityRule());
		// The threshold is met exactly: 3 x 10.00 = 30.00, and 10% of that is 3.00.
		assertEquals(Amounts.of("3.00"), calculate(rules, SplitStrategy.VDPR_STANDARD_WITH_SPLIT_ITEMS, "3", "10.00").get(0).discount);
		ArrayList<ResultItem> below = calculate(rules, SplitStrategy.VDPR_STANDARD_WITH_SPLIT_ITEMS, "2", "10.00");
		// With quantity 2 the threshold is missed, so the line stays whole and carries a zero
		// discount.
		assertEquals(1, below.size());
		assertEquals(Amounts.ZERO, below.get(0).discount);
	}

	@Test
	void discountSplitToTheGrosz() throws Exception {
		List<Rule> rules = List.of(quantityRule());
		// 10% of 3 x 3.33 = 1.00, but 3 x 0.33 = 0.99: the line is split into 2 x 0.33 and 1 x 0.34.
		ArrayList<ResultItem> split = calculate(rules, SplitStrategy.VDPR_STANDARD_WITH_SPLIT_ITEMS, "3", "3.33");
		assertEquals(2, split.size());
		assertEquals(Amounts.of(2), split.get(0).quantity);
		// The discount is the line total rather than a per-unit value: 2 x 0.33 = 0.66, and 0.66 +
		// 0.34 = 1.00, the full 10%.
		assertEquals(Amounts.of("0.66"), split.get(0).discount);
		assertEquals(Amounts.of(1), split.get(1).quantity);
		assertEquals(Amounts.of("0.34"), split.get(1).discount);
		// Without splitting, the line takes the whole discount.
		ArrayList<ResultItem> whole = calculate(rules, SplitStrategy.VDPR_STANDARD, "3", "3.33");
		assertEquals(1, whole.size());
		assertEquals(Amounts.of("1.00"), whole.get(0).discount);
	}

	@Test
	void ruleFromTheDatabase() throws Exception {
		String url = System.getenv("TEST_PG_URL");
		// Without the variable the test is skipped, not failed.
		assumeTrue(url != null, "TEST_PG_URL not set");
		// Product rows are deleted first because their subquery finds the rule's id by name; once
		// the rule row is gone, that lookup would match nothing.
		PosTestSupport.execute(url, "DELETE FROM DiscountRuleProduct WHERE RuleId IN (SELECT DiscountRuleId FROM DiscountRule WHERE Name = 'test 3+')");
		PosTestSupport.execute(url, "DELETE FROM DiscountRule WHERE Name = 'test 3+'");
		PosTestSupport.execute(url, "INSERT INTO DiscountRule (Name, Type, IsActive, Priority, Int1, Number1) VALUES ('test 3+', 1, 1, 0, 3, 10)");
		// INSERT ... SELECT picks up the DiscountRuleId generated by the previous insert.
		PosTestSupport.execute(url, "INSERT INTO DiscountRuleProduct (RuleId, ProductId, productcode, Type)"
				+ " SELECT DiscountRuleId, 5, 'P5', 0 FROM DiscountRule WHERE Name = 'test 3+'");
		// Counts across the whole table, so any other rule row for product 5 would break this
		// check.
		assertEquals(1, PosTestSupport.count("SELECT count(*) FROM DiscountRuleProduct WHERE ProductId = 5"));
		SqlDatabase db = new SqlDatabase(DriverManager.getConnection(url), 4, "[test]", Connection.TRANSACTION_SERIALIZABLE,
				null, false);
		List<Rule> rules = new ArrayList<>();
		// loadRules returns every rule in the database, and only those of the quantity type are
		// kept for the calculation.
		for (Rule rule : RuleCalculator.loadRules(new SqlConfigDataSource(db, AppContext.getLogger(), 1))) {
			if (rule.getType() == RuleType.Regula_RabatOdIlosciTow) {
				rules.add(rule);
			}
		}
		// Same numbers as the in-memory case: 3 x 10.00 at 10% gives 3.00.
		assertEquals(Amounts.of("3.00"), calculate(rules, SplitStrategy.VDPR_STANDARD_WITH_SPLIT_ITEMS, "3", "10.00").get(0).discount);
		// If an assertion above fails these deletes are skipped, and the deletes at the start of
		// the next run clear the rows instead.
		PosTestSupport.execute(url, "DELETE FROM DiscountRuleProduct WHERE RuleId IN (SELECT DiscountRuleId FROM DiscountRule WHERE Name = 'test 3+')");
		PosTestSupport.execute(url, "DELETE FROM DiscountRule WHERE Name = 'test 3+'");
	}
}
