package unnamed;

/**
 * How the cashier works in the session. NORMAL is ordinary work at the till, also the
 * answer when the cashier mode is not available or not enabled.
 */
public enum CashierMode {
    /**
     * Also the starting value of CashierModeDialog, so it must stay.
     */
    NORMAL
}
