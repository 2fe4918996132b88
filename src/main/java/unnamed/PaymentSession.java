package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.PosDatabase;

/**
 * A payment made at the station: the payment forms it can be made with, in the default currency.
 * The station's payment forms serve payments in both directions.
 */
public class PaymentSession {

    private final PosDatabase database;

    public PaymentSession(PosDatabase database) {
        this.database = database;
    }

    /**
     * The station's payment forms with the default currency.
     */
    PaymentMethodCatalog getPaymentMethods() {
        List<CurrencyPaymentForm> forms = new ArrayList<>();
        // Each form is wrapped as it comes, keeping the order the gateway returns.
        for (PaymentForm form : ((DocumentGateway) database.getPaymentForms()).readPaymentForms()) {
            forms.add(new CurrencyPaymentForm(form));
        }
        // Stays null when no currency is marked default, and the catalog then gets null.
        Currency defaultCurrency = null;
        for (Currency currency : ((CurrencyRepository) database.getCurrencies()).getCurrencies()) {
            // The loop does not stop, so with several defaults the last one read wins.
            if (currency.isDefault()) {
                defaultCurrency = currency;
            }
        }
        return new PaymentMethodCatalog(defaultCurrency, forms);
    }

    PaymentMethodCatalog l() {
        return getPaymentMethods();
    }
}
