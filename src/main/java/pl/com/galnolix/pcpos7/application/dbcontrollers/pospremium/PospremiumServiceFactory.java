package pl.com.galnolix.pcpos7.application.dbcontrollers.pospremium;

import unnamed.ActivityLogger;
import unnamed.AppContext;
import unnamed.PospremiumService;

/**
 * Builds the premium database service over the database connection. The premium-database area
 * registers the {@link Builder}.
 */
public final class PospremiumServiceFactory {

	/** The premium-database area's side. The connection is typed Object as the host layer gives it. */
	public interface Builder {

		PospremiumService create(Object connection, ActivityLogger logger, AppContext context);
	}

	/**
	 * This stays null until register runs. A later register replaces the earlier builder.
	 */
	private static Builder builder;

	private PospremiumServiceFactory() {
	}

	public static void register(Builder serviceBuilder) {
		builder = serviceBuilder;
	}

	/**
	 * register must have run first, otherwise builder is null and this throws
	 * NullPointerException.
	 */
	public static PospremiumService create(Object connection, ActivityLogger logger, AppContext context) {
		return builder.create(connection, logger, context);
	}
}
