package unnamed;

/**
 * A person an order names: its customer, or the driver who delivers it (on the route once departed).
 */
public class OrderPerson {

	private final String firstName;
	private final String lastName;
	private final boolean onRoute;

	public OrderPerson(String firstName, String lastName, boolean onRoute) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.onRoute = onRoute;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public boolean isOnRoute() {
		return onRoute;
	}
}
