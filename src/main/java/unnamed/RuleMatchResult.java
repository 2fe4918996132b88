package unnamed;

/**
 * The loyalty server's answer to a transaction: the rule it matched, or none.
 */
public class RuleMatchResult {

	private final RuleMatch match;

	RuleMatchResult(RuleMatch match) {
		this.match = match;
	}

	/**
	 * Null where the result was built with no match.
	 */
	public RuleMatch getMatch() {
		return match;
	}
}
