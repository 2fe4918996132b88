package pl.com.galnolix.pos72db;

import java.util.concurrent.ExecutorService;

import unnamed.ActivityLogger;
import unnamed.CachedList;
import unnamed.DataRecord;

/**
 * The code definitions the barcode format repository keeps, filled and kept current by the data
 * source's change events.
 */
public class CodeDefinitionList extends CachedList<CodeDefinition> {

	public CodeDefinitionList(ActivityLogger logger, ExecutorService executor) {
		super(logger, executor);
	}

	@Override
	protected CodeDefinition fromRecord(DataRecord record) {
		return new CodeDefinition(record);
	}

	/**
	 * The definition of the type (not deleted); null when there is none.
	 */
	public synchronized CodeDefinition findByType(String typeKey) {
		// Deleted entries keep their place in the list and are skipped. The first definition of
		// the type that is not deleted wins.
		for (int i = 0; i < size(); i++) {
			if (!isDeleted(i) && get(i).getType().equals(typeKey)) {
				return get(i);
			}
		}
		return null;
	}
}
