package unnamed;

/**
 * Prepaid top-ups (phone and other prepaid codes) sold at the till.
 */
public interface PrepaidService {

    /**
     * Whether the prepaid service is switched on at this station.
     */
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

    /**
     * Ends the login made by login(). It declares no checked failure.
     */
    void logout();

    /**
     * The values of the top-ups of the service of the index.
     */
    Amount[] getValues(int index);

    /**
     * Sells an imported top-up code of the service of the index and of the value: the lines of
     * its printout for the customer.
     */
    String[] sellTopUp(int index, Amount value) throws PrepaidException;

    /**
     * Registers the prepaid SIM card of the phone number to the customer (name and identity
     * document).
     */
    void registerSim(String phoneNumber, String customerName, String documentNumber) throws PrepaidException;

    /**
     * Whether and to whom the number is registered, as a text for the cashier.
     */
    String checkSim(String phoneNumber) throws PrepaidException;

    /**
     * The SIM registrations made at this till, one a line.
     */
    String[] getSimHistory() throws PrepaidException;
}
