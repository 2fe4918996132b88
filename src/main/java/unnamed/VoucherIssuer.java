package unnamed;

/**
 * Issuer of vouchers accepted as a payment form.
 */
public interface VoucherIssuer {}
