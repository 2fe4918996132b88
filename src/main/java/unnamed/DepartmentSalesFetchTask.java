/*
 * A premium task that reads sales per department from the owner's data source. The constructor
 * only records the tills, filter and date range; the read waits until execute runs.
 */
package unnamed;

import java.util.List;

/**
 * Reads the sales of each department (product group) in a date range.
 */
class DepartmentSalesFetchTask extends PremiumTask<RecordCursor> {
    private final List<ConfigScope> tillIds;
    private final IdFilter departments;
    private final DateFormatter fromDate;
    private final DateFormatter toDate;

    DepartmentSalesFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, List<ConfigScope> tillIds, IdFilter departments, DateFormatter fromDate, DateFormatter toDate) {
        super(owner, monitor);
        this.tillIds = tillIds;
        this.departments = departments;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    RecordCursor execute() throws DatabaseException {
        // Returns the source's cursor directly; any DatabaseException from the read propagates
        // unchanged.
        return owner.source.readDepartmentSales(tillIds, departments, fromDate, toDate);
    }
}
