/*
 * A form for a card sale or refund made by hand: a combo of the card manager's registered services
 * by name, and an amount field. "Wykonaj" builds a card payment editor from the form and the
 * session's terminal id, cashier name, printer, display and receipt store. It then swaps its own
 * contents for a CardPaymentPanel that runs that editor, and hides itself once that panel hides. A
 * bad amount or a failed setup shows a warning dialog and leaves the form in place.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.com.galnolix.cardpayment.ECardPaymentException;
import pl.com.galnolix.cardpayment.ICardPaymentEditor;
import pl.com.galnolix.cardpayment.ICardPaymentServiceInfo;
import pl.com.galnolix.cardpayment.TCardPaymentFactory;
import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * A card sale or refund made by hand (the cashier's card buttons): the card service and the amount,
 * then "Wykonaj" runs the operation in the card payment window in place of this one (an amount that
 * is no number is refused).
 */
class CardOperationPanel extends JPanel {

	private final ICardPaymentEditor.CP_Direction direction;
	private final JComboBox<String> services = new JComboBox<>();
	private final JTextField amount = new JTextField(10);

	CardOperationPanel(ICardPaymentEditor.CP_Direction direction) {
		super(new BorderLayout(8, 8));
		this.direction = direction;
		// The name doubles as the title of the warning dialogs in run.
		setName(direction == ICardPaymentEditor.CP_Direction.CPD_Refund ? "Zwrot na kartę płatniczą" : "Sprzedaż kartą płatniczą");
		// The combo is filled once, at construction; with no service registered it stays empty and
		// its selected item is null.
		for (ICardPaymentServiceInfo service : AppFlags.getCardPaymentManager().getRegisteredServices()) {
			services.addItem(service.getName());
		}
		amount.setName("amount");
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.add(new JLabel("Serwis"));
		fields.add(services);
		fields.add(new JLabel("Kwota"));
		fields.add(amount);
		JButton run = new JButton("Wykonaj");
		run.addActionListener(e -> run());
		JButton cancel = new JButton("Anuluj");
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(run);
		buttons.add(cancel);
		add(fields, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	private void run() {
		try {
			// A comma is taken as the decimal point, so "12,50" reaches Amounts.of as "12.50"; a
			// NumberFormatException raised here lands in the first catch below.
			ICardPaymentEditor editor = TCardPaymentFactory.createCardPaymentEditor(direction, true,
					Amounts.of(amount.getText().trim().replace(',', '.')), Amounts.ZERO,
					AppFlags.getTerminalSettings().getTerminalId(), 0, 0, AppFlags.getSession().getCashier().getName(), null,
					(String) services.getSelectedItem(), null, AppFlags.getCardPrinter(), AppFlags.getCardDisplay(),
					AppFlags.getCardReceiptStore());
			CardPaymentPanel panel = CardPaymentPanel.forEditor(editor);
			// The card window hides itself on "Zamknij" or when the service closes it, and this
			// panel follows, ending the whole operation.
			panel.addComponentListener(new java.awt.event.ComponentAdapter() {
				@Override
				public void componentHidden(java.awt.event.ComponentEvent e) {
					setVisible(false);
				}
			});
			// Swing does not lay out again by itself after children change, hence revalidate and
			// repaint. Adding the card panel to this shown panel triggers its addNotify, which
			// starts the operation.
			removeAll();
			add(panel, BorderLayout.CENTER);
			revalidate();
			repaint();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Nieprawidłowa kwota transakcji", getName(), JOptionPane.WARNING_MESSAGE);
		} catch (ECardPaymentException | RuntimeException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), getName(), JOptionPane.WARNING_MESSAGE);
		}
	}
}
