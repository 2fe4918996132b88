/*
 * Keeps the fiscal-printer settings in step with a form: reloadSettings() reads each key from the
 * ConnectionControl into the widgets, and save() writes them back under the same keys, models by
 * their MODELS index and port sources by combo index. Which fields are enabled follows the
 * selections, partly through primaryModeChanged() and setGroupActive() here and partly through
 * listener classes given this panel and the dialog, which call the package-private setters.
 * activate() reloads, so each showing of the tab drops unsaved edits. A test takes its model and
 * port from the widgets as they stand, not from the stored values.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 * The fiscal-printer tab of the configuration dialog: the primary printer ([PrimaryFiscalPrinterParams])
 * and the secondary one ([SecondaryFiscalPrinterParams]), each with its model, the way its serial
 * port is chosen (by name or the default port) and a communication test; then the options common to
 * both and the network connection. The test runs {@link PrinterTestRunnable} on a thread of its own.
 */
class FiscalPrinterPanel implements ConfigPanel {

	/**
	 * Section names for every key of the tab: the secondary printer's model, port source, port and
	 * copy flag go under SECONDARY, all the others under PRIMARY.
	 */
	static final String PRIMARY = "PrimaryFiscalPrinterParams";
	static final String SECONDARY = "SecondaryFiscalPrinterParams";

	/** The printer models as stored ("PrinterType"); the first two have no port (none, simulation). */
	private static final String[] MODELS = {"None", "Demo", "Posnet", "Novitus", "Elzab"};

	final ConfigDialog dialog;
	private final Component parent;
	/**
	 * Source of every value reloadSettings() shows and target of every value save() writes.
	 */
	private final ConnectionControl connection;
	/** The printer driver's context handed to the test; the driver needs none here. */
	final Object printerContext = null;

	/**
	 * The index matches MODELS: 0 none, 1 simulation, 2 and up the real models; only the first two
	 * labels differ from the stored names.
	 */
	final JComboBox<String> primaryModeCombo = new JComboBox<>(modelLabels());
	/**
	 * Index 0 uses the port typed in portNameField, index 1 the default port; the index is stored
	 * as PortSource.
	 */
	final JComboBox<String> portModeCombo = new JComboBox<>(portModeLabels());
	final JTextField portNameField = new JTextField(15);
	private final JLabel primaryDefaultPortLabel = new JLabel(text("Port_domyslny"));
	private final JButton primaryTestButton = new JButton(text("Testuj_polaczenie"));

	final JComboBox<String> secondaryModeCombo = new JComboBox<>(modelLabels());
	final JComboBox<String> secondaryOptionCombo = new JComboBox<>(portModeLabels());
	private final JTextField secondaryPortField = new JTextField(15);
	private final JLabel secondaryDefaultPortLabel = new JLabel(text("Port_domyslny"));
	private final JCheckBox secondaryCopyCheckBox = new JCheckBox(text("Drukuj_kopie"));
	final JButton secondaryOptionsButton = new JButton(text("Testuj_polaczenie"));

	/**
	 * The models set no minimum or maximum; both start from int values, so their values are
	 * Integer.
	 */
	final JSpinner countSpinner = new JSpinner(new SpinnerNumberModel(1, null, null, 1));
	final JSpinner levelSpinner = new JSpinner(new SpinnerNumberModel(0, null, null, 1));
	final JCheckBox defaultsCheckBox = new JCheckBox(text("Domyslny_naglowek"));
	final JTextField firstOverrideField = new JTextField(25);
	final JTextField secondOverrideField = new JTextField(25);

	private final JRadioButton networkOff = new JRadioButton(text("Nie"));
	private final JRadioButton networkOn = new JRadioButton(text("Tak"));
	/**
	 * Index 0 RS232, 1 TCP/IP; only TCP/IP enables the port field and has its port checked by
	 * save().
	 */
	final JComboBox<String> connectionCombo = new JComboBox<>(new String[] {"RS232", "TCP/IP"});
	final JTextField optionalField = new JTextField(6);

	private final JPanel mainPanel = new JPanel(new BorderLayout());

	FiscalPrinterPanel(ConfigDialog dialog, Component parent, ConnectionControl connection, ActivityLogger logger) {
		this.dialog = dialog;
		this.parent = parent;
		this.connection = connection;

		// The listener classes get this panel and the dialog so they can reach its package-private
		// fields and setters.
		portModeCombo.addActionListener(new SourceSelectListener(this, dialog));
		secondaryModeCombo.addActionListener(new ModeChangeListener(this, dialog));
		secondaryOptionCombo.addActionListener(new PrinterModeListener(this, dialog));
		countSpinner.addChangeListener(new IntSpinnerRange64Listener(this, dialog));
		levelSpinner.addChangeListener(new IntSpinnerRangeListener(this, dialog));
		defaultsCheckBox.addChangeListener(new CheckboxEnableListener(this, dialog));
		networkOff.addActionListener(new DisableListener(this, dialog));
		networkOn.addActionListener(new EnableListener(this, dialog));
		connectionCombo.addActionListener(new EnableOnSelectListener(this, dialog));
		primaryModeCombo.addActionListener(e -> primaryModeChanged());
		primaryTestButton.addActionListener(e -> startTest(primaryModeCombo, portModeCombo, portNameField));
		// Both test buttons share startTest(), each passing its own model combo, port-mode combo
		// and port field.
		secondaryOptionsButton.addActionListener(e -> startTest(secondaryModeCombo, secondaryOptionCombo, secondaryPortField));
		// The group makes the radios exclusive; reloadSettings() still sets both of them.
		ButtonGroup network = new ButtonGroup();
		network.add(networkOff);
		network.add(networkOn);
		JButton reloadButton = new JButton(text("Odswiez_parametry"));
		reloadButton.addActionListener(new ReloadListener(this, dialog));

		JPanel form = new JPanel(new SpringLayout());
		addRow(form, text("Drukarka_glowna"), primaryModeCombo);
		addRow(form, text("Wybor_portu"), portModeCombo);
		addRow(form, text("Port"), portNameField);
		addRow(form, primaryDefaultPortLabel, primaryTestButton);
		addRow(form, text("Drukarka_dodatkowa"), secondaryModeCombo);
		addRow(form, text("Wybor_portu"), secondaryOptionCombo);
		addRow(form, text("Port"), secondaryPortField);
		addRow(form, secondaryDefaultPortLabel, secondaryOptionsButton);
		addRow(form, new JLabel(), secondaryCopyCheckBox);
		addRow(form, text("Liczba_kopii"), countSpinner);
		addRow(form, text("Poziom_logowania"), levelSpinner);
		addRow(form, new JLabel(), defaultsCheckBox);
		addRow(form, text("Naglowek_linia_1"), firstOverrideField);
		addRow(form, text("Naglowek_linia_2"), secondOverrideField);
		JPanel radios = new JPanel(new FlowLayout(FlowLayout.LEFT));
		radios.add(networkOff);
		radios.add(networkOn);
		addRow(form, text("Drukarka_sieciowa"), radios);
		addRow(form, text("Polaczenie"), connectionCombo);
		addRow(form, text("Port_TCP"), optionalField);
		// 17 rows by 2 columns must match the addRow calls above one for one; adding a row means
		// raising this count.
		SpringLayoutUtil.makeCompactGrid(form, 17, 2, 10, 10, 10, 6);
		// The left FlowLayout wrapper keeps the grid at its preferred size instead of letting the
		// BorderLayout centre stretch it.
		JPanel wrap = new JPanel(new FlowLayout(FlowLayout.LEFT));
		wrap.add(form);
		mainPanel.add(wrap, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(reloadButton);
		mainPanel.add(buttons, BorderLayout.SOUTH);
	}

	private static String text(String key) {
		// Every label key is looked up with the "TVELocalConfDialog." prefix in the shared bundle.
		return MessagesBundle.getInstance().getString("TVELocalConfDialog." + key);
	}

	private static String[] modelLabels() {
		return new String[] {text("Brak"), text("Symulacja"), "Posnet", "Novitus", "Elzab"};
	}

	private static String[] portModeLabels() {
		return new String[] {text("Port_o_podanej_nazwie"), text("Port_domyslny")};
	}

	private static void addRow(JPanel form, String label, Component field) {
		addRow(form, new JLabel(label), field);
	}

	private static void addRow(JPanel form, Component label, Component field) {
		// The zero-gap cell keeps the field at its preferred width while the grid sizes the
		// column.
		JPanel cell = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		cell.add(field);
		form.add(label);
		form.add(cell);
	}

	@Override
	public Component getComponent() {
		return mainPanel;
	}

	@Override
	public void activate() {
		reloadSettings();
	}

	/** Shows the stored settings again, dropping the edits not saved. */
	final void reloadSettings() {
		// An unknown or missing model name falls back to index 0, none, through modelIndex().
		primaryModeCombo.setSelectedIndex(modelIndex(connection.getString(PRIMARY, "PrinterType", "None")));
		// Any PortSource other than 1 shows as the named port; a stored 2, for example, selects
		// index 0.
		portModeCombo.setSelectedIndex(connection.getInt(PRIMARY, "PortSource", 0) == 1 ? 1 : 0);
		portNameField.setText(connection.getString(PRIMARY, "Port", ""));
		secondaryModeCombo.setSelectedIndex(modelIndex(connection.getString(SECONDARY, "PrinterType", "None")));
		secondaryOptionCombo.setSelectedIndex(connection.getInt(SECONDARY, "PortSource", 0) == 1 ? 1 : 0);
		secondaryPortField.setText(connection.getString(SECONDARY, "Port", ""));
		secondaryCopyCheckBox.setSelected(connection.getBoolean(SECONDARY, "PrintCopy", false));
		countSpinner.setValue(connection.getInt(PRIMARY, "Copies", 1));
		levelSpinner.setValue(connection.getInt(PRIMARY, "LogLevel", 0));
		defaultsCheckBox.setSelected(connection.getBoolean(PRIMARY, "UseDefaultHeader", true));
		firstOverrideField.setText(connection.getString(PRIMARY, "HeaderLine1", ""));
		secondOverrideField.setText(connection.getString(PRIMARY, "HeaderLine2", ""));
		boolean network = connection.getBoolean(PRIMARY, "NetworkPrinter", false);
		networkOn.setSelected(network);
		networkOff.setSelected(!network);
		connectionCombo.setSelectedIndex(connection.getInt(PRIMARY, "Connection", 0) == 1 ? 1 : 0);
		optionalField.setText(connection.getString(PRIMARY, "TcpPort", ""));
		// The listeners set the fields' states from the selections.
		primaryModeChanged();
		// Selecting the current index again still fires the combo's action listeners, so the
		// secondary fields get the states that match the loaded model.
		secondaryModeCombo.setSelectedIndex(secondaryModeCombo.getSelectedIndex());
		// Called directly because setSelected on the radios fires no action event; it runs after
		// connectionCombo is set, since it reads that index.
		setGroupActive(network);
		// Run with a null event because setSelected fires no change event when the box already
		// shows the stored value.
		new CheckboxEnableListener(this, dialog).stateChanged(null);
	}

	private static int modelIndex(String model) {
		// The match ignores case, so a stored "posnet" gives index 2.
		for (int i = 0; i < MODELS.length; i++) {
			if (MODELS[i].equalsIgnoreCase(model)) {
				return i;
			}
		}
		return 0;
	}

	/** Modes 0 and 1 (none, simulation) have no port: the primary port options go off. */
	private void primaryModeChanged() {
		// For example, Posnet at index 2 gives true; none or simulation gives false.
		boolean withPort = primaryModeCombo.getSelectedIndex() > 1;
		portModeCombo.setEnabled(withPort);
		primaryTestButton.setEnabled(withPort);
		setPrimaryFirstOptionEnabled(withPort && portModeCombo.getSelectedIndex() == 0);
		setPrimarySecondOptionEnabled(withPort && portModeCombo.getSelectedIndex() == 1);
		// The common options stay on while either printer has any model but none, simulation
		// included.
		setCommonOptionsEnabled(primaryModeCombo.getSelectedIndex() != 0 || secondaryModeCombo.getSelectedIndex() != 0);
	}

	void setPrimaryFirstOptionEnabled(boolean enabled) {
		portNameField.setEnabled(enabled);
	}

	void setPrimarySecondOptionEnabled(boolean enabled) {
		primaryDefaultPortLabel.setEnabled(enabled);
	}

	void setSecondaryOptionsEnabled(boolean enabled) {
		secondaryOptionCombo.setEnabled(enabled);
	}

	void setSecondaryFirstOptionEnabled(boolean enabled) {
		secondaryPortField.setEnabled(enabled);
	}

	void setSecondarySecondOptionEnabled(boolean enabled) {
		secondaryDefaultPortLabel.setEnabled(enabled);
	}

	void setSecondaryExtraOptionEnabled(boolean enabled) {
		secondaryCopyCheckBox.setEnabled(enabled);
	}

	void setCommonOptionsEnabled(boolean enabled) {
		countSpinner.setEnabled(enabled);
		levelSpinner.setEnabled(enabled);
		defaultsCheckBox.setEnabled(enabled);
	}

	/** The network connection options are used (network printer) or not. */
	void setGroupActive(boolean active) {
		connectionCombo.setEnabled(active);
		// The TCP port field needs both a network printer and TCP/IP at index 1.
		optionalField.setEnabled(active && connectionCombo.getSelectedIndex() != 0);
	}

	/**
	 * Tests the communication with the printer of that model on the port chosen, on a thread of its
	 * own; the result comes as a message.
	 */
	private void startTest(JComboBox<String> modelCombo, JComboBox<String> portCombo, JTextField portField) {
		// With the default-port mode the localized label text is passed as the port, not a port
		// name.
		String port = portCombo.getSelectedIndex() == 0 ? portField.getText() : text("Port_domyslny");
		ProgressMonitor progress = AppContext.createProgressMonitor(text("Test_drukarki"));
		// The test gets the MODELS name as the model and the combo label for display; it runs off
		// the event thread so the dialog stays responsive while it talks to the printer.
		new Thread(new PrinterTestRunnable(this, port, MODELS[modelCombo.getSelectedIndex()], progress,
				(String) modelCombo.getSelectedItem())).start();
	}

	/** Shows the message over the dialog (from any thread). */
	void showMessage(String message, boolean error) {
		// invokeLater shows the dialog on the event thread, since the printer test calls this from
		// its own thread.
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(mainPanel, message, text("Drukarka_fiskalna"),
				error ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE));
	}

	/**
	 * Stores the tab's values; a network port that is not a number is refused and nothing of the tab
	 * is stored.
	 */
	@Override
	public void save() throws SaveAbortedException, SettingsException {
		boolean network = networkOn.isSelected();
		String tcpPort = optionalField.getText().trim();
		// Only a network printer over TCP/IP is checked: an empty port or "abc" aborts the save,
		// while " 9100 " is trimmed to 9100 and passes; otherwise any text is stored.
		if (network && connectionCombo.getSelectedIndex() == 1) {
			try {
				Integer.parseInt(tcpPort);
			} catch (NumberFormatException ex) {
				throw new SaveAbortedException(text("Niepoprawny_numer_portu") + " \"" + tcpPort + "\"");
			}
		}
		// The check comes before any write, so a refused port leaves every stored key as it was.
		connection.setString(PRIMARY, "PrinterType", MODELS[primaryModeCombo.getSelectedIndex()]);
		connection.setInt(PRIMARY, "PortSource", portModeCombo.getSelectedIndex());
		connection.setString(PRIMARY, "Port", portNameField.getText());
		connection.setString(SECONDARY, "PrinterType", MODELS[secondaryModeCombo.getSelectedIndex()]);
		connection.setInt(SECONDARY, "PortSource", secondaryOptionCombo.getSelectedIndex());
		connection.setString(SECONDARY, "Port", secondaryPortField.getText());
		connection.setBoolean(SECONDARY, "PrintCopy", secondaryCopyCheckBox.isSelected());
		// The casts hold because the spinner models were built from int values.
		connection.setInt(PRIMARY, "Copies", (Integer) countSpinner.getValue());
		connection.setInt(PRIMARY, "LogLevel", (Integer) levelSpinner.getValue());
		connection.setBoolean(PRIMARY, "UseDefaultHeader", defaultsCheckBox.isSelected());
		connection.setString(PRIMARY, "HeaderLine1", firstOverrideField.getText());
		connection.setString(PRIMARY, "HeaderLine2", secondOverrideField.getText());
		connection.setBoolean(PRIMARY, "NetworkPrinter", network);
		connection.setInt(PRIMARY, "Connection", connectionCombo.getSelectedIndex());
		connection.setString(PRIMARY, "TcpPort", tcpPort);
	}
}
