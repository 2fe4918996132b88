/*
 * Startup step that logs in automatically and then fills the client caches. One instance is shared
 * through getInstance. setCredentials must run before the application calls login, which stores
 * the login result; checkLoginResult later turns anything other than OK into an exception. After
 * login, onLoggedIn keeps the main window and loads currencies, products and contractors in turn,
 * waiting for each.
 */
package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppContext;
import pl.com.galnolix.pcpos7.application.main.Client;
import pl.com.galnolix.pcpos7.application.main.LoginHandler;
import pl.com.galnolix.pcpos7.application.main.MainWindow;
import pl.com.galnolix.pcpos7.application.main.PosApplication;
import pl.com.galnolix.pcpos7.application.main.StartupStep;

public class StartupLoginStep implements StartupStep {

    /**
     * Static, yet assigned by the constructor, so it holds the context of the single instance.
     */
    private static AppContext appContext;
    private static StartupLoginStep instance = null;
    private String login = null;
    private String password = null;
    LoginResult loginResult;
    private MainWindow mainWindow = null;

    private StartupLoginStep(AppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Later calls return the first instance and ignore their argument.
     */
    static StartupLoginStep getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new StartupLoginStep(appContext);
        }
        return instance;
    }

    @Override
    public void onLoggedIn(UserSession user, MainWindow mainWindow) {
        this.mainWindow = mainWindow;
        preloadCaches();
    }

    @Override
    public StepError getError() {
        // This step never reports an error.
        return null;
    }

    @Override
    public void onError(UserSession user, StepError exception) {}

    @Override
    public void onFinished(boolean success) {}

    @Override
    public void login(LoginHandler loginHandller, PosApplication app) {
        // A null password, left when setCredentials was not called, makes toCharArray fail.
        loginResult = loginHandller.login(login, password.toCharArray());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isAutomatic() {
        return true;
    }

    @Override
    public boolean requiresUserInput() {
        return false;
    }

    @Override
    public void setPlugins(List<String> plugins) {}

    /**
     * For each cache a monitor is attached, awaited and detached by setting null; a failed wait is
     * printed and loading moves on to the next cache.
     */
    private void preloadCaches(){
        ProgressMonitor cp = appContext.createProgressMonitor("Ładowanie walut do bufora", 0, true, true, false, false);
        Client.getDataCache().getCurrencies().setProgressMonitor(cp);
        try {
            cp.waitForCompletion();
        } catch (TaskException e) { e.printStackTrace();}
        Client.getDataCache().getCurrencies().setProgressMonitor((ProgressMonitor)null);

        cp = appContext.createProgressMonitor("Ładowanie towarów do bufora", 0, true, true, false, false);
        Client.getDataCache().getProducts().setProgressMonitor(cp);
        try {
            cp.waitForCompletion();
        } catch (TaskException e) { e.printStackTrace();}
        Client.getDataCache().getProducts().setProgressMonitor((ProgressMonitor)null);
        cp = appContext.createProgressMonitor("Ładowanie kontrahentów do bufora", 0, true, true, false, false);
        Client.getDataCache().getContractors().setProgressMonitor(cp);
        try{
            cp.waitForCompletion();
        }catch (TaskException e){e.printStackTrace();}
        Client.getDataCache().getContractors().setProgressMonitor((ProgressMonitor)null);
    }

    public void setCredentials(String username, String password) {
        this.login = username;
        this.password = password;
    }

    public void checkLoginResult() throws Exception {
        if (loginResult == LoginResult.OK) {
            return;
        }
        // A null result, left when login never ran, passes these checks and ends in the generic
        // error below.
        if (loginResult == LoginResult.ACCESS_ERROR ) throw  new Exception("Błąd dostępu");
        if (loginResult == LoginResult.LOGIN_ERROR) throw  new Exception("Brak użytkownika");

        throw  new Exception("Nieznany błąd");
    }

    @Override
    public MainWindow getMainWindow() {
        // Stays null until onLoggedIn has run.
        return mainWindow;
    }
}
