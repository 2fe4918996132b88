package unnamed;

/**
 * The owner of a {@link ModelSession}: the model its sessions run.
 */
class ModelOwner {

	/**
	 * Final and set once at construction; every session of this owner reaches it.
	 */
	final SessionModel model;

	ModelOwner(SessionModel model) {
		this.model = model;
	}
}
