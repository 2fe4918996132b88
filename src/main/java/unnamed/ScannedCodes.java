/*
 * Parses scanned strings against the sale engine's barcode formats.
 */
package unnamed;

import pl.com.galnolix.pos72db.BarcodeFormatMatch;

/** Reads scanned codes by the sale engine's barcode formats. */
public final class ScannedCodes {

	private ScannedCodes() {
	}

	public static ScannedCode parse(String code, SaleReceipts formats) {
		BarcodeFormatMatch match = formats.matchBarcode(code);
		// Unmatched: the raw string is also the product code, and the null type makes
		// isVariableCode false.
		if (match == null) {
			return new ScannedCode(code, code, null, null);
		}
		return new ScannedCode(code, match.getProductCode(), match.getFormat().getInterpretation(), match.getValue());
	}
}
