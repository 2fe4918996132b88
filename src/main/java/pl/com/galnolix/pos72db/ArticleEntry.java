package pl.com.galnolix.pos72db;

import unnamed.DataRecord;
import unnamed.StoredRecord;

/**
 * One product of an article (the products sharing an ArticleId), kept as its stored record.
 */
public class ArticleEntry extends StoredRecord {

	public ArticleEntry(DataRecord record) {
		super("ProductId", record);
	}
}
