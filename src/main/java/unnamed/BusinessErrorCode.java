package unnamed;

/**
 * Business rules a {@link BusinessException} can name.
 */
public enum BusinessErrorCode {
    /**
     * A BusinessException built from a code carries this constant's name as its message.
     */
    CUSTOMER_IS_NOT_TAX_PAYER
}
