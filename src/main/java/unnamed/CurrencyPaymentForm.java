package unnamed;

/**
 * A payment form as it is assigned to a currency ({@link PaymentMethodCatalog#a(int)}).
 */
class CurrencyPaymentForm {

    private final PaymentForm form;

    CurrencyPaymentForm(PaymentForm form) {
        this.form = form;
    }

    /**
     * The same form instance that was passed to the constructor.
     */
    PaymentForm a() {
        return form;
    }
}
