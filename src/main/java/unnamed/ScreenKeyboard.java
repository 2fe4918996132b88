package unnamed;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * The on-screen keyboard of a dialog ({@link ButtonFactory#createScreenKeyboard}): rows of digit
 * and letter keys, a space and a key that deletes the character before the caret, typing into the
 * text field the keyboard is made for.
 */
public class ScreenKeyboard {

	/**
	 * One row of keys per string; each character becomes a key that types itself.
	 */
	private static final String[] ROWS = { "1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM" };

	/**
	 * A single column, so the rows stack top to bottom in the order they are added.
	 */
	private final JPanel panel = new JPanel(new GridLayout(0, 1));

	private final JTextComponent target;

	ScreenKeyboard(JTextComponent target, boolean centered, Font font) {
		this.target = target;
		int alignment = centered ? FlowLayout.CENTER : FlowLayout.LEFT;
		for (String row : ROWS) {
			JPanel keys = new JPanel(new FlowLayout(alignment));
			for (char c : row.toCharArray())
				keys.add(key(String.valueOf(c), String.valueOf(c), font));
			panel.add(keys);
		}
		JPanel keys = new JPanel(new FlowLayout(alignment));
		// The space key types a blank but shows a word on its label.
		keys.add(key(" ", "Spacja", font));
		JButton delete = new JButton("\u2190");
		delete.setFont(font);
		// Not focusable, like the other keys, so the field keeps its caret and selection when the
		// key is clicked.
		delete.setFocusable(false);
		delete.addActionListener(e -> deleteBack());
		keys.add(delete);
		panel.add(keys);
	}

	/** The panel of the keys, for the dialog to show. */
	public JPanel getPanel() {
		return panel;
	}

	private JButton key(String text, String label, Font font) {
		JButton key = new JButton(label);
		key.setFont(font);
		// The field keeps the focus, so its caret stays where the keys type.
		key.setFocusable(false);
		// Types over the selection, or inserts at the caret when nothing is selected.
		key.addActionListener(e -> target.replaceSelection(text));
		return key;
	}

	private void deleteBack() {
		int start = target.getSelectionStart();
		int end = target.getSelectionEnd();
		// With no selection, the character before the caret is selected and removed; for example a
		// caret at 5 removes the character between 4 and 5. At 0 nothing is removed, and a
		// selection is removed whole.
		if (start == end && start > 0)
			start--;
		target.select(start, end);
		target.replaceSelection("");
	}
}
