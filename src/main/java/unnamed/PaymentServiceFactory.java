/*
 * Builds the Hoppay card-payment service, passing every argument straight to its constructor and
 * returning it as the generic ICardPaymentService.
 */
package unnamed;

import pl.com.galnolix.cardpayment.ICardPaymentPrinter;
import pl.com.galnolix.cardpayment.ICardPaymentService;

public class PaymentServiceFactory {

	 public static ICardPaymentService createService(AppConfig config, ICardPaymentPrinter printer, ActivityLogger logger, boolean isWaitForCardSwipe, String storagePath, String posCode, String terminalCode, String founderCode) {
	        return new HoppayPaymentService(config, printer, logger, isWaitForCardSwipe, storagePath, posCode, terminalCode, founderCode);
	    }

}
