package unnamed;

/** The payment a fleet operation is asked for. */
public interface FleetTransaction {

	/**
	 * FleetPayments answers this with a reference to the receipt's getTotal.
	 */
	Amount getAmount();
}
