package pl.com.galnolix.pos72db;

import unnamed.ConfigScope;
import unnamed.DatabaseException;
import unnamed.DbConnection;

/**
 * Finds the id of a document from the identifier written on it, in the database of a connection.
 * The documents area registers the {@link Resolver} that does the work.
 */
public final class DocumentIdResolver {

	/** The documents area's side. */
	public interface Resolver {

		ConfigScope resolve(DbConnection connection, String documentId, boolean central) throws DatabaseException;
	}

	/**
	 * Set once by register and shared by every caller; the last registration wins.
	 */
	private static Resolver resolver;

	private DocumentIdResolver() {
	}

	public static void register(Resolver documentResolver) {
		resolver = documentResolver;
	}

	/**
	 * @param central the identifier is one of the central database (false: of the local one)
	 * @return the document's id, or null when no document has the identifier
	 */
	public static ConfigScope resolve(DbConnection connection, String documentId, boolean central)
			throws DatabaseException {
		// register must run first: with no resolver set, this throws NullPointerException.
		return resolver.resolve(connection, documentId, central);
	}
}
