package unnamed;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.IconSet;

/**
 * The link of the station to the PC-Loyalty server, started with {@code [Modules] PcLoyalty}
 * (settings in {@code [PcLoyalty]}, see {@link LoyaltySettings}): each paid receipt with a
 * customer card is kept in the loyalty store as a transaction, and the offline worker
 * ({@link OfflineTransferThread}, every {@code OfflineInterval} ms) checks the connection, imports
 * the server's discount rules and sends the kept transactions; the points the server gives go on
 * the card. While the server doesn't answer, the transactions wait and are sent when it is back.
 * It is also the online service of a receipt printed with the loyalty listener: the card's
 * customer identified and the receipt's kept transaction sent at once (points, coupons).
 */
public class LoyaltyService2 implements PcLoyaltyOnlineService {

	final ActivityLogger logger;
	final int offlineInterval;
	final int shopNumber;
	/**
	 * Every call to the server here sets it: true on any answer, false when none comes. The calls
	 * can run on the worker's thread and on the callers' threads, so it is volatile and each
	 * thread sees the last outcome.
	 */
	volatile boolean connected;
	final LoyaltyServerClient client;
	final LoyaltyDatabase store;
	final boolean importRulesEnabled;
	final boolean resourcesEnabled;
	final boolean sendTransactionsEnabled;
	final LoyaltySettings conversionOptions;
	final LoyaltySettings ruleImportOptions;
	final List<RuleImportListener> ruleImportListeners = new CopyOnWriteArrayList<>();
	private final OfflineTransferThread worker;

	private LoyaltyService2(LoyaltySettings settings, LoyaltyDatabase store, ActivityLogger logger) {
		this.logger = logger;
		this.store = store;
		offlineInterval = settings.offlineInterval;
		shopNumber = settings.shopNumber;
		client = new LoyaltyServerClient(settings.address, settings.timeout);
		importRulesEnabled = settings.importRules;
		resourcesEnabled = settings.resources;
		sendTransactionsEnabled = settings.sendTransactions;
		// Both option fields hold the same settings object.
		conversionOptions = settings;
		ruleImportOptions = settings;
		// The worker is only built here. start() runs it on its own thread.
		worker = new OfflineTransferThread(this, false);
	}

	/** Starts the link and its offline worker over the loyalty store of the storage. */
	public static LoyaltyService2 start(ConnectionControl config, MiniMarketStorage storage, ActivityLogger logger) {
		// The store reads ShopNumber from the configuration again, with the same key and default
		// as the settings.
		LoyaltyService2 service = new LoyaltyService2(new LoyaltySettings(config), new LoyaltyDatabase(storage, config.getInt("PcLoyalty", "ShopNumber", 0)), logger);
		Thread thread = new Thread(service.worker, "PC-Loyalty offline");
		// A daemon thread, so the waiting worker does not keep the program alive at exit.
		thread.setDaemon(true);
		thread.start();
		return service;
	}

	/** Ends the offline worker after its current step. */
	public void stop() {
		// This only asks the worker to end. The thread is not joined, so a transfer already under
		// way finishes first.
		worker.stop();
	}

	void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * Keeps the paid receipt with its customer card as a transaction for the server (a receipt
	 * without a card is not sent); a failure is logged and the receipt stays paid.
	 */
	void keep(SaleReceipt receipt, int posId) {
		if (receipt.getCardCode() == null) {
			return;
		}
		try {
			// The second number the id converter gives for the receipt's scope, together with
			// posId, is the key the transaction is kept under.
			store.keepTransaction(AppContext.getIdConverter().toNumbers(receipt.getScope())[1], posId, receipt.getCardCode(),
					receipt.getNumberText(), receipt.getTotal());
		} catch (DatabaseException | DataException e) {
			// The error is logged and not rethrown, so a store failure never undoes or blocks the
			// paid receipt.
			logger.log(Level.SEVERE, "Błąd zapisu transakcji PC-Loyalty paragonu " + receipt.getNumberText(), e);
		}
	}

	/** The transaction of a kept row: its card, receipt number and total. */
	TransactionData toTransactionData(DataRecord trn, LoyaltySettings options) throws NoSuchFieldException {
		try {
			return new TransactionData(trn.getString("CardNo"), trn.getString("ReceiptNumber"), Amounts.of(trn.getDecimal("Total")));
		} catch (RecordException e) {
			// The record error becomes NoSuchFieldException, which processTransaction logs with
			// its other failures.
			throw new NoSuchFieldException(e.getMessage());
		}
	}

	// --- the online service of a receipt printed with the loyalty listener (PcLoyaltyOnlineService)

	private volatile String customerId;

	/**
	 * YES when the server knows the card's customer (who is then the customer of the next
	 * transaction); NO for a card it doesn't know or when it doesn't answer.
	 */
	@Override
	public DialogResult identifyCustomer(String loyaltyCardNumber, String loyaltyCardType) {
		// It is cleared first, so an unknown card or a silent server leaves no earlier card's
		// customer on the next transaction.
		customerId = null;
		try {
			String found = client.findCustomer(loyaltyCardNumber);
			// Any answer counts as connected, even one for an unknown card.
			setConnected(true);
			if (found == null) {
				return DialogResult.NO;
			}
			setCustomer(found, loyaltyCardType);
			return DialogResult.YES;
		} catch (SocketTimeoutException | ServiceConnectionException | LoyaltyException e) {
			setConnected(false);
			logger.log(Level.WARNING, "Brak identyfikacji klienta karty " + loyaltyCardNumber + " w serwisie PC-Loyalty: " + e.getMessage());
			return DialogResult.NO;
		}
	}

	@Override
	public void setCustomer(String customerId, String customerType) {
		this.customerId = customerId;
	}

	/**
	 * Sends the transaction kept for the receipt (its id in the station {@code posId}) at once
	 * ({@code forceNotify}: the server is to notify the customer; the last three flags are not
	 * used); it is marked sent and its points go on the card. Null when none is kept, or when the
	 * server doesn't answer or refuses it: it then stays kept for the offline worker.
	 */
	@Override
	public LoyaltyResponse processTransaction(String transactionId, int posId, boolean forceNotify, boolean p4, boolean p5, boolean p6) {
		try {
			// transactionId must be the receipt id in decimal digits.
			int receiptId = Integer.parseInt(transactionId);
			DataRecord trn = store.getTransaction(receiptId, posId);
			if (trn == null) {
				return null;
			}
			Amount requestId = Amounts.of(trn.getDecimal("ReceiptServiceRequestId"));
			// The customer is whatever the last identifyCustomer or setCustomer left, null when
			// none.
			LoyaltyResponse answer = client.processTransaction(toTransactionData(trn, conversionOptions), requestId, customerId, forceNotify);
			setConnected(true);
			// The transaction is marked only after the server answered. A store failure here is
			// logged and null is returned, though the server already has the transaction.
			store.markTransactionSent(receiptId, posId, answer.getPoints(), Clock.now(), requestId);
			return answer;
		} catch (SocketTimeoutException | ServiceConnectionException e) {
			// Only a missing answer marks the link down. A refusal or a local error leaves the
			// state as it was.
			setConnected(false);
			logger.log(Level.WARNING, "Brak połączenia z serwisem PC-Loyalty: transakcja " + transactionId + " czeka na wysłanie");
			return null;
		} catch (LoyaltyException | DateException | DatabaseException | NoSuchFieldException e) {
			logger.log(Level.SEVERE, "Błąd przesłania transakcji " + transactionId + " do serwisu PC-Loyalty", e);
			return null;
		}
	}

	/** Asks the cashier on the main window; closing the question counts as NO. */
	@Override
	public DialogResult showQuestion(String title, String message, IconSet icon, ButtonIcons button, String buttonText) {
		return AppSettings.getMainFrame().askConfirmation(title, message);
	}

	/** The link started with the program; null when the PC-Loyalty module is off. */
	static LoyaltyService2 get() {
		return AppFlags.getPcLoyalty();
	}

	// --- the self-checkout link's PC-Loyalty coupons (PcLoyaltyOnlineService)

	/** The coupon codes the server accepted, by receipt, until it is told they were used. */
	private final java.util.Map<ReceiptModel, List<String>> acceptedCoupons = new java.util.concurrent.ConcurrentHashMap<>();

	/** A new id of the shop's transaction the coupons are checked in. */
	public String getTransactionId(List<SaleLine> items) {
		// The shop number, a hyphen, then a random UUID, e.g. "12-" followed by the UUID. Each
		// call gives a new id.
		return shopNumber + "-" + java.util.UUID.randomUUID();
	}

	/**
	 * Asks the server whether the coupon may pay the receipt of these lines (coupon/check: its code,
	 * the transaction, the customer and the lines' total): accepted with its value, or refused with
	 * the server's reason; null when the server doesn't answer.
	 */
	public LoyaltyAnswer validateCoupon(LoyaltyReceipt receipt, List<SaleLine> items, LoyaltyRequest request) {
		// The sum of the lines' amounts. No lines give a total of zero.
		Amount total = Amounts.ZERO;
		for (SaleLine line : items) {
			total = total.add(line.getAmount());
		}
		try {
			org.json.JSONObject answer = client.post("coupon/check", new org.json.JSONObject().put("code", request.getCode())
					.put("transaction", request.getTransactionId()).put("customer", request.getCustomerId()).put("total", total.toBigDecimal()));
			setConnected(true);
			// optString gives "" when a refusal carries no message.
			if (!answer.getBoolean("accepted")) {
				return new LoyaltyAnswer(false, null, answer.optString("message"));
			}
			// The code is remembered by receipt for notify. computeIfAbsent is atomic on the
			// concurrent map, and the copy-on-write list takes adds from several threads.
			acceptedCoupons.computeIfAbsent(receipt.getReceipt(), r -> new CopyOnWriteArrayList<>()).add(request.getCode());
			return new LoyaltyAnswer(true, Amounts.of(answer.getBigDecimal("value")), "");
		} catch (java.net.SocketTimeoutException | ServiceConnectionException | LoyaltyException e) {
			setConnected(false);
			logger.log(Level.WARNING, "Brak sprawdzenia bonu " + request.getCode() + " w serwisie PC-Loyalty: " + e.getMessage());
			return null;
		}
	}

	/** Tells the server that the coupons it accepted for the receipt were used (coupon/redeem). */
	public void notify(SaleReceipt receipt, LoyaltyContext context) throws PaymentException {
		// The codes are removed before the post, so each receipt's codes are reported at most
		// once. A failed redeem does not keep them for a later call.
		List<String> codes = acceptedCoupons.remove(receipt);
		// A receipt with no accepted coupon sends nothing.
		if (codes == null) {
			return;
		}
		try {
			client.post("coupon/redeem", new org.json.JSONObject().put("codes", codes).put("card", context.getCardCode())
					.put("receipt", receipt.getNumberText()));
			setConnected(true);
		} catch (java.net.SocketTimeoutException | ServiceConnectionException | LoyaltyException e) {
			setConnected(false);
			throw new PaymentException("Brak potwierdzenia bonów w serwisie PC-Loyalty: " + e.getMessage(), false);
		}
	}
}
