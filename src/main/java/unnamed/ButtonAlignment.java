package unnamed;

import javax.swing.SwingConstants;

/**
 * Where a dialog button shows its icon against its text.
 */
public enum ButtonAlignment {

	/** The icon left of the text. */
	ICON_ON_LEFT(SwingConstants.RIGHT, SwingConstants.CENTER),
	/** The icon above the text. */
	ICON_ON_TOP(SwingConstants.CENTER, SwingConstants.BOTTOM);

	/** The text's place against the icon, as {@link javax.swing.AbstractButton} takes it. */
	final int horizontalTextPosition;
	/**
	 * The vertical counterpart: BOTTOM puts the text under the icon, CENTER lines it up with the
	 * icon's middle.
	 */
	final int verticalTextPosition;

	ButtonAlignment(int horizontalTextPosition, int verticalTextPosition) {
		this.horizontalTextPosition = horizontalTextPosition;
		this.verticalTextPosition = verticalTextPosition;
	}
}
