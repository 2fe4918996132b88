package unnamed;

/**
 * Operation the operation manager checks rights for and runs (menu functions, reports, petrol
 * commands). Operations are compared by identity.
 */
public final class Operation {

	private final String name;

	public Operation(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Rights checks by name compare this string (see OperatorRights).
		return name;
	}
}
