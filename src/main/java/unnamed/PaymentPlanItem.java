package unnamed;

/**
 * One payment form of a document's payment plan, with the amount to pay with it.
 */
class PaymentPlanItem {

    private final PaymentForm form;
    /**
     * The description is read directly; form and amount only through accessors.
     */
    final String description;
    private final Amount amount;

    PaymentPlanItem(PaymentForm form, String description, Amount amount) {
        this.form = form;
        this.description = description;
        this.amount = amount;
    }

    /**
     * The payment form.
     */
    PaymentForm b() {
        return form;
    }

    Amount getAmount() {
        return amount;
    }

    /** The name the VAT invoice printout calls the payment form by. */
    PaymentForm getForm() {
        // Both this and getPaymentForm return the same form as b().
        return this.b();
    }

    /** The name the text form of the VAT invoice (VatInvoice) calls the payment form by. */
    PaymentForm getPaymentForm() {
        return this.b();
    }
}
