package unnamed;

import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The cashier's loyalty-card operations on a receipt tab, through the loyalty points client of the
 * database ({@code PosDatabase.getLoyalty()}): the card's points ({@code RcptOperType_LoyaltyCheck}),
 * its points entries ({@code RcptOperType_LoyaltyTransactionsList}) and its transactions
 * ({@code RcptOperType_TransactionHistory}). The card is the receipt's customer card, or asked for
 * when the receipt has none; a card the store doesn't know is refused. Through the PC-Loyalty link
 * also a card put on the receipt by its server's customer and the server's coupons paid with it.
 */
final class LoyaltyOperations {

	/**
	 * The title of every warning and info dialog these operations show.
	 */
	private static final String TITLE = "Karta lojalnościowa";

	private LoyaltyOperations() {
	}

	/**
	 * Shows one of the card's views in an info dialog. A card typed in is trimmed, and an empty or
	 * cancelled input ends without a message. Any operation other than the two named cases shows
	 * the transaction history.
	 */
	static void run(ReceiptPanel panel, BaseFrame owner, SaleReceipt receipt, ReceiptOperType operation) throws DatabaseException {
		String card = receipt.getCardCode();
		if (card == null) {
			card = JOptionPane.showInputDialog(panel, "Kod karty klienta");
			if (card == null || card.trim().isEmpty()) {
				return;
			}
			card = card.trim();
		}
		LoyaltyService client = AppFlags.getDatabase().getLoyalty().getClient();
		// A null card type means the store doesn't know the card. It is checked before any read,
		// so an unknown card never reaches the points, entries or history queries.
		if (client.getCardType(card) == null) {
			owner.showWarning(TITLE, "Nieznana karta lojalnościowa: " + card);
			return;
		}
		// One format, to the minute, for both the entries and the history lines.
		SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		StringBuilder text = new StringBuilder("Karta " + card);
		switch (operation) {
			case RcptOperType_LoyaltyCheck:
				text.append("\nPunkty: ").append(client.getCardPoints(card).format("0.00"));
				break;
			case RcptOperType_LoyaltyTransactionsList:
				for (LoyaltyEntry entry : client.getCardEntries(card)) {
					text.append('\n').append(dates.format(entry.getDate())).append("  ").append(entry.getPoints().format("0.00"))
							.append("  ").append(entry.getDescription());
				}
				break;
			// Every other operation lands here, RcptOperType_TransactionHistory among them.
			default:
				RecordCursor history = client.getTransactionHistory(card);
				try {
					while (history.next()) {
						DataRecord r = history.getRecord();
						text.append('\n').append(dates.format(r.getDate("EntryDate"))).append("  ").append(r.getString("ReceiptNumber"))
								.append("  ").append(Amounts.of(r.getDecimal("Points")).format("0.00"));
					}
				} catch (DataException e) {
					// DataException is wrapped because DatabaseException is the only checked
					// exception this method declares.
					throw new DatabaseException(e.getMessage(), e);
				} finally {
					// The cursor is closed whether reading ends normally or throws.
					history.close();
				}
		}
		owner.showInfo(TITLE, text.toString());
	}

	/**
	 * RcptOperType_AddCardByPcLoyalty: the card asked for is put on the receipt when the PC-Loyalty
	 * server knows its customer (who becomes the customer of the receipt's transaction); refused
	 * with the module off, or for a card the server doesn't know or when it doesn't answer.
	 */
	static void addCardByPcLoyalty(ReceiptPanel panel, BaseFrame owner, SaleReceipt receipt) throws ReceiptException {
		LoyaltyService2 link = LoyaltyService2.get();
		if (link == null) {
			owner.showWarning(TITLE, "Moduł PC-Loyalty jest wyłączony");
			return;
		}
		String card = JOptionPane.showInputDialog(panel, "Kod karty PC-Loyalty");
		if (card == null || card.trim().isEmpty()) {
			return;
		}
		card = card.trim();
		// Any result but YES refuses the card and leaves the receipt's card as it was.
		if (link.identifyCustomer(card, null) != DialogResult.YES) {
			owner.showWarning(TITLE, "Serwis PC-Loyalty nie zna klienta karty: " + card);
			return;
		}
		receipt.setCard(card);
	}

	/**
	 * RcptOperType_PcLoyaltyCoupon: a PC-Loyalty coupon scanned for the receipt, checked by the
	 * server for the receipt's lines (as the self-checkout link's coupon payment does); one it accepts
	 * pays its value by the coupon form of service PCLCouponsPmtService when the receipt is paid
	 * (held in coupons). Refused with the module or the form missing, for a coupon the server refuses
	 * or doesn't check, and over the amount due when the form gives no change.
	 */
	static void addCoupon(ReceiptPanel panel, BaseFrame owner, SaleReceipt receipt, java.util.List<SalePayment> coupons) throws DataException {
		LoyaltyService2 link = LoyaltyService2.get();
		PaymentForm form = null;
		for (PaymentForm f : ((SaleReceipts) ReceiptFactory.getInstance()).paymentForms()) {
			// Keeps the first coupon form of the service, because once form is set, later matches
			// leave it unchanged.
			form = form == null && f.getKind() == PaymentKind.COUPON && COUPON_SERVICE.equals(f.getServiceName()) ? f : form;
		}
		// Both are checked before the cashier is asked for a code.
		if (link == null || form == null) {
			owner.showWarning(TITLE, link == null ? "Moduł PC-Loyalty jest wyłączony" : "Brak formy płatności bonem PC-Loyalty");
			return;
		}
		String code = JOptionPane.showInputDialog(panel, "Kod bonu PC-Loyalty");
		if (code == null || code.trim().isEmpty()) {
			return;
		}
		// The transaction id comes from the receipt's lines and the customer from the receipt.
		LoyaltyRequest request = pl.com.galnolix.pcpos7.application.main.AppContext.getLoyaltyRequests()
				.create(code.trim(), link.getTransactionId(receipt.getItems()), receipt.getCustomerId()).build();
		LoyaltyAnswer answer = link.validateCoupon(new LoyaltyReceipt(receipt), receipt.getItems(), request);
		// A null answer means the server gave none.
		if (answer == null || !answer.isAccepted()) {
			owner.showWarning(TITLE, "Bon niezaakceptowany. " + (answer == null ? "Brak odpowiedzi serwisu PC-Loyalty" : answer.getMessage()));
			return;
		}
		// The coupons held plus this one are compared with the amount due. For example, 30.00 held
		// plus 25.00 against 50.00 due is refused unless the form gives change. A sum equal to the
		// total is accepted.
		if (total(coupons).add(answer.getResponse()).compareTo(receipt.getTotal()) > 0 && !form.allowsChange()) {
			owner.showWarning(TITLE, "Kwota kuponu przekracza wartość do zapłaty. Nie można wydawać reszty");
			return;
		}
		// The coupon is only held here; redeem tells the server after the receipt is paid.
		coupons.add(new SalePayment(form, null, answer.getResponse()));
	}

	static final String COUPON_SERVICE = "PCLCouponsPmtService";

	/**
	 * Zero when no coupons are held.
	 */
	static Amount total(java.util.List<SalePayment> coupons) {
		Amount total = Amounts.ZERO;
		for (SalePayment coupon : coupons) {
			total = total.add(coupon.getValue());
		}
		return total;
	}

	/** The payments given and the coupons held, together. */
	static SalePayment[] withCoupons(SalePayment[] given, java.util.List<SalePayment> coupons) {
		// A new list, so neither the given array nor the coupon list changes. The coupons come
		// after the given payments.
		java.util.List<SalePayment> all = new java.util.ArrayList<>(java.util.Arrays.asList(given));
		all.addAll(coupons);
		return all.toArray(new SalePayment[0]);
	}

	/** After the receipt is paid, the server told that its coupons were used (coupon/redeem). */
	static void redeem(BaseFrame owner, SaleReceipt receipt, java.util.List<SalePayment> coupons) {
		// Without held coupons, or with the module off, the server isn't told. A failed notify
		// only warns.
		if (!coupons.isEmpty() && LoyaltyService2.get() != null) {
			try {
				LoyaltyService2.get().notify(receipt, receipt.getContext());
			} catch (PaymentException e) {
				owner.showWarning(TITLE, e.getMessage());
			}
		}
	}
}
