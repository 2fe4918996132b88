package unnamed;

import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The cashier's loyalty-card operations on a receipt tab, through the loyalty points client of the
 * database ({@code PosDatabase.getLoyalty()}): the card's points ({@code RcptOperType_LoyaltyCheck}),
 * its points entries ({@code RcptOperType_LoyaltyTransactionsList}) and its transactions
 * ({@code RcptOperType_TransactionHistory}). The card is the receipt's customer card, or asked for
 * when the receipt has none; a card the store doesn't know is refused.
 */
final class LoyaltyOperations {

	private static final String TITLE = "Karta lojalnościowa";

	private LoyaltyOperations() {
	}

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
		if (client.getCardType(card) == null) {
			owner.showWarning(TITLE, "Nieznana karta lojalnościowa: " + card);
			return;
		}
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
			default:
				RecordCursor history = client.getTransactionHistory(card);
				try {
					while (history.next()) {
						DataRecord r = history.getRecord();
						text.append('\n').append(dates.format(r.getDate("EntryDate"))).append("  ").append(r.getString("ReceiptNumber"))
								.append("  ").append(Amounts.of(r.getDecimal("Points")).format("0.00"));
					}
				} catch (DataException e) {
					throw new DatabaseException(e.getMessage(), e);
				} finally {
					history.close();
				}
		}
		owner.showInfo(TITLE, text.toString());
	}
}
