package unnamed;

/**
 * The period of a cashier's report: the cashier's open shift, or the current day.
 */
public enum ReportType {
    SHIFT,
    DAY;
}
