package pl.com.galnolix.pcpos7.application.main;

import unnamed.CompanyDataException;
import unnamed.DataSourceException;
import unnamed.PriceListSource;
import unnamed.ShopData;
import unnamed.VatRateSource;
import unnamed.VatTableSource;

/**
 * Źródła danych kartotek (towary, grupy, jednostki, kategorie, cenniki, stawki i tabele VAT, dane
 * sklepu i firmy), na których pracują edytory głównego okna. Obszar kartotek rejestruje
 * {@link Builder}, który je buduje nad tabelami bazy.
 */
public final class DataSources {

	/**
	 * Strona obszaru kartotek. Źródła typu Object trafiają bez zmian do budowniczych widoków
	 * ({@code GroupViews}), które znają ich typ.
	 */
	public interface Builder {

		Object getGroups();

		Object getUnits();

		Object getCategories();

		PriceListSource getPriceLists();

		/** Źródło edytora nad tabelą bazy. */
		Object createSource(PosDatabase.RecordStore table);

		VatRateSource createVatRates(PosDatabase.RecordStore vatRates, boolean withInactive) throws DataSourceException;

		VatTableSource createVatTables(PosDatabase.RecordStore vatTables) throws DataSourceException;

		ShopData getShop();

		ShopData getCompany() throws CompanyDataException;
	}

	/**
	 * Null until register is called, so every static call below throws NullPointerException before
	 * then; a later register replaces the builder.
	 */
	private static Builder builder;

	private DataSources() {
	}

	public static void register(Builder sourceBuilder) {
		builder = sourceBuilder;
	}

	public static Object getGroups() {
		return builder.getGroups();
	}

	public static Object getUnits() {
		return builder.getUnits();
	}

	public static Object getCategories() {
		return builder.getCategories();
	}

	public static PriceListSource getPriceLists() {
		return builder.getPriceLists();
	}

	public static Object createSource(PosDatabase.RecordStore table) {
		return builder.createSource(table);
	}

	public static VatRateSource createVatRates(PosDatabase.RecordStore vatRates, boolean withInactive)
			throws DataSourceException {
		// withInactive is passed through unchanged, and a DataSourceException from the builder
		// reaches the caller as is.
		return builder.createVatRates(vatRates, withInactive);
	}

	public static VatTableSource createVatTables(PosDatabase.RecordStore vatTables) throws DataSourceException {
		// A DataSourceException from the builder reaches the caller as is.
		return builder.createVatTables(vatTables);
	}

	public static ShopData getShop() {
		// Unlike getCompany, declares no checked exception.
		return builder.getShop();
	}

	public static ShopData getCompany() throws CompanyDataException {
		// A CompanyDataException from the builder reaches the caller as is.
		return builder.getCompany();
	}
}
