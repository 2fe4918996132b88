/*
 * Serves as the terminal's login handler through one shared instance. It holds the credentials
 * given to setCredentials, passes them to the authorizator and keeps the outcome in loginResult,
 * which checkAccess turns into a return or an exception. When a login context arrives, it is
 * stored and three loads run one after another, each blocking on its own progress monitor. The
 * expected order is setCredentials, then the authorizator callback, then checkAccess.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ApplicationContext;
import pl.com.galnolix.pcpos7.application.main.LoginContext;
import pl.com.galnolix.pcpos7.application.main.LoginHandler;
import pl.com.galnolix.pcpos7.application.main.LoginListener;

public class AuthorizationCallback implements LoginHandler {

    private static ApplicationContext application;
    private static AuthorizationCallback instance = null;
    private String login = null;
    private String password = null;
    LoginResult loginResult;
    private LoginContext context = null;

    private AuthorizationCallback(ApplicationContext application) {

        AuthorizationCallback.application = application;
    }

    /**
     * The first call creates the instance. Later calls return that instance and ignore their
     * argument, so the application context stays the one from the first call.
     */
    static AuthorizationCallback getInstance(ApplicationContext application) {

        if (instance == null) {

            instance = new AuthorizationCallback(application);
        }

        return (instance);
    }

    @Override
    public void a(UserSession user, LoginContext context) {

        this.context = context;
        this.loadCaches();
    }

    @Override
    public SessionData a() {

        return null;
    }

    @Override
    public void a(UserSession user, SessionData data) {
    }

    @Override
    public void a(boolean clear) {
    }

    @Override
    public void a(Authorizator authorizator, LoginListener listener) {

        // setCredentials must run first: without a password, toCharArray throws
        // NullPointerException. The listener is not used; the result is only stored.
        this.loginResult = authorizator.a(this.login, this.password.toCharArray());
    }

    @Override
    public boolean b() {

        return true;
    }

    @Override
    public boolean c() {

        return true;
    }

    @Override
    public boolean d() {

        return false;
    }

    @Override
    public void a(List<String> errorMessages) {
    }

    /**
     * Each step hands a new monitor to one AppFlags.aG() member, waits until it finishes, then
     * clears it with null. A TaskException is printed and the next step still runs.
     */
    private void loadCaches() {

        ProgressMonitor2 monitor = application.a(
                "Ładowanie walut do bufora", 0, true, true, false, false);

        AppFlags.aG().P().a(monitor);

        try {
            monitor.waitForCompletion();
        } catch (TaskException e) {
            e.printStackTrace();
        }

        AppFlags.aG().P().a((ProgressMonitor) null);

        monitor = application.a(
                "Ładowanie towarów do bufora", 0, true, true, false, false);

        AppFlags.aG().F().a(monitor);

        try {
            monitor.waitForCompletion();
        } catch (TaskException e) {
            e.printStackTrace();
        }

        AppFlags.aG().F().a((ProgressMonitor) null);

        monitor = application.a(
                "Ładowanie kontrahentów do bufora", 0, true, true, false, false);

        AppFlags.aG().N().a(monitor);

        try {
            monitor.waitForCompletion();
        } catch (TaskException e) {
            e.printStackTrace();
        }

        AppFlags.aG().N().a((ProgressMonitor) null);

    }

    public void setCredentials(String login, String password) {

        this.login = login;
        this.password = password;
    }

    /**
     * Example: OK returns quietly, and ACCESS_ERROR and LOGIN_ERROR each throw their own message.
     * Any other value, including null before any login attempt, throws the generic one.
     */
    public void checkAccess() throws Exception {

        if (this.loginResult == LoginResult.OK) {

            return;
        }

        if (this.loginResult == LoginResult.ACCESS_ERROR) {

            throw (new Exception("Błąd dostępu"));
        }

        if (this.loginResult == LoginResult.LOGIN_ERROR) {

            throw (new Exception("Brak użytkownika"));
        }

        throw (new Exception("Nieznany błąd"));
    }

    @Override
    public LoginContext f() {
        return this.context;
    }
}
