/*
 * Runs one currency save on a worker thread for CurrencyService.saveCurrency. On return, either
 * result holds the record the data source gave back or error holds the failure.
 */
package unnamed;

class CurrencyWriter implements Runnable {

    DataRecord result;
    DatabaseException error;
    private DataRecord currency;
    private ProgressMonitor callback;
    final CurrencyService owner;

    CurrencyWriter(CurrencyService owner, DataRecord currency, ProgressMonitor callback) {
        this.owner = owner;
        result = null;
        error = null;
        this.callback = null;
        this.currency = currency;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            result = owner.server.saveCurrency(currency);

        } catch (DatabaseException ex) {
            error = ex;
        } catch (RuntimeException ex) {
            error = new DatabaseException(ex.getMessage(), ex);
        } catch (LookupException ex) {
            error = new DatabaseException(ex.getMessage(), ex);
        } finally {
            // This is in finally so the waiting caller is released on success and on every caught
            // failure.
            callback.finish();
        }
    }
}
