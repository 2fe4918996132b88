package unnamed;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.json.JSONObject;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.CodeSettings;
import pl.com.galnolix.pcpos7.application.main.DialogButtons;
import pl.com.galnolix.pcpos7.application.main.DialogTypes;

/**
 * The self-checkout link of a station in self-service mode ([SelfCheckout] Enabled, Host, Port,
 * Timeout in seconds): the station connects to its self-checkout device
 * ({@link PosEngineFactory}) and answers its requests: the catalogue and payment forms
 * ({@link PaymentFacade}), the basket on a receipt of the sale engine ({@link ReceiptController}:
 * products sold, changed and removed, the customer card, the NIP, a payment, after which a receipt
 * paid in full is finished) and the call for the staff. The questions of a payment go to the device.
 */
public class ScoSession implements PosEventListener, PaymentUi {

	/**
	 * At most one link runs, because start and stop are synchronized on the class and start
	 * returns while one is set.
	 */
	private static ScoSession current;

	private final PosEngine engine;
	private final PaymentFacade payments;
	private final ReceiptController receipts;

	private ScoSession(ActivityLogger logger, String host, int port, int timeout) {
		engine = PosEngineFactory.create(logger, this, host, port, timeout);
		payments = new PaymentFacade(engine, logger, false);
		receipts = new ReceiptController(this, engine, logger, payments);
	}

	/** Starts the link when it is on in the settings (a link already running is kept). */
	public static synchronized void start(ConnectionControl settings) {
		// The link stays off unless Enabled is true; its default is false.
		if (current != null || !settings.getBoolean("SelfCheckout", "Enabled", false)) {
			return;
		}
		if (Logger.instance == null) {
			Logger.instance = new Logger();
		}
		current = new ScoSession(AppFlags.getLogger(), settings.getString("SelfCheckout", "Host", "127.0.0.1"),
				settings.getInt("SelfCheckout", "Port", 5200), settings.getInt("SelfCheckout", "Timeout", 30));
	}

	/** Ends the link; an open receipt is cancelled. */
	public static synchronized void stop() {
		// The open receipt is cancelled before the engine stops. A failed cancel is only logged,
		// so the engine still stops and current is cleared.
		if (current != null) {
			try {
				current.receipts.cancelReceipt();
			} catch (ServiceException e) {
				AppFlags.getLogger().log(Level.WARNING, "Samoobsługa: " + e.getMessage());
			}
			current.engine.stop();
			current = null;
		}
	}

	// --- the device's requests

	private void reply(int messageId, JSONObject result) {
		JsonRpcResponse response = new JsonRpcResponse(messageId);
		response.setResult(result);
		engine.queueResponse(response);
	}

	private void reply(int messageId, boolean result) {
		JsonRpcResponse response = new JsonRpcResponse(messageId);
		response.setResult(result);
		engine.queueResponse(response);
	}

	private void refuse(int messageId, ServiceException e) {
		JsonRpcResponse response = new JsonRpcResponse(messageId);
		response.setError(e);
		engine.queueResponse(response);
	}

	/** PingSCO. */
	@Override
	public void onCommit(int messageId) {
		JsonRpcResponse response = new JsonRpcResponse(messageId);
		response.setResult(true);
		response.setHandled(true);
		engine.queueResponse(response);
	}

	/** GetProductsSCO: a page of the products changed in the period. */
	@Override
	public void onSalesHistoryRequested(int messageId, String dateFrom, String dateTo, int perPage, int page) {
		try {
			// count is the number of all the products changed in the period, not only those on the
			// returned page.
			List<ConfigScope> changed = CodeSettings.getCurrent().findChanged(PaymentFacade.parseIsoDate(dateFrom),
					PaymentFacade.parseIsoDate(dateTo));
			JSONObject result = new JSONObject();
			result.put("products", payments.buildProductList(payments.paginate(changed, perPage, page)));
			result.put("count", changed.size());
			reply(messageId, result);
		} catch (Exception e) {
			refuse(messageId, new ServiceException(e));
		}
	}

	/** VerifyProductSCO. */
	@Override
	public void onKeyEntered(int messageId, String key) {
		try {
			reply(messageId, payments.findProductJson(key));
		} catch (ServiceException e) {
			refuse(messageId, e);
		}
	}

	/** GetFinalBasketSCO. */
	@Override
	public void onReset(int messageId) {
		reply(messageId, receipts.getReceiptSummary());
	}

	/** AddProductsToBasketSCO. */
	@Override
	public void onItemsAdded(int messageId, List<BasketProduct> items) {
		try {
			// Items are sold one at a time. When one fails, the items before it stay on the
			// receipt and the device gets the error instead of a summary.
			for (BasketProduct item : items) {
				receipts.sellProduct(item);
			}
			reply(messageId, receipts.getReceiptSummary());
		} catch (ServiceException e) {
			refuse(messageId, e);
		}
	}

	/** UpdateProductsInBasketSCO. */
	@Override
	public void onPaymentsAdded(int messageId, List<BasketProductUpdate> updates) {
		try {
			// Updates are applied in order. Those made before a failing one are kept, and the
			// device gets only the error.
			for (BasketProductUpdate update : updates) {
				receipts.editItem(update);
			}
			reply(messageId, receipts.getReceiptSummary());
		} catch (ServiceException e) {
			refuse(messageId, e);
		}
	}

	/** RemoveProductFromBasketSCO. */
	@Override
	public void onBasketPositionSelected(int messageId, int basketPosition) {
		try {
			receipts.removeItem(basketPosition);
			reply(messageId, receipts.getReceiptSummary());
		} catch (ServiceException e) {
			refuse(messageId, e);
		}
	}

	/** ClearBasketSCO: the receipt is cancelled. */
	@Override
	public void onPaused(int messageId) {
		try {
			receipts.cancelReceipt();
			reply(messageId, receipts.getReceiptSummary());
		} catch (ServiceException e) {
			refuse(messageId, e);
		}
	}

	/** SetLoyaltyCardSCO. */
	@Override
	public void onCodeEntered(int messageId, String code) {
		try {
			receipts.verifyCustomerCard(code);
			reply(messageId, receipts.getReceiptSummary());
		} catch (ServiceException e) {
			refuse(messageId, e);
		}
	}

	/** ProcessPaymentSCO: the payment of the form with the id; a receipt paid in full is then finished. */
	@Override
	public void onPaymentEntered(int messageId, String paymentType) {
		try {
			// The receipt is finished only after pay returns. If paying or finishing throws, the
			// device gets the error and not the payment result.
			JSONObject result = receipts.pay(paymentType);
			receipts.finishReceipt();
			reply(messageId, result);
		} catch (ServiceException e) {
			refuse(messageId, e);
		}
	}

	/** StartCashierOperationsSCO: the staff is called. */
	@Override
	public void onClosed(int messageId) {
		// The reply is queued first. The call for the staff runs later on the Swing event thread,
		// which owns the main window.
		reply(messageId, true);
		SwingUtilities.invokeLater(() -> AppSettings.getMainFrame().callForHelp());
	}

	/** EditTaxIdSCO. */
	@Override
	public void onTaxIdEntered(int messageId, String taxId) {
		try {
			receipts.registerNip(taxId);
			reply(messageId, true);
		} catch (ServiceException e) {
			refuse(messageId, e);
		}
	}

	/** GetConfigSCO: the payment forms. */
	@Override
	public void onFinished(int messageId) {
		reply(messageId, payments.getPaymentMethods());
	}

	// --- the questions of a payment, put to the device

	@Override
	public DialogResult ask(String message, String scanText) {
		// The scan text, when there is one, goes on its own line under the question.
		return engine.askBoolean(true, true, scanText == null ? message : message + "\n" + scanText) ? DialogResult.YES
				: DialogResult.NO;
	}

	@Override
	public void show(String title, String message) {
		engine.showInfo(true, false, title + ": " + message);
	}

	@Override
	public InputResult requestInput(String message, int maxLength, boolean numeric, boolean immediately,
			boolean authorize, boolean goToSummary) {
		if (numeric) {
			// The number is asked with 0 as the starting value. A null amount means the device
			// cancelled; on OK the text is the amount formatted with the pattern "0".
			Amount amount = engine.askNumber(!authorize, true, message, 0);
			return amount == null ? new InputResult(PaymentDialogs.ResultCode.CANCEL, null, null)
					: new InputResult(PaymentDialogs.ResultCode.OK, amount.format("0"), amount);
		}
		// A null text means the device cancelled.
		String text = engine.askText(!authorize, true, false, message);
		return new InputResult(text == null ? PaymentDialogs.ResultCode.CANCEL : PaymentDialogs.ResultCode.OK, text, null);
	}

	@Override
	public DialogResult askQuestion(String title, String message, DialogTypes type, DialogButtons buttons,
			String cancelText) {
		// Type, buttons and cancel text are not passed on: the device only gets a yes/no question
		// made of the title and the message.
		return engine.askBoolean(true, true, title + "\n" + message) ? DialogResult.YES : DialogResult.NO;
	}
}
