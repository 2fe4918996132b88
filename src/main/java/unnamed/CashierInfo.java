package unnamed;

/**
 * Cashier chosen in the cashier panel of a report parameter dialog.
 */
public interface CashierInfo {}
