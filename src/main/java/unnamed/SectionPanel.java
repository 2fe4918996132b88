package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

/**
 * A configuration tab over one section of the settings file: one text field per key the section
 * holds, read when the tab is activated and written back on save (values as typed; a blank value
 * stays blank).
 */
class SectionPanel implements ConfigPanel {

	private final ConnectionControl connection;
	private final String section;
	private final JPanel mainPanel = new JPanel(new BorderLayout());
	private final List<String> keys = new ArrayList<>();
	private final List<JTextField> fields = new ArrayList<>();

	SectionPanel(ConnectionControl connection, String section) {
		this.connection = connection;
		this.section = section;
	}

	@Override
	public Component getComponent() {
		return mainPanel;
	}

	/** Lays out one labelled field per key of the section, with the stored values. */
	@Override
	public void activate() {
		// Cleared on every activation, so the fields are rebuilt from the file rather than added
		// again; edits not yet saved are lost.
		keys.clear();
		fields.clear();
		mainPanel.removeAll();
		JPanel grid = new JPanel(new SpringLayout());
		for (String key : connection.getKeys(section)) {
			// A missing value shows as an empty field, 25 columns wide.
			JTextField field = new JTextField(connection.getString(section, key, ""), 25);
			keys.add(key);
			fields.add(field);
			grid.add(new JLabel(key));
			grid.add(field);
		}
		JPanel wrap = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// A section with no keys shows only its name in brackets, so the grid is never laid out
		// with zero rows.
		if (keys.isEmpty()) {
			wrap.add(new JLabel("[" + section + "]"));
		} else {
			// One row of label and field per key, with 10-pixel offsets and gaps.
			SpringLayoutUtil.makeCompactGrid(grid, keys.size(), 2, 10, 10, 10, 10);
			wrap.add(grid);
		}
		mainPanel.add(wrap, BorderLayout.NORTH);
	}

	@Override
	public void save() throws SettingsException {
		for (int i = 0; i < keys.size(); i++) {
			String value = fields.get(i).getText();
			// keys and fields are parallel lists. Only values that differ from the file are
			// written.
			if (!value.equals(connection.getString(section, keys.get(i), ""))) {
				connection.setString(section, keys.get(i), value);
			}
		}
	}
}
