package unnamed;

/**
 * A measure unit of goods as the local database stores it. The catalogue area implements it.
 */
public interface MeasureUnit {

	ConfigScope getId();

	/**
	 * The unit's name, e.g. "szt" (column Name).
	 */
	String getName();

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord();

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record) throws DataException;

	/**
	 * The quantity in this unit to the three decimals quantities are kept with (numeric(15, 3)),
	 * half up; with trimZeros the trailing zeros of the fraction are dropped (2.500 gives 2.5).
	 */
	default Amount roundQuantity(Amount quantity, boolean trimZeros) {
		// Three decimals, half up, e.g. 2.4996 gives 2.500, or 2.5 with trimZeros.
		Amount rounded = quantity.round(3);
		// stripTrailingZeros can give 100.000 as 1E+2. formatQuantity's toPlainString prints it as
		// 100.
		return trimZeros ? Amounts.of(rounded.toBigDecimal().stripTrailingZeros()) : rounded;
	}

	/**
	 * What a quantity in this unit is divided by to give it in the unit: quantities are kept in
	 * the unit itself, so 1.
	 */
	default Amount getScale() {
		// One, since quantities need no conversion.
		return Amounts.ONE;
	}

	/**
	 * The quantity as printed: rounded to 3 decimals, trailing zeros cut when asked.
	 */
	default String formatQuantity(Amount quantity, boolean trimZeros) {
		return roundQuantity(quantity, trimZeros).toBigDecimal().toPlainString();
	}

	/** The name the loyalty JSON mapping calls {@link #getName()} by. */
	default String getSymbol() {
		return getName();
	}
}
