package unnamed;

/**
 * Layout a stored sale document is printed with: a standard or petrol-station WZ (goods
 * issue), an RW (internal issue) or a receipt.
 */
public enum PrintoutKind {
    /**
     * Code refers to these constants by name; renaming one changes what name() and valueOf use.
     */
    WZ_STANDARD, WZ_PETROL, RW, RECEIPT
}
