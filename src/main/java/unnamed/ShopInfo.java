package unnamed;

/**
 * Description of the shop (name, address, tax number) as the database stores it. Implemented by
 * the database area.
 */
public interface ShopInfo {

	/** The shop's options, passed to the lists and documents that show the shop. */
	String[] getOptions();

	DataRecord toRecord();
}
