package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer card formats in the list window (Wykazy › Karty rabatowe › Wykaz formatów kart):
 * the live formats of the station's {@link CardFormatService}, saved and deleted through it. A
 * format is its prefix and mask (N card number, I customer's identifier, C control digit).
 */
public class CardFormatTable implements CardFormat {

	private final CardFormatService formats;

	CardFormatTable(CardFormatService formats) {
		this.formats = formats;
	}

	@Override
	public String getTitle() {
		// The title comes from the message bundle.
		return MessagesBundle.getInstance().getString("TMainAppFrame.Wykaz_formatow_kart");
	}

	@Override
	public String[] getColumns() {
		return new String[] { "Prefix", "Mask" };
	}

	@Override
	public List<DataRecord> readRows() throws DataException {
		List<DataRecord> rows = new ArrayList<DataRecord>();
		for (CustomerCardFormat format : formats.getFormats()) {
			rows.add(format.toRecord());
		}
		return rows;
	}

	@Override
	public boolean isEditable() {
		// Rows can be edited only where the data source serves card formats.
		return formats.canAccessCardFormats();
	}

	@Override
	public void saveRow(DataRecord row) throws ParameterWriteException {
		formats.saveCardFormat(new StoredCardFormat(row));
	}

	@Override
	public void deleteRow(DataRecord row) throws ParameterWriteException {
		// Only the id read from the row decides which format is deleted.
		formats.deleteCardFormat(new StoredCardFormat(row).getId());
	}
}
