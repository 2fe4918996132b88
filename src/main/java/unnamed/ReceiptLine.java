package unnamed;

/**
 * One line of a card printout: its text, printed bold or plain, with or without spacing.
 */
public class ReceiptLine {

	private final String text;
	private final boolean bold;
	private final boolean spacing;

	public ReceiptLine(String text, boolean bold, boolean spacing) {
		this.text = text;
		this.bold = bold;
		this.spacing = spacing;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		// Bold takes precedence: a line both bold and spaced prints upper-cased with no leading
		// space.
		return bold ? text.toUpperCase() : spacing ? " " + text : text;
	}
}
