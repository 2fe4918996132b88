package pl.com.galnolix.pcpos7.application.main;

import unnamed.DecisionHandlerFactory;
import unnamed.ReceiptHandler;

/**
 * A module of the program that runs without the window (the pay-at-pump station): it registers
 * with the program (PosApplication) when created, logs its cashier in through its login step and
 * is started and ended by the start.
 */
public interface ApplicationModule {

	DecisionHandlerFactory createCommandFactory();

	/**
	 * The step through which the start-up logs this module's cashier in.
	 */
	StartupStep getLoginStep();

	/**
	 * startModule and dispose are the calls by which the start runs and ends the module.
	 */
	void startModule();

	void dispose();

	void onServiceStarted(String serviceName);

	void onStateChanged(boolean first, boolean second);

	void onActivate();

	void onDeactivate();

	ReceiptHandler getReceiptHandler();

	void onDeviceChanged(Integer feeder, boolean second);

	void onRefresh();

	boolean isLocked();

	ModuleHandler createHandler();
}
