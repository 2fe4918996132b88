package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's or the company's data (Konfiguracja › Edycja danych sklepowych, Dane firmy) over the
 * document gateway (table ShopInfo): the one record of its kind as the list window shows and edits
 * it, saved through the gateway in place of the stored one. The data is not deleted, only changed.
 */
public class ShopDataTable implements ShopData, RecordTable {

	private final DocumentGateway documents;
	private final boolean company;

	/**
	 * @param company the company's data rather than the shop's
	 */
	public ShopDataTable(DocumentGateway documents, boolean company) {
		this.documents = documents;
		this.company = company;
	}

	@Override
	public ShopInfo getShopInfo() {
		try {
			return read();
		} catch (ParameterWriteException ex) {
			// getShopInfo declares no checked exception, so a failed read surfaces as
			// IllegalStateException, keeping the cause.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	private ShopInfo read() throws ParameterWriteException {
		// The flag picks which of the gateway's two records is read; both come back as ShopInfo.
		return company ? documents.readCompanyInfo() : documents.readStoreInfo();
	}

	/**
	 * The stored receipt of the transaction, as its record.
	 */
	@Override
	public DataRecord find(ConfigScope transactionId, boolean reload) throws DatabaseException {
		try {
			StoredReceipt receipt = documents.readReceipt(transactionId, reload);
			// When no receipt is stored, this returns null, as the interface promises, rather than
			// throwing.
			return receipt == null ? null : receipt.toRecord();
		} catch (ParameterWriteException ex) {
			throw new DatabaseException(ex.getMessage(), ex);
		}
	}

	@Override
	public String getTitle() {
		return company ? "Dane firmy"
				: MessagesBundle.getInstance().getString("TMainAppFrame.Edycja_danych_sklepowych");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Name", "Address", "Nip" };
	}

	@Override
	public List<DataRecord> readRows() throws ParameterWriteException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// There is always exactly one row: the single shop or company record.
		rows.add(read().toRecord());
		return rows;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * Saves the record as the shop's (or company's) data in place of the stored one.
	 */
	@Override
	public void saveRow(DataRecord row) throws ParameterWriteException {
		DataStruct record = DataConverter.toStruct(row);
		// Both kinds are saved through the same gateway call; IsCompany tells them apart, 1 for
		// the company's data and 0 for the shop's.
		record.put("IsCompany", company ? 1 : 0);
		documents.saveShopInfo(ShopInfoFactory.create(record));
	}

	@Override
	public void deleteRow(DataRecord row) {
		// Deleting is always refused, because this record can only be changed.
		throw new UnsupportedOperationException(getTitle() + ": dane można tylko zmienić");
	}
}
