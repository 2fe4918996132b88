/*
 * Turns transaction callbacks into one-line JSON messages and hands them to a queue whose handler,
 * a subclass, delivers them. Each callback that carries a transaction maps to a CashierEventType
 * and calls sendEvent. sendEvent snapshots the whole transaction (header, customer, every line,
 * the quantity total and, at the end, barcodes) together with the current cashierName and
 * pendingMessage. Callbacks without a transaction send nothing. The transports override enqueue
 * and reset, so messages built here land in their own queues.
 */
package pl.com.galnolix.cashierevents;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityLogger;
import unnamed.Amount;
import unnamed.Amounts;
import unnamed.AppConfig;
import unnamed.BarcodeGenerator;
import unnamed.Customer;
import unnamed.DeviceFactory;
import unnamed.MessageHandler;
import unnamed.MessageQueue;
import unnamed.OperatorMessage;
import unnamed.StringUtils;
import unnamed.TextEncoding;
import unnamed.VatRate;

public abstract class CashierEventSender implements CashierEventListener, MessageHandler<String> {
	protected ActivityLogger logger = null;
	protected final TextEncoding charset;
	protected String posNumber = "";
	protected String barcodeConfig = "";
	protected String cashierName = "";
	protected String pendingMessage= "";
	protected final boolean sendMessages;

	protected final MessageQueue<String> buffer;
	/** The feed's settings section. */
	protected final AppConfig config;

	/**
	 * CharSet defaults to ASCII and SendMessages to false, which leaves komunikat out. The queue's
	 * handler is this object, so the subclass's handle method receives the queued strings.
	 */
	CashierEventSender(AppConfig params, String posNumber, ActivityLogger logger, String barcodeConfig)  {
		buffer = new MessageQueue<String>(300);
		config = params;
		this.posNumber = posNumber;
		this.barcodeConfig = barcodeConfig;
		this.logger = DeviceFactory.createLogger("CET", logger);
		charset = TextEncoding.valueOf(params.getString("CharSet", "ASCII"));
		sendMessages = params.getBoolean("SendMessages", false);
		buffer.setHandler(this);
	}

	/**
	 * Events other than the end of a transaction carry a zero reszta.
	 */
	private void sendEvent(CashierEventType status, Transaction transaction) {
		sendEvent(status, transaction, Amounts.ZERO);
	}
	/**
	 * Builds a full snapshot rather than a delta, so a change to one item resends every line. Any
	 * exception, such as from a null transaction, is printed and swallowed and nothing is queued.
	 * pendingMessage is cleared either way, so it goes with at most one attempt.
	 */
	private void sendEvent(CashierEventType status, Transaction transaction, Amount reszta) {
		try {
			//format komunikatu
			JSONObject transakcjaJson = new JSONObject();
			transakcjaJson.put("pos", posNumber);
			transakcjaJson.put("kasjer", cashierName);
			transakcjaJson.put("idtransakcji", transaction.getTransactionId());
			JSONObject klientJson = new JSONObject();
			Customer klient = transaction.getCustomer();
			// klient is added only when a customer is attached; its karta is read from the
			// transaction, not from the customer.
			if(klient != null) {
				klientJson.put("nazwa", klient.getName());
				klientJson.put("karta", transaction.getCustomerCardNumber());
				transakcjaJson.put("klient", klientJson);
			}
			transakcjaJson.put("status", status.toString());
			transakcjaJson.put("wartoscporabacie", transaction.getTotalAfterDiscount().format("0.00"));
			transakcjaJson.put("wartoscrabatu", transaction.getDiscountAmount().format("0.00"));
			TransactionLine[] linie = transaction.getLines();
			transakcjaJson.put("ilosclinii", linie.length);
			// A null change from onTransactionEnd leaves reszta out; the other events pass zero,
			// which gives 0.00.
			if(reszta != null) {
				transakcjaJson.put("reszta", reszta.format("0.00"));
			}
			JSONArray liniejson = new JSONArray();
			// Quantities are summed over all lines with no special case for return lines; for
			// example, 1.000 and 2.500 give sumailosci 3.500.
			Amount suma_ilosci = Amounts.ZERO;
			for(int idx = 0; idx < linie.length; idx++) {
				JSONObject linia = new JSONObject();
				linia.put("towarid", linie[idx].getItemId());
				linia.put("kodtowaru", linie[idx].getItemCode());
				linia.put("nazwatowaru", linie[idx].getItemName());
				linia.put("jmid", linie[idx].getUnit().getId());
				linia.put("jmnazwa", linie[idx].getUnit().getName());
				linia.put("asid", linie[idx].getAssortment().getId());
				linia.put("asnazwa", linie[idx].getAssortment().getName());
				linia.put("ilosc", linie[idx].getQuantity().format("0.000"));
				linia.put("cena", linie[idx].getPrice().format("0.00"));
				// Unlike cena, wartosc is put as the Amount itself, so its JSON form depends on
				// how JSONObject serialises Amount.
				linia.put("wartosc", linie[idx].getValue());
				// Descriptions are sent only when there are at least five. Entries past the fifth
				// are dropped, and shorter arrays send none.
				if(linie[idx].getDescriptions() != null && linie[idx].getDescriptions().length >= 5) {
					linia.put("opis1", linie[idx].getDescriptions()[0]);
					linia.put("opis2", linie[idx].getDescriptions()[1]);
					linia.put("opis3", linie[idx].getDescriptions()[2]);
					linia.put("opis4", linie[idx].getDescriptions()[3]);
					linia.put("opis5", linie[idx].getDescriptions()[4]);
				}
				linia.put("zwrot", linie[idx].isReturn());
                linia.put("iloscWielopakow", linie[idx].getMultipackCount());
                liniejson.put(idx, linia);
				suma_ilosci = suma_ilosci.add(linie[idx].getQuantity());
			}
			transakcjaJson.put("linie", liniejson);
			transakcjaJson.put("sumailosci", suma_ilosci.format("0.000"));
			// Only the end event carries kodykreskowe: two codes built from the transaction id and
			// barcodeConfig by the two generate overloads.
			if(status == CashierEventType.zakonczenie) {
				JSONArray barcodesJson = new JSONArray();
				String barcode = BarcodeGenerator.generate(transaction.getTransactionId(), barcodeConfig);
				String barcode2 = BarcodeGenerator.generate(transaction.getTransactionId(), barcodeConfig, null, null);
				barcodesJson.put(barcode);
				barcodesJson.put(barcode2);
				transakcjaJson.put("kodykreskowe", barcodesJson);
			}
			if(sendMessages) {
				// The field holds pendingMessage converted to the WINDOWS encoding.
				transakcjaJson.put("komunikat", StringUtils.convert(pendingMessage, TextEncoding.UTF8, TextEncoding.WINDOWS));
			}
			// The trailing newline separates messages on the stream. enqueue here resolves to the
			// subclass override.
			enqueue(transakcjaJson.toString() + "\n");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			pendingMessage = "";
		}
	}

	protected abstract void initialize();

	/**
	 * Stops the queue, then lets the transport set itself up again through initialize. Subclasses
	 * that override reset replace this sequence.
	 */
	@Override
	public void reset() {
		buffer.stop();
		initialize();
	}

	/**
	 * If add throws, the message is lost and only logged; callers never see the error.
	 */
	protected void enqueue(String wydruk) {
		try {
			buffer.add(wydruk);
		} catch (Exception e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}


	/**
	 * Display, printer, operator, payment, info and warning callbacks produce no message.
	 */
	@Override
	public void onDisplayText(String text) {
	}

	@Override
	public void onOperatorAction(String text, OperatorMessage[] inputMessages) {
	}

	@Override
	public void onOperatorMessage(String text, OperatorMessage[] messages) {
	}

	@Override
	public void onPrinterText(String text) {
	}

	@Override
	public void onTransactionEnd(String text, Amount totalAmount, Amount change, String cashRegisterId, int transactionId, String receiptType, Transaction transaction) {
		sendEvent(CashierEventType.zakonczenie, transaction, change);
	}

	@Override
	public void onTransactionStart(Transaction transaction) {
		sendEvent(CashierEventType.inicjacja, transaction);
	}

	@Override
	public void onNewItem(int idx, String itemId, String barcode, String itemName, Amount price, Amount qty, Amount totalAmount, Amount discountRate, VatRate vatRate, boolean isPrintScheduled, Transaction transaction) {
		sendEvent(CashierEventType.nowytowar, transaction);
	}

	@Override
	public void onTransactionCancelled(String text, Amount totalAmount, Transaction transaction) {
		sendEvent(CashierEventType.anulowanie, transaction);
	}

	@Override
	public void onItemChanged(int idx, String itemId, String barcode, String itemName, Amount price, Amount qty, Amount totalAmount, Amount discountRate, VatRate vatRate, Transaction transaction) {
		sendEvent(CashierEventType.zmiana, transaction);
	}

	@Override
	public void onItemChangedWithFlag(int idx, String itemId, String barcode, String itemName, Amount price, Amount qty, Amount totalAmount, Amount discountRate, VatRate vatRate, boolean isPrintScheduled, Transaction transaction) {
		// Change events for a closed transaction are suppressed here and in onTransactionChanged;
		// onItemChanged has no such check.
		if(!transaction.isClosed()) {
			sendEvent(CashierEventType.zmiana, transaction);
		}
	}

	@Override
	public void onTransactionChanged(Transaction transaction) {
		if(!transaction.isClosed()) {
			sendEvent(CashierEventType.zmiana, transaction);
		}
	}

	/**
	 * text and cardNumber are ignored; the JSON takes customer data from the transaction instead.
	 */
	@Override
	public void onCustomerCard(String text, String cardNumber, Transaction transaction) {
		sendEvent(CashierEventType.kartaklienta, transaction);
	}

	@Override
	public void onPaymentChanged(String text, int paymentTypeId, String paymentTypeName, Amount amount) {
	}

	@Override
	public void onReturnableAdded(int idx, String itemId, String barcode, String itemName, Amount price, Amount qty, Amount totalAmount, Amount discountRate, VatRate vatRate, Transaction transaction) {
		sendEvent(CashierEventType.zwrotopakowania, transaction);
	}

	@Override
	public void onDiscount(String text, Amount rabat, Amount wartosc, Transaction transaction) {
		sendEvent(CashierEventType.rabat, transaction);
	}

	@Override
	public void onPayment(String text, int paymentTypeId, String paymentTypeName, Amount paymentAmount) {
	}

	@Override
	public void onItemVoided(int idx, String itemId, String barcode, String itemName, Amount price, Amount qty, Amount totalAmount, Transaction transaction) {
		sendEvent(CashierEventType.stornopozycji, transaction);
	}

	/**
	 * Sends the same rabat status as onDiscount, so a receiver cannot tell a new discount from a
	 * changed one.
	 */
	@Override
	public void onDiscountChanged(String text, Amount rabat, Amount wartosc, Transaction transaction) {
		sendEvent(CashierEventType.rabat, transaction);
	}

	/**
	 * setCashier, setCashierLogin and setCashierName all overwrite one field. The latest call wins
	 * and fills kasjer in later messages.
	 */
	@Override
	public void setCashier(String cashier) {
		this.cashierName = cashier;
	}

	/**
	 * Clears the name whatever the argument is.
	 */
	@Override
	public void clearCashier(String cashier) {
		cashierName = "";
	}

	@Override
	public void setCashierLogin(String cashier) {
		this.cashierName = cashier;
	}

	@Override
	public void setCashierName(String cashier) {
		this.cashierName = cashier;
	}

	@Override
	public void clearCashierName(String cashier) {
		cashierName = "";
	}

	/**
	 * The text is attached to the next event only when SendMessages is on, and is then cleared.
	 */
	@Override
	public void setPendingMessage(String pendingMessage) {
		this.pendingMessage = pendingMessage;
	}

	@Override
	public void onInfo(String text) {
	}

	@Override
	public void onWarning(String text) {
	}

}
