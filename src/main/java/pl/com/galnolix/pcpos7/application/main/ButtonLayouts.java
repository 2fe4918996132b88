package pl.com.galnolix.pcpos7.application.main;

import java.util.List;

/**
 * The sale-panel buttons stored per cashier: the barcode buttons and the default buttons.
 */
public interface ButtonLayouts {

	void loadBarcodeButtons(String cashierName);

	void loadDefaultButtons(String cashierName);

	/**
	 * These are raw lists, and this interface does not fix their element type.
	 */
	List getBarcodeButtons();

	List getDefaultButtons();
}
