package unnamed;

/**
 * Prepaid top-ups (phone and other prepaid codes) sold at the till.
 */
public interface PrepaidService {

    boolean isEnabled();

    /**
     * Whether a list of top-up codes can be imported.
     */
    boolean isImportAvailable();

    /**
     * The names of the top-up services, in the order their indexes are given back to the service.
     */
    String[] getServiceNames();

    /**
     * Loads the list of top-ups from the provider; progress is reported on the monitor, which this
     * does not end.
     */
    void loadList(ProgressMonitor monitor) throws ServiceException;

    /**
     * Logs the cashier in to the provider for the given shift number.
     */
    void login(String name, int pin, String code, String password, int shiftNumber) throws PrepaidException;

    void logout();
}
