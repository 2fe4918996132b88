package unnamed;

/**
 * How the description dialog shows its customer fields: editable, required and read-only flags.
 */
public final class FieldOptions {

	/**
	 * The three flags are set independently; nothing checks that they agree.
	 */
	final boolean editable;
	final boolean required;
	final boolean readOnly;

	public FieldOptions(boolean editable, boolean required, boolean readOnly) {
		this.editable = editable;
		this.required = required;
		this.readOnly = readOnly;
	}
}
