package pl.com.galnolix.pcpos7.application.main;

import unnamed.LoginResult;
import unnamed.UserSession;

/**
 * Checks the credentials entered in the login dialog against the operators in the database; once
 * a check succeeds, operator holds the operator found.
 */
public class LoginHandler {

	final OperatorSessionController controller;
	/**
	 * Set only by a successful check and never cleared by a failed one, so it keeps the last
	 * operator accepted.
	 */
	UserSession operator;
	private boolean cancelled;
	private LoginResult result;

	LoginHandler(OperatorSessionController controller) {
		this.controller = controller;
	}

	/**
	 * OK when an operator of that login has that password; LOGIN_ERROR otherwise.
	 */
	public LoginResult checkPassword(String login, char[] password) {
		UserSession found = AppFlags.dataContext().operators().findByName(login);
		// An unknown login and a wrong password both give the same LOGIN_ERROR.
		if (found != null && found.checkPassword(new String(password))) {
			return accept(found);
		}
		result = LoginResult.LOGIN_ERROR;
		return result;
	}

	/**
	 * OK when an operator has that card code; a blank code never matches.
	 */
	/** The name the start-up login step calls {@link #checkPassword} by. */
	public LoginResult login(String login, char[] password) {
		return checkPassword(login, password);
	}

	public LoginResult checkCode(char[] code) {
		// Surrounding spaces are trimmed; an empty or all-blank code gives LOGIN_ERROR without a
		// database lookup.
		String text = new String(code).trim();
		UserSession found = text.isEmpty() ? null : AppFlags.dataContext().operators().findByCode(text);
		if (found != null) {
			return accept(found);
		}
		result = LoginResult.LOGIN_ERROR;
		return result;
	}

	private LoginResult accept(UserSession found) {
		operator = found;
		// A successful check clears an earlier cancel.
		cancelled = false;
		result = LoginResult.OK;
		return result;
	}

	/** The result of the last check; null before any. */
	public LoginResult getResult() {
		return result;
	}

	/** Told by the login dialog when the operator closed it without logging in. */
	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** True when the operator found holds the SUPERVISOR or MANAGER role. */
	public boolean isSupervisorPresent() {
		// False until some check has succeeded.
		return operator != null
				&& (operator.getRoles().contains(UserRole.SUPERVISOR) || operator.getRoles().contains(UserRole.MANAGER));
	}
}
