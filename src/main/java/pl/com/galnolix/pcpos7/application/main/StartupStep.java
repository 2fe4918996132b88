package pl.com.galnolix.pcpos7.application.main;

import java.util.List;

import unnamed.StepError;
import unnamed.UserSession;

/**
 * A step of the program's start: the login of a module without a window (StartupLoginStep logs
 * its cashier in with preset credentials) and what it does once logged in.
 */
public interface StartupStep {

	/**
	 * mainWindow is null when the program starts without a window, as StartupManager does.
	 */
	void onLoggedIn(UserSession user, MainWindow mainWindow);

	StepError getError();

	void onError(UserSession user, StepError exception);

	void onFinished(boolean success);

	void login(LoginHandler loginHandler, PosApplication app);

	boolean isEnabled();

	boolean isAutomatic();

	boolean requiresUserInput();

	void setPlugins(List<String> plugins);

	MainWindow getMainWindow();
}
