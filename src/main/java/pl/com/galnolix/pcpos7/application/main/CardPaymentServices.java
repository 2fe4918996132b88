/*
 * Builds the card-payment services that the station settings select and answers lookups over them.
 * fromSettings reads the CardService section plus Application/VPayment, collects the chosen
 * services in a fixed order and wraps them in one array, which both the registered list and the
 * name lookup then use.
 */
package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.cardpayment.ICardPaymentService;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import unnamed.ActivityLogger;
import unnamed.AppConfig;
import unnamed.ConnectionControl;
import unnamed.PaymentServiceFactory;
import unnamed.TransactionContext;
import unnamed.TransactionContext2;

/**
 * Serwisy płatności kartą skonfigurowane na stanowisku; start podaje je przy tworzeniu.
 */
public class CardPaymentServices implements CardPaymentManager {

	private final ICardPaymentService[] services;

	public CardPaymentServices(ICardPaymentService... services) {
		this.services = services;
	}

	/**
	 * Serwisy, które wskazują ustawienia: terminal sieciowy przy [CardService] Service=Terminal,
	 * terminal UP0/UP1 przy Service=UpTerminal,
	 * płatności aplikacją (BLIK) przy [Application] VPayment=Hoppay; klucze obu w [CardService].
	 */
	public static CardPaymentServices fromSettings(ConnectionControl settings, CardPrinter printer, ActivityLogger logger) {
		AppConfig config = new AppConfig(settings, "CardService");
		List<ICardPaymentService> services = new ArrayList<>();
		if ("Terminal".equals(config.getString("Service", ""))) {
			services.add(new TransactionContext2(config, printer, logger, AppPaths.getDataDir()));
		}
		// Both checks read the same Service key, so at most one terminal is added;
		// Service=Terminal with VPayment=Hoppay gives [network terminal, BLIK].
		if ("UpTerminal".equals(config.getString("Service", ""))) {
			services.add(new TransactionContext(config, printer, AppFlags.getCardReceiptStore(), logger, AppPaths.getDataDir()));
		}
		if ("Hoppay".equals(settings.getString("Application", "VPayment", ""))) {
			// The device id falls back to POS plus [Pos] PosNumber (default 1), e.g. POS3, or POS1
			// when PosNumber is unset.
			services.add(PaymentServiceFactory.createService(config, printer, logger, false, AppPaths.getDataDir(),
					config.getString("Hoppay_DeviceId", "POS" + settings.getInt("Pos", "PosNumber", 1)),
					AppFlags.getAppVersion(), config.getString("Hoppay_Nip", "")));
		}
		return new CardPaymentServices(services.toArray(new ICardPaymentService[0]));
	}

	@Override
	public ICardPaymentServiceInfo[] getRegisteredServices() {
		// A copy, so callers cannot replace entries in the held array.
		return services.clone();
	}

	@Override
	public ICardPaymentService getServiceByName(String name) {
		for (ICardPaymentService service : services) {
			// The first name match wins; a null name finds nothing.
			if (service.getName().equals(name)) {
				return service;
			}
		}
		return null;
	}
}
