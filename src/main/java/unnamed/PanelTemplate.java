package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.SwingConstants;

/**
 * How an automatic panel makes its buttons from the store's entries: the source, order, labels,
 * size and look of the buttons, and where a touch on a product leads. Only the source is set per
 * panel; the rest is the one look of the program's automatic panels.
 */
public class PanelTemplate {

	private final String source;

	public PanelTemplate(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	/**
	 * These values are fixed for every automatic panel. Changing one here changes all of them.
	 */
	public ItemSort getSortOrder() {
		return ItemSort.Name;
	}

	public AfterAction getAfterAction() {
		return AfterAction.None;
	}

	public ImageSource getImageSource() {
		return ImageSource.AutoByBarcodeFromDb;
	}

	/** The size of a button in grid cells. */
	public Dimension getItemSize() {
		// Four columns wide and three rows high. With 40-pixel cells, a button is 160 by 120
		// pixels.
		return new Dimension(4, 3);
	}

	/** The font of the labels; null keeps the button's own. */
	public Font getItemFont() {
		return null;
	}

	/** The label colour; null keeps the button's own. */
	public Color getItemForeground() {
		return null;
	}

	/** The button colour; null keeps the button's own. */
	public Color getItemBackground() {
		return null;
	}

	/** Where the label is put against the icon ({@link SwingConstants}, vertically). */
	public int getTextPosition() {
		return SwingConstants.BOTTOM;
	}

	/** The horizontal alignment of the label ({@link SwingConstants}). */
	public int getLabelStyle() {
		return SwingConstants.CENTER;
	}

	/** Whether the button's frame is drawn. */
	public boolean getFrameStyle() {
		return true;
	}

	/** The side of the icon in pixels. */
	public int getIconSize() {
		return 48;
	}

	/** Whether a long label is wrapped to more lines. */
	public boolean getTextWrap() {
		return true;
	}

	/** The label, with the entry's fields in place of _name_, _price_, _unit_ and the like. */
	public String getLabelTemplate() {
		// For an entry named Cola priced 2.50, the label reads "Cola 2.50".
		return "_name_ _price_";
	}

	/** The empty cells between the buttons. */
	public int getSpacing() {
		// With 0, the buttons sit in touching cells.
		return 0;
	}

	public Direction getDirection() {
		return Direction.LeftToRight;
	}
}
