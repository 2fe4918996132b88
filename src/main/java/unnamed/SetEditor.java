package unnamed;

import java.awt.image.BufferedImage;

import javax.swing.JTextField;

/**
 * The state of the set composer ({@link SetConfigurator}) that its panels, tiles and their
 * listeners read: the set being composed, the palette and the composed set's panels, the tiles'
 * sizes, the products' pictures and the quantity entered for the next product chosen.
 */
abstract class SetEditor {

	SetModel model;
	SetPalettePanel palettePanel;
	SetComposerPanel composerPanel;
	/**
	 * Item tiles are 200 by 70 and product tiles 220 by 70; the composer column is 220 wide, the
	 * width of a product tile. All sizes are fixed for every composer.
	 */
	final int itemButtonWidth = 200;
	final int itemButtonHeight = 70;
	final int productButtonWidth = 220;
	final int productButtonHeight = 70;
	final int composerWidth = 220;
	/** The pictures of the products, by barcode: those of the card panels. */
	final DataAccess<String, BufferedImage> imageCache = AppSettings.getMainFrame().getCachedImage(ImageCacheKind.CardPanels);
	/** The quantity entered for the next product chosen; null takes the product's own. */
	Amount enteredQuantity;
	/** The field the quantity is entered in, emptied once it is used. */
	JTextField quantityField;

	/** Enables the buttons that need a complete set. */
	abstract void updateButtons();
}
