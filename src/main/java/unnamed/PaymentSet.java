package unnamed;

/**
 * Payments of a receipt, as changed in the receipt edit dialog.
 */
public interface PaymentSet {}
