package unnamed;

/**
 * A scanned code as the barcode formats read it: a variable code (a weight or price barcode)
 * names its product's code and carries its value.
 */
public class ScannedCode {

	private final String rawCode;
	private final String code;
	private final BarcodeInterpretation valueType;
	private final Amount value;

	ScannedCode(String rawCode, String code, BarcodeInterpretation valueType, Amount value) {
		this.rawCode = rawCode;
		this.code = code;
		this.valueType = valueType;
		this.value = value;
	}

	/**
	 * The code exactly as scanned, kept even when getCode gives the product code taken out of it.
	 */
	public String getRawCode() {
		return rawCode;
	}

	/** The product's code: the code itself, or the product code a variable code holds. */
	public String getCode() {
		return code;
	}

	public boolean isVariableCode() {
		// Only a matched barcode format sets a value type, so a plain code is never variable.
		return valueType != null;
	}

	/**
	 * Null for a code that is not variable.
	 */
	public BarcodeInterpretation getEmbeddedValueType() {
		return valueType;
	}

	/**
	 * Null for a code that is not variable.
	 */
	public Amount getEmbeddedValue() {
		return value;
	}
}
