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

/**
 * Dialog host that shows a payment document's header and amount and can print it.
 */
public class PaymentDocumentView implements ConfigDialogHost {

	private ButtonFactory buttonFactory = null;
	private DialogWindow window = null;
	private ConfigDialogHost parent = null;
	private ChangeTracker keyHandler = new ChangeTracker();

	PaymentDocument document;

	public PaymentDocumentView(ButtonFactory buttonFactory,
			PaymentDocument document) {
		this.buttonFactory = buttonFactory;
		this.document = document;
	}

	public void setParent(ConfigDialogHost parent) {
		this.parent = parent;
	}

	@Override
	public void close(boolean force) {
		if (window != null)
			window.close();
		window = null;
		onHide();
	}

	@Override
	public void onHide() {
		// Pops one screen per call; it must pair with the push in onShow.
		buttonFactory.screens().pop();
	}

	@Override
	public void attach(DialogWindow window) {
		this.window = window;
		this.window.getContentPane().setLayout(new SpringLayout());

		JPanel headerPanel = new JPanel(new SpringLayout());
		headerPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Data")));
		headerPanel.add(FieldFactory.field(document.timestamp()
				.format("yyyy-MM-dd   HH:mm:ss"), false));
		headerPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Nr")));
		headerPanel.add(FieldFactory.field(document.number(), false));
		headerPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Kasjer")));

		// When the cashier id throws, only the name is shown.
		try {
			headerPanel.add(FieldFactory.field("[" + document.cashier().id()
					+ "]    " + document.cashier().name(), false));
		} catch (CashierException e) {
			headerPanel.add(FieldFactory.field(document.cashier().name(), false));
		}

		headerPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Komentarz")));
		headerPanel.add(FieldFactory.field(document.comment(), false));

		// Four rows of label and field pairs.
		SpringLayoutUtil.makeCompactGrid(headerPanel, 4, 2, 5, 5, 5, 5);

		JPanel amountPanel = new JPanel(new SpringLayout());

		// Only the first payment is shown; an empty payments array throws here.
		Payment payment = document.payments()[0];

		Amount amount = payment.exchangeRate().convert(payment.amount());

		amountPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Waluta")));
		amountPanel.add(FieldFactory.field(payment.currency().name()
				+ "   [" + payment.currency().code() + "]", false));
		amountPanel.add(FieldFactory.label(MessagesBundle.getInstance().getString(
				"TVEReceiptDocumentSmall.Kwota")));

		JTextField value = FieldFactory.field(amount.format("0.00"), false);
		// A non-base currency shows the converted base amount first, with the own-currency amount
		// in brackets.
		if (!payment.currency().isBase()) {
			// Jeżeli ma base amount
			value = FieldFactory.field(
					payment.baseRate().convert(payment.baseAmount())
							.format("0.00")
							+ "   [" + amount.format("0.00") + "]", false);
		}

		value.setFont(new Font("Tahoma", Font.PLAIN,
				value.getFont().getSize() + 12));

		amountPanel.add(value);

		// One row holding both label and field pairs.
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

		if (AppFlags.isKeyboardEnabled())
			closeButton.bindKey(ShortcutKey.CLOSE.keyCode(), keyHandler, ShortcutKey.CLOSE.modifiers());

		closeButton.addActionListener(new CloseDocumentListener(this));

		// The print button is added only for pay-in and pay-out documents.
		if ((document.type() == DocumentType.PAY_IN)
				|| (document.type() == DocumentType.PAY_OUT)) {
			buttonPanel.add(printButton);
		}
		buttonPanel.add(closeButton);

		this.window.getContentPane().add(headerPanel);
		this.window.getContentPane().add(amountPanel);
		this.window.getContentPane().add(buttonPanel);

		// Header, amount and buttons stacked in one column.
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
