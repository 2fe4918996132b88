package unnamed;

/**
 * Runs one delete on a worker thread; the result is read by the waiting service after finish() is
 * signalled.
 */
class CurrencyDeleter implements Runnable {

    DatabaseException error;
    private ConfigScope currencyKey;
    private ProgressMonitor callback;
    final CurrencyService owner;

    CurrencyDeleter(CurrencyService owner, ConfigScope currencyKey, ProgressMonitor callback) {
        this.owner = owner;
        error = null;
        this.callback = null;

        this.currencyKey = currencyKey;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            owner.server.deleteCurrency(currencyKey);

        } catch (DatabaseException ex) {
            error = ex;
        } catch (RuntimeException ex) {
            // Runtime and lookup failures are wrapped so the caller has only one error type to
            // handle.
            error = new DatabaseException(ex.getMessage(), ex);
        } catch (LookupException ex) {
            error = new DatabaseException(ex.getMessage(), ex);
        } finally {
            // Always signals, even on failure, so the waiting thread is never left blocked.
            callback.finish();
        }
    }
}
