package unnamed;

import java.util.List;

/**
 * Keyed store of data read on demand, such as the images of the card panels and gastronomy
 * rooms.
 *
 * @param <K> key type
 * @param <V> value type
 */
public interface DataAccess<K, V> {

	V load(K key);

	/** Loads an image by file name, or by barcode when {@code byBarcode} is set. */
	V loadImage(String name, boolean byBarcode);

	List<K> getImageNames();

	/** Drops what was read, so the next read goes to the source again. */
	void flush();

	// The names the set composer's tiles call by

	default V getImage(String name, boolean byBarcode) {
		// Only forwards to loadImage, so an implementation changes behaviour there.
		return loadImage(name, byBarcode);
	}
}
