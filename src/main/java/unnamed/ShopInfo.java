package unnamed;

/**
 * Description of the shop (name, address, tax number) as the database stores it. Implemented by
 * the database area.
 */
public interface ShopInfo {

	/** The shop's options, passed to the lists and documents that show the shop. */
	String[] getOptions();

	DataRecord toRecord();

	/** The shop's number, as document numbers carry it (ShopNumber); empty when not set. */
	default String getShopNumber() {
		DataRecord record = toRecord();
		// The value is turned into text before trimming, since it need not be a string. A missing
		// or blank field gives an empty string.
		return record != null && record.hasText("ShopNumber") ? String.valueOf(record.getValue("ShopNumber")).trim() : "";
	}

	/** The shop's number in the waste register (BDO), printed on documents; empty when not set. */
	default String getBDO() {
		DataRecord record = toRecord();
		return record != null && record.hasText("Bdo") ? record.getString("Bdo").trim() : "";
	}

	// The shop's data the VAT invoice printout prints (empty when the record has no such field).

	default String getName() {
		return field("Name");
	}

	default String getNip() {
		return field("Nip");
	}

	/** The street line of the address: the record's Address. */
	default String getUlicaDomLokal() {
		return field("Address");
	}

	default String getZIPCode() {
		return field("ZIPCode");
	}

	default String getCity() {
		return field("City");
	}

	/** Post code and city. */
	default String getMiastoPoczta() {
		// Trimmed so that a missing part leaves no stray space: for example ZIP code "00-001" and
		// an empty city give "00-001".
		return (getZIPCode() + " " + getCity()).trim();
	}

	default String getPhoneNumber() {
		return field("PhoneNumber");
	}

	default String getBankName() {
		return field("BankName");
	}

	default String getBankAccount() {
		return field("BankAccount");
	}

	private String field(String name) {
		// toRecord is called again for every field read. A null record gives an empty string, just
		// like a missing field.
		DataRecord record = toRecord();
		return record != null && record.hasText(name) ? String.valueOf(record.getValue(name)).trim() : "";
	}
}
