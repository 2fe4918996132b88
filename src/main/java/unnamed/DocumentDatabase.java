package unnamed;

/**
 * Database that loads whole documents by id.
 */
public interface DocumentDatabase {

	DataRecord loadDocument(ConfigScope documentId, ProgressMonitor monitor);
}
