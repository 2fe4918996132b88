package pl.com.galnolix.pcpos7.application.main;

/**
 * The kinds of account an operator holds (operator, cashier, additional operators), as a set of
 * bits. Immutable.
 */
public final class OperatorPrivileges {

	public static final OperatorPrivileges OPERATOR = new OperatorPrivileges(1);
	public static final OperatorPrivileges CASHIER = new OperatorPrivileges(2);
	public static final OperatorPrivileges ADDITIONAL_OPERATOR_1 = new OperatorPrivileges(4);
	public static final OperatorPrivileges ADDITIONAL_OPERATOR_2 = new OperatorPrivileges(8);

	private final int bits;

	/** The privileges of the given bits, as stored with the operator (OPERATOR 1, CASHIER 2, ...). */
	public OperatorPrivileges(int bits) {
		this.bits = bits;
	}

	/** True when every privilege of other is held here. */
	public boolean has(OperatorPrivileges other) {
		// Subset test: bits 3 (OPERATOR and CASHIER) has CASHIER (2), but CASHIER (2) does not
		// have 3.
		return (bits & other.bits) == other.bits;
	}

	/** True when both hold exactly the same privileges. */
	public boolean matches(OperatorPrivileges other) {
		// Exact equality: 3 matches only 3, not 1 or 2.
		return bits == other.bits;
	}
}
