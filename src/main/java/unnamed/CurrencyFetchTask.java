/*
 * A premium task that, once run, reads one currency's record from the owning gateway's data source
 * by the given scope.
 */
package unnamed;

/**
 * Reads the record of a currency by id.
 */
class CurrencyFetchTask extends PremiumTask<DataRecord> {
    private final ConfigScope currency;

    CurrencyFetchTask(PremiumDataGateway owner, ConfigScope currency, ProgressMonitor monitor) {
        super(owner, monitor);
        this.currency = currency;
    }

    @Override
    DataRecord execute() throws DatabaseException {
        // A DatabaseException from the read passes straight out.
        return owner.source.readCurrency(currency);
    }
}
