/*
 * Holds one dispenser's details: the pump number and the hose and tank codes are fixed at
 * construction, while fuel, price, value and quantity are read from the nozzle status on each
 * call.
 */
package unnamed;

/**
 * The details of a dispenser: its state, hose and tank, and its fuelling.
 */
public class PumpDetails {

	private final int pumpNumber;
	private final PumpState state;
	private final String hoseCode;
	private final String tankCode;
	private final NozzleStatus nozzle;

	public PumpDetails(int pumpNumber, String hoseCode, String tankCode, NozzleStatus nozzle) {
		this.pumpNumber = pumpNumber;
		// The state is copied from the nozzle once, so later nozzle changes don't reach getState.
		this.state = nozzle.getState();
		this.hoseCode = hoseCode;
		this.tankCode = tankCode;
		this.nozzle = nozzle;
	}

	public int getPumpNumber() {
		return pumpNumber;
	}

	public PumpState getState() {
		return state;
	}

	public String getHoseCode() {
		return hoseCode;
	}

	public String getTankCode() {
		return tankCode;
	}

	public Fuel getFuel() {
		return nozzle.getFuel();
	}

	public Amount getPrice() {
		return nozzle.getPrice();
	}

	public Amount getValue() {
		return nozzle.getValue();
	}

	public Amount getQuantity() {
		return nozzle.getQuantity();
	}
}
