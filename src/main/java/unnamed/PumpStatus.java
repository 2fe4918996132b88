package unnamed;

/**
 * The states of one dispenser's lifted or working nozzles (none when all hang ready).
 */
public class PumpStatus {

	private final int pumpNumber;
	private final NozzleStatus[] nozzles;

	public PumpStatus(int pumpNumber, NozzleStatus[] nozzles) {
		this.pumpNumber = pumpNumber;
		this.nozzles = nozzles;
	}

	public int getPumpNumber() {
		return pumpNumber;
	}

	public NozzleStatus[] getNozzles() {
		// Returns a copy; the constructor keeps the array given. An empty array means all nozzles
		// hang ready.
		return nozzles.clone();
	}
}
