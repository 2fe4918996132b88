package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Ikona rysowana wprost z obrazu zasobu w jego własnym rozmiarze: ikony przycisków
 * ({@link pl.com.galnolix.pcpos7.application.main.ButtonIcons}) i okien
 * ({@link pl.com.galnolix.pcpos7.application.main.IconSet}).
 */
public interface IconResource extends Icon {

	/** Wczytany obraz zasobu. */
	ImageIcon image();

	@Override
	default void paintIcon(Component c, Graphics g, int x, int y) {
		// The icon paints at the image's own size; nothing is scaled here.
		image().paintIcon(c, g, x, y);
	}

	@Override
	default int getIconWidth() {
		// Width and height come from image() on each call, with no cached size.
		return image().getIconWidth();
	}

	@Override
	default int getIconHeight() {
		return image().getIconHeight();
	}
}
