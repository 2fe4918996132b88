package unnamed;

import java.util.List;

/**
 * The payment forms assigned to the default currency, for payments in one direction.
 */
class PaymentMethodCatalog {

    private final Currency currency;
    private final List<CurrencyPaymentForm> forms;

    PaymentMethodCatalog(Currency currency, List<CurrencyPaymentForm> forms) {
        this.currency = currency;
        // The list is kept as given, not copied, so later changes to it show here.
        this.forms = forms;
    }

    /**
     * The number of payment forms.
     */
    int i() {
        return forms.size();
    }

    /**
     * The payment form at the index.
     */
    CurrencyPaymentForm a(int index) {
        // The index must be below i().
        return forms.get(index);
    }

    /**
     * The default currency.
     */
    Currency k() {
        return currency;
    }
}
