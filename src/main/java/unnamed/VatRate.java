package unnamed;

/**
 * A VAT rate as the local database stores it. The catalogue area implements it.
 */
public interface VatRate {

	ConfigScope getId();

	/**
	 * The fiscal printer's letter of the rate (A, B...).
	 */
	String getSymbol();

	/**
	 * The rate in percent.
	 */
	Amount getRate();

	/**
	 * Whether it is the rate of tax-free goods.
	 */
	boolean getTaxFree();

	/**
	 * The record it is stored as.
	 */
	DataRecord toRecord();

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record) throws DataException;
}
