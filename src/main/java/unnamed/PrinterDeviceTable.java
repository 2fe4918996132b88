package unnamed;

import java.util.List;

/**
 * The printing devices of one kind (POS printers or label scales) and printer profile, in the list
 * window (Wykazy › Kasy › Urządzenia): the rows of table PrinterDevice, added, renamed and deleted
 * there. The station's printer ({@link pl.com.galnolix.pcpos7.application.main.PrinterHolder}) is
 * one of them by its PrinterDeviceId.
 */
public class PrinterDeviceTable implements PrinterDevice, RecordTable {

	private final SqlConfigDataSource source;
	private final int profile;
	private final PrinterKind kind;

	public PrinterDeviceTable(SqlConfigDataSource source, int profile, PrinterKind kind) {
		this.source = source;
		this.profile = profile;
		this.kind = kind;
	}

	@Override
	public String getTitle() {
		// The title is the same for every kind and profile.
		return MessagesBundle.getInstance().getString("TMainAppFrame.Urzadzenia");
	}

	@Override
	public String[] getColumns() {
		// Only the id and the name are shown in the list.
		return new String[] { "PrinterDeviceId", "Name" };
	}

	@Override
	public List<DataRecord> readRows() throws DatabaseException {
		// This returns only the devices of this table's kind and profile. The kind is stored by
		// its enum name, so renaming a PrinterKind constant loses the rows stored under the old
		// name.
		return source.selectAll("SELECT * FROM PrinterDevice WHERE Kind = :Kind AND Profile = :Profile"
				+ " ORDER BY PrinterDeviceId", SqlConfigDataSource.params("Kind", kind.name(), "Profile", profile));
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * Adds the device (no PrinterDeviceId) or renames the stored one.
	 */
	@Override
	public void saveRow(DataRecord row) throws DatabaseException {
		// A row with a blank PrinterDeviceId counts as new and is inserted.
		if (row.hasText("PrinterDeviceId")) {
			// Only the name changes; the stored device keeps its kind and profile.
			source.execute("UPDATE PrinterDevice SET Name = :Name WHERE PrinterDeviceId = :PrinterDeviceId",
					SqlConfigDataSource.params("Name", row.getString("Name"), "PrinterDeviceId",
							row.getInteger("PrinterDeviceId")), "");
		} else {
			// A new device takes this table's kind and profile. The INSERT gives no
			// PrinterDeviceId.
			source.execute("INSERT INTO PrinterDevice (Kind, Profile, Name) VALUES (:Kind, :Profile, :Name)",
					SqlConfigDataSource.params("Kind", kind.name(), "Profile", profile, "Name", row.getString("Name")), "");
		}
	}

	@Override
	public void deleteRow(DataRecord row) throws DatabaseException {
		// The delete matches the id alone, whatever the device's kind or profile.
		source.execute("DELETE FROM PrinterDevice WHERE PrinterDeviceId = :PrinterDeviceId",
				SqlConfigDataSource.params("PrinterDeviceId", row.getInteger("PrinterDeviceId")), "");
	}
}
