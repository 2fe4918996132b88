package unnamed;

/**
 * A session opened by an owner that holds a model; {@link ModelRefreshTask} runs the owner's model
 * again. Not the station's work session ({@link Session}). Nothing in the code opens one yet.
 */
class ModelSession {

	/**
	 * Final link to the owner; the session reaches the model only through parent.model.
	 */
	final ModelOwner parent;

	ModelSession(ModelOwner parent) {
		this.parent = parent;
	}
}
