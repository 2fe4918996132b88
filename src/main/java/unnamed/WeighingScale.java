package unnamed;

/**
 * The station's scale, whose weight the cashier's weight buttons put on a receipt line.
 */
public interface WeighingScale {

	/** The weight on the scale, in kilograms; refused when the scale gives none. */
	Amount readWeight() throws DeviceException;
}
