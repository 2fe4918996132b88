package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.cardpayment.ICardPaymentService;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;

/**
 * Rejestr serwisów płatności kartami dostępnych na stanowisku.
 */
public interface CardPaymentManager {

	/**
	 * Every service of the station; getServiceByName reaches each one by name.
	 */
	ICardPaymentServiceInfo[] getRegisteredServices();

	/** Serwis o nazwie; null, gdy stanowisko go nie ma. */
	ICardPaymentService getServiceByName(String name);
}
