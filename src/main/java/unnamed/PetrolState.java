package unnamed;

/**
 * State of the petrol station service: without it the main window shows no dispensers.
 */
public enum PetrolState {
	ACTIVE,
	/**
	 * With INACTIVE the server is not read, and no dispensers are shown.
	 */
	INACTIVE
}
