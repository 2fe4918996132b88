package unnamed;

/**
 * Cashier chosen in the cashier panel of a report parameter dialog.
 */
public interface CashierInfo {

	/** The cashier's operator id. */
	ConfigScope getId();
}
