package unnamed;

import java.util.ArrayList;

/**
 * Reads the records of the products in their order; a product not stored is the failure. The
 * caller's isLocation and isReplace flags are kept with the task; no store call takes them.
 */
class RecordListTask extends ProductTask {
	ArrayList<DataRecord> result;
	private final ConfigScope[] listRefs;
	private final boolean isLocation;
	private final boolean isReplace;

	RecordListTask(ProductManager owner, ConfigScope[] listRefs, ProgressMonitor pm, boolean isLocation, boolean isReplace) {
		super(owner, pm);
		this.listRefs = listRefs;
		this.isLocation = isLocation;
		this.isReplace = isReplace;
	}

	@Override
	void execute() throws DatabaseException {
		ArrayList<DataRecord> records = new ArrayList<DataRecord>();
		for (ConfigScope productRef : this.listRefs) {
			DataRecord record = this.owner.store.readRecord(productRef);
			// One missing product fails the whole read; records read before it are dropped, and
			// the result stays unset.
			if (record == null) {
				throw new ProductLookupException("Nie ma towaru o id: " + productRef);
			}
			// Records follow the order of listRefs, one per ref, duplicates included.
			records.add(record);
		}
		this.result = records;
	}
}
