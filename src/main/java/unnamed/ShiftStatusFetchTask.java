/*
 * Reads the status of an operator's last shift as a ShiftStatus, open or closed, by handing the
 * operator id to the gateway's source.
 */
package unnamed;

/**
 * Reads the status of an operator's last shift.
 */
class ShiftStatusFetchTask extends PremiumTask<ShiftStatus> {
    private final ConfigScope operator;

    ShiftStatusFetchTask(PremiumDataGateway owner, ConfigScope operator, ProgressMonitor monitor) {
        super(owner, monitor);
        this.operator = operator;
    }

    @Override
    ShiftStatus execute() throws DatabaseException {
        return owner.source.readShiftStatus(operator);
    }
}
