/*
 * Fetches a shift's start and end as one DataRecord through the gateway's source, keyed by the
 * shift's id.
 */
package unnamed;

/**
 * Reads the start and end of a shift.
 */
class ShiftTimesFetchTask extends PremiumTask<DataRecord> {
    private final ConfigScope shift;

    ShiftTimesFetchTask(PremiumDataGateway owner, ConfigScope shift, ProgressMonitor monitor) {
        super(owner, monitor);
        this.shift = shift;
    }

    @Override
    DataRecord execute() throws DatabaseException {
        return owner.source.readShiftTimes(shift);
    }
}
