package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The external printers of the program and the registry of what they returned for each receipt.
 */
public final class ExternalPrinterService {

	private static final ExternalPrinterService INSTANCE = new ExternalPrinterService();

	private final Registry registry = new Registry();

	private ExternalPrinterService() {
	}

	public static ExternalPrinterService getInstance() {
		return INSTANCE;
	}

	public Registry getRegistry() {
		return registry;
	}

	/**
	 * The details the external printers returned, by register and receipt number.
	 */
	public static final class Registry {

		/**
		 * Keys are "register/receipt", so register 2 with receipt 15 gives "2/15". Registering the
		 * same receipt again replaces its details.
		 */
		private final Map<String, String> details = new HashMap<String, String>();

		/**
		 * Both methods lock the registry, so puts and gets from different threads do not
		 * interleave.
		 */
		public synchronized void register(String printerDetails, int registerNumber, int receiptNumber) throws DataException {
			// Empty details are refused with DataException, and null details throw
			// NullPointerException here.
			if (printerDetails.isEmpty()) {
				throw new DataException("Brak danych drukarki zewnętrznej dla paragonu " + registerNumber + "/" + receiptNumber);
			}
			details.put(registerNumber + "/" + receiptNumber, printerDetails);
		}

		public synchronized String get(int registerNumber, int receiptNumber) {
			return details.get(registerNumber + "/" + receiptNumber);
		}
	}
}
