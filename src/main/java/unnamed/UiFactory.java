package unnamed;

import java.awt.Component;

/**
 * The receipt views' settings and the cash-document dialog of the main window. Implemented by
 * the documents area.
 */
public interface UiFactory {

	/**
	 * Name of the on-screen keyboard layout for numbers.
	 */
	String getKeyboardLayout();

	/**
	 * Name of the on-screen keyboard layout for text.
	 */
	String getTextKeyboardLayout();

	ViewSettings getReceiptViewSettings();

	/**
	 * Whether a code with no product is reported without the code, asking the customer to put the
	 * goods aside (self-service).
	 */
	boolean isHideUnknownProducts();

	/** The look of the receipt's dialogs (the description of a receipt, for instance). */
	ViewSettings getDialogSettings();

	/**
	 * Returns a Component rather than a dialog type, so the caller decides how to show it. The
	 * safe and editable flags pass through as given.
	 */
	Component createCashDocumentDialog(MainAppFrame owner, CashDocument document, boolean safe, boolean editable);
}
