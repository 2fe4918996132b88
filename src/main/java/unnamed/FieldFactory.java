package unnamed;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The labels and text fields of the dialog views' forms.
 */
public final class FieldFactory {

	private FieldFactory() {
	}

	public static JLabel label(String text) {
		return new JLabel(text);
	}

	/** A text field showing the text; editable or only for reading. */
	public static JTextField field(String text, boolean editable) {
		// No column count is set, so the field's preferred width follows the length of its initial
		// text.
		JTextField field = new JTextField(text);
		field.setEditable(editable);
		return field;
	}
}
