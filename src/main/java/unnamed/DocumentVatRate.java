package unnamed;

/**
 * A VAT rate a document line is given from the values saved with it (rate in percent, tax-free
 * flag), not read from the catalogue; made by {@link VatRateFactory#a()}.
 */
public class DocumentVatRate implements VatRate {

	/**
	 * Starts at zero and not tax-free, so a rate never set is saved as 0.
	 */
	private Amount rate = Amounts.ZERO;
	private boolean taxFree;

	@Override
	public ConfigScope getId() {
		// No catalogue id or symbol, because the rate comes from the line's saved values.
		return null;
	}

	@Override
	public String getSymbol() {
		return "";
	}

	@Override
	public Amount getRate() {
		return rate;
	}

	@Override
	public boolean getTaxFree() {
		return taxFree;
	}

	public void setRate(Amount rate) {
		this.rate = rate;
	}

	public void setTaxFree(boolean taxFree) {
		this.taxFree = taxFree;
	}

	public void a(Amount rate) {
		setRate(rate);
	}

	public void a(boolean taxFree) {
		setTaxFree(taxFree);
	}

	@Override
	public DataRecord toRecord() {
		DataStruct record = new DataStruct();
		// Saved as BigDecimal under VatRateValue, the flag as a Boolean under IsTaxFree.
		record.put("VatRateValue", rate.toBigDecimal());
		record.put("IsTaxFree", Boolean.valueOf(taxFree));
		return record;
	}

	@Override
	public void setRecord(DataRecord record) {
	}
}
