/*
 * Runs the POS application as a headless module that takes fuel payments over HTTP webhooks. The
 * constructor reads every setting from AppConfig, with defaults, and registers the module.
 * startModule then starts the startup manager, the webhook server (with this object as its
 * handler), the payment API client and a PumpEngine. It finally logs the cashier in and checks the
 * three customer card codes, and a failure at either stage logs the error, shuts the application
 * down and exits the JVM. Webhooks map directly onto the engine: validate reserves a pump and
 * execute completes a payment. Window and prompt requests are logged at FINE at most and answered
 * negatively or with empty values.
 */
package unnamed;

import java.awt.Dimension;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyboardKey;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ApplicationModule;
import pl.com.galnolix.pcpos7.application.main.StartupStep;
import pl.com.galnolix.pcpos7.application.main.ModuleHandler;
import pl.com.galnolix.pcpos7.application.main.StartupStage;

/**
 * Stanowisko obsługujące płatności za paliwo bez interfejsu użytkownika.
 */
public class SparkTerminal implements
        TerminalListener,
        ApplicationModule,
        RequestHandler {

    /**
     * Created with tag SRK from the application's log settings and shared with the server, client
     * and engine.
     */
    protected final ActivityLogger logger;

    // Podstawowe dane
    private final int port;
    private final String cashierLogin;
    private final String cashierPassword;

    private final String posIdPrefix;
    private final String cardLevel0;
    private final String cardLevel1;
    private final String cardLevel2;

    private final String documentContentUrl;

    private final String clientId;
    private final String clientSecret;
    private final String webhookSecret;
    private final boolean sparkSandbox;
    private final String loginUrl;
    private final String apiUrl;

    private final boolean enableSsl;
    private final String keystorePath;
    private final String keystorePassword;

    private SparkServer server;
    private SparkApiClient client;
    private PumpEngine engine;

    public SparkTerminal(AppConfig config) {

        logger = DeviceFactory.createLogger("SRK", AppFlags.getLogSettings());

        // Listening port for the webhook server; defaults to 4080.
        port = config.getInt("Port", 4080);

        cashierLogin = config.getString("CashierLogin", "1");
        cashierPassword = config.getString("CashierPassword", "1");

        // Passed to PumpEngine, which uses it to build the dispenser names matched against a
        // webhook's posId.
        posIdPrefix = config.getString("PosIdPrefix", "pump-1");

        // Card codes for three discount levels; startModule requires each one to resolve to a
        // customer.
        cardLevel0 = config.getString("CustomerCardLevel0", "");
        cardLevel1 = config.getString("CustomerCardLevel1", "");
        cardLevel2 = config.getString("CustomerCardLevel2", "");

        documentContentUrl = config.getString("DocumentContentUrl", "");

        clientId = config.getString("ClientId", "");
        clientSecret = config.getString("ClientSecret", "");
        webhookSecret = config.getString("WebhookSecret", "");
        // Handed to SparkApiClient together with loginUrl and apiUrl.
        sparkSandbox = config.getBoolean("SparkSandbox", false);
        // the payment API's hosts; empty: the API's own (production or sandbox)
        loginUrl = config.getString("LoginUrl", "");
        apiUrl = config.getString("ApiUrl", "");

        // The SSL flag and keystore values are handed to RequestFactory.createServer.
        enableSsl = config.getBoolean("EnableSSL", false);
        keystorePath = config.getString("KeystorePath", "");
        keystorePassword = config.getString("KeystorePassword", "");

        AppFlags.getApplication().registerModule(this);

    }

    /**
     * Okna nie są wyświetlane, próby są tylko logowane
     */
    @Override
    public ProgressMonitor2 showProgressWindow(String programName, int delay, boolean isDirectory, boolean indeterminate, boolean canCancel, boolean message) {
        // Progress requests get a monitor that writes through this module's logger instead of
        // opening a window.
        return new ProgressMonitor2(new TaggedLogger(logger), 0L, true, 0);
    }

    @Override
    public ProgressMonitor2 showProgressWindowWithButton(String programName, int delay, boolean isDirectory, boolean indeterminate, boolean canCancel, boolean message, ActionButton button) {
        return new ProgressMonitor2(new TaggedLogger(logger), 0L, true, 0);
    }

    @Override
    public void showWindow(String title, String message) {
        logger.log(Level.FINE, "Próba wyświetlenia okna: " + title + " | " + message);
    }

    @Override
    public boolean askQuestionWindow(String message, String title, String icon, boolean removeFocus) {
        logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + message + " | " + title + " | " + icon);
        // Returning false, like the NO answers below, declines every question.
        return false;
    }

    @Override
    public void showOkWindow(String programName, String message) {
        logger.log(Level.FINE, "Próba wyświetlenia okna z przyciskiem OK: " + programName + " | " + message);
    }

    @Override
    public void showExceptionWindow(String title, String message, Exception ex) {
        logger.log(Level.FINE, "Próba wyświetlenia okna z wyjątkiem: " + title + " | " + message + " | " + ex.toString());
    }

    @Override
    public void showChoiceWindow(String buttonText, String title, List<String> messages) {
        logger.log(Level.FINE, "Próba wyświetlenia okna z listą wyboru: " + buttonText + " | " + title + " | " + messages.toString());
    }

    @Override
    public void showErrorWindow(String title, String message) {
        logger.log(Level.FINE, "Próba wyświetlenia okna z wyjątkiem: " + title + " | " + message);
    }

    @Override
    public void showKeyWindow(DialogType dialogClass, KeyboardKey button, String text, String buttonText, String title, String message) {

    }

    @Override
    public DialogResult askYesNo(String message, String title) {
        logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + message + " | " + title);
        return DialogResult.NO;
    }

    @Override
    public DialogResult askWithButtons(String icon, String title, DialogType message, String buttons, String buttonText, DialogType title2) {
        logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + icon + " | " + title);
        return DialogResult.NO;

    }

    @Override
    public DialogResult askWithKeyAndType(String programName, String message, KeyboardKey button, DialogType delay, String isDirectory) {
        logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + programName + " | " + message + " | " + isDirectory);
        return DialogResult.NO;
    }

    @Override
    public DialogResult askWithKey(String programName, String message, KeyboardKey button) {
        logger.log(Level.FINE, "Próba wyświetlenia okna z pytaniem: " + programName + " | " + message + " | " + button.getName());
        return DialogResult.NO;

    }

    @Override
    public void showPanel(String programName, JPanel component) {

    }

    @Override
    public Dimension getScreenSize() {
        // A zero size, since no screen is used.
        return new Dimension(0, 0);
    }

    @Override
    public void onTerminalEvent(TerminalEvent tce) {
    }

    @Override
    public void onTerminalMessage(TerminalMessage message) {
    }

    @Override
    public void onChangeStarted(TerminalChange tce) {
    }

    @Override
    public void onChangeFinished(TerminalChange tce) {
    }

    @Override
    public void onOperationFailed(TerminalOperation message, Exception ex) {
    }

    @Override
    public void onTerminalError(Exception ex) {
    }

    @Override
    public DecisionHandlerFactory createCommandFactory() {

        return new ProceedFactory();

    }

    @Override
    public StartupStep getLoginStep() {

        // Always the StartupLoginStep instance for this module; initClient casts the result and
        // relies on that.
        return StartupLoginStep.getInstance(this);

    }

    @Override
    public void startModule() {

        // The startup manager is started before the server, client and engine are created.
        AppFlags.getStartupManager().start();

        try {
            // Uruchomienie serwera
            server = RequestFactory.createServer(
                    logger,
                    this,
                    port,
                    enableSsl,
                    keystorePath,
                    keystorePassword
            );

            // Klient
            client = new SparkApiClient(
                    logger,
                    clientId,
                    clientSecret,
                    sparkSandbox, loginUrl, apiUrl
            );

            // Silnik
            engine = new PumpEngine(
                    client,
                    logger,
                    posIdPrefix,
                    webhookSecret,
                    cardLevel0,
                    cardLevel1,
                    cardLevel2,
                    documentContentUrl
            );

        } catch (Exception ex) {
            // A failure creating the server, client or engine shuts the application down and exits
            // with status 0, so the login stage below is never reached.
            logger.log(
                    Level.SEVERE,
                    "Błąd uruchomienia serwera/klienta: " + ex.getLocalizedMessage()
            );

            AppFlags.shutdown();
            System.exit(0);
        }

        // Login runs first, then the card checks in the order 0, 1, 2; the first failure stops the
        // rest.
        try {
            // Logowanie operatora
            initClient();

            // Weryfikacja kart klienta
            verifyCardLevel(cardLevel0, 0);
            verifyCardLevel(cardLevel1, 1);
            verifyCardLevel(cardLevel2, 2);

        } catch (Exception ex) {
            logger.log(
                    Level.SEVERE,
                    "Błąd weryfikacji danych stanowiska: " + ex.getLocalizedMessage()
            );

            // Exits with status 0 here as well, so a failed login or card check ends the process
            // the same way as a server failure.
            AppFlags.shutdown();

            System.exit(0);
        }

    }

    @Override
    public void dispose() {

        // Expects startModule to have created the server and engine; both are stopped before the
        // module unregisters.
        server.stop();
        engine.stop();

        AppFlags.getApplication().unregisterModule(this);

    }

    @Override
    public void onServiceStarted(String servicsName) {
    }

    @Override
    public void onStateChanged(boolean arg0, boolean arg1) {
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public ReceiptHandler getReceiptHandler() {
        // Nie wymagane
        return null;
    }

    @Override
    public void onDeviceChanged(Integer fptrFeeder, boolean arg1) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isLocked() {
        // The module never reports itself as locked.
        return false;
    }

    @Override
    public ModuleHandler createHandler() {
        // Each call returns a new handler whose handle method does nothing.
        return new TerminalFuelHandler(this);
    }

    private void initClient() throws HttpErrorException {

        // The same instance that getLoginStep returns. Credentials are set on it, and a
        // ShiftOpenHandlerFactory is registered, before the login result is checked.
        StartupLoginStep loginStep = (StartupLoginStep) getLoginStep();

        // Dane
        loginStep.setCredentials(cashierLogin, cashierPassword);

        try {
            AppFlags.getStartupManager().register(
                    StartupStage.LDC_ProgramStarting,
                    new ShiftOpenHandlerFactory()
            );

            // Any exception from registration or the login check is logged with its stack trace
            // and rethrown as HttpErrorException, which startModule turns into a shutdown.
            loginStep.checkLoginResult();

        } catch (Exception e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new HttpErrorException(e);
        }
    }

    private void verifyCardLevel(String cardLevel, int i) throws Exception {

        // The card is looked up and then authorized with the same code. A missing card or a failed
        // authorization throws; only success logs the customer name for that discount level.
        LoyaltyCard loyaltyAuthorizationState = AppFlags.getLoyaltyService().findCard(cardLevel, true);
        if (loyaltyAuthorizationState != null) {
            AuthorizationResult result = loyaltyAuthorizationState.authorize(cardLevel, true);
            if (!result.isSuccess()) {
                throw new LoyaltyBusyException(result.getErrorMessage());
            }

            Customer contractor = result.getContractor();
            logger.log(
                    Level.INFO,
                    "Kontrahent dla dokumentów sprzedaży [DISCOUNT_LEVEL_" + i + "] : " + contractor.getName()
            );
        } else {
            throw new Exception("Kod karty klienta nie został rozpoznany [DISCOUNT_LEVEL_" + i + "]");
        }
    }

    @Override
    public void validate(WebhookRequest body) throws ErrorStatusException {
        // Reservation request from the webhook server; rejections leave as ErrorStatusException
        // from PumpEngine.
        engine.reservePump(body);
    }

    @Override
    public void execute(WebhookRequest body) throws ErrorStatusException {
        // Payment status request; the engine only logs an unknown token.
        engine.completePayment(body);
    }

    @Override
    public void onFailure(WebhookRequest body) {
        // brak obsługi
    }
}
