/*
 * Fetch task whose operator and date range are fixed at construction. When executed, it passes
 * them unchanged to the gateway's data source and returns that cashier's receipt totals record.
 */
package unnamed;

/**
 * Reads a cashier's receipt totals in a date range.
 */
class CashierTotalsFetchTask extends PremiumTask<CashierTotals> {
    private final ConfigScope operator;
    private final DateFormatter fromDate;
    private final DateFormatter toDate;

    CashierTotalsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope operator, DateFormatter fromDate, DateFormatter toDate) {
        super(owner, monitor);
        this.operator = operator;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    CashierTotals execute() throws DatabaseException {
        return owner.source.readCashierTotals(operator, fromDate, toDate);
    }
}
