package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * The stored payment forms, kept current by the data source's change events.
 */
class PaymentFormList extends CachedList<PaymentFormRecord> {

	PaymentFormList(ActivityLogger logger, ExecutorService executor) {
		super(logger, executor);
	}

	@Override
	protected PaymentFormRecord fromRecord(DataRecord record) {
		// Each record from the source becomes a PaymentFormRecord wrapping that record.
		return new PaymentFormRecord(record);
	}
}
