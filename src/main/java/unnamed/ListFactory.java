package unnamed;

/**
 * Builds the editable operator list over the data configuration. The operators area registers the
 * {@link Builder} that does the work.
 */
public final class ListFactory {

	/** The operators area's side. */
	public interface Builder {

		EditableList create(pl.com.galnolix.pcpos7.application.main.ItemSource source, Object viewSettings,
				PrinterDevice printer) throws ViewCreationException;
	}

	/**
	 * Null until the operators area registers, so create throws NullPointerException before that.
	 */
	private static Builder builder;

	private ListFactory() {
	}

	public static void register(Builder listBuilder) {
		builder = listBuilder;
	}

	public static EditableList create(pl.com.galnolix.pcpos7.application.main.ItemSource source, Object viewSettings,
			PrinterDevice printer) throws ViewCreationException {
		// The builder's ViewCreationException passes to the caller unchanged.
		return builder.create(source, viewSettings, printer);
	}
}
