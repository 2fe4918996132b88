/*
 * Non-modal dialog content for one delivery or pick-up receipt: a header with driver or customer,
 * elapsed times and payment methods, a table of items, and buttons that close the dialog or move
 * the order on. attach builds everything into the window it is given. onShow and onHide push and
 * pop the key handler that every button shortcut reports to. The action buttons pass control to
 * listeners that call the delivery service and then close this view through close.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;

import pl.com.galnolix.keyboard.KeyShortcut;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;
import pl.com.galnolix.pcpos7.application.main.KeyBindings;

public class DeliveryReceiptView implements ConfigDialogHost {
	private ButtonFactory buttonFactory = null;
	private DeliveryOrder order = null;
	private DialogWindow window = null;
	private JPanel buttonPanel = null;
	private JPanel tablePanel = null;
	private JPanel headerPanel = null;
	private JTable itemsTable = null;
	private ReceiptItemsTableModel itemsModel = null;
	/**
	 * Shortcut for the OK button, supplied by the caller; the other buttons use fixed KeyBindings
	 * entries.
	 */
	private KeyShortcut keyboard;
	/**
	 * Handler that the bound shortcuts report to; onShow puts it on the screen stack and onHide
	 * takes it off.
	 */
	private ChangeTracker keyHandler = new ChangeTracker();
	private ActionButton okButton = null;
	private ActionButton pickUpButton = null;
	private ActionButton departButton = null;
	private ActionButton finishButton = null;

	public DeliveryReceiptView(ButtonFactory buttonFactory, DeliveryOrder order,
			KeyShortcut keyboard) {
		this.buttonFactory = buttonFactory;
		this.order = order;
		this.keyboard = keyboard;
	}

	/**
	 * force is ignored, and nothing happens if attach has not run, because window is still null.
	 */
	@Override
	public void close(boolean force) {
		if (window != null)
			window.close();
	}

	@Override
	public void onHide() {
		// Takes this view's key handler off the screen stack.
		buttonFactory.screens().pop();
	}

	/**
	 * Reads the receipt and its payments once and sets every label's text once, so the shown
	 * elapsed times do not grow while the dialog stays open.
	 */
	@Override
	public void attach(DialogWindow window) {
		this.window = window;
		this.window.setTitle(MessagesBundle.getInstance().getString(
				"TVEReceiptDetails.Zawartosc"));
		this.window.getContentPane().setLayout(new BorderLayout());

		Font baseFont = AppSettings.getConfig().getFont();
		// Bold 18-point font in the configured font's family, used for the title and the top
		// label.
		Font font = new Font(baseFont.getName(), Font.BOLD, 18);

		headerPanel = new JPanel();
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));

		JPanel topPanel = new JPanel();
		JPanel leftPanel = new JPanel();
		JPanel leftContainer = new JPanel(new BorderLayout());
		JPanel rightPanel = new JPanel();

		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.Y_AXIS));

		JLabel titleLabel = new JLabel(
				MessagesBundle.getInstance().getString(
						"TVEReceiptDeliveryDetails.Szczegoly_rachunku"));
		titleLabel.setFont(font);
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		titleLabel.setVerticalAlignment(JLabel.CENTER);

		StoredReceipt receipt = order.receipt();
		// Payments are looked up by the receipt's id; a null array leaves the payment value empty
		// below.
		Payment[] payments = order.paymentsFor(receipt.id());

		JLabel topLabel = null;
		// A receipt counts as a delivery only when it has a delivery record whose isDelivery is
		// true; otherwise customer data is shown.
		if (receipt.delivery() != null && receipt.delivery().isDelivery()) {
			topLabel = new JLabel(
					MessagesBundle.getInstance().getString(
							"TVEReceiptDeliveryDetails.Dane_dostawy"),
					JLabel.CENTER);
		} else {
			topLabel = new JLabel(
					MessagesBundle.getInstance().getString(
							"TVEReceiptDeliveryDetails.Dane_klienta"),
					JLabel.CENTER);
		}

		topLabel.setFont(font);

		JLabel driverLabel = null;
		JLabel driver = null;

		JLabel customerLabel = null;
		JLabel customerName = null;

		// Only one of the driver pair and the customer pair is created; the grid below picks the
		// first row by testing driverLabel for null.
		if (receipt.delivery() != null && receipt.delivery().isDelivery()) {
			driverLabel = new JLabel(
					MessagesBundle.getInstance()
							.getString("TVEReceiptDeliveryDetails.Kierowca"));
			driver = new JLabel(TextUtil.join(new String[] {
					receipt.delivery().driverFirstName(),
					receipt.delivery().driverLastName() }));
		} else {
			customerLabel = new JLabel(
					MessagesBundle.getInstance()
							.getString("TVEReceiptDeliveryDetails.Klient"));

			// Without a customer the value label is empty, so the row still has both cells.
			if (receipt.customer() != null)
				customerName = new JLabel(receipt.customer().name());
			else
				customerName = new JLabel();
		}

		JLabel receiptTimeLabel = new JLabel(
				MessagesBundle.getInstance().getString(
						"TVEReceiptDeliveryDetails.Czas_rachunku"));
		// An unknown creation time shows as an empty value, not an elapsed time.
		String elapsed = "";
		if (receipt.createdAt() != null)
			elapsed = formatElapsed(receipt.createdAt());
		JLabel receiptTime = new JLabel(elapsed);

		JLabel deliveryTimeLabel = new JLabel(
				MessagesBundle.getInstance().getString(
						"TVEReceiptDeliveryDetails.Czas_transportu"));
		JLabel deliveryTime = null;
		// Until departure the transport time shows a waiting message instead of an elapsed time.
		if (receipt.departedAt() != null)
			deliveryTime = new JLabel(formatElapsed(receipt.departedAt()));
		else
			deliveryTime = new JLabel(
					MessagesBundle.getInstance().getString(
							"TVEReceiptDeliveryDetails.Oczekuje"));

		JLabel paymentLabel = new JLabel(
				MessagesBundle.getInstance().getString("TVEReceiptDeliveryDetails.Platnosc"));

		String methods = "";

		// Names go into a set so each method appears once; for example, two payments made by the
		// same method list it once. HashSet gives no fixed order for the joined text.
		if (payments != null) {
			HashSet<String> methodNames = new HashSet<>();
			for (Payment p : payments)
				for (PaymentLine l : p.lines())
					methodNames.add(l.method().name());
			methods = String.join(", ", methodNames);
		}

		JLabel payment = new JLabel(methods);

		JPanel grid = new JPanel();
		grid.setLayout(new GridBagLayout());

		// One constraints object is reused for every cell; only gridx and gridy change, so the
		// insets and the west anchor apply to all labels.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 3, 0, 3);
		constraints.anchor = GridBagConstraints.WEST;

		// y counts rows, so the payment row moves up when the transport-time row is left out.
		int y = 0;

		if (driverLabel != null) {
			constraints.gridx = 0;
			constraints.gridy = y;
			grid.add(driverLabel, constraints);

			constraints.gridx = 1;
			constraints.gridy = y;
			grid.add(driver, constraints);
		} else {
			constraints.gridx = 0;
			constraints.gridy = y;
			grid.add(customerLabel, constraints);

			constraints.gridx = 1;
			constraints.gridy = y;
			grid.add(customerName, constraints);
		}

		y += 1;

		constraints.gridx = 0;
		constraints.gridy = y;
		grid.add(receiptTimeLabel, constraints);

		constraints.gridx = 1;
		constraints.gridy = y;
		grid.add(receiptTime, constraints);

		y += 1;

		// This row needs only a delivery record, not isDelivery, so a record with isDelivery false
		// shows the customer row and a transport-time row. A pick-up with no record puts payment
		// at y = 2; any record puts it at y = 3.
		if (receipt.delivery() != null) {
			constraints.gridx = 0;
			constraints.gridy = y;
			grid.add(deliveryTimeLabel, constraints);

			constraints.gridx = 1;
			constraints.gridy = y;
			grid.add(deliveryTime, constraints);

			y += 1;
		}

		constraints.gridx = 0;
		constraints.gridy = y;
		grid.add(paymentLabel, constraints);

		constraints.gridx = 1;
		constraints.gridy = y;
		grid.add(payment, constraints);

		grid.setBackground(Color.WHITE);
		grid.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// The header stacks the top label, the white etched grid pinned to the left, and then the
		// bold title, in that vertical order.
		topPanel.add(topLabel);
		leftContainer.add(grid, BorderLayout.WEST);
		leftContainer.setBackground(Color.WHITE);
		leftContainer.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.LOWERED));
		rightPanel.add(titleLabel);

		headerPanel.add(topPanel);
		headerPanel.add(leftContainer);
		headerPanel.add(rightPanel);

		// Lista pozycji
		tablePanel = new JPanel();
		itemsModel = new ReceiptItemsTableModel(this, order.items());
		itemsTable = new JTable(itemsModel);

		// Renderers and widths come from the model: column 0 is 320 wide with 2 decimals, and
		// columns 1 and 2 are 65 wide with 4.
		for (int i = 0; i < itemsModel.getColumnCount(); i++) {
			itemsTable
					.getColumnModel()
					.getColumn(i)
					.setCellRenderer(
							new DecimalCellRenderer(itemsModel
									.columnDecimals(i)));
			itemsTable.getColumnModel().getColumn(i).setResizable(true);
			itemsTable.getColumnModel().getColumn(i)
					.setPreferredWidth(itemsModel.columnWidth(i));
		}
		JScrollPane scrollPane = new JScrollPane(itemsTable);
		// Scroll bars appear when needed, so rows beyond the visible area can be reached.
		scrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tablePanel.add(scrollPane);

		// Panel przycisków
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		// OK is always present and bound to the caller's shortcut; its listener closes the view
		// without changing the order.
		okButton = buttonFactory.createButton(ButtonIcons.OK,
				ButtonAlignment.ICON_ON_LEFT);
		okButton.setText("OK");
		okButton.bindKey(keyboard.keyCode(), keyHandler, keyboard.modifiers());
		okButton.addActionListener(new DeliveryCloseListener(this));
		buttonPanel.add(okButton);

		// One action button follows OK: depart for a delivery not yet departed, finish for one
		// already departed, and pick-up for anything that is not a delivery. Each binds a fixed
		// KeyBindings shortcut to the same key handler and passes the receipt to its listener.
		if (receipt.delivery() != null && receipt.delivery().isDelivery()) {
			if (receipt.departedAt() == null) {
				departButton = buttonFactory.createButton(ButtonIcons.DELIVERY,
						ButtonAlignment.ICON_ON_LEFT);
				departButton
						.setText(MessagesBundle
								.getInstance()
								.getString("TVEReceiptDeliveryDetails.Wyjazd"));
				KeyShortcut key = KeyBindings.DEPART;
				departButton.bindKey(key.keyCode(), keyHandler, key.modifiers());
				departButton.addActionListener(new DepartListener(this,
						receipt));
				buttonPanel.add(departButton);
			} else {
				finishButton = buttonFactory.createButton(ButtonIcons.DELIVERY,
						ButtonAlignment.ICON_ON_LEFT);
				finishButton
						.setText(MessagesBundle.getInstance().getString(
								"TVEReceiptDeliveryDetails.Zakoncz"));
				KeyShortcut key = KeyBindings.FINISH;
				finishButton.bindKey(key.keyCode(), keyHandler, key.modifiers());
				finishButton.addActionListener(new FinishListener(this,
						receipt));
				buttonPanel.add(finishButton);
			}
		} else {
			pickUpButton = buttonFactory.createButton(ButtonIcons.PICK_UP,
					ButtonAlignment.ICON_ON_LEFT);
			pickUpButton
					.setText(MessagesBundle.getInstance().getString(
							"TVEReceiptDeliveryDetails.Odbior"));
			KeyShortcut key = KeyBindings.PICK_UP;
			pickUpButton.bindKey(key.keyCode(), keyHandler, key.modifiers());
			pickUpButton.addActionListener(new PickUpListener(this, receipt));
			buttonPanel.add(pickUpButton);
		}

		// Header, table and buttons fill the north, center and south of the BorderLayout set at
		// the start of attach.
		this.window.getContentPane().add(headerPanel, BorderLayout.NORTH);
		this.window.getContentPane().add(tablePanel, BorderLayout.CENTER);
		this.window.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * The button panel is null until attach runs.
	 */
	@Override
	public Component getComponent() {
		return buttonPanel;
	}

	/**
	 * A null location and a null preferred size, together with packable true, leave position and
	 * size to the window fitting its content.
	 */
	@Override
	public Point getLocation() {
		return null;
	}

	@Override
	public boolean isPackable() {
		return true;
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
	public Component getFocusComponent() {
		return null;
	}

	@Override
	public boolean isCancellable() {
		return false;
	}

	@Override
	public void onActiveChanged(boolean isActive) {
	}

	/**
	 * Pushes the key handler that the button shortcuts report to; onHide pops it, so the two calls
	 * pair up.
	 */
	@Override
	public void onShow() {
		buttonFactory.screens().push(keyHandler);
	}

	/**
	 * Truncates to whole units: under a minute gives seconds, under an hour gives minutes, and
	 * anything longer gives hours and minutes with seconds dropped. For example, 3,725,000 ms
	 * gives hours 1 and minutes 2, so "1 godz. 2 min."; 45,000 ms gives "45 sek.".
	 */
	private String formatElapsed(DateFormatter initialTime) {
		long now = Clock.now().toDate().getTime();
		long diffInMillis = now
				- initialTime.toDate().getTime();
		long hours = diffInMillis / (1000 * 60 * 60);
		// Minutes are taken from the remainder after whole hours, so they stay within 0 to 59 for
		// a non-negative difference.
		long minutes = (diffInMillis % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (diffInMillis % (1000 * 60)) / 1000;
		if (hours == 0) {
			if (minutes == 0)
				return String.format("%d sek.", seconds);
			else
				return String.format("%d min.", minutes);
		} else
			return String.format("%d godz. %d min.", hours, minutes);
	}
}
