package unnamed;

/**
 * The loyalty settings of a sale: the points a VAT invoice prints (those the sale added and the
 * customer's total after it), and for an offline loyalty session ({@link ServiceSession}) whether
 * the service is busy, the dates and the limits of its conditions.
 */
public interface ImportSettings {

	Amount getAddedPoints();

	Amount getTotalPoints();

	boolean isBusy();

	/**
	 * The start and end dates come as Amount values, not as dates.
	 */
	Amount getStartDate();

	Amount getEndDate();

	Amount getMinLimit();

	Amount getMaxLimit();
}
