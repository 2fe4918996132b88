package unnamed;

/**
 * Converts between the integer ids that database rows carry and the {@link ConfigScope}
 * identifiers the program passes around.
 */
public class IdConverter {

	/**
	 * The number of the identifier.
	 *
	 * @throws DataException the identifier's key is not an integer (an empty one included)
	 */
	public Integer toInteger(ConfigScope id) throws DataException {
		try {
			return Integer.valueOf(id.toString());
		} catch (NumberFormatException ex) {
			throw new DataException("Identyfikator nie jest liczbą: " + id, ex);
		}
	}

	public ConfigScope toScope(int id) {
		return new ConfigScope(Integer.toString(id));
	}
}
