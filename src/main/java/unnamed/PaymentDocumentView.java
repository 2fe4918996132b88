/*
 * Non-modal dialog for one cash movement document: a header with date, number, operator and
 * comment, the currency and amount of its first payment, and print and close buttons. attach lays
 * these out in SpringLayout grids. onShow pushes the key handler, and close both closes the window
 * and calls onHide to pop it. PrintListener reads the package-visible document and buttonFactory
 * fields.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.KeyBindings;

public class PaymentDocumentView implements ConfigDialogHost {

	ButtonFactory buttonFactory = null;
	private DialogWindow window = null;
	private ConfigDialogHost parent = null;
	private ChangeTracker keyHandler = new ChangeTracker();

	CashMovement document;

	public PaymentDocumentView(ButtonFactory buttonFactory,
			CashMovement document) {
		this.buttonFactory = buttonFactory;
		this.document = document;
	}

	public void setParent(ConfigDialogHost parent) {
		this.parent = parent;
	}

	/**
	 * Clears window so that a later close skips window.close; each call still pops once through
	 * onHide, even if no window was ever attached.
	 */
	@Override
	public void close(boolean force) {
		if (window != null)
			window.close();
		window = null;
		onHide();
	}

	@Override
	public void onHide() {
		buttonFactory.screens().pop();
	}

	@Override
	public void attach(DialogWindow window) {
		this.window = window;
		this.window.getContentPane().setLayout(new SpringLayout());

		JPanel headerPanel = new JPanel(new SpringLayout());
		headerPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Data")));
		// The date uses a fixed pattern: year-month-day, then the time with seconds.
		headerPanel.add(FieldFactory.field(document.getDate()
				.format("yyyy-MM-dd   HH:mm:ss"), false));
		headerPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Nr")));
		headerPanel.add(FieldFactory.field(document.getNumber(), false));
		headerPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Kasjer")));

		// If reading the operator's id throws a RuntimeException, the cashier field shows only the
		// name; with an id of 12 the normal form is "[12]    " followed by the name.
		try {
			headerPanel.add(FieldFactory.field("[" + document.getOperator().getId()
					+ "]    " + document.getOperator().getName(), false));
		} catch (RuntimeException e) {
			headerPanel.add(FieldFactory.field(document.getOperator().getName(), false));
		}

		headerPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Komentarz")));
		headerPanel.add(FieldFactory.field(document.getComment(), false));

		// The eight components above come in label-field pairs, matching the 4 and 2 passed here.
		SpringLayoutUtil.makeCompactGrid(headerPanel, 4, 2, 5, 5, 5, 5);

		JPanel amountPanel = new JPanel(new SpringLayout());

		// Only the first payment is shown, so the document needs at least one payment or indexing
		// it throws.
		SalePayment payment = document.getPayments()[0];

		Amount amount = payment.getValueInCurrency();

		amountPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Waluta")));
		amountPanel.add(FieldFactory.field(payment.getCurrency().getName()
				+ "   [" + payment.getCurrency().getCode() + "]", false));
		amountPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Kwota")));

		// In the default currency the amount in currency is shown alone; any other currency shows
		// the payment value, then the amount in currency in brackets, both with two decimals.
		JTextField value = FieldFactory.field(amount.format("0.00"), false);
		if (!payment.getCurrency().isDefault()) {
			// Jeżeli ma base amount
			value = FieldFactory.field(
					payment.getValue()
							.format("0.00")
							+ "   [" + amount.format("0.00") + "]", false);
		}

		// The amount font is 12 points larger than the field's default size, for example 12
		// becomes 24.
		value.setFont(new Font("Tahoma", Font.PLAIN,
				value.getFont().getSize() + 12));

		amountPanel.add(value);

		// Currency label, currency, amount label and amount form one row of four.
		SpringLayoutUtil.makeCompactGrid(amountPanel, 1, 4, 5, 5, 5, 5);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		ActionButton printButton = buttonFactory.createButton(ButtonIcons.PRINT,
				ButtonAlignment.ICON_ON_LEFT);
		printButton.setText("Wydrukuj");
		printButton.addActionListener(new PrintListener(this));

		ActionButton closeButton = buttonFactory.createButton(ButtonIcons.OK,
				ButtonAlignment.ICON_ON_LEFT);
		closeButton.setText(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Zamknij"));

		// The close shortcut is bound only when the keyboard flag is on; the button's click works
		// either way.
		if (AppFlags.isKeyboardEnabled())
			closeButton.bindKey(KeyBindings.CLOSE.keyCode(), keyHandler, KeyBindings.CLOSE.modifiers());

		closeButton.addActionListener(new CloseDocumentListener(this));

		// Print appears only for pay-in and pay-out documents; PrintListener checks the type again
		// when it runs.
		if ((document.getType() == OperationMode.PAY_IN)
				|| (document.getType() == OperationMode.PAY_OUT)) {
			buttonPanel.add(printButton);
		}
		buttonPanel.add(closeButton);

		this.window.getContentPane().add(headerPanel);
		this.window.getContentPane().add(amountPanel);
		this.window.getContentPane().add(buttonPanel);

		// Header, amount and button panels stack in one column, in the order they were added.
		SpringLayoutUtil.makeCompactGrid(this.window.getContentPane(), 3, 1, 10, 10,
				10, 10);
		this.window
				.setTitle(MessagesBundle
						.getInstance()
						.getString("TVEReceiptDocumentSmall.Dokument_wplaty_wyplaty"));
	}

	@Override
	public Component getComponent() {
		return null;
	}

	@Override
	public Point getLocation() {
		return null;
	}

	@Override
	public boolean isPackable() {
		return false;
	}

	@Override
	public boolean isModal() {
		return false;
	}

	@Override
	public Dimension getPreferredSize() {
		return null;
	}

	@Override
	public void onActiveChanged(boolean isActive) {
	}

	@Override
	public void onShow() {
		buttonFactory.screens().push(keyHandler);
	}

	@Override
	public boolean isCancellable() {
		return false;
	}

	@Override
	public Component getFocusComponent() {
		return null;
	}
}
