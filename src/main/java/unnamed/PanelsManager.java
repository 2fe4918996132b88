package unnamed;

import java.util.List;

import javax.swing.JTabbedPane;

/**
 * The program settings panels. The backup file named there is written when the program exits.
 */
public final class PanelsManager {

	private PanelsManager() {
	}

	/** The sections of the general tabs, each shown as the keys of that section of the settings. */
	private static final String[][] GENERAL_TABS = {
			{"TVELocalConfDialog.Baza_danych", "Database"},
			{"TVELocalConfDialog.Stanowisko", "Pos"},
			{"TVELocalConfDialog.Okno_glowne", "MainFrame"}};

	private JTabbedPane tabbedPane;
	private MiscParamsPanel miscParamsPanel;

	/**
	 * The general tabs of the configuration dialog, added to its tab pane by {@link #addPanels}.
	 */
	PanelsManager(ConfigMode mode, ButtonFactory buttonFactory, ChangeTracker changes, ActivityLogger logger,
			DateFormatter dateFormatter, JTabbedPane tabbedPane, boolean windows, DialogWindow window,
			boolean localConfig, boolean extraFlag) {
		this.tabbedPane = tabbedPane;
	}

	/** Adds the general tabs to the tab pane and their panels to the dialog's panels. */
	void addPanels(boolean readOnly, ConnectionControl connection, ConfigDialog dialog, List<ConfigPanel> panels) {
		for (String[] tab : GENERAL_TABS) {
			// The tab edits the section named by the pair's second element.
			SectionPanel panel = new SectionPanel(connection, tab[1]);
			panels.add(panel);
			// The title is looked up in the message bundle by the pair's first element.
			tabbedPane.addTab(MessagesBundle.getInstance().getString(tab[0]), panel.getComponent());
		}
	}

	/** The custom document types to store; the general tabs edit none. */
	String[] getCustomValues() {
		// A new empty array on every call.
		return new String[0];
	}

	void setMiscParamsPanel(MiscParamsPanel miscParamsPanel) {
		this.miscParamsPanel = miscParamsPanel;
	}

	/**
	 * The file the database is backed up to on exit; empty when no backup is set.
	 */
	public static String getBackupFile(ConnectionControl config) {
		// Read from section Backup, key BackupFile. The default when unset is an empty string.
		return config.getString("Backup", "BackupFile", "");
	}
}
