/*
 * Fetch task that keeps its till list, operator filter and both dates from construction. When
 * executed, it passes them unchanged to the gateway's data source and returns the cursor over the
 * matching cash movement rows.
 */
package unnamed;

import java.util.List;

/**
 * Reads the partial pickups of cash in a date range.
 */
class CashMovementsFetchTask extends PremiumTask<RecordCursor> {
    private final List<ConfigScope> tillIds;
    private final IdFilter operators;
    private final DateFormatter fromDate;
    private final DateFormatter toDate;

    CashMovementsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, List<ConfigScope> tillIds, IdFilter operators, DateFormatter fromDate, DateFormatter toDate) {
        super(owner, monitor);
        this.tillIds = tillIds;
        this.operators = operators;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // A DatabaseException from the read is not caught here and passes to whatever runs the
        // task.
        return owner.source.readCashMovements(tillIds, operators, fromDate, toDate);
    }
}
