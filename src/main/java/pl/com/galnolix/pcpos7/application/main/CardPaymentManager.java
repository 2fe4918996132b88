package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;

/**
 * Rejestr serwisów płatności kartami dostępnych na stanowisku.
 */
public interface CardPaymentManager {

	ICardPaymentServiceInfo[] getRegisteredServices();
}
