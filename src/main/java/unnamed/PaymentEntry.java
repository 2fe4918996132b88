package unnamed;

/**
 * A payment plan in one currency: the currency, the amount already paid and the exchange rate to
 * the default currency, with the forms to pay the rest with.
 */
class PaymentEntry extends PaymentPlan {

    final Currency currency;
    final Amount paid;
    /**
     * The rate is only stored here; nothing in this class converts with it.
     */
    final Amount exchangeRate;

    PaymentEntry(Currency currency, Amount paid, Amount exchangeRate) {
        this.currency = currency;
        this.paid = paid;
        this.exchangeRate = exchangeRate;
    }

    /**
     * Adds a payment form with the amount to pay with it.
     */
    void a(PaymentForm form, String description, Amount amount) {
        // Items go into the inherited plan in the order they are added.
        add(new PaymentPlanItem(form, description, amount));
    }
}
