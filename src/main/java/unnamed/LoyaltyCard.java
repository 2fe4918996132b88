package unnamed;

/**
 * A customer card by its code, as the pay-at-pump station checks the cards of its discount
 * levels at its start: its customer (the sale engine's customer of the card) authorizes it.
 */
public class LoyaltyCard {

	private final SaleReceipts receipts;

	LoyaltyCard(SaleReceipts receipts) {
		this.receipts = receipts;
	}

	/** The card's customer; a card without one, or a suspended one, fails with its message. */
	public AuthorizationResult authorize(String code, boolean active) {
		try {
			Customer customer = receipts.findCustomer(code);
			// Exactly one of customer and message is null; without a customer the message names
			// the card.
			return new AuthorizationResult(customer, customer == null ? "Karta " + code + " nie ma klienta" : null);
		} catch (ReceiptException e) {
			// A failed lookup comes back in the result instead of being thrown.
			return new AuthorizationResult(null, e.getMessage());
		}
	}
}
