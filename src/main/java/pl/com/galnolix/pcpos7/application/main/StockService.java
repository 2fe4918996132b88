package pl.com.galnolix.pcpos7.application.main;

import unnamed.Amount;
import unnamed.ConfigScope;
import unnamed.DatabaseException;

/**
 * Stany magazynowe dla edytora towarów.
 */
public interface StockService {

	/**
	 * The quantity of the product in stock (zero when it has none).
	 */
	Amount getStock(ConfigScope product) throws DatabaseException;

	/**
	 * Whether the stock of the product covers the amount.
	 */
	default boolean isAvailable(ConfigScope product, Amount amount) throws DatabaseException {
		// Equal stock counts as enough: a stock of 5 for an amount of 5 gives true.
		return getStock(product).compareTo(amount) >= 0;
	}

	/** The name the document basket reads the stock by. */
	default Amount getAvailableQuantity(ConfigScope product) throws DatabaseException {
		// Same value as getStock, so overriding getStock changes both.
		return getStock(product);
	}
}
