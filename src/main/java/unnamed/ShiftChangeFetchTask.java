package unnamed;

/**
 * Reads the first shift of a cashier that started at or after a date.
 */
class ShiftChangeFetchTask extends PremiumTask<CashierShiftChange> {
    private final ConfigScope operator;
    private final DateFormatter fromDate;

    ShiftChangeFetchTask(PremiumDataGateway owner, ConfigScope operator, DateFormatter fromDate, ProgressMonitor monitor) {
        super(owner, monitor);
        this.operator = operator;
        this.fromDate = fromDate;
    }

    @Override
    CashierShiftChange execute() throws DatabaseException {
        // Returns only the first shift at or after fromDate, not every shift since then.
        return owner.source.readCashierShiftChange(operator, fromDate);
    }
}
