package unnamed;

import java.util.List;

/**
 * An operator choice among the operators given: cancelled until an operator is chosen.
 */
public class OperatorChoice implements OperatorSelection {

	private final List<UserSession> operators;
	private UserSession selected;

	public OperatorChoice(List<UserSession> operators) {
		// Kept as given, not copied.
		this.operators = operators;
	}

	@Override
	public boolean isCancelled() {
		// Cancelled while nothing is selected; selecting null cancels the choice again.
		return selected == null;
	}

	@Override
	public UserSession getSelected() {
		return selected;
	}

	@Override
	public List<UserSession> getOperators() {
		return operators;
	}

	@Override
	public void select(UserSession operator) {
		selected = operator;
	}
}
