/*
 * Holds the values a pay-in or pay-out print form reads: the saved movement, the shop, the title,
 * the operator text and the payment form name. Each is set once by the constructor and returned
 * unchanged by its getter.
 */
package unnamed;

/**
 * Values printed on a pay-in or pay-out document.
 */
public class CashMovementPrintData implements FormDataSource {

	private final CashMovement movement;
	private final ShopInfo shop;
	private final String title;
	private final String operator;
	/**
	 * The payment form's display name arrives ready-made and is not read from the movement's
	 * PaymentForm.
	 */
	private final String paymentFormName;

	public CashMovementPrintData(CashMovement movement, ShopInfo shop, String title, String operator, String paymentFormName) {
		this.movement = movement;
		this.shop = shop;
		this.title = title;
		this.operator = operator;
		this.paymentFormName = paymentFormName;
	}

	public CashMovement getMovement() {
		return movement;
	}

	public ShopInfo getShop() {
		return shop;
	}

	public String getTitle() {
		return title;
	}

	public String getOperator() {
		return operator;
	}

	public String getPaymentFormName() {
		return paymentFormName;
	}
}
