package unnamed;

/**
 * Saved "station state" documents.
 */
public interface StationStateStore {

	/**
	 * Reports only whether the document exists, not its content.
	 */
	boolean hasStationStateDocument();
}
