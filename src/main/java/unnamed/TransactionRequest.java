package unnamed;

import javax.swing.JPanel;

/**
 * What a payment's modal window shows ({@link PaymentTask}): its text and panel, its button's
 * action and the two styles, the payment and the main window.
 */
class TransactionRequest {

	final String text;
	final JPanel panel;
	final ActionType action;
	final DialogStyle buttonStyle;
	final DialogStyle style;
	final PaymentController controller;
	final MainAppFrame frame;

	/**
	 * References are kept as given: nothing here checks them for null or copies them.
	 */
	TransactionRequest(String text, JPanel panel, ActionType action, DialogStyle buttonStyle, DialogStyle style,
			PaymentController controller, MainAppFrame frame) {
		this.text = text;
		this.panel = panel;
		this.action = action;
		this.buttonStyle = buttonStyle;
		this.style = style;
		this.controller = controller;
		this.frame = frame;
	}
}
