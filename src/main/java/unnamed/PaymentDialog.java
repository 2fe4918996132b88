package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The payment of a receipt: the amount given in each payment form, and for a cash form also in
 * each other currency (at the currency's rate), with what is left to pay or the change. "Zapłać"
 * hands the payments on (the receipt decides whether they pay it); closing the window pays
 * nothing.
 */
public class PaymentDialog extends JDialog {

	private final Amount total;
	private final List<PaymentRow> rows = new ArrayList<>();
	private final JLabel state = new JLabel();
	/**
	 * Stays null until "Zapłać" reads every field without error; cancelling or closing leaves it
	 * null.
	 */
	private SalePayment[] payments;

	/** One amount field: the form and the currency (null for the default one) it is given in. */
	private static final class PaymentRow {
		final PaymentForm form;
		final Currency currency;
		final JTextField field = new JTextField(10);

		PaymentRow(PaymentForm form, Currency currency) {
			this.form = form;
			this.currency = currency;
		}
	}

	public PaymentDialog(Frame owner, Amount total, PaymentForm[] forms, Currency[] currencies) {
		super(owner, "Płatność", true);
		this.total = total;
		// Zero rows lets the grid grow as rows are added; each row is a label and its value or
		// field.
		JPanel grid = new JPanel(new GridLayout(0, 2, 4, 4));
		grid.add(new JLabel("Do zapłaty"));
		grid.add(new JLabel(total.format("0.00")));
		for (PaymentForm form : forms) {
			add(grid, new PaymentRow(form, null));
			// Only a cash form gets a row per other currency; the default currency is the row with
			// a null currency just added.
			if (form.getKind() == PaymentKind.CASH) {
				for (Currency currency : currencies) {
					if (!currency.isDefault()) {
						add(grid, new PaymentRow(form, currency));
					}
				}
			}
		}
		grid.add(new JLabel("Pozostało / reszta"));
		grid.add(state);
		state.setName("state");
		JButton pay = new JButton("Zapłać");
		pay.addActionListener(e -> confirm());
		JButton cancel = new JButton("Anuluj");
		// Cancel only closes the window, so getPayments stays null.
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(pay);
		buttons.add(cancel);
		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Set once before pack() so the state label has text and its width counts in the window's
		// size.
		showState();
		pack();
		setLocationRelativeTo(owner);
	}

	private void add(JPanel grid, PaymentRow row) {
		String label = row.currency == null ? row.form.getName() : row.form.getName() + " " + row.currency.getCode();
		row.field.setName(label);
		// Every change to a field, a paste or deletion included, recomputes the state, so what is
		// left follows each keystroke.
		row.field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				showState();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				showState();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				showState();
			}
		});
		grid.add(new JLabel(label));
		grid.add(row.field);
		rows.add(row);
	}

	/** The payments given; null when the window was closed without paying. */
	public SalePayment[] getPayments() {
		return payments;
	}

	private List<SalePayment> read() {
		List<SalePayment> given = new ArrayList<>();
		for (PaymentRow row : rows) {
			// A comma is taken as the decimal point: "12,50" reads as 12.50. Blank fields give no
			// payment.
			String text = row.field.getText().trim().replace(',', '.');
			if (!text.isEmpty()) {
				given.add(new SalePayment(row.form, row.currency, Amounts.of(text)));
			}
		}
		return given;
	}

	private void showState() {
		try {
			Amount paid = Amounts.ZERO;
			for (SalePayment payment : read()) {
				paid = paid.add(payment.getValue());
			}
			Amount rest = total.subtract(paid);
			// Zero or an overpayment shows as change: total 50.00 with 60.00 given shows "Reszta
			// 10.00"; with 30.00 given it shows "Pozostało 20.00".
			state.setText(rest.signum() > 0 ? "Pozostało " + rest.format("0.00") : "Reszta " + rest.negate().format("0.00"));
		} catch (NumberFormatException e) {
			// While any field holds an amount that does not parse, the state is blanked rather
			// than left showing an old figure.
			state.setText("");
		}
	}

	private void confirm() {
		try {
			// Stored only when every field parses; on a bad amount the window stays open. With all
			// fields empty an empty array is stored, not null.
			payments = read().toArray(new SalePayment[0]);
			dispose();
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, "Nieprawidłowa kwota", getTitle(), JOptionPane.WARNING_MESSAGE);
		}
	}
}
