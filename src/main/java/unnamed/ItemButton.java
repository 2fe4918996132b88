package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

/**
 * A button of a panel with what it shows: its place and size in the panel's grid (cells), label,
 * font and colours, icon, and what a touch does.
 */
public class ItemButton implements PanelItem {

	final ButtonType type;
	/**
	 * Position and cell size can be changed after creation; every other field is fixed.
	 */
	private Point position;
	private Dimension cellSize;
	final Font font;
	final Color foreground;
	final Color background;
	private final String text;
	private final String action;
	final int textPosition;
	final int labelStyle;
	final boolean frameStyle;
	final int iconSize;
	final ImageSource imageSource;
	final String filePath;
	final boolean disabled;
	final boolean iconOnly;
	final boolean textWrap;

	private ItemButton(ButtonType type, Point position, Dimension cellSize, Font font, Color foreground,
			Color background, String text, String action, int textPosition, int labelStyle, boolean frameStyle,
			int iconSize, ImageSource imageSource, String filePath, boolean disabled, boolean iconOnly,
			boolean textWrap) {
		this.type = type;
		this.position = position;
		this.cellSize = cellSize;
		this.font = font;
		this.foreground = foreground;
		this.background = background;
		this.text = text;
		this.action = action;
		this.textPosition = textPosition;
		this.labelStyle = labelStyle;
		this.frameStyle = frameStyle;
		this.iconSize = iconSize;
		this.imageSource = imageSource;
		this.filePath = filePath;
		this.disabled = disabled;
		this.iconOnly = iconOnly;
		this.textWrap = textWrap;
	}

	/**
	 * A button. The text position and label style are {@link javax.swing.SwingConstants} (vertical
	 * place against the icon, horizontal alignment); null font and colours keep the button's own;
	 * the file path names the icon of a {@link ImageSource#ManualByFile} or
	 * {@link ImageSource#Database} button.
	 */
	public static ItemButton create(ButtonType type, Point position, Dimension cellSize, Font font,
			Color foreground, Color background, String text, String action, int textPosition, int labelStyle,
			boolean frameStyle, int iconSize, ImageSource imageSource, String filePath, boolean disabled,
			boolean iconOnly, boolean textWrap) {
		// The constructor is private, so this is the only way to build a button.
		return new ItemButton(type, position, cellSize, font, foreground, background, text, action, textPosition,
				labelStyle, frameStyle, iconSize, imageSource, filePath, disabled, iconOnly, textWrap);
	}

	/** Every panel item is an ItemButton; this is the item itself. */
	public static ItemButton from(PanelItem item) {
		// Any other PanelItem implementation fails here with ClassCastException.
		return (ItemButton) item;
	}

	@Override
	public ButtonType getButtonType() {
		return type;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getAction() {
		return action;
	}

	@Override
	public Point getPosition() {
		return position;
	}

	/**
	 * The point is stored as given, not copied, so changing it afterwards moves the button.
	 */
	public void setPosition(Point position) {
		this.position = position;
	}

	/** The size of the button in grid cells. */
	public Dimension getCellSize() {
		return cellSize;
	}

	/**
	 * The size is stored as given, not copied, like the position.
	 */
	public void setCellSize(Dimension cellSize) {
		this.cellSize = cellSize;
	}
}
