package unnamed;

/**
 * A picture of the loyalty store (LoyaltyImage row): its name and its bytes.
 */
public class ImageEntry {

	private final String name;
	private final byte[] data;

	ImageEntry(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	/**
	 * The array itself is returned, so changing it changes the entry.
	 */
	public byte[] getData() {
		return data;
	}
}
