package unnamed;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.serialport.SerialPortFactory;

/**
 * The fleet card payment (the cashier's RcptOperType_Fleet). The start loads the fleet service of
 * [Application] FleetService when [Modules] Fleet is on: the PeP terminal (its class name,
 * {@link PepFactory}; its settings in the section of that name) or, with none chosen, the service
 * without a terminal ({@link PaymentConfig}). A payment runs one operation of the service on its
 * own thread: the client chosen (a customer's card number makes it the receipt's card), then the
 * transaction over the receipt's total; once accepted, the receipt is paid with the payment form of
 * kind CARD whose service is the fleet service's name, otherwise the refusal is shown and the
 * receipt stays open.
 */
public final class FleetPayments {

	private static final String TITLE = "Karta flotowa";

	/**
	 * Replaced on each start; pay reads it on every payment.
	 */
	private static OperationConfig service;

	private static ActivityLogger log;

	/** The payment form of the payment the fleet service accepted, while the receipt is paid. */
	private static PaymentForm accepted;

	private FleetPayments() {
	}

	/** Loads the fleet service the settings choose; none with the fleet module off. */
	public static void start(ConnectionControl settings, ActivityLogger logger) {
		// Cleared first, so a restart with the module off or an unknown name leaves no earlier
		// service behind.
		service = null;
		log = logger;
		if (!AppFlags.isFleetEnabled()) {
			return;
		}
		String chosen = settings.getString("Application", "FleetService", "");
		// No name chosen gives the service without a terminal.
		if (chosen.isEmpty()) {
			service = new PaymentConfig();
		} else if (chosen.equals(PepFactory.createDeviceDefinition(settings).getCfgClassName())) {
			// The terminal's settings come from the section named after its class.
			AppConfig config = DeviceFactory2.getConfig(settings, chosen);
			service = PepFactory.createDevice(SerialPortFactory.createPort(config.getString("PeP_RS232ConnectString", "")), config,
					logger);
		} else {
			// The service stays null, so every later pay is refused.
			logger.log(Level.WARNING, "Nieznany serwis kart flotowych: " + chosen);
		}
	}

	/** Whether the form is that of a payment the fleet service has just accepted. */
	static boolean isAccepted(PaymentForm form) {
		// Compares by identity; accepted is non-null only while receipt.pay runs on the event
		// thread.
		return form == accepted;
	}

	/**
	 * Pays the receipt by a fleet card; then runs paid on the window's thread. Refused at once
	 * without the fleet service or its payment form.
	 */
	public static void pay(BaseFrame owner, SaleReceipt receipt, PaymentForm[] forms, Runnable paid) throws ReceiptException {
		// Checked on the calling thread, so the refusal is thrown before any thread starts.
		if (service == null) {
			throw new ReceiptException("Brak serwisu kart flotowych", null);
		}
		PaymentForm form = null;
		// There is no break, so when several forms match, the last one is used.
		for (PaymentForm candidate : forms) {
			if (candidate.getKind() == PaymentKind.CARD && candidate.getServiceName().equals(service.getName())) {
				form = candidate;
			}
		}
		if (form == null) {
			throw new ReceiptException("Brak formy płatności serwisu kart flotowych: " + service.getName(), null);
		}
		// An effectively final copy for the lambda below.
		PaymentForm fleetForm = form;
		Call call = new Call(receipt);
		CashierConsole screen = new CashierConsole(owner, service.getName());
		// The session runs off the event thread; everything touching the receipt goes back through
		// onScreen.
		new Thread(() -> {
			FleetSession session = service.createSession();
			session.assignClient(screen, call);
			// An empty card number leaves the receipt's card unchanged.
			if (call.success && !call.selection.getCardNumber().isEmpty()) {
				onScreen(() -> receipt.setCard(call.selection.getCardNumber()), call);
			}
			if (call.success) {
				// Reset so that only the transaction's own report of success lets the payment go
				// on.
				call.success = false;
				session.runTransaction(screen, call);
			}
			if (call.success) {
				onScreen(() -> {
					// Set only around pay, so isAccepted answers true just for this payment.
					accepted = fleetForm;
					try {
						receipt.pay(new SalePayment[] { new SalePayment(fleetForm, null, receipt.getTotal()) });
					} finally {
						// Cleared even when pay throws, so no later form is taken as accepted.
						accepted = null;
					}
					// Mileage and registration are as the session reported them through the
					// callback.
					log.log(Level.INFO, "Płatność kartą flotową " + receipt.getNumberText() + ": przebieg " + call.mileage + ", rejestracja "
							+ call.registrationNumber + call.terminalData);
					paid.run();
				}, call);
			}
			// The screen is closed before any warning is shown.
			screen.close();
			if (!call.success) {
				// Without a message from the session or a refusal, the warning text is empty.
				SwingUtilities.invokeLater(() -> owner.showWarning(TITLE, call.errorMessage));
			}
		}, "FleetPayment").start();
	}

	private interface ReceiptAction {
		void run() throws ReceiptException;
	}

	/** Runs the action on the window's thread; a refusal fails the call with its message. */
	private static void onScreen(ReceiptAction action, Call call) {
		try {
			// invokeAndWait makes the worker wait for the action, so a refusal is seen before the
			// next step; an interruption or invocation failure also fails the call.
			SwingUtilities.invokeAndWait(() -> {
				try {
					action.run();
				} catch (ReceiptException e) {
					call.success = false;
					call.errorMessage = e.getMessage();
				}
			});
		} catch (Exception e) {
			call.success = false;
			call.errorMessage = e.getMessage();
		}
	}

	/** The operation's data: the receipt and its total, what the cashier and the terminal gave. */
	private static final class Call implements OperationCallback {

		private final SaleReceipt receipt;
		/**
		 * Written by the worker and the event thread, hence volatile.
		 */
		volatile boolean success;
		volatile String errorMessage = "";
		ClientSelection selection = new ClientSelection() {
		};
		private int mileage;
		private String registrationNumber = "";
		/** What the terminal gave of the payment (the card, the codes), for the log. */
		final StringBuilder terminalData = new StringBuilder();

		Call(SaleReceipt receipt) {
			this.receipt = receipt;
		}

		@Override
		public SaleReceipt getReceipt() {
			return receipt;
		}

		@Override
		public FleetTransaction getTransaction() {
			// The amount is read from the receipt each time it is asked for, not fixed when the
			// call is made.
			return receipt::getTotal;
		}

		@Override
		public int getMileage() {
			return mileage;
		}

		@Override
		public void setMileage(int mileage) {
			this.mileage = mileage;
		}

		@Override
		public String getRegistrationNumber() {
			return registrationNumber;
		}

		@Override
		public void setRegistrationNumber(String registrationNumber) {
			this.registrationNumber = registrationNumber;
		}

		@Override
		public void setClientSelection(ClientSelection selection) {
			this.selection = selection;
		}

		@Override
		public void setSuccess(boolean success) {
			this.success = success;
		}

		@Override
		public void setCompleted(boolean completed) {
		}

		@Override
		public void setErrorMessage(String message) {
			errorMessage = message;
		}

		@Override
		public void setCardNumber(String cardNumber) {
			// Appended in the order the terminal reports them, each prefixed for the log line.
			terminalData.append(", karta ").append(cardNumber);
		}

		@Override
		public void setAuthorizationCode(String authorizationCode) {
			terminalData.append(", autoryzacja ").append(authorizationCode);
		}

		@Override
		public void setReferenceNumber(String referenceNumber) {
			terminalData.append(", referencja ").append(referenceNumber);
		}

		@Override
		public void setTransactionNumber(int transactionNumber) {
			terminalData.append(", transakcja ").append(transactionNumber);
		}
	}
}
