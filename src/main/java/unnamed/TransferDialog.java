package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;

/**
 * Tab from which the operator hands over the receipts: once the operator confirms, the window
 * finishes its free receipts and the tab closes.
 *
 * The progress monitor and the keyboard layout are passed by the caller; this plain tab does not
 * use them.
 */
public class TransferDialog extends TabPanel {

	TransferDialog(MainAppFrame frame, ProgressMonitor2 monitor, String keyboardLayout, ConfirmationPrompt prompt) {
		setLayout(new BorderLayout());
		setName("Przekazanie rachunk\u00f3w");
		JButton transfer = new JButton("Przeka\u017c rachunki");
		transfer.addActionListener(e -> {
			// Declining does nothing. The receipts are finished before the tab is removed, so the
			// tab stays open if finishing throws.
			if (prompt.confirm()) {
				frame.finishAllReceipts();
				frame.getTabContainer().remove(this);
			}
		});
		add(transfer, BorderLayout.CENTER);
	}
}
