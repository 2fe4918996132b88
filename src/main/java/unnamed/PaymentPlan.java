package unnamed;

/**
 * How a document is to be paid.
 */
class PaymentPlan {
}
