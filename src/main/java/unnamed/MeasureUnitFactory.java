package unnamed;

/**
 * Makes measure units from the records the local database stores them as. The products area registers the
 * {@link Builder} that does the work.
 */
public final class MeasureUnitFactory {

	/** The products area's side. */
	public interface Builder {

		MeasureUnit fromRecord(DataRecord record);
	}

	private static Builder builder;

	private MeasureUnitFactory() {
	}

	public static void register(Builder measureUnitBuilder) {
		builder = measureUnitBuilder;
	}

	/**
	 * Needs register to have run first; until then builder is null and this throws
	 * NullPointerException.
	 */
	public static MeasureUnit fromRecord(DataRecord record) {
		return builder.fromRecord(record);
	}
}
