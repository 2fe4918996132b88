package pl.com.galnolix.pcpos7.application.main;

/**
 * Obsługa płatności dla edytora płatności kartą.
 */
public interface PaymentSupport {

	/**
	 * Kontekst płatności dokumentu w danym trybie, na danym terminalu.
	 */
	PaymentContext createPaymentContext(unnamed.OperationMode mode, PosTerminal terminal, unnamed.PaymentOptions options,
			boolean option1, boolean option2);
}
