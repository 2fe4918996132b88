package unnamed;

/**
 * Operator choice made in the operator selection view.
 */
public interface OperatorSelection {

	boolean isCancelled();

	UserSession getSelected();
}
