package unnamed;

/**
 * A purchase the loyalty discount is calculated for: the customer's card.
 */
public class Purchase {

	private final String cardNo;

	/**
	 * The card number is kept as given; null is not checked.
	 */
	public Purchase(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardNo() {
		return cardNo;
	}
}
