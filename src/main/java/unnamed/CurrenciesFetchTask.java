/*
 * Reads all currencies from the owner's data source as a PremiumTask, giving them as an array.
 */
package unnamed;

/**
 * Reads every currency.
 */
class CurrenciesFetchTask extends PremiumTask<Currency[]> {
    CurrenciesFetchTask(PremiumDataGateway owner, ProgressMonitor monitor) {
        super(owner, monitor);
    }

    @Override
    Currency[] execute() throws DatabaseException {
        return owner.source.readCurrencies();
    }
}
