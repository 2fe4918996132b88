package unnamed;

/**
 * The program's services over its database that the views reach by name
 * ({@code AppFlags.services()}): the deliveries of a restaurant station.
 */
public class AppServices {

	private final Deliveries deliveries;

	public AppServices(Deliveries deliveries) {
		this.deliveries = deliveries;
	}

	/**
	 * The Deliveries given at construction; the field is final and never replaced.
	 */
	public Deliveries deliveries() {
		return deliveries;
	}
}
