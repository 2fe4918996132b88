package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The bar over the panels showing how deep the shown panel is (one mark per level).
 */
public class HeaderBar {

	private final JLabel label = new JLabel(" ");

	public JComponent getComponent() {
		return label;
	}

	/** The number of panels on the way from the first one to the shown one. */
	public void setDepth(int depth) {
		// Starts with a space, so depth 0 still gives non-empty text; depth 3 gives " ● ● ● ".
		StringBuilder marks = new StringBuilder(" ");
		for (int i = 0; i < depth; i++) {
			marks.append("\u25CF ");
		}
		label.setText(marks.toString());
	}
}
