package unnamed;

/**
 * An operator as stored (table Operator).
 */
public class OperatorRecord extends StoredRecord {

	public OperatorRecord(DataRecord record) {
		// OperatorId is the key field of the record.
		super("OperatorId", record);
	}

	/**
	 * The fields the REST sync server sends: the login name, first and family name, the number as
	 * identifier, the profile, privileges and the count of open biller receipts; no password, code
	 * or PIN.
	 */
	public DataStruct toStruct() {
		DataRecord row = record();
		DataStruct struct = new DataStruct();
		for (String field : new String[] {"OperatorId", "Number", "ProfileId", "Privileges", "Language", "IsActive", "LastUpdate",
				"BillerReceiptCount"}) {
			// A field the row hasn't is sent as null, not left out.
			struct.put(field, row.hasField(field) ? row.getValue(field) : null);
		}
		struct.put("LoginName", TextCleaner.clean(row.getString("Name")));
		struct.put("FirstName", TextCleaner.clean(row.getString("FirstName")));
		struct.put("FamilyName", TextCleaner.clean(row.getString("FamilyName")));
		// Number is also sent as the Identifier string, e.g. 7 gives "7".
		struct.put("Identifier", String.valueOf(row.getInteger("Number")));
		return struct;
	}
}
