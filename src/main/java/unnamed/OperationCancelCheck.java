/*
 * CancelCheck that reports cancellation whenever the FleetOperation's progressing flag is set,
 * reading it afresh on each call.
 */
package unnamed;

public class OperationCancelCheck implements CancelCheck {

    private FleetOperation operation;

    OperationCancelCheck(FleetOperation operation) {
        this.operation = operation;
    }

    @Override
    public boolean isCancelled() {
        return operation.progressing;
    }
}
