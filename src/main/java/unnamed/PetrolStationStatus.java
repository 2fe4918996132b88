package unnamed;

/**
 * The petrol station's status (dispensers, tanks, prices): read from the automation server and
 * saved to the database.
 */
public interface PetrolStationStatus {

	/**
	 * Both steps report through the monitor and fail with StationStateException.
	 */
	void read(ProgressMonitor monitor) throws StationStateException;

	void save(ProgressMonitor monitor) throws StationStateException;
}
