package pl.com.galnolix.pcpos7.application.main;

import unnamed.ReceiptOperType;
import unnamed.SafeButton;
import unnamed.SaleButton;
import unnamed.SpecialButton;

/**
 * Sterownik widoku głównego okna; jego rodzaj zależy od typu stanowiska i trybu pracy.
 */
public interface MainController {

	/** True when the station works on the server's data, so shifts are read from the server. */
	boolean isServerMode();

	/** True when no tab holds an open bill. */
	boolean areAllTabsClosed();

	/** Runs the window's job of the special button. */
	void pressSpecialButton(SpecialButton button);

	/** Runs the window's job of the receipt operation. */
	void pressReceiptOperation(ReceiptOperType operation);

	/** Runs the window's job of the safe button. */
	void pressSafeButton(SafeButton button);

	/** Runs the window's job of the sale button. */
	void pressSaleButton(SaleButton button);
}
