package pl.com.galnolix.pcpos7.application.main;

/**
 * Ustawienia faktur do paragonów.
 */
public interface InvoiceSettings {

	/**
	 * Flags that control invoices made for receipts.
	 */
	boolean isSendToServer();
	boolean isCorrectionInvoice();
	boolean isLimitExceeded();
}
