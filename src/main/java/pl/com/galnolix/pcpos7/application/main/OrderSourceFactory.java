package pl.com.galnolix.pcpos7.application.main;

import unnamed.ConfigScope;
import unnamed.OrderSource;

/**
 * Tworzy źródło danych inwentaryzacji magazynu. Obszar dokumentów magazynowych rejestruje
 * {@link Builder}, który je tworzy.
 */
public final class OrderSourceFactory {

	/** Strona obszaru dokumentów magazynowych. */
	public interface Builder {

		OrderSource create(ConfigScope warehouse, PosDatabase database);
	}

	/**
	 * Null until register runs; create fails with NullPointerException before that, and a later
	 * register replaces the builder.
	 */
	private static Builder builder;

	private OrderSourceFactory() {
	}

	public static void register(Builder sourceBuilder) {
		builder = sourceBuilder;
	}

	public static OrderSource create(ConfigScope warehouse, PosDatabase database) {
		return builder.create(warehouse, database);
	}
}
