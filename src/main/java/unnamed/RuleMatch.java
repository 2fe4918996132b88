package unnamed;

/**
 * The rule the loyalty server matched to a transaction: its points and their multiplier.
 */
public class RuleMatch {

	private final Amount points;
	private final Amount multiplier;

	/**
	 * Both amounts are kept as given; neither is checked for null.
	 */
	RuleMatch(Amount points, Amount multiplier) {
		this.points = points;
		this.multiplier = multiplier;
	}

	public Amount getPoints() {
		return points;
	}

	public Amount getMultiplier() {
		return multiplier;
	}
}
