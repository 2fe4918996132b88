package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;

/**
 * Serwisy płatności kartą skonfigurowane na stanowisku; start podaje je przy tworzeniu.
 */
public class CardPaymentServices implements CardPaymentManager {

	private final ICardPaymentServiceInfo[] services;

	public CardPaymentServices(ICardPaymentServiceInfo... services) {
		this.services = services;
	}

	@Override
	public ICardPaymentServiceInfo[] getRegisteredServices() {
		return services.clone();
	}
}
