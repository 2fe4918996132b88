package unnamed;

import java.awt.image.BufferedImage;

/**
 * Builds the data the configuration import window reads from the parameter configuration. The
 * parameter-configuration area registers the {@link Builder} that does the work.
 */
public final class DataAccessFactory {

	/** The parameter-configuration area's side. */
	public interface Builder {

		DataAccess create(ParamProvider params, BufferedImage image, Object viewSettings);
	}

	/**
	 * Set by register; a later registration replaces the earlier builder.
	 */
	private static Builder builder;

	private DataAccessFactory() {
	}

	public static void register(Builder accessBuilder) {
		builder = accessBuilder;
	}

	public static DataAccess create(ParamProvider params, BufferedImage image, Object viewSettings) {
		// Throws NullPointerException when no builder has been registered.
		return builder.create(params, image, viewSettings);
	}
}
