/*
 * Keeps the rules in the order they were added; get reads by position, from zero up to size minus
 * one.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The rules the loyalty server sent.
 */
public class RuleList {

	private final ArrayList<RuleItem> rules = new ArrayList<>();

	void add(RuleItem rule) {
		rules.add(rule);
	}

	public int size() {
		return rules.size();
	}

	public RuleItem get(int index) {
		return rules.get(index);
	}
}
