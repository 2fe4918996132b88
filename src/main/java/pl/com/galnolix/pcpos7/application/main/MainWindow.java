package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.keyboard.KeyHandler;
import unnamed.HostAdapter;
import unnamed.NotFoundException;

/**
 * Główne okno programu, jak widzą je sterownik widoku, start programu i kroki po zalogowaniu.
 */
public interface MainWindow {

	/**
	 * The view controller, whose kind depends on the station type and work mode.
	 */
	MainController getAppController();

	HostAdapter getAppHostAdapter();

	AppEventHandler getAppEventHandler();

	void showFrame();

	void dispose();

	/** Asks a cashier to log in; true when the login was accepted. */
	boolean confirmCashierLogin() throws NotFoundException;

	void refreshMainView();

	void openCashDrawer();

	void showContractPanels();

	void showSaleRtvPanels();

	void ejectPaper();

	void printReceipt(boolean isFiscal);

	/**
	 * backupFile names the file the database backup is written to.
	 */
	void backupDatabase(String backupFile);

	void exitProgram(boolean byCommandLine);

	void restartView();

	void lockSession(boolean withoutAuthorization);

	void openStartWindow();

	void changeOperator();

	void showOperatorList();

	void changePaymentForReceipt(Integer receiptNumber, boolean lastReceipt);

	KeyHandler getKeyHandler();

	void registerReceiptLogListener();

	void onUpdateDownloaded(String message);
}
