/*
 * Runs one loyalty sale receipt at a time for JSON requests. initReceipt starts a fresh receipt,
 * and recalculateReceipt rebuilds its lines and card from the request. finalizeReceipt checks the
 * transaction number and total, pays the remainder by card, prints through the loyalty service and
 * closes the receipt. The receipt, its item list and the card code are shared by every request,
 * and the busy flags make an overlapping request fail instead of waiting. Results are built as
 * JSON by LoyaltyJsonMapper, and each failure is logged and rethrown as RequestException.
 */
package unnamed;

import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONObject;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

public class LoyaltyReceiptSession {

	private PcLoyaltyOnlineService cardGateway;
	private ActivityLogger logger;
	private SaleReceipt receipt;
	private List<SaleLine> orderItems;
	/**
	 * The card number last set on the receipt. It is cleared whenever the receipt is cancelled.
	 */
	private String cardCode;
	private LoyaltyJsonMapper mapper;
	/**
	 * When true, a NIP from the finalize request must pass the tax-id check before it is stored.
	 */
	private boolean validateNip;

	/**
	 * The flags are checked and set together while holding the session lock, so only one request
	 * passes checkNotBusy at a time.
	 */
	private volatile boolean initializing = false;
	private volatile boolean recalculating = false;
	private volatile boolean finalizing = false;

	LoyaltyReceiptSession(PcLoyaltyOnlineService cardGateway, ActivityLogger logger, LoyaltyJsonMapper mapper, boolean validateNip) {
		this.cardGateway = cardGateway;
		this.logger = logger;
		this.mapper = mapper;
		this.validateNip = validateNip;
	}

	public void addLoyaltyCard(JSONObject ganClient) throws RequestException {
		try {
			openReceipt(false);
			assignLoyaltyCard(ganClient.optString("loyaltyCardCode"));
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "B\u0142\u0105d dodawania karty klienta", ex);
			throw new RequestException(ex);
		}
	}

	public JSONObject initReceipt(JSONObject ganInit) throws RequestException {
		// The busy check and the flag set happen under one lock, but the work itself runs outside
		// it. The flag is cleared in finally, so a failed request does not block later ones.
		synchronized (this) {
			checkNotBusy();
			initializing = true;
		}
		try {
			// Any existing receipt is cancelled first, even one that has lines.
			openReceipt(true);
			return mapper.buildOrder(orderItems, receipt);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "B\u0142\u0105d inicjalizacji paragonu", ex);
			throw new RequestException(ex);
		} finally {
			initializing = false;
		}
	}

	public JSONObject recalculateReceipt(JSONObject ganItems) throws RequestException {
		synchronized (this) {
			checkNotBusy();
			recalculating = true;
		}
		try {
			// The card is saved before opening, because replacing a receipt that has lines clears
			// cardCode. The card in the request wins when it is given; otherwise this saved one is
			// reapplied.
			String previousCard = cardCode;
			openReceipt(false);

			JSONArray positions = ganItems.getJSONArray("positions");
			// Each position needs productId and quantity. A missing key throws and fails the whole
			// request.
			for (int pidx = 0; pidx < positions.length(); pidx++) {
				JSONObject pos = positions.getJSONObject(pidx);
				addProduct(pos.getInt("productId"), pos.getDouble("quantity"));
			}

			String requestedCard = ganItems.optString("loyaltyCardCode");
			assignLoyaltyCard(requestedCard.length() > 0 ? requestedCard : previousCard);
			commitPositions();

			return mapper.buildOrder(orderItems, receipt);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "B\u0142\u0105d przeliczania paragonu", ex);
			throw new RequestException(ex);
		} finally {
			recalculating = false;
		}
	}

	public JSONObject finalizeReceipt(JSONObject ganConfirm) throws RequestException {
		synchronized (this) {
			checkNotBusy();
			finalizing = true;
		}
		try {

			double documentTotal = ganConfirm.getDouble("documentTotalPrice");
			String transactionNumber = ganConfirm.getString("transactionNumber");
			int paymentFormId = ganConfirm.getInt("paymentFormId");
			String uniqueNumber = ganConfirm.optString("uniquePrinterNumber", "");
			boolean fiscal = ganConfirm.optBoolean("fiscal", true);
			String receiptNumber = ganConfirm.optString("receiptNumber", "");
			String reportNumber = ganConfirm.optString("reportNumber", "");
			JSONObject contractor = ganConfirm.optJSONObject("contractorDetails");
			String nip = "";
			if (contractor != null) {
				nip = contractor.optString("nip");
			}

			// The request must match the open receipt by transaction number, which is 0 if
			// unparseable, and by total, compared as doubles. For example, 12.5 matches a receipt
			// total of 12.50.
			if (receipt == null) {
				throw new Exception("Brak rozpocz\u0119tej transakcji w systemie");
			}
			if (receipt.getTransactionNumber() != StringUtils.parseIntOrDefault(transactionNumber, 0)) {
				throw new Exception("Brak transakcji o podanym numerze w systemie");
			}
			if (Amounts.of(documentTotal).doubleValue() != receipt.getTotal().doubleValue()) {
				throw new Exception("Niezgodna warto\u015b\u0107 paragonu");
			}

			// The NIP goes on first, and then totals are recalculated, so the card payment covers
			// the final amount due.
			addNip(nip);
			commitPositions();
			addPayment(paymentFormId);

			return mapper.buildLoyaltyResult(buildReceiptResult(fiscal, uniqueNumber, receiptNumber, reportNumber));

		} catch (Exception ex) {
			logger.log(Level.SEVERE, "B\u0142\u0105d finalizacji paragonu", ex);
			throw new RequestException(ex);
		} finally {
			finalizing = false;
		}
	}

	private void checkNotBusy() throws RequestException {
		if (initializing) {
			throw new RequestException("Paragon ju\u017c w trakcie inicjalizowania");
		}
		if (recalculating) {
			throw new RequestException("Paragon ju\u017c w trakcie przeliczania");
		}
		if (finalizing) {
			throw new RequestException("Paragon ju\u017c w trakcie finalizowania");
		}
	}

	/**
	 * With forceNew, any receipt is replaced. Otherwise an open receipt with no lines is kept as
	 * it is, and one with lines is cancelled and replaced, so recalculation always starts from an
	 * empty receipt.
	 */
	private void openReceipt(boolean forceNew) throws ItemException, ReceiptException, DocumentException {
		if (forceNew) {
			if (receipt != null) {
				cancelReceipt(true);
			}
		} else {
			if (receipt != null) {
				if (orderItems == null || orderItems.size() == 0) {
					return;
				} else {
					cancelReceipt(true);
				}
			}
		}

		// Duplicate printing, the keep-open display and the split strategy come from application
		// settings, while the remaining factory arguments are fixed.
		boolean recupVAT = AppSettings.getConfig().isPrintDuplicate();
		boolean displayHeader = AppSettings.getConfig().isKeepOpen();
		SplitStrategy changeMode = AppSettings.getConfig().getSplitStrategy();

		receipt = (SaleReceipt) ReceiptFactory.create(ReceiptPrintMode.YES, true, recupVAT, false, true, true, false,
			new PosReceiptAdapter(this), false,
			displayHeader, false, Amounts.ZERO, Amounts.ZERO, false,
			PriceRoundingMode.NO, false, false,
			false, false, false,
			false, changeMode, 0, false);

		// orderItems is the receipt's own item list, which the mapper reads when it builds orders.
		orderItems = receipt.getItems();
		receipt.getCustomer();
	}

	private void addProduct(int productId, double quantity) throws ItemException, ReceiptException {
		// The numeric id is mapped to a catalog scope to find the product code. The quantity
		// travels in a PriceOnlyItem, whose constructor turns negative values into zero.
		ConfigScope config = AppContext.getIdConverter().toScope(productId);
		String code = PosServices.toCatalogProduct(PosServices.getApplication().findProduct(config)).getCode();
		PriceOnlyItem item = new PriceOnlyItem(quantity);
		receipt.addProduct(code, item);
	}

	private void addNip(String nip) throws RequestException {
		try {
			if (nip != null && nip.length() > 0) {
				if (validateNip) {
					if (InvoiceChecker.isValidTaxId(nip)) {
						receipt.getCustomer().setNip(nip);
					} else {
						throw new Exception("NIP niepoprawny");
					}
				} else {
					receipt.getCustomer().setNip(nip);
				}
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "B\u0142\u0105d dodania NIP", ex);
			throw new RequestException(ex);
		}
	}

	/**
	 * An empty number leaves the card as it is, and the same number is logged and skipped. A
	 * different number replaces the card, clearing the customer first when the receipt already has
	 * one.
	 */
	private void assignLoyaltyCard(String cardNumber) throws RequestException {
		try {
			if (cardNumber == null || cardNumber.length() <= 0) {
				return;
			}
			if (cardCode == null || !cardCode.equals(cardNumber)) {
				if (receipt.getCardCode() != null) {
					receipt.clearCustomer();
				}
				receipt.setCard(cardNumber);
				cardCode = cardNumber;
			} else {
				logger.log(Level.INFO, "Pomini\u0119cie przypisania karty klienta, karta ju\u017c przypisana");
			}
		} catch (Exception se) {
			logger.log(Level.SEVERE, "B\u0142\u0105d dodania karty", se);
			throw new RequestException("B\u0142\u0105d dodania karty: " + se.getLocalizedMessage());
		}
	}

	private void commitPositions() {
		receipt.recalculate();
	}

	private void addPayment(int paymentFormId) throws Exception {
		// The remaining amount due is read first and then added onto the card form's current
		// amount. Payment, currency and list are then confirmed from innermost to outermost.
		Amount due = receipt.getPayments().getRemaining();
		PaymentList payments = receipt.getPayments();

		CurrencyPayments currency = mapper.findDefaultCurrency(receipt);
		FormPayment payment = mapper.findCardPayment(currency);
		payment.setAmount(payment.getAmount().add(due));
		payment.confirm();
		currency.confirm();
		payments.confirm();
	}

	/**
	 * Cancels an open receipt, ignoring a DocumentException from cancel, then closes it and drops
	 * it together with the item list and card code. Other failures are only logged.
	 */
	private void cancelReceipt(boolean force) {
		try {
			if (receipt != null) {
				if (!receipt.isClosed()) {
					try {
						receipt.cancel();
					} catch (DocumentException ex) {
					}
				}

				if (receipt != null) {
					receipt.close(false, null);
					receipt = null;
				}
			}
			orderItems = null;
			cardCode = null;
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "B\u0142\u0105d anulowania paragonu", ex);
		}
	}

	private FiscalReportData buildReceiptResult(boolean fiscal, String uniqueNumber, String receiptNumber, String reportNumber) throws Exception {
		if (receipt == null) {
			throw new Exception("Nieotwarty paragon");
		}

		FiscalReportData result = new FiscalReportData();
		// An empty receipt gives an empty result without printing. In both cases the receipt is
		// cancelled and cleared before returning.
		if (orderItems.size() == 0) {
			return result;
		} else {
		FiscalDocumentInfo lookupParams = mapper.createLookupParams(fiscal, uniqueNumber, receiptNumber, reportNumber);

			receipt.setFiscalInfo(lookupParams);

			LoyaltyPrintout receiptPrint = new LoyaltyPrintout();
			PcLoyaltyServiceAdapter loyaltyFacade = mapper.createPrintHandler(cardGateway);

			// Printing goes through the loyalty adapter, and the points and messages are read from
			// the printout only after finish.
			receipt.print(receiptPrint, loyaltyFacade);
			receiptPrint.finish();

			result.setPointsTransaction(receiptPrint.getPointsTransaction());
			result.setPointsBalance(receiptPrint.getPointsBalance());
			result.setCustomerMessages(receiptPrint.getCustomerMessages());

			if (receipt.getPrintouts() != null) {
				// Null printout slots become empty strings, so the text positions line up with the
				// receipt's printouts.
				String[] text = new String[receipt.getPrintouts().length];
				for (int i = 0; i < receipt.getPrintouts().length; i++) {
					if (receipt.getPrintouts()[i] != null) {
						text[i] = receipt.getPrintouts()[i].getText();
					} else {
						text[i] = "";
					}
				}
				result.setPrintText(text);
			}
			if (receipt.getLoyaltyResult() != null) {
				// Issued coupons are added first, then redeemed ones.
				for (CouponData c : receipt.getLoyaltyResult().getIssuedCoupons()) {
					result.addCoupon(new CouponSummary(c));
				}
				for (CouponData c : receipt.getLoyaltyResult().getRedeemedCoupons()) {
					result.addCoupon(new CouponSummary(c));
				}
			}
		}

		cancelReceipt(true);

		return result;
	}

}
