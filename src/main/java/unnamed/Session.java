package unnamed;

import pl.com.galnolix.pcpos7.application.main.Cashier;

/**
 * The work session of the station: the cashier it runs for; closed when the program exits.
 * Implemented by the operator-session area.
 */
public interface Session {

	Cashier getCashier();

	/**
	 * The id of the cashier's open shift.
	 */
	ConfigScope getShiftId() throws NotFoundException;

	void close();

	/**
	 * Returns the same cashier as getCashier(), so implementations need only that method.
	 */
	default Cashier d() {
		return getCashier();
	}
}
