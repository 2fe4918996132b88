/*
 * Serves images from one directory and keeps each one in a map once read, so later requests skip
 * the disk. A name is taken either as a literal file name or, by barcode, as the first existing
 * file with one of the known extensions. A missing or unreadable file becomes an image painted
 * from the default icon.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Images read from the files of one directory and kept once read. A barcode is looked up as a file
 * named after it with one of the image extensions.
 */
class ImageDirectoryCache implements DataAccess<String, BufferedImage> {

	/**
	 * Tried in this order, so a barcode with both .png and .jpg files gets the .png.
	 */
	private static final String[] EXTENSIONS = { ".png", ".jpg", ".jpeg", ".gif", ".bmp" };

	private final File directory;
	private final ImageIcon defaultIcon;
	private final ActivityLogger logger;
	/**
	 * Keyed by the requested name alone, so whichever call reads a name first, by barcode or not,
	 * decides what later calls get.
	 */
	private final Map<String, BufferedImage> images = new HashMap<>();

	ImageDirectoryCache(File directory, ImageIcon defaultIcon, ActivityLogger logger) {
		this.directory = directory;
		this.defaultIcon = defaultIcon;
		this.logger = logger;
	}

	@Override
	public synchronized void flush() {
		images.clear();
	}

	@Override
	public List<String> getImageNames() {
		List<String> names = new ArrayList<>();
		File[] files = directory.listFiles(File::isFile);
		if (files != null) {
			for (File file : files) {
				names.add(file.getName());
			}
		}
		return names;
	}

	@Override
	public BufferedImage load(String name) {
		return loadImage(name, false);
	}

	@Override
	public synchronized BufferedImage loadImage(String name, boolean byBarcode) {
		BufferedImage image = images.get(name);
		if (image == null) {
			// A missing file is cached too, as the default image, so it is not looked for again
			// until flush.
			image = read(byBarcode ? findByBarcode(name) : new File(directory, name));
			images.put(name, image);
		}
		return image;
	}

	private File findByBarcode(String barcode) {
		for (String extension : EXTENSIONS) {
			File file = new File(directory, barcode + extension);
			if (file.isFile()) {
				return file;
			}
		}
		return new File(directory, barcode);
	}

	private BufferedImage read(File file) {
		if (file.isFile()) {
			try {
				BufferedImage image = ImageIO.read(file);
				// ImageIO.read returns null when no installed reader understands the file; that
				// also falls to the default image.
				if (image != null) {
					return image;
				}
			} catch (IOException e) {
				logger.log(Level.WARNING, "Nie można odczytać obrazu " + file, e);
			}
		}
		return defaultImage();
	}

	private BufferedImage defaultImage() {
		// Math.max keeps the size at least 1x1, because BufferedImage rejects a zero width or
		// height from an icon that did not load.
		BufferedImage image = new BufferedImage(Math.max(1, defaultIcon.getIconWidth()), Math.max(1, defaultIcon.getIconHeight()),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		defaultIcon.paintIcon(null, g, 0, 0);
		g.dispose();
		return image;
	}
}
