package unnamed;

/**
 * Reads the print templates (graphic and text) the user picks from the print formats directory,
 * and gives the data they are filled with. The printouts area registers the {@link Builder}.
 */
public final class FormTemplates {

	/** The printouts area's side. */
	public interface Builder {

		FormDataSource createDataSource();

		PrintTemplate load(String file) throws FormException;
	}

	/**
	 * Null until register is called. Before then createDataSource and load throw
	 * NullPointerException.
	 */
	private static Builder builder;

	private FormTemplates() {
	}

	public static void register(Builder templates) {
		// A later call replaces the earlier builder.
		builder = templates;
	}

	public static FormDataSource createDataSource() {
		return builder.createDataSource();
	}

	public static PrintTemplate load(String file) throws FormException {
		return builder.load(file);
	}
}
