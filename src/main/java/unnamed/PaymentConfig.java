package unnamed;

/**
 * The fleet card service without a terminal: with the fleet module on and no [Application]
 * FleetService chosen, each fleet operation is a {@link SimulatedFleetOperation}, which asks the
 * cashier for the client and the vehicle and accepts a receipt of fuel only.
 */
public class PaymentConfig implements OperationConfig {

	@Override
	public FleetSession createSession() {
		return new SimulatedFleetOperation(this);
	}

	/**
	 * Nothing to release: a simulated operation holds no terminal connection.
	 */
	@Override
	public void disconnect() {
	}

	@Override
	public String getName() {
		return "Karta flotowa";
	}

	@Override
	public String getDescription() {
		return "Płatność kartą flotową bez terminala";
	}

	/**
	 * Always true, since no device has to be present.
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}
}
