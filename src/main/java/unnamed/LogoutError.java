package unnamed;

/**
 * Przyczyna odmowy wylogowania kasjera.
 */
public enum LogoutError {
	LogoutSessionCannotBeClosed,
	LogoutShiftNotOpened,
	LogoutInsufficientPrivileges,
	/**
	 * The cashier stopped the logout; the others are refusals.
	 */
	LogoutCancelled
}
