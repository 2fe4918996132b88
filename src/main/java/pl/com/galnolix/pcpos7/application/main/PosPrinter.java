package pl.com.galnolix.pcpos7.application.main;

import unnamed.Amount;
import unnamed.CashierReceipt;
import unnamed.DeviceException;
import unnamed.PrintException;
import unnamed.ReceiptPrintable;

/**
 * Drukarka POS stanowiska: szuflada i wysuw papieru.
 */
public interface PosPrinter {

	void openDrawer();
	/**
	 * lines is the number of lines to feed. A device failure is thrown, unlike openDrawer, which
	 * declares none.
	 */
	void feedPaper(int lines) throws DeviceException;

	void print(ReceiptPrintable receipt) throws PrintException;

	void printLogin(CashierReceipt cashier) throws PrintException;

	/** Prints a logout slip; a printer error is logged, not thrown. */
	void printLogout(CashierReceipt cashier);

	/** Prints a cash deposit slip of the given total, with a title and a description. */
	void printDeposit(CashierReceipt cashier, String description, String title, Amount total) throws PrintException;

	/**
	 * Same arguments as printDeposit, for a cash payout slip instead of a deposit.
	 */
	void printPayout(CashierReceipt cashier, String description, String title, Amount total) throws PrintException;

	/** Prints a non-fiscal text printout, line by line. */
	void printText(String[] lines) throws PrintException;

	/** Whether the printer prints the additional discount lines of the fiscal printer. */
	boolean isAdditionalDiscountLinesSupported();
}
