package unnamed;

/**
 * Saves the settlement of a shift; the result is the id it was saved under.
 */
class ShiftSettlementSaveTask extends PremiumTask<ConfigScope> {
    private final ShiftSettlement settlement;

    ShiftSettlementSaveTask(PremiumDataGateway owner, ProgressMonitor monitor, ShiftSettlement settlement) {
        super(owner, monitor);
        this.settlement = settlement;
    }

    @Override
    ConfigScope execute() throws DatabaseException {
        // Returns the id the settlement was saved under, for reading it back later.
        return owner.source.saveShiftSettlement(settlement);
    }
}
