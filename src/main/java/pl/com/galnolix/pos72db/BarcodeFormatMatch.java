package pl.com.galnolix.pos72db;

import unnamed.Amount;
import unnamed.BarcodeFormat;

/**
 * A barcode read through the barcode format it fits: the format and the parts of the code it
 * gives, the product code and the value (a weight or a price, as the format's interpretation
 * says). E.g. 2712345012348 in the format with prefix 27 and mask XXPPPPPVVVVVC, three decimal
 * places, gives the product code 12345 and the weight 1.234.
 */
public final class BarcodeFormatMatch {

	/**
	 * Nothing is checked or copied here, so the caller keeps the product code and the value in
	 * step with the format.
	 */
	private final BarcodeFormat format;
	private final String productCode;
	private final Amount value;

	public BarcodeFormatMatch(BarcodeFormat format, String productCode, Amount value) {
		this.format = format;
		this.productCode = productCode;
		this.value = value;
	}

	public BarcodeFormat getFormat() {
		return format;
	}

	/**
	 * The digits of the product code part.
	 */
	public String getProductCode() {
		return productCode;
	}

	/**
	 * The value part with the format's decimal places; null when the format has none.
	 */
	public Amount getValue() {
		return value;
	}
}
