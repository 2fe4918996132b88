package pl.com.galnolix.pcpos7.application.main;

import unnamed.DateFormatter;

/**
 * Ustawienia, o które paragon pyta program w trakcie sprzedaży (przez PosReceiptAdapter): czy
 * operacja jest dozwolona i wartość wyliczana dla podanej daty.
 */
public interface FormatSettings {

	/**
	 * Whether the receipt may carry out the operation it asks about.
	 */
	boolean isAllowed();

	int computeValue(DateFormatter formatter);
}
