package unnamed;

import javax.swing.ImageIcon;

import pl.com.galnolix.paramconfig.BasePathProvider;

/**
 * Builds the image caches the main window keeps for the card panels and the gastronomy rooms.
 */
public final class ImageCacheFactory {

	private ImageCacheFactory() {
	}

	/**
	 * A cache over the image files of the provider's directory. A name with no readable file gives
	 * the default icon's image.
	 */
	public static DataAccess<String, java.awt.image.BufferedImage> create(BasePathProvider directory, ImageIcon defaultIcon,
			ActivityLogger logger) {
		// The provider's path is read once, here; a later change of that path does not reach this
		// cache.
		return new ImageDirectoryCache(directory.getPath(), defaultIcon, logger);
	}
}
