package unnamed;

/**
 * A promotion rule of the receipt's rule calculator.
 */
public interface Rule {

	/**
	 * The rule calculator picks which rules to apply by this type.
	 */
	RuleType getType();

	ConfigScope getRuleId();
}
