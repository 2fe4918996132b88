package pl.com.galnolix.pos72db;

/**
 * A barcode read through the barcode format it fits: the format and the parts of the code (product
 * code, weight or price) it gives. The products area implements it.
 */
public interface BarcodeFormatMatch {
}
