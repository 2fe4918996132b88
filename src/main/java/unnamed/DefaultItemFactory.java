/*
 * Builds the Swing button for one panel item from the item's fields: text unless the item is
 * icon-only, optional font and colours, alignment, border and enabled state, then an icon loaded
 * through CardPanelsManager and scaled to a square of the item's icon size. A null font or colour
 * leaves the Swing default.
 */
package unnamed;

import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Makes a panel button's Swing button from what the button holds: label, font, colours, frame and
 * the icon the manager loads, scaled to the button's icon size.
 */
public class DefaultItemFactory implements ItemFactory {

	private final CardPanelsManager manager;

	public DefaultItemFactory(CardPanelsManager manager) {
		this.manager = manager;
	}

	@Override
	public JButton createButton(ItemButton item) {
		JButton button = new JButton();
		if (!item.iconOnly) {
			// The HTML wrapper lets Swing break a long label over several centred lines.
			button.setText(item.textWrap ? "<html><center>" + item.getText() + "</center></html>" : item.getText());
		}
		if (item.font != null) {
			button.setFont(item.font);
		}
		if (item.foreground != null) {
			button.setForeground(item.foreground);
		}
		if (item.background != null) {
			button.setBackground(item.background);
		}
		button.setHorizontalAlignment(item.labelStyle);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
		button.setVerticalTextPosition(item.textPosition);
		button.setBorderPainted(item.frameStyle);
		button.setEnabled(!item.disabled);
		button.setMargin(new Insets(2, 2, 2, 2));
		ImageIcon icon = manager.loadIcon(item.imageSource, item.getAction(), item.filePath);
		if (icon != null) {
			// The icon is scaled to iconSize by iconSize, so a non-square image changes its
			// proportions; when no icon is loaded the button gets none.
			button.setIcon(new ImageIcon(icon.getImage().getScaledInstance(item.iconSize, item.iconSize, Image.SCALE_SMOOTH)));
		}
		return button;
	}
}
