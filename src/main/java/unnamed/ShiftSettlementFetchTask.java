/*
 * Reads one shift settlement by the settlement's own id, not by its shift's id, and passes that id
 * straight to the gateway's source.
 */
package unnamed;

/**
 * Reads a shift settlement by id.
 */
class ShiftSettlementFetchTask extends PremiumTask<ShiftSettlement> {
    private final ConfigScope settlement;

    ShiftSettlementFetchTask(PremiumDataGateway owner, ProgressMonitor monitor, ConfigScope settlement) {
        super(owner, monitor);
        this.settlement = settlement;
    }

    @Override
    ShiftSettlement execute() throws DatabaseException {
        return owner.source.readShiftSettlement(settlement);
    }
}
