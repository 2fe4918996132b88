package unnamed;

/**
 * Reads the settlement of a shift, by the shift's id.
 */
class ShiftSettlementDocumentFetchTask extends PremiumTask<ShiftSettlement> {
    private final ConfigScope shift;

    ShiftSettlementDocumentFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope shift) {
        super(owner, monitor);
        this.shift = shift;
    }

    @Override
    ShiftSettlement execute() throws DatabaseException {
        // Looks up by the shift's id, not the settlement's; ShiftSettlementFetchTask reads by
        // settlement id.
        return owner.source.readShiftSettlementOfShift(shift);
    }
}
