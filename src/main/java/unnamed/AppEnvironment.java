package unnamed;

/**
 * Makes the parts of the station's local database context ({@link AppContext}): the store of
 * customers and their accounts, and the catalogues it keeps over its data source.
 */
public interface AppEnvironment {

	/**
	 * The store of customers and their accounts of the station.
	 *
	 * @param isMainPos the station is the shop's main POS
	 * @param ignoreRefId the ids of other systems are not kept with the records
	 * @param terminalId the station's terminal id
	 */
	AccountLink createAccountLink(ConnectionControl connectionControl, ActivityLogger logger, boolean isMainPos,
			boolean ignoreRefId, String terminalId, DateFormatter dateFormatter, IdConverter converter)
			throws ParameterWriteException;

	/**
	 * AppContext.initialize() calls these five in this order, each with the bound data source and
	 * the context's logger. createAccountLink is called earlier, from the constructor.
	 */
	ProductCatalog createCatalog(ContextBinding dataSource, ActivityLogger logger);

	CustomerCatalog createCustomerCatalog(ContextBinding dataSource, ActivityLogger logger);

	CategoryCatalog createCategoryCatalog(ContextBinding dataSource, ActivityLogger logger);

	BarcodeFormatCatalog createBarcodeFormatCatalog(ContextBinding dataSource, ActivityLogger logger);

	CustomerCardCatalog createCustomerCardCatalog(ContextBinding dataSource, ActivityLogger logger);
}
