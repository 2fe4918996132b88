/*
 * Forwards each AppEnvironment factory call to the environment last passed to register, held in
 * one static field shared by every instance. createAccountLink first checks that an environment
 * was registered and throws ParameterWriteException if not; the catalogue methods call it without
 * that check, so register has to run before any catalogue is made.
 */
package unnamed;

/**
 * The program's environment of the local database context: it makes the parts with the
 * environment the customers and products areas register with {@link #register(AppEnvironment)}.
 */
public class ContextBuilder implements AppEnvironment {

	/**
	 * Volatile, so an environment registered on one thread is seen by calls made on other threads.
	 */
	private static volatile AppEnvironment areas;

	/**
	 * A later call replaces the earlier environment for all instances.
	 */
	public static void register(AppEnvironment environment) {
		areas = environment;
	}

	@Override
	public AccountLink createAccountLink(ConnectionControl connectionControl, ActivityLogger logger,
			boolean isMainPos, boolean ignoreRefId, String terminalId, DateFormatter dateFormatter,
			IdConverter converter) throws ParameterWriteException {
		if (areas == null)
			throw new ParameterWriteException("Brak obsługi klientów i katalogu bazy lokalnej", "", null);
		return areas.createAccountLink(connectionControl, logger, isMainPos, ignoreRefId, terminalId,
				dateFormatter, converter);
	}

	@Override
	public ProductCatalog createCatalog(ContextBinding dataSource, ActivityLogger logger) {
		return areas.createCatalog(dataSource, logger);
	}

	@Override
	public CustomerCatalog createCustomerCatalog(ContextBinding dataSource, ActivityLogger logger) {
		return areas.createCustomerCatalog(dataSource, logger);
	}

	@Override
	public CategoryCatalog createCategoryCatalog(ContextBinding dataSource, ActivityLogger logger) {
		return areas.createCategoryCatalog(dataSource, logger);
	}

	@Override
	public BarcodeFormatCatalog createBarcodeFormatCatalog(ContextBinding dataSource, ActivityLogger logger) {
		return areas.createBarcodeFormatCatalog(dataSource, logger);
	}

	@Override
	public CustomerCardCatalog createCustomerCardCatalog(ContextBinding dataSource, ActivityLogger logger) {
		return areas.createCustomerCardCatalog(dataSource, logger);
	}
}
