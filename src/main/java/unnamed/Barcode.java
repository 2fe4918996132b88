package unnamed;

/**
 * A barcode: its code, the quantity of the product one scan of it stands for (the multiplier),
 * and the barcode format it is laid out in (a weight or price barcode), null for a plain code.
 */
public class Barcode {

	private final String code;
	private final Amount multiplier;
	private final BarcodeFormat format;

	Barcode(String code, Amount multiplier, BarcodeFormat format) {
		this.code = code;
		this.multiplier = multiplier;
		this.format = format;
	}

	/**
	 * Returns the code as it was given; nothing is normalised here, so this is the same as
	 * getCode.
	 */
	public String getNormalizedCode() {
		return code;
	}

	/** The name of the code (its product's name under it); empty without one. */
	String shortName = "";

	public String getShortName() {
		return shortName;
	}

	public String getCode() {
		return code;
	}

	public Amount getMultiplier() {
		return multiplier;
	}

	public BarcodeFormat getFormat() {
		return format;
	}

	/** Whether the code carries a weight or price in its value part. */
	public boolean hasEmbeddedValue() {
		return format != null;
	}

	/**
	 * The quantity the code stands for: its value when it is a weight, its price divided by the
	 * product's price when it is a price.
	 */
	public Amount extractQuantity(Amount productPrice) {
		// Only for a code with a format: for a plain code the format is null and this throws
		// NullPointerException, so check hasEmbeddedValue first.
		Amount value = format.read(code).getValue();
		if (format.getInterpretation() == BarcodeInterpretation.QUANTITY) {
			return value;
		}
		// The price part divided by the unit price: 12.50 read at 25.00 a unit gives a quantity of
		// 0.5.
		return value.divide(productPrice, 3);
	}
}
