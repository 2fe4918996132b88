package unnamed;

/**
 * What the supplier-order proposal lets the user do with its lines.
 */
public interface OrderOptions {
    boolean isCancelAllowed();
    boolean isBackAllowed();
    boolean isSkipAllowed();
    boolean isRepeatAllowed();
    boolean isEditAllowed();
    boolean isRefundAllowed();
    boolean isNoteAllowed();
}
