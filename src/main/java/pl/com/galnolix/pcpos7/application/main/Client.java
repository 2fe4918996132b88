package pl.com.galnolix.pcpos7.application.main;

import unnamed.ProgressMonitor;

/**
 * The program's side of its data for the modules without a window: the buffers the start-up
 * login step fills (currencies, products, customers). This build reads its data from the database
 * when used and buffers none, so each buffer is full at once: its monitor ends when given.
 */
public final class Client {

	/**
	 * One cache for the whole program; its three buffers stay the same for its lifetime.
	 */
	private static final DataCache CACHE = new DataCache();

	/**
	 * No instances: everything is reached through the static getter.
	 */
	private Client() {
	}

	public static DataCache getDataCache() {
		return CACHE;
	}

	/** The buffers of the program's data. */
	public static final class DataCache {

		private final Buffer currencies = new Buffer();
		private final Buffer products = new Buffer();
		private final Buffer contractors = new Buffer();

		public Buffer getCurrencies() {
			return currencies;
		}

		public Buffer getProducts() {
			return products;
		}

		public Buffer getContractors() {
			return contractors;
		}
	}

	/** A buffer of the data, reporting its loading to its monitor. */
	public static final class Buffer {

		public void setProgressMonitor(ProgressMonitor monitor) {
			// A null monitor is accepted; a given monitor is finished at once, since nothing is
			// loaded.
			if (monitor != null) {
				monitor.finish();
			}
		}
	}
}
