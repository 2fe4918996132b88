package unnamed;

/**
 * The fiscal printer as the program drives it.
 */
public interface FiscalService {

    /**
     * Whether the printer accepts several receipts open at once.
     */
    boolean isMultipleReceiptsAllowed();

    /**
     * Brings the printer's state (open receipt, totals) in line with the program's.
     */
    void synchronize() throws DeviceException;

    /**
     * Prints the periodic fiscal report for the days from {@code from} to {@code to}.
     */
    void printPeriodicReport(DateFormatter from, DateFormatter to, ReportMode mode) throws DeviceException;

    /**
     * Prints the cashier's shift report when the cashier logs out, with or without the billing,
     * passing the caller's hint for the printer command.
     */
    void printShiftReport(boolean billing, String fiscalCommandHint) throws DeviceException;

    boolean isMplModel();

    boolean isXModel();

    /**
     * The additional discount lines defined in the printer.
     */
    DiscountLine[] getDiscountLines();
}
