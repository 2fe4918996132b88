package unnamed;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import pl.com.galnolix.pcpos7.application.main.AppFlags;

/**
 * The orders board of a restaurant station: a tile ({@link OrderButton}) for each open bill of the
 * window's receipt tabs, with its table, total, notes and where it stands with the kitchen, then one
 * for each paid delivery or pick-up not yet closed; a tile's click opens the order's details
 * ({@link OrderDetailsView}), or the delivery's view ({@link DeliveryReceiptView}).
 */
final class OrdersBoard {

	private OrdersBoard() {
	}

	static void open(MainAppFrame frame) {
		// Four tiles to a row with 5-pixel gaps. Rows 0 lets the number of rows grow with the
		// tiles.
		JPanel tiles = new JPanel(new GridLayout(0, 4, 5, 5));
		TabContainer tabs = frame.getTabContainer();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TabPanel tab = tabs.getTabAt(i);
			// Only receipt tabs that hold a bill get a tile. The cast assumes every such receipt
			// is a SaleReceipt.
			if (tab instanceof ReceiptPanel && !((ReceiptPanel) tab).isFree()) {
				tiles.add(new OrderButton(new OrderModel(new TableOrder((SaleReceipt) ((ReceiptPanel) tab).getReceipt()))));
			}
		}
		// If the deliveries cannot be read, a warning is shown. The board still opens with the
		// table tiles already added.
		try {
			for (DeliveryOrder delivery : AppFlags.services().deliveries().open()) {
				tiles.add(new OrderButton(new OrderModel(delivery)));
			}
		} catch (DatabaseException e) {
			frame.showWarning("Zamówienia", e.getMessage());
		}
		JScrollPane board = new JScrollPane(tiles);
		board.setName("Zamówienia");
		frame.showWindow(board, false);
	}
}
