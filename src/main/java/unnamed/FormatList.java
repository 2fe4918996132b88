package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The barcode formats {@link BarcodeFormatRepository} keeps, filled and kept current by the data
 * source's change events.
 */
class FormatList extends CachedList<BarcodeFormat> {

	FormatList(ActivityLogger logger, ExecutorService executor) {
		super(logger, executor);
	}

	@Override
	protected BarcodeFormat fromRecord(DataRecord record) {
		// Each data source record becomes one StoredBarcodeFormat.
		return new StoredBarcodeFormat(record);
	}
}
