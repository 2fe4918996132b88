package pl.com.galnolix.pcpos7.application.main;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import unnamed.ActivityLogger;
import unnamed.ConnectionControl;
import unnamed.LoginError;
import unnamed.LoginException;
import unnamed.LogCustomerDisplay;
import unnamed.LogPosPrinter;
import unnamed.Monitoring;
import unnamed.NoFiscalPrinter;
import unnamed.OfflineMonitoring;
import unnamed.FiscalService;
import unnamed.MainWindowHost;
import unnamed.OfflinePetrolServer;
import unnamed.OfflinePrepaidService;
import unnamed.PetrolServer;
import unnamed.PrepaidService;
import unnamed.ScreenMode;
import unnamed.ShiftOpenHandlerFactory;
import unnamed.SqlDataContext;
import unnamed.SqlDatabase;
import unnamed.SqlShiftService;

/**
 * Start programu: plik ustawień, baza danych, warstwa programu (AppFlags, AppSettings),
 * logowanie operatora z otwarciem lub kontynuacją zmiany i okno główne.
 * <p>
 * Uruchomienie: {@code PosStart [plik ustawień]} (domyślnie pos.ini w katalogu bieżącym).
 */
public final class PosStart {

	/** Liczba uchwytów połączenia z bazą. */
	private static final int DB_HANDLES = 20;

	private PosStart() {
	}

	public static void main(String[] args) throws Exception {
		File file = new File(args.length > 0 ? args[0] : "pos.ini");
		OperatorSessionController sessions = start(file);
		while (true) {
			try {
				sessions.login(null, new ShiftOpenHandlerFactory());
				return;
			} catch (LoginException e) {
				if (e.getError() == LoginError.LoginCancelled) {
					AppFlags.shutdown();
					System.exit(0);
				}
				JOptionPane.showMessageDialog(null, "Błędna nazwa operatora lub hasło", "Logowanie",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Czyta ustawienia, łączy się z bazą, rejestruje usługi programu i zwraca kontroler sesji
	 * operatorów gotowy do logowania; okno główne otwiera się po zalogowaniu.
	 */
	public static OperatorSessionController start(File settingsFile) throws Exception {
		ConnectionControl settings = new ConnectionControl(settingsFile);
		ActivityLogger logger = new ActivityLogger(Logger.getLogger("pos"));
		AppFlags.register(ConnectionControl.class, settings);
		AppFlags.register(ActivityLogger.class, logger);

		Connection jdbc = DriverManager.getConnection(
				"jdbc:postgresql://" + settings.getString("Database", "Host", "localhost") + ":"
						+ settings.getInt("Database", "Port", 5432) + "/" + settings.getString("Database", "Name", "pos"),
				settings.getString("Database", "User", "pos"), settings.getString("Database", "Password", ""));
		SqlDatabase database = new SqlDatabase(jdbc, DB_HANDLES, "POS", 8, logger, true);

		File home = settingsFile.getAbsoluteFile().getParentFile();
		AppPaths paths = new AppPaths(home.getPath());
		AppFlags.register(AppPaths.class, paths);
		AppFlags.register(PosType.class, PosType.valueOf(settings.getString("Pos", "PosType", PosType.PcPos7.name())));
		AppFlags.register(ScreenMode.class, ScreenMode.Off);
		AppFlags.register(PosConfig.class, new StationConfig(settings));
		AppFlags.register(DisplayManager.class, new PanelDisplayManager(AppPaths.getDataDir()));
		AppFlags.register(CardPaymentManager.class, new CardPaymentServices());
		AppFlags.register(PrepaidService.class, new OfflinePrepaidService());
		AppFlags.register(PetrolServer.class, new OfflinePetrolServer());
		SqlDataContext dataContext = new SqlDataContext(database);
		AppFlags.register(DataContext.class, dataContext);
		AppFlags.register(FiscalService.class, new NoFiscalPrinter());
		AppFlags.register(PosPrinter.class, new LogPosPrinter());
		AppFlags.register(DisplayService.class, new LogCustomerDisplay());
		AppFlags.register(Monitoring.class, new OfflineMonitoring());
		AppFlags.register(ReceiptFlags.class, new ReceiptConfig(settings));
		AppFlags.register(EventRegistry.class, new CashierEventLog(logger, dataContext.operators()));
		AppFlags.register(ServiceRegistry.class, new StationServices(Map.of()));

		OperatorSessionController sessions = new OperatorSessionController(new MainWindowHost(settings, AppFlags::getAppTitle),
				new SqlShiftService(database, null));
		sessions.start();
		return sessions;
	}
}
