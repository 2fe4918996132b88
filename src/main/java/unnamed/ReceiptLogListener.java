package unnamed;

import java.awt.EventQueue;

/**
 * Passes the changes of the receipt log to the main window: the tab of a changed receipt, when it
 * is open, is repainted on the event thread so that it shows the receipt as logged.
 */
class ReceiptLogListener implements ReceiptLog.Listener {

	private final MainAppFrame frame;

	ReceiptLogListener(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void receiptChanged(String receiptUuid) {
		// Swing is touched only on the event thread, so the lookup and repaint are queued there. A
		// receipt with no open tab is skipped.
		EventQueue.invokeLater(() -> {
			TabPanel tab = frame.findReceiptByUuid(receiptUuid);
			if (tab != null) {
				tab.repaint();
			}
		});
	}
}
