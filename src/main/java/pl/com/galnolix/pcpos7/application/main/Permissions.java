package pl.com.galnolix.pcpos7.application.main;

import unnamed.Operation;

/**
 * Uprawnienia operatora: dostęp do paragonu, szuflada, wyjście z programu, kierownik i nadzór.
 */
public final class Permissions {

	public static final Operation ACCESS_RECEIPT = new Operation("ACCESS_RECEIPT");
	public static final Operation EXIT_PROGRAM = new Operation("EXIT_PROGRAM");
	/**
	 * These are operations, distinct from the UserRole values of the same names that
	 * OperatorPermissions checks.
	 */
	public static final Operation MANAGER = new Operation("MANAGER");
	public static final Operation OPEN_DRAWER = new Operation("OPEN_DRAWER");
	public static final Operation SUPERVISOR = new Operation("SUPERVISOR");

	private Permissions() {
	}
}
