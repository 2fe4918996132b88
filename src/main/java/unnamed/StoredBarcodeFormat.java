package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;

import pl.com.galnolix.pos72db.BarcodeFormatMatch;

/**
 * A barcode format kept as its stored record: a row of the BarcodeFormat table (BarcodeFormatId,
 * Prefix, Mask, Precision as the number of decimal places, Interpretation QUANTITY or PRICE).
 */
public class StoredBarcodeFormat extends StoredRecord implements BarcodeFormat {

	private static final String KEY = "BarcodeFormatId";

	/**
	 * @param record the stored record; null for a new, empty format
	 */
	public StoredBarcodeFormat(DataRecord record) {
		super(KEY, record);
	}

	/**
	 * Built anew on each call, so a changed Prefix or Mask takes effect at once.
	 */
	private CodePattern getPattern() {
		return new CodePattern(record().getString("Prefix"), record().getString("Mask"));
	}

	@Override
	public boolean matches(String barcode) {
		CodePattern pattern = getPattern();
		// Both the product code and the value must be digits only; an empty part also passes.
		return pattern.fits(barcode) && pattern.part(barcode, CodePattern.PRODUCT_CODE).matches("\\d*")
				&& pattern.part(barcode, CodePattern.VALUE).matches("\\d*");
	}

	@Override
	public BarcodeFormatMatch read(String barcode) {
		CodePattern pattern = getPattern();
		String value = pattern.part(barcode, CodePattern.VALUE);
		// The digits are an unscaled integer with Precision decimal places: value 01250 with
		// precision 3 gives 1.250. An empty value part gives null.
		return new BarcodeFormatMatch(this, pattern.part(barcode, CodePattern.PRODUCT_CODE), value.isEmpty() ? null
				: Amounts.of(new BigDecimal(new BigInteger(value), getPrecision().ordinal())));
	}

	@Override
	public BarcodeFormat copy(boolean keepId) {
		StoredBarcodeFormat copy = new StoredBarcodeFormat(toRecord());
		if (!keepId) {
			// Clearing the key makes the copy a new, unsaved format with an empty id.
			copy.record().put(KEY, null);
		}
		return copy;
	}

	@Override
	public DecimalPrecision getPrecision() {
		// The stored number indexes DecimalPrecision, so the enum's constants must keep their
		// order.
		return DecimalPrecision.values()[record().getInteger("Precision")];
	}

	@Override
	public BarcodeInterpretation getInterpretation() {
		return BarcodeInterpretation.valueOf(record().getString("Interpretation"));
	}
}
