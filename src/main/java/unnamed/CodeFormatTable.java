package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The barcode formats in the list window (Wykazy › Wykaz formatów kodów): the live formats of the
 * station's {@link BarcodeFormatRepository}, saved and deleted through it. A format is its prefix,
 * mask (P product code, V value, C control digit), the decimal places of the value (Precision) and
 * what the value is (Interpretation QUANTITY or PRICE).
 */
public class CodeFormatTable implements CodeFormat {

	private final BarcodeFormatRepository formats;

	CodeFormatTable(BarcodeFormatRepository formats) {
		this.formats = formats;
	}

	@Override
	public String getTitle() {
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_formatow_kodow");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Prefix", "Mask", "Precision", "Interpretation" };
	}

	@Override
	public List<DataRecord> readRows() throws DataException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		// One row per format, in the order the repository returns them.
		for (BarcodeFormat format : formats.getFormats()) {
			rows.add(format.toRecord());
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		return formats.hasBarcodeFormat();
	}

	/**
	 * Saves the row with its Precision, typed as text, as a number.
	 */
	@Override
	public void saveRow(DataRecord row) throws ParameterWriteException {
		DataStruct record = new DataStruct();
		// Copies the values, so the caller's row keeps its Precision as text.
		record.values.putAll(row.values);
		// Converts the typed text to a number, e.g. "2" becomes 2.
		record.put("Precision", row.getInteger("Precision"));
		formats.saveFormat(new StoredBarcodeFormat(record));
	}

	@Override
	public void deleteRow(DataRecord row) throws ParameterWriteException {
		// Built only to take its key, since deletion is by key.
		formats.deleteFormat(new StoredBarcodeFormat(row).getId());
	}
}
