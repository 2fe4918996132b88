package unnamed;

/**
 * Opens the card and code formats, customers and operators the list editors change, from the program's
 * directories. The master-data area registers the {@link Builder} that does the work.
 */
public final class EditorFactory {

	/** The master-data area's side. */
	public interface Builder {

		CardFormat forCardFormats(String dataDirectory) throws EditorException;

		CustomerList forCustomers(String ownerDirectory, String dataDirectory) throws EditorException;

		OperatorList forOperators(String ownerDirectory) throws EditorException;

		/**
		 * Code formats fail with their own CodeFormatException, not EditorException.
		 */
		CodeFormat forCodeFormats(String dataDirectory) throws CodeFormatException;
	}

	/**
	 * This is set by register, and every forX method calls through it. A call before register
	 * throws NullPointerException.
	 */
	private static Builder builder;

	private EditorFactory() {
	}

	public static void register(Builder editorBuilder) {
		// A later register replaces the earlier builder, and calls after that go to the new one.
		builder = editorBuilder;
	}

	public static CardFormat forCardFormats(String dataDirectory) throws EditorException {
		return builder.forCardFormats(dataDirectory);
	}

	public static CustomerList forCustomers(String ownerDirectory, String dataDirectory) throws EditorException {
		return builder.forCustomers(ownerDirectory, dataDirectory);
	}

	public static OperatorList forOperators(String ownerDirectory) throws EditorException {
		return builder.forOperators(ownerDirectory);
	}

	public static CodeFormat forCodeFormats(String dataDirectory) throws CodeFormatException {
		return builder.forCodeFormats(dataDirectory);
	}

	/**
	 * The customer list a document header's customer picker offers: the customers area's list.
	 */
	public static CustomerList create(CustomerService service, Settings settings, ProductLookup products)
			throws EditorException {
		// The list is whatever the service returns. Settings and products play no part in the
		// result.
		return service.getCustomerList();
	}

	/** The receipt's operator-list editor, its errors to the log. */
	public static OperatorListEditor create(OperatorListEditor editor, ActivityLogger logger) throws EditorException {
		return editor;
	}
}
