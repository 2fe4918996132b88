package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The VAT rates of the local database as the list window shows them, also as the VAT table (the
 * rates by their fiscal letters): the rates its catalogue keeps cached, saved and deleted through
 * the database. The rate is in percent; the validity dates are read as yyyy-mm-dd.
 */
public class VatRateListTable implements VatRateSource, VatTableSource {

	private final DocumentDao rates;
	private final boolean withInactive;

	/**
	 * @param withInactive the inactive rates (IsActive 0) are listed too
	 */
	public VatRateListTable(DocumentDao rates, boolean withInactive) {
		this.rates = rates;
		this.withInactive = withInactive;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_stawek_vat");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Value", "Symbol", "IsTaxFree", "ValidFrom", "ValidTo" };
	}

	@Override
	public List<DataRecord> readRows() {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		for (Iterator<DataRecord> i = rates.vatRateRecords(); i.hasNext();) {
			DataRecord rate = i.next();
			// A rate without an IsActive value counts as active, so it is listed even when
			// inactive rates are left out.
			if (withInactive || !rate.hasValue("IsActive") || rate.getBoolean("IsActive")) {
				rows.add(rate);
			}
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public void saveRow(DataRecord row) throws DatabaseException {
		// All of the row's values are copied first, and the five puts below then overwrite their
		// copies in converted form.
		DataStruct record = new DataStruct();
		record.values.putAll(row.values);
		record.put("Value", row.getDecimal("Value"));
		// The flag is stored as 1 or 0. A missing or false value gives 0.
		record.put("IsTaxFree", Boolean.TRUE.equals(row.getBoolean("IsTaxFree")) ? 1 : 0);
		record.put("ValidFrom", row.getDate("ValidFrom"));
		record.put("ValidTo", row.getDate("ValidTo"));
		// The saved rate is built through VatRateFactory, so a builder must be registered by then.
		rates.saveVatRate(VatRateFactory.fromRecord(record));
	}

	@Override
	public void deleteRow(DataRecord row) throws DatabaseException {
		// Only the id is read; the rest of the row plays no part in a delete.
		rates.deleteVatRate(row.getScope("VatRateId"));
	}
}
