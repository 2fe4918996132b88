package unnamed;

import org.json.JSONObject;

/**
 * A paid receipt as the loyalty server is sent it: the card, the receipt's number and total.
 */
public class TransactionData {

	private final String cardNo;
	private final String receiptNumber;
	private final Amount total;

	TransactionData(String cardNo, String receiptNumber, Amount total) {
		this.cardNo = cardNo;
		this.receiptNumber = receiptNumber;
		this.total = total;
	}

	JSONObject toJson() {
		// The total goes as a JSON number taken from the BigDecimal, not as formatted text. With
		// org.json, a null card or receipt leaves that key out.
		return new JSONObject().put("card", cardNo).put("receipt", receiptNumber).put("total", total.toBigDecimal());
	}
}
