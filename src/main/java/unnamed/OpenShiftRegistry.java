package unnamed;

/**
 * The cashiers logged in on the POS stations, as the shifts of the database keep them: a cashier
 * whose last shift is open is logged in, and is logged out by closing that shift (with no cash
 * counted and no report).
 */
public class OpenShiftRegistry implements CashierRegistry {

	private final SqlShiftService shifts;

	public OpenShiftRegistry(SqlShiftService shifts) {
		this.shifts = shifts;
	}

	@Override
	public boolean isLoggedIn(UserSession cashier) throws StorageException {
		try {
			// Only an open last shift counts as logged in; any other status means logged out.
			return shifts.getShiftStatus(cashier.getId()) == ShiftStatus.st00_Open;
		} catch (DatabaseException ex) {
			throw new StorageException(ex.getMessage(), ex);
		}
	}

	@Override
	public void logout(UserSession cashier) throws StorageException {
		try {
			// The cashier's last shift is closed by its id; a failure surfaces as a
			// StorageException with the same message.
			shifts.closeShift(new ConfigScope(String.valueOf(shifts.getLastShiftId(cashier.getId()))), false, null, null,
					false);
		} catch (DatabaseException | ParameterWriteException | ServiceUnavailableException ex) {
			throw new StorageException(ex.getMessage(), ex);
		}
	}
}
