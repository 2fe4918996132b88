package unnamed;

/**
 * Converts between the integer ids that database rows carry and the {@link ConfigScope}
 * identifiers the program passes around.
 */
public class IdConverter {

	private static final String RECEIPT_KEY_SEPARATOR = "/";

	/**
	 * The number of the identifier.
	 *
	 * @throws DataException the identifier's key is not an integer (an empty one included)
	 */
	public Integer toInteger(ConfigScope id) throws DataException {
		try {
			// The whole key is parsed: "12" gives 12, while " 12" or "12/3" throw.
			return Integer.valueOf(id.toString());
		} catch (NumberFormatException ex) {
			throw new DataException("Identyfikator nie jest liczbą: " + id, ex);
		}
	}

	public ConfigScope toScope(int id) {
		return new ConfigScope(Integer.toString(id));
	}

	/**
	 * The register number of the receipts a POS makes: a POS numbers its receipts under its own
	 * database id.
	 */
	public int getRegisterNumber(int posId) {
		// The mapping is the identity: POS 5 numbers its receipts under register 5.
		return posId;
	}

	/**
	 * The identifier of a receipt: its register number and its number within the register, as the
	 * key "register/number".
	 */
	public ConfigScope toScope(int registerNumber, Integer receiptNumber) {
		// For example, register 5 and receipt 42 give "5/42"; a null receipt number gives
		// "5/null".
		return new ConfigScope(registerNumber + RECEIPT_KEY_SEPARATOR + receiptNumber);
	}

	/**
	 * The register number and the receipt number of a receipt identifier made by
	 * {@link #toScope(int, Integer)}.
	 *
	 * @throws DataException the key is not two integers joined by "/"
	 */
	public int[] toNumbers(ConfigScope receiptId) throws DataException {
		// The limit -1 keeps trailing empty parts, so "5/" gives two parts and fails in parsing,
		// not in the count check.
		String[] parts = receiptId.toString().split(RECEIPT_KEY_SEPARATOR, -1);
		try {
			if (parts.length == 2) {
				return new int[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
			}
		} catch (NumberFormatException ex) {
			throw new DataException("Niepoprawny identyfikator paragonu: " + receiptId, ex);
		}
		// Reached when the key has other than two parts, e.g. "5" or "5/42/1"; no cause is
		// attached then.
		throw new DataException("Niepoprawny identyfikator paragonu: " + receiptId);
	}

	public ConfigScope a(int id) {
		return toScope(id);
	}

	/**
	 * Gives the same result as toScope(int), as does a(int).
	 */
	public ConfigScope getById(int id) {
		return toScope(id);
	}

	public Integer a(ConfigScope id) throws DataException {
		return toInteger(id);
	}

	public int[] b(ConfigScope receiptId) throws DataException {
		return toNumbers(receiptId);
	}
}
