package unnamed;

/**
 * The cashier operations of the premium gateway over its data source. {@link #reset()} makes the
 * service ready: it checks that the data source answers, so a gateway over a database that cannot
 * be reached is never built.
 */
public class CashRegisterService implements CashierOperations {

    private final DataSourceHandle source;

    public CashRegisterService(DataSourceHandle source) {
        this.source = source;
    }

    /**
     * @throws ServiceInitException the data source does not answer
     */
    public void reset() throws ServiceInitException {
        try {
            // Called before the gateway is built, so an unreachable database stops the build here.
            source.checkConnection();
        } catch (DatabaseException e) {
            // Keeps the database message and cause, so the failed start shows why the source did
            // not answer.
            throw new ServiceInitException(e.getMessage(), e);
        }
    }
}
