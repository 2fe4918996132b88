package unnamed;

import java.util.List;

/**
 * Operator choice made in the operator selection view: the operators offered, and the one chosen
 * (none while the choice is cancelled).
 */
public interface OperatorSelection {

	/**
	 * True while no operator is chosen; getSelected is then null.
	 */
	boolean isCancelled();

	UserSession getSelected();

	/**
	 * The operators the view offers.
	 */
	List<UserSession> getOperators();

	/**
	 * Takes the operator chosen in the view.
	 */
	void select(UserSession operator);
}
