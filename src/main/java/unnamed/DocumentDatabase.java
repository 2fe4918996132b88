package unnamed;

/**
 * Database that loads whole documents by id.
 */
public interface DocumentDatabase {

	/**
	 * Takes the document's id as a ConfigScope and returns the whole document as one record.
	 */
	DataRecord loadDeliveryDocument(ConfigScope documentId, ProgressMonitor monitor) throws DatabaseException;
}
