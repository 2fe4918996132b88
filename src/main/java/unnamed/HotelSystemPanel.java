package unnamed;

/**
 * The configuration tab of the hotel system link: the keys of the [HotelSystem] section of the settings file.
 */
class HotelSystemPanel extends SectionPanel {

	HotelSystemPanel(ConfigDialog dialog, ConnectionControl connection) {
		// The string names the settings-file section whose keys this tab shows.
		super(connection, "HotelSystem");
	}
}
