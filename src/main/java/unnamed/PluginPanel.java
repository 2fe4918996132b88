/*
 * Builds a configuration tab that stores, under one section and key, the class names of the
 * plug-ins the operator picks. The widgets follow the order of the plug-in array: a combo box
 * whose first item is empty, or one check box per plug-in. activate() loads the stored
 * comma-separated value into the widgets, and save() rebuilds it from them in array order.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A configuration tab choosing the plug-ins of one service: the chosen plug-ins' class names are
 * stored under the key of the section (single: one plug-in or none from a list; otherwise any number,
 * comma-separated).
 */
class PluginPanel implements ConfigPanel {

	private final ConnectionControl connection;
	private final PaymentPlugin[] plugins;
	private final String section;
	private final String key;
	private final boolean single;
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private final JComboBox<String> choice = new JComboBox<>();
	private final List<JCheckBox> boxes = new ArrayList<>();

	PluginPanel(ConnectionControl connection, ButtonFactory buttonFactory, ChangeTracker changes,
			PaymentPlugin[] plugins, String section, String key, boolean single) {
		this.connection = connection;
		this.plugins = plugins;
		this.section = section;
		this.key = key;
		this.single = single;
		JPanel list = new JPanel();
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
		list.add(new JLabel(key));
		if (single) {
			// The empty item at index 0 means no plug-in, so plug-in i sits at index i + 1 in
			// every later lookup.
			choice.addItem("");
			for (PaymentPlugin plugin : plugins) {
				choice.addItem(plugin.getCfgDeviceName());
			}
			list.add(choice);
		} else {
			for (PaymentPlugin plugin : plugins) {
				JCheckBox box = new JCheckBox(plugin.getCfgDeviceName());
				boxes.add(box);
				list.add(box);
			}
		}
		mainPanel.add(list, BorderLayout.NORTH);
	}

	@Override
	public Component getComponent() {
		return mainPanel;
	}

	@Override
	public void activate() {
		String stored = connection.getString(section, key, "");
		// An empty stored value splits to a single empty string, which matches no class name, so
		// nothing is chosen.
		List<String> chosen = List.of(stored.split(","));
		if (single) {
			// Resetting to none first means a stored name that matches no plug-in leaves the combo
			// on the empty item.
			choice.setSelectedIndex(0);
		}
		for (int i = 0; i < plugins.length; i++) {
			boolean on = chosen.contains(plugins[i].getCfgClassName());
			// If several stored names match, the last matching plug-in in array order wins.
			if (single && on) {
				choice.setSelectedIndex(i + 1);
			} else if (!single) {
				boxes.get(i).setSelected(on);
			}
		}
	}

	@Override
	public void save() throws SettingsException {
		List<String> chosen = new ArrayList<>();
		for (int i = 0; i < plugins.length; i++) {
			if (single ? choice.getSelectedIndex() == i + 1 : boxes.get(i).isSelected()) {
				chosen.add(plugins[i].getCfgClassName());
			}
		}
		// For example, with the first and third boxes checked this gives "A,C" (their class
		// names).
		String value = String.join(",", chosen);
		// The setting is written only when the value differs from the stored one.
		if (!value.equals(connection.getString(section, key, ""))) {
			connection.setString(section, key, value);
		}
	}
}
