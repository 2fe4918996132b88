package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu item "Eksport danych na inwentaryzator": writes the products file for the stocktaking
 * terminal ({@link InventoryExport}) and tells how many products it holds, or why it failed.
 */
class InventoryExportAction implements ActionListener {

	final MainAppFrame frame;

	InventoryExportAction(MainAppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String title = MessagesBundle.getInstance().getString("TMainAppFrame.Eksport_danych_na_inwentaryzator");
		try {
			// Any failure, including the wrapped IOException that names the file, is shown with
			// its own message.
			int products = InventoryExport.write();
			// The message gives the product count and the file path.
			frame.showInfo(title, MessagesBundle.getInstance().getString("TInventoryExport.Zapisano") + " " + products + ": "
					+ InventoryExport.exportFile());
		} catch (Exception ex) {
			frame.showError(title, ex.getMessage(), ex);
		}
	}
}
