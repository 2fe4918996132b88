package unnamed;

/**
 * The conditions of a loyalty session: its start and end, its items, a new record for its data,
 * whether it expired, its discount and its lower and upper limit.
 */
public interface ConditionSource {

	Amount getStartDate();

	Amount getEndDate();

	Item[] getItems();

	/**
	 * Gives a new record to fill with the session's data, as the type's description says.
	 */
	DataRecord createRecord();

	boolean isExpired();

	Amount getDiscount();

	Amount getMinLimit();

	Amount getMaxLimit();
}
