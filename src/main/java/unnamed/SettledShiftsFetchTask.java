/*
 * Reads a till's settled shifts between two dates. The short constructor leaves the operator list
 * null, and execute hands every field unchanged to the gateway's source.
 */
package unnamed;

import java.util.List;

/**
 * Reads the settled shifts of a till in a date range, of every operator or of the ones listed.
 */
class SettledShiftsFetchTask extends PremiumTask<DataList> {
    private final ConfigScope till;
    private final DateFormatter fromDate;
    private final DateFormatter toDate;
    private final List<ConfigScope> operators;

    SettledShiftsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope till, DateFormatter fromDate, DateFormatter toDate) {
        // Delegates with operators set to null, so both constructors fill the fields in one place.
        this(owner, monitor, till, fromDate, toDate, null);
    }

    SettledShiftsFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope till, DateFormatter fromDate, DateFormatter toDate, List<ConfigScope> operators) {
        super(owner, monitor);
        this.till = till;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.operators = operators;
    }

    @Override
    DataList execute() throws DatabaseException {
        // The dates and the operator list go through as given; no check is made here that fromDate
        // comes before toDate or that the list is non-empty.
        return owner.source.readSettledShifts(till, fromDate, toDate, operators);
    }
}
