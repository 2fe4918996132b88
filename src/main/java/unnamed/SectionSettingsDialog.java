package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AppFlags;
import pl.com.galnolix.pcpos7.application.main.ButtonIcons;

/**
 * The settings of one section of the settings file, one field per key: a check box for a key whose
 * default is a Boolean, a list of the constants for an enum default, a text field otherwise. The
 * fields show the values in the file (the default where a key is missing); Zapisz writes them all to
 * the file and closes, Anuluj closes and leaves the file as it was.
 */
class SectionSettingsDialog extends BaseDialog {

	private final ButtonFactory buttons;
	private final ConnectionControl settings;
	private final String titleKey;
	private final String section;
	private final String[] keys;
	private final Object[] defaults;
	private final JComponent[] fields;
	private DialogWindow window;

	/**
	 * @param titleKey the message key of the window's title
	 * @param defaults the default value of each key, whose type chooses the key's field
	 */
	SectionSettingsDialog(ButtonFactory buttons, ConnectionControl settings, String titleKey, String section,
			String[] keys, Object[] defaults) {
		this.buttons = buttons;
		this.settings = settings;
		this.titleKey = titleKey;
		this.section = section;
		this.keys = keys;
		this.defaults = defaults;
		// keys and defaults are parallel arrays, so defaults needs at least keys.length entries.
		this.fields = new JComponent[keys.length];
	}

	@Override
	public void attach(DialogWindow window) {
		this.window = window;
		window.setTitle(MessagesBundle.getInstance().getString(titleKey));
		// One row per key, label beside field, with 10-pixel gaps.
		JPanel form = new JPanel(new GridLayout(keys.length, 2, 10, 10));
		for (int i = 0; i < keys.length; i++) {
			// A key missing from the file shows its default as text. The default's type, not the
			// stored value, picks the kind of field.
			fields[i] = createField(defaults[i], settings.getString(section, keys[i], String.valueOf(defaults[i])));
			form.add(new JLabel(keys[i]));
			form.add(fields[i]);
		}
		ActionButton save = buttons.createButton(ButtonIcons.SAVE.image(), ButtonAlignment.ICON_ON_LEFT);
		save.setText(MessagesBundle.getInstance().getString("TVEBesinfoConfigDialog.Zapisz"));
		save.addActionListener(e -> save());
		ActionButton cancel = buttons.createButton(ButtonIcons.CANCEL.image(), ButtonAlignment.ICON_ON_LEFT);
		cancel.setText(MessagesBundle.getInstance().getString("TVEBesinfoConfigDialog.Anuluj"));
		cancel.addActionListener(e -> window.close());
		JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonRow.add(save);
		buttonRow.add(cancel);
		Container pane = window.getContentPane();
		pane.setLayout(new BorderLayout());
		JPanel margin = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 15));
		margin.add(form);
		pane.add(margin, BorderLayout.CENTER);
		pane.add(buttonRow, BorderLayout.SOUTH);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static JComponent createField(Object defaultValue, String value) {
		if (defaultValue instanceof Boolean) {
			// Any text other than "true", in any letter case, leaves the box unticked.
			return new JCheckBox("", Boolean.parseBoolean(value));
		}
		if (defaultValue instanceof Enum) {
			// getDeclaringClass rather than getClass, so a constant with its own body still lists
			// the constants of its enum type.
			JComboBox<Object> list = new JComboBox<>(((Enum) defaultValue).getDeclaringClass().getEnumConstants());
			try {
				// A stored name that is not a constant, compared case-sensitively, falls back to
				// the default.
				list.setSelectedItem(Enum.valueOf(((Enum) defaultValue).getDeclaringClass(), value));
			} catch (IllegalArgumentException e) {
				list.setSelectedItem(defaultValue);
			}
			return list;
		}
		return new JTextField(value, 20);
	}

	private static String valueOf(JComponent field) {
		if (field instanceof JCheckBox) {
			return Boolean.toString(((JCheckBox) field).isSelected());
		}
		if (field instanceof JComboBox) {
			// String.valueOf of the selected constant is written. Enum.valueOf reads it back only
			// while toString returns the constant's name.
			return String.valueOf(((JComboBox<?>) field).getSelectedItem());
		}
		// Any other field is a JTextField, because createField makes no other kind.
		return ((JTextField) field).getText();
	}

	/** Writes every field to the file in one save, then closes the window. */
	private void save() {
		try {
			// Auto-commit is off while the keys are set, and finally turns it back on even when a
			// setString throws.
			settings.setAutoCommit(false);
			try {
				for (int i = 0; i < keys.length; i++) {
					settings.setString(section, keys[i], valueOf(fields[i]));
				}
			} finally {
				settings.setAutoCommit(true);
			}
			// The window closes only after a successful save. On an IOException it stays open and
			// shows the error.
			window.close();
		} catch (IOException e) {
			AppFlags.getLogger().log(Level.SEVERE, section, e);
			buttons.showError(window.getTitle(), e.getMessage());
		}
	}
}
