package unnamed;

/**
 * Customer record as found in the customer store and printed on documents.
 */
public interface Customer {

	String getAddress();

	String getName();

	/**
	 * The record the customer is stored as.
	 */
	DataRecord toRecord() throws DataException;

	/**
	 * Takes over the record the storage returned after a save, with the fields it filled in.
	 */
	void setRecord(DataRecord record);

	/**
	 * A separate customer with a copy of this one's record, as a document keeps it.
	 */
	Customer copy(boolean whole);

	/**
	 * Whether the customer pays VAT, so can be a document's buyer: the record has a NIP.
	 */
	boolean isTaxPayer();

	/** The customer's id (CustomerId); null for one not stored. */
	default ConfigScope getCustomerId() {
		// An empty or missing CustomerId gives null, not an empty ConfigScope.
		return field("CustomerId").isEmpty() ? null : new ConfigScope(field("CustomerId"));
	}

	/** Street with house and apartment number ("Polna 5/3"). */
	default String getStreet() {
		// The slash appears only with an apartment: House "5" and Apartment "3" give "5/3", no
		// apartment gives "5".
		String house = field("House") + (field("Apartment").isEmpty() ? "" : "/" + field("Apartment"));
		// trim drops the space when a part is empty: no street and house "5" give "5".
		return (field("Street") + " " + house).trim();
	}

	default String getPostalCode() {
		return field("ZIPCode");
	}

	default String getCity() {
		return field("City");
	}

	/** The second address line: post code and city. */
	default String getAddressLine2() {
		// Trimmed, so a missing post code or city leaves no stray space.
		return (getPostalCode() + " " + getCity()).trim();
	}

	default String getNip() {
		return field("Nip");
	}

	default String getEmail() {
		return field("Email");
	}

	default String getPhoneNumber() {
		return field("PhoneNumber");
	}

	/** Whether the customer is a related entity of the seller (IsPodmiotPowiazany). */
	default boolean isRelatedEntity() {
		// "1" or "true" in any letter case; any other value, or none, is false.
		return field("IsPodmiotPowiazany").equals("1") || field("IsPodmiotPowiazany").equalsIgnoreCase("true");
	}

	/** A text field of the customer's record, trimmed; empty when it has none. */
	private String field(String name) {
		// Each read calls toRecord again; a DataException or a null record reads as an empty field
		// instead of an exception.
		try {
			DataRecord record = toRecord();
			// String.valueOf also turns non-text values into text before trimming.
			return record != null && record.hasText(name) ? String.valueOf(record.getValue(name)).trim() : "";
		} catch (DataException e) {
			return "";
		}
	}

	/** The customer's id, as the documents ask for it: {@link #getCustomerId()}. */
	default ConfigScope getId() {
		return getCustomerId();
	}

	/**
	 * Delegates to getCustomerId, as getId and getKey do.
	 */
	default ConfigScope a() {
		return getCustomerId();
	}

	default Customer a(boolean whole) {
		return copy(whole);
	}

	default String c() {
		return getName();
	}

	default boolean P() {
		return isTaxPayer();
	}

	default boolean af() {
		return isRelatedEntity();
	}

	/** The customer's code as documents compare it: the NIP. */
	default String getCode() {
		return getNip();
	}

	/** The customer's short name (AbbrevName). */
	default String getSymbol() {
		return field("AbbrevName");
	}

	/** The code of the customer's first card; empty when it has none. */
	default String getNumber() {
		try {
			DataRecord record = toRecord();
			// No Cards list, or an empty one, gives an empty code; only the first card is read.
			if (record == null || !record.hasValue("Cards") || record.getList("Cards").size() == 0) {
				return "";
			}
			DataRecord card = (DataRecord) record.getList("Cards").get(0);
			return card.hasText("CardCode") ? card.getString("CardCode").trim() : "";
		} catch (DataException e) {
			return "";
		}
	}

	/** The note kept with the customer (Note); empty when there is none. */
	default String getNote() {
		return field("Note");
	}

	/** The customer's balance of loyalty points (LoyaltyPoints); zero when there is none. */
	default Amount getBalance() {
		return field("LoyaltyPoints").isEmpty() ? Amounts.ZERO : Amounts.of(field("LoyaltyPoints"));
	}

	/** The customer's price level (DefaultPriceLevel); 1 when there is none. */
	default int getScale() {
		// Level 1 when unset; a value that is not an integer makes parseInt throw
		// NumberFormatException.
		return field("DefaultPriceLevel").isEmpty() ? 1 : Integer.parseInt(field("DefaultPriceLevel"));
	}

	/** The customer's payment form (DefaultPaymentForm); 0 when there is none. */
	default int getMode() {
		return field("DefaultPaymentForm").isEmpty() ? 0 : Integer.parseInt(field("DefaultPaymentForm"));
	}

	/** The person types given to the customer (CustomerPersonTypes). */
	default java.util.Set<Tag> getTags() {
		java.util.Set<Tag> tags = new java.util.HashSet<Tag>();
		try {
			DataRecord record = toRecord();
			if (record != null && record.hasValue("CustomerPersonTypes")) {
				DataList types = record.getList("CustomerPersonTypes");
				for (int i = 0; i < types.size(); i++) {
					// Each entry's PersonTypeId becomes a tag; duplicates collapse in the set.
					tags.add(new Tag(((DataRecord) types.get(i)).getScope("PersonTypeId")));
				}
			}
		} catch (DataException e) {
			// A read failure returns the tags gathered so far.
			return tags;
		}
		return tags;
	}

	/** The id the head office knows the customer by (ExternalId); null when there is none. */
	default ConfigScope getSecondaryId() {
		return field("ExternalId").isEmpty() ? null : new ConfigScope(field("ExternalId"));
	}

	/** The id the head office knows the customer by (ExternalId), as text. */
	default String getReference() {
		return field("ExternalId");
	}

	/** Whether the customer is inactive (IsDeleted). */
	default boolean isLocked() {
		// Same rule as isRelatedEntity: "1" or "true" in any letter case.
		return field("IsDeleted").equalsIgnoreCase("true") || field("IsDeleted").equals("1");
	}

	/** The customer's id, as the VAT invoice printout asks for it. */
	default ConfigScope getKey() throws DataException {
		return getCustomerId();
	}
}
