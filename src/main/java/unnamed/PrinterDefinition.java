package unnamed;

/**
 * The printer definitions (models and their settings) of the POS printer, for their editor.
 */
public interface PrinterDefinition {
}
