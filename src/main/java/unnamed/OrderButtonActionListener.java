package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

import pl.com.galnolix.pcpos7.application.main.KeyBindings;

/**
 * A click on an order's tile: the order's details (its lines) open, or the view of a delivery.
 */
class OrderButtonActionListener implements ActionListener {

	final OrderButton button;
	final OrderModel model;

	OrderButtonActionListener(OrderButton button, OrderModel model) {
		this.button = button;
		this.model = model;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Views open over the application's main frame, not the tile's own window.
		MainAppFrame frame = AppSettings.getMainFrame();
		// A delivery opens its own view, never the order details.
		if (model.order instanceof DeliveryOrder) {
			frame.showWindow(new DeliveryReceiptView(frame, (DeliveryOrder) model.order, KeyBindings.CLOSE), false);
			return;
		}
		frame.showWindow(new OrderDetailsView(frame, model.order, KeyBindings.CLOSE, (JLabel) null), false);
	}
}
