package unnamed;

/**
 * Follows the dispensers of the fuel service: their states, details and the station's mode.
 */
public interface PumpStatusListener {

	void onModeChanged(OperatingMode mode);

	/**
	 * Each call passes the states as one array.
	 */
	void updatePumpStates(PumpStatus[] states);

	void updatePumpDetails(PumpDetails[] details);
}
