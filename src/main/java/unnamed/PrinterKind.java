package unnamed;

/**
 * Kind of a configured printing device: the POS (receipt) printer or the label scale.
 */
public enum PrinterKind {
    /**
     * Code refers to these constants by name; renaming one changes what name() and valueOf use.
     */
    PosPrinter, LabelScale
}
