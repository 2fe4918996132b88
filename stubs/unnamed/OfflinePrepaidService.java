// Stand-in for the prepaid top-up provider: no provider is connected, so the service is off, has
// no top-up services and offers no code import.
package unnamed;

public class OfflinePrepaidService implements PrepaidService {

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
        throw new ServiceException("Brak połączenia z dostawcą doładowań pre-paid");
    }

    // With no provider connected there is no provider session to open or close.
    public void login(String name, int pin, String code, String password, int shiftNumber) {
    }

    public void logout() {
    }
}
