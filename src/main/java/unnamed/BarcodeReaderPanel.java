package unnamed;

/**
 * The configuration tab of the barcode readers: the keys of the [BarcodeReader] section of the settings file.
 */
class BarcodeReaderPanel extends SectionPanel {

	BarcodeReaderPanel(ConfigDialog dialog, ConnectionControl connection) {
		// The section of the settings file whose keys this tab shows.
		super(connection, "BarcodeReader");
	}
}
