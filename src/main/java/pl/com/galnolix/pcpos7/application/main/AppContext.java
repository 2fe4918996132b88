package pl.com.galnolix.pcpos7.application.main;

import unnamed.ActivityLogger;
import unnamed.CatalogProducts;
import unnamed.LoyaltyRequests;
import unnamed.PaymentForm;
import unnamed.PcLoyaltyOnlineService;
import unnamed.PrinterException;
import unnamed.ProgressMonitor;
import unnamed.ProgressMonitor2;
import unnamed.ReceiptFactory;
import unnamed.SaleReceipts;

/**
 * What a module without a window gives the start for its work: the progress of a task (for the
 * pay-at-pump station a monitor that only logs).
 */
public interface AppContext {

	ProgressMonitor2 showProgressWindow(String programName, int delay, boolean isDirectory, boolean indeterminate, boolean canCancel,
			boolean message);

	/** The name the start-up login step calls {@link #showProgressWindow} by. */
	default ProgressMonitor createProgressMonitor(String title, int delay, boolean isDirectory, boolean indeterminate, boolean canCancel,
			boolean message) {
		// This only renames the call. Implementers supply showProgressWindow alone.
		return showProgressWindow(title, delay, isDirectory, indeterminate, canCancel, message);
	}

	// --- what the self-checkout link's payments (PaymentFacade) reach of the running station: the
	// card services, the payment forms and the catalogue of the sale engine, the fiscal printer, the
	// session and the online loyalty service (not unnamed.AppContext, the local database's)

	/** The station's devices as the payment list sees them. */
	public interface DeviceSettings {
		boolean hasCashRegister();
	}

	/** The payment forms of the station. */
	public interface PaymentForms {
		PaymentForm[] getDefinitions();
	}

	/** The station's database: its shop data and its products. */
	public interface Database {
		PosDatabase getConfiguration();

		CatalogProducts getProductStore();
	}

	/** The fiscal printer as the payments check it. */
	public interface FiscalPrinter {
		Object getPrinterInfo();

		void checkConnection() throws PrinterException;
	}

	/** The sessions of the station: the cashier of the current one serves the customer. */
	public interface Sessions {
		Session getCurrentSession();
	}

	public interface Session {
		Waiter getWaiter();
	}

	public interface Waiter {
		int getId();

		String getName();
	}

	/** The online loyalty service, when its module is on. */
	public interface Loyalty {
		boolean isAvailable();

		PcLoyaltyOnlineService getService();
	}

	public static DeviceSettings getDeviceSettings() {
		// The check runs on every call, so it follows the cash register registered at that moment
		// rather than at creation.
		return () -> AppFlags.getCashRegister() != null;
	}

	public static CardPaymentManager getCardPaymentManager() {
		return AppFlags.getCardPaymentManager();
	}

	public static PaymentForms getPaymentForms() {
		// The forms are read from the sale engine on each call, not cached.
		return () -> engine().getPaymentForms();
	}

	public static Database getDatabase() {
		return new Database() {

			@Override
			public PosDatabase getConfiguration() {
				return AppFlags.getDatabase();
			}

			@Override
			public CatalogProducts getProductStore() {
				return engine();
			}
		};
	}

	public static Sessions getSessionManager() {
		// The session and the waiter are resolved again on every getId or getName call. With no
		// Session registered, for example after AppFlags.clearSession, those calls throw
		// NullPointerException.
		return () -> () -> new Waiter() {

			@Override
			public int getId() {
				// The cashier id goes through its text form to get an int, whatever its own type
				// is.
				return unnamed.DataConverter.toInteger(AppFlags.getSession().getCashier().getId().toString());
			}

			@Override
			public String getName() {
				return AppFlags.getSession().getCashier().getName();
			}
		};
	}

	public static FiscalPrinter getFiscalPrinter() {
		return new FiscalPrinter() {

			@Override
			public Object getPrinterInfo() {
				// The terminal id stands for the printer info.
				return AppFlags.getTerminalSettings().getTerminalId();
			}

			@Override
			public void checkConnection() throws PrinterException {
				// Any failure of synchronization, checked or not, reaches the payments as a
				// PrinterException that keeps the message and the cause.
				try {
					AppFlags.getFiscalService().synchronize();
				} catch (Exception e) {
					throw new PrinterException(e.getMessage(), e);
				}
			}
		};
	}

	public static Object getCardPaymentLog() {
		return AppFlags.getCardPrinter();
	}

	public static Object getCardPaymentSettings() {
		return AppFlags.getCardDisplay();
	}

	public static Object getCardPaymentContext() {
		return AppFlags.getCardReceiptStore();
	}

	public static Loyalty getLoyalty() {
		return new Loyalty() {

			@Override
			public boolean isAvailable() {
				// This is available only when the registered loyalty service is a
				// PcLoyaltyOnlineService. A service of any other class counts as absent.
				return getService() != null;
			}

			@Override
			public PcLoyaltyOnlineService getService() {
				Object service = AppFlags.getPcLoyalty();
				return service instanceof PcLoyaltyOnlineService ? (PcLoyaltyOnlineService) service : null;
			}
		};
	}

	public static LoyaltyRequests getLoyaltyRequests() {
		// Each call gives a new request object.
		return new LoyaltyRequests();
	}

	public static ActivityLogger getLogger() {
		return AppFlags.getLogger();
	}

	private static SaleReceipts engine() {
		// ReceiptFactory's instance must be a SaleReceipts, or this throws ClassCastException.
		return (SaleReceipts) ReceiptFactory.getInstance();
	}
}
