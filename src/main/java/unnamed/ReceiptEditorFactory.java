package unnamed;

/**
 * Builds the receipt definitions editor. The receipts area registers the {@link Builder} that does
 * the work.
 */
public final class ReceiptEditorFactory {

	/** The receipts area's side. */
	public interface Builder {

		ConfigDialogHost create(ReceiptDefinition definitions, MainAppFrame owner, ReceiptType type, ProductSource products,
				DefaultCallback callback) throws ParameterWriteException;
	}

	/**
	 * Set by register, and the last call wins; create throws NullPointerException until a builder
	 * is registered.
	 */
	private static Builder builder;

	private ReceiptEditorFactory() {
	}

	public static void register(Builder editorBuilder) {
		builder = editorBuilder;
	}

	public static ConfigDialogHost create(ReceiptDefinition definitions, MainAppFrame owner, ReceiptType type,
			ProductSource products, DefaultCallback callback) throws ParameterWriteException {
		return builder.create(definitions, owner, type, products, callback);
	}
}
