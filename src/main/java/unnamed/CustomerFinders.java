package unnamed;

/**
 * Builds the customer search over the customer and customer group stores. The customers area
 * registers the {@link Builder}.
 */
public final class CustomerFinders {

	/** The customers area's side. The stores are typed Object as the host layer hands them out. */
	public interface Builder {

		CustomerFinder create(Object customers, Object customerGroups);
	}

	/**
	 * Set through register by the customers area; create before any register throws
	 * NullPointerException.
	 */
	private static Builder builder;

	private CustomerFinders() {
	}

	public static void register(Builder finderBuilder) {
		// A later register replaces the earlier builder.
		builder = finderBuilder;
	}

	public static CustomerFinder create(Object customers, Object customerGroups) {
		return builder.create(customers, customerGroups);
	}
}
