package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The currencies of the station as the list window shows them: the currencies in the
 * repository's cache, saved and deleted through the repository. One currency is the default one:
 * a currency saved as the default takes the flag from the others.
 */
public class CurrencyTable implements CurrencySource {

	private final CurrencyRepository currencies;

	public CurrencyTable(CurrencyRepository currencies) {
		this.currencies = currencies;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_walut");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Code", "Name", "IsDefault" };
	}

	@Override
	public List<DataRecord> readRows() throws DataException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		for (Currency currency : currencies.getCurrencies()) {
			rows.add(currency.toRecord());
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void saveRow(DataRecord row) throws DataException, ParameterWriteException {
		// Boolean.TRUE.equals treats a missing or null flag as not default; withDefault rewrites
		// the flag as 1 or 0 before saving.
		Currency currency = new StoredCurrency(withDefault(row, Boolean.TRUE.equals(row.getBoolean("IsDefault"))));
		// Saved first because a new currency gets its identifier here, and the comparison below
		// needs it.
		currencies.saveCurrency(currency);
		if (currency.isDefault()) {
			// Every other currency still flagged default is saved again with the flag off, leaving
			// the flag with the saved one.
			for (Currency other : currencies.getCurrencies()) {
				if (other.isDefault() && !other.getId().equals(currency.getId())) {
					currencies.saveCurrency(new StoredCurrency(withDefault(other.toRecord(), false)));
				}
			}
		}
	}

	@Override
	public void deleteRow(DataRecord row) throws ParameterWriteException {
		currencies.deleteCurrency(row.getScope("CurrencyId"));
	}

	/**
	 * A copy of the record with its default flag stored as 1 or 0.
	 */
	private static DataRecord withDefault(DataRecord record, boolean isDefault) {
		// A new struct, so the row's own values map is not modified.
		DataStruct copy = new DataStruct();
		copy.values.putAll(record.values);
		copy.put("IsDefault", isDefault ? 1 : 0);
		return copy;
	}
}
