package unnamed;

import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.pcpos7.application.main.CodeSettings;

/**
 * The payment list of the self-checkout station and the catalogue products of its lookups: a cash
 * form needs a cash register, a card form a registered card service.
 */
public final class PaymentTypeFactory {

	private PaymentTypeFactory() {
	}

	public static PaymentTypeList createPaymentTypeList(pl.com.galnolix.pcpos7.application.main.PosDatabase database, boolean hasCashRegister,
			ICardPaymentServiceInfo[] cardServices, PaymentForm[] forms) throws PaymentSetupException {
		// A null array is a setup error, but an empty array gives an empty list.
		if (forms == null) {
			throw new PaymentSetupException("Brak form płatności");
		}
		PaymentTypeList list = new PaymentTypeList();
		for (PaymentForm form : forms) {
			// Forms of any other kind are always kept; only cash without a register and card
			// without a matching service are dropped.
			if (form.getKind() == PaymentKind.CASH && !hasCashRegister
					|| form.getKind() == PaymentKind.CARD && !hasService(cardServices, form.getServiceName())) {
				continue;
			}
			list.add(form);
		}
		return list;
	}

	private static boolean hasService(ICardPaymentServiceInfo[] services, String name) {
		// Names must match exactly, including case.
		for (ICardPaymentServiceInfo service : services) {
			if (service.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static CatalogProduct toProduct(DataRecord product) throws ItemException {
		return CodeSettings.getCurrent().toCatalogProduct(product);
	}
}
