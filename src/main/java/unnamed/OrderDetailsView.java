/*
 * Non-modal dialog content that lists one order's items under a title, with a single OK button
 * that closes it. attach builds the title, the item table and the button into the window. onShow
 * and onHide push and pop the key handler that the OK shortcut reports to, and getOrder returns
 * the order the view was built with.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

import pl.com.galnolix.keyboard.KeyShortcut;
import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;

public class OrderDetailsView implements ConfigDialogHost {
	private ButtonFactory buttonFactory = null;
	private Order order = null;
	private DialogWindow window = null;
	private JPanel buttonPanel = null;
	private JPanel tablePanel = null;
	private JPanel headerPanel = null;
	private JTable itemsTable = null;
	private OrderItemsTableModel itemsModel = null;
	private KeyShortcut keyboard;
	private ChangeTracker keyHandler = new ChangeTracker();
	private ActionButton okButton = null;
	private JLabel titleLabel = null;

	/**
	 * label may be null; attach then builds a default title from the order's table name.
	 */
	public OrderDetailsView(ButtonFactory buttonFactory, Order order, KeyShortcut keyboard, JLabel label) {
		this.buttonFactory = buttonFactory;
		this.order = order;
		this.keyboard = keyboard;
		this.titleLabel = label;
	}

	@Override
	public void close(boolean force) {
		// force is ignored, and nothing happens before attach because window is still null.
		if (window != null)
			window.close();
	}

	@Override
	public void onHide() {
		// Takes this view's key handler off the screen stack.
		buttonFactory.screens().pop();
	}

	@Override
	public void attach(DialogWindow window) {
		this.window = window;
		this.window.setTitle(MessagesBundle.getInstance().getString("TVEReceiptDetails.Zawartosc"));
		this.window.getContentPane().setLayout(new BorderLayout());

		Font baseFont = AppSettings.getConfig().getFont();
		// Bold 25-point font in the configured family, applied only to the default title.
		Font font = new Font(baseFont.getName(), Font.BOLD, 25);

		headerPanel = new JPanel(new FlowLayout());
		// A label passed by the caller is used as it is, without the bold font.
		if (this.titleLabel == null) {
			this.titleLabel = new JLabel(MessagesBundle.getInstance().getString("TVEReceiptDetails.Szczegoly_zamowienia_dla_stolika")+ order.tableName());
			this.titleLabel.setFont(font);
		}

		headerPanel.add(this.titleLabel);

		// Lista pozycji
		tablePanel = new JPanel();
		itemsModel = new OrderItemsTableModel(this, order.items());
		itemsTable = new JTable(itemsModel);

		// Renderers and widths come from the model: column 0 is 320 pixels with 2 decimals, and
		// columns 1 and 2 are 65 with 4.
		for (int i = 0; i < itemsModel.getColumnCount(); i++) {
			itemsTable.getColumnModel().getColumn(i).setCellRenderer(new DecimalCellRenderer(itemsModel.columnDecimals(i)));
			itemsTable.getColumnModel().getColumn(i).setResizable(true);
			itemsTable.getColumnModel().getColumn(i).setPreferredWidth(itemsModel.columnWidth(i));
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

		// OK is bound to the caller's shortcut through keyHandler and closes the view without
		// forcing.
		okButton = buttonFactory.createButton(ButtonIcons.OK, ButtonAlignment.ICON_ON_LEFT);
		okButton.setText("OK");
		
		okButton.bindKey(keyboard.keyCode(), keyHandler, keyboard.modifiers());
		okButton.addActionListener(new OrderCloseListener(this));
		buttonPanel.add(okButton);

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
	 * Pushes the key handler for the OK shortcut; onHide pops it again.
	 */
	@Override
	public void onShow() {
		buttonFactory.screens().push(keyHandler);
	}

	public Order getOrder() {
		return order;
	}
	
}
