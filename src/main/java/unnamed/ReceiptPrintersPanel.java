package unnamed;

import java.awt.Component;

/**
 * The configuration tab of the document printers: the keys of the [ReceiptPrinters] section of the settings file.
 */
class ReceiptPrintersPanel extends SectionPanel {

	ReceiptPrintersPanel(ConfigDialog dialog, Component parent, ConnectionControl connection) {
		// The name must match the settings file's section name exactly.
		super(connection, "ReceiptPrinters");
	}
}
