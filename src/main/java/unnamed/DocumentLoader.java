package unnamed;

/**
 * Turns a document read from the database into the VAT invoice the invoice screens show. The
 * documents area registers the {@link Builder}.
 */
public final class DocumentLoader {

	/** The documents area's side. The document is typed Object as the database hands it out. */
	public interface Builder {

		InvoiceVat load(Object document, DocumentDatabase database, ActivityLogger logger, OperationMode type);
	}

	/**
	 * Null until register is called, so load throws NullPointerException before that; a later
	 * register replaces the earlier builder.
	 */
	private static Builder builder;

	private DocumentLoader() {
	}

	public static void register(Builder loader) {
		builder = loader;
	}

	public static InvoiceVat load(Object document, DocumentDatabase database, ActivityLogger logger, OperationMode type) {
		return builder.load(document, database, logger, type);
	}
}
