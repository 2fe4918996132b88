package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * How a document is to be paid: the payment forms and the amount to pay with each.
 */
class PaymentPlan {

    private final ArrayList<PaymentPlanItem> items = new ArrayList<>();

    /** The amount the payments pay (the receipts' total); null when not known. */
    Amount due;

    /**
     * Adds a payment form with the amount to pay with it.
     */
    void add(PaymentPlanItem item) {
        items.add(item);
    }

    /**
     * The payment forms, in the order they were added.
     */
    List<PaymentPlanItem> g() {
        // The list itself is returned; adding to it directly skips add().
        return items;
    }

    /**
     * The total to pay, over all the forms.
     */
    Amount e() {
        // Starts from zero, so an empty plan totals zero.
        Amount total = Amounts.ZERO;
        for (PaymentPlanItem item : items) {
            total = total.add(item.getAmount());
        }
        return total;
    }

    // The names the VAT invoice printout calls the plan by.
    PaymentPlanItem[] getPayments() {
        return this.g().toArray(new PaymentPlanItem[0]);
    }

    /** The change: what the payments give over the amount they pay; none when that is not known. */
    Amount getTotal() {
        // Paid minus due: forms of 30.00 and 25.00 against 50.00 due give 5.00. A shortfall is
        // negative; with due unset the result is zero.
        return due == null ? Amounts.ZERO : this.e().subtract(due);
    }

    // The name the text form of the VAT invoice (VatInvoice) calls the payment forms by.
    PaymentPlanItem[] getEntries() {
        return this.getPayments();
    }
}
