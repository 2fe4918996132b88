package unnamed;

/**
 * A customer card format kept as its stored record: a row of the CustomerCardFormat table
 * (CustomerCardFormatId, Prefix, Mask).
 */
public class StoredCardFormat extends StoredRecord implements CustomerCardFormat {

	private static final String KEY = "CustomerCardFormatId";

	/**
	 * @param record the stored record; null for a new, empty format
	 */
	public StoredCardFormat(DataRecord record) {
		super(KEY, record);
	}

	@Override
	public CodePattern getPattern() {
		return new CodePattern(record().getString("Prefix"), record().getString("Mask"));
	}

	@Override
	public String parseNumber(String cardCode) throws CardFormatException {
		return digits(cardCode, CodePattern.NUMBER);
	}

	@Override
	public String parseCustomerId(String cardCode) throws CardFormatException {
		return digits(cardCode, CodePattern.CUSTOMER_ID);
	}

	@Override
	public String parseControlDigit(String cardCode) throws CardFormatException {
		return digits(cardCode, CodePattern.CONTROL_DIGIT);
	}

	/**
	 * An empty part passes the digit check; any non-digit character rejects the whole card code.
	 */
	private String digits(String cardCode, char letter) throws CardFormatException {
		String part = getPattern().part(cardCode, letter);
		if (!part.matches("\\d*")) {
			// The message names the full card code and the mask it failed.
			throw new CardFormatException("Nieprawidłowy kod karty " + cardCode + " w formacie " + getPattern().getMask());
		}
		return part;
	}

	@Override
	public CustomerCardFormat copy(boolean keepId) {
		StoredCardFormat copy = new StoredCardFormat(toRecord());
		if (!keepId) {
			// Clearing the key makes the copy a new, unsaved format with an empty id.
			copy.record().put(KEY, null);
		}
		return copy;
	}
}
