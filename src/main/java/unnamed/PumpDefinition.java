package unnamed;

/**
 * A dispenser of the station: its number and the fuels of its nozzles.
 */
public class PumpDefinition {

	private final int number;
	private final Fuel[] fuels;

	public PumpDefinition(int number, Fuel[] fuels) {
		this.number = number;
		this.fuels = fuels;
	}

	public int getNumber() {
		return number;
	}

	public Fuel[] getFuels() {
		// Returns a copy, so callers can't change the pump's fuels; the constructor keeps the
		// array it is given.
		return fuels.clone();
	}
}
