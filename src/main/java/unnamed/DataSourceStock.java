package unnamed;

import pl.com.galnolix.pcpos7.application.main.StockService;

/**
 * The stock of the products as the data source keeps it.
 */
public class DataSourceStock implements StockService {

	private final ConfigDataSource source;

	public DataSourceStock(ConfigDataSource source) {
		this.source = source;
	}

	@Override
	public Amount getStock(ConfigScope product) throws DatabaseException {
		// The data source's stock value is returned wrapped as an Amount.
		return Amounts.of(source.readStock(product));
	}
}
