package unnamed;

import java.util.ArrayList;

/**
 * The shop's or company's data as stored (table ShopInfo): Name, Address, Nip.
 */
public class ShopRecord extends StoredRecord implements ShopInfo {

	public ShopRecord(DataRecord record) {
		super("ShopInfoId", record);
	}

	/** The shop's lines that are filled: name, address, tax number. */
	@Override
	public String[] getOptions() {
		ArrayList<String> lines = new ArrayList<String>();
		for (String field : new String[] {"Name", "Address", "Nip"}) {
			// Blank fields are left out, so the array may hold fewer than three lines or none.
			if (record().hasText(field)) {
				lines.add(record().getString(field));
			}
		}
		return lines.toArray(new String[0]);
	}
}
