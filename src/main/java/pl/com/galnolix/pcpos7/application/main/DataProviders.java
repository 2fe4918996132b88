package pl.com.galnolix.pcpos7.application.main;

import pl.com.galnolix.pcpos7.application.main.PosDatabase.CustomerStore;
import pl.com.galnolix.pcpos7.application.main.PosDatabase.RecordStore;
import unnamed.StockStore;

/**
 * Magazyny danych, nad którymi strony umów i sprzedaży RTV budują wyszukiwanie klientów i widoki
 * towarów. Klienci pochodzą z bazy stanowiska; pozostałe magazyny daje {@link Provider}, który
 * rejestruje obszar towarów i klientów. Magazyny inne niż klienci są typu Object, tak jak przyjmują
 * je budowniczowie widoków ({@code GroupViews}, {@code CustomerFinders}).
 */
public final class DataProviders {

	/** Strona obszaru towarów i klientów. */
	public interface Provider {

		Object getCustomerGroupStore();

		StockStore getStockStore();

		/** Magazyn danych widoku nad tabelą bazy. */
		Object adapt(RecordStore store);

		Object getUnitStore();

		Object getTaxStore();

		Object getGroupStore();
	}

	/**
	 * Null until register is called, so every getter below except getCustomerStore throws
	 * NullPointerException before then; a later register replaces the provider.
	 */
	private static Provider provider;

	private DataProviders() {
	}

	public static void register(Provider dataProvider) {
		provider = dataProvider;
	}

	public static CustomerStore getCustomerStore() {
		// Customers do not go through the provider, so this getter also works before register.
		return AppFlags.getDatabase().customers();
	}

	public static Object getCustomerGroupStore() {
		return provider.getCustomerGroupStore();
	}

	public static StockStore getStockStore() {
		return provider.getStockStore();
	}

	public static Object adapt(RecordStore store) {
		// Turns a database table store into the data store a view uses.
		return provider.adapt(store);
	}

	public static Object getUnitStore() {
		return provider.getUnitStore();
	}

	public static Object getTaxStore() {
		return provider.getTaxStore();
	}

	public static Object getGroupStore() {
		return provider.getGroupStore();
	}
}
