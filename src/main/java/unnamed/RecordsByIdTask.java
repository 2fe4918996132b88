/*
 * Reads the record of each given product from the owner's store and maps the found ones by
 * ProductId into result, skipping products the store returns no record for.
 */
package unnamed;

import java.util.HashMap;

/**
 * Reads the records of the stored ones of the products, by product id.
 */
class RecordsByIdTask extends ProductTask {
	HashMap<Integer, DataRecord> result;
	private final ConfigScope[] productRefs;

	RecordsByIdTask(ProductManager owner, ConfigScope[] productRefs, ProgressMonitor pm) {
		super(owner, pm);
		this.productRefs = productRefs;
	}

	@Override
	void execute() throws DatabaseException {
		HashMap<Integer, DataRecord> records = new HashMap<Integer, DataRecord>();
		for (ConfigScope productRef : this.productRefs) {
			DataRecord record = this.owner.store.readRecord(productRef);
			if (record != null) {
				// When two refs yield the same ProductId, put keeps only the record read last.
				records.put(record.getInteger("ProductId"), record);
			}
		}
		this.result = records;
	}
}
