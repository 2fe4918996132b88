package pl.com.galnolix.pos72db;

import unnamed.DataRecord;
import unnamed.StoredRecord;

/**
 * A code definition kept as its stored record: a row of the CodeDefinition table
 * (CodeDefinitionId, Type), found by its type.
 */
public class CodeDefinition extends StoredRecord {

	/**
	 * @param record the stored record; null for a new, empty definition
	 */
	public CodeDefinition(DataRecord record) {
		// CodeDefinitionId is the key column of the stored record.
		super("CodeDefinitionId", record);
	}

	public String getType() {
		return record().getString("Type");
	}
}
