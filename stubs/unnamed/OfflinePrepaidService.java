// Stand-in for the prepaid top-up provider: no provider is connected, so the service is off, has
// no top-up services, offers no code import, and refuses top-ups and SIM registrations.
package unnamed;

public class OfflinePrepaidService implements PrepaidService {

    private static final String NOT_CONNECTED = "Brak połączenia z dostawcą doładowań pre-paid";

    public boolean isEnabled() {
        return false;
    }

    public boolean isImportAvailable() {
        return false;
    }

    public String[] getServiceNames() {
        return new String[0];
    }

    public void loadList(ProgressMonitor monitor) throws ServiceException {
        throw new ServiceException(NOT_CONNECTED);
    }

    // With no provider connected there is no provider session to open or close.
    public void login(String name, int pin, String code, String password, int shiftNumber) {
    }

    public void logout() {
    }

    public Amount[] getValues(int index) {
        return new Amount[0];
    }

    public String[] sellTopUp(int index, Amount value) throws PrepaidException {
        throw new PrepaidException(NOT_CONNECTED);
    }

    public void registerSim(String phoneNumber, String customerName, String documentNumber) throws PrepaidException {
        throw new PrepaidException(NOT_CONNECTED);
    }

    public String checkSim(String phoneNumber) throws PrepaidException {
        throw new PrepaidException(NOT_CONNECTED);
    }

    public String[] getSimHistory() throws PrepaidException {
        throw new PrepaidException(NOT_CONNECTED);
    }
}
