package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The additional texts attached to a document, by their type number.
 */
class AttachedMeta {

    private final HashMap<Integer, String> texts;

    AttachedMeta() {
        // Starts with no texts; a getter for an absent type returns null.
        this(new HashMap<>());
    }

    AttachedMeta(HashMap<Integer, String> texts) {
        // Keeps the map given, not a copy, so later changes by the caller show here.
        this.texts = texts;
    }

    AttachedMeta copy() {
        // The copy has its own map, so adding or removing texts leaves this one unchanged. The
        // strings are shared but immutable.
        return new AttachedMeta(new HashMap<>(texts));
    }

    /**
     * The texts as they are saved with the document: one record (Type, Description) per text, in
     * the order of their types.
     */
    DataArray a() throws DataException {
        DataArray list = new DataArray(DataType.STRUCT);
        // The TreeMap sorts by type number, so the saved order is stable: types 101, 3 and 5 are
        // saved as 3, 5, 101.
        for (Map.Entry<Integer, String> text : new TreeMap<>(texts).entrySet()) {
            DataStruct record = new DataStruct();
            record.put("Type", text.getKey());
            record.put("Description", text.getValue());
            list.add(record);
        }
        return list;
    }

    // The vehicle texts the VAT invoice printout prints, kept under their own type numbers.
    static final int DRIVER = 101;
    static final int REGISTRATION_NUMBER = 102;
    static final int METER_READING = 103;
    static final int VEHICLE_TYPE = 104;
    static final int REMARKS = 105;

    String getDriver() {
        return texts.get(DRIVER);
    }

    String getRegistrationNumber() {
        return texts.get(REGISTRATION_NUMBER);
    }

    String getMeterReading() {
        return texts.get(METER_READING);
    }

    String getVehicleType() {
        return texts.get(VEHICLE_TYPE);
    }

    String getRemarks() {
        return texts.get(REMARKS);
    }

    // The bank data the text form of the VAT invoice (VatInvoice) prints: texts 3 to 5 of a VAT
    // invoice (document type 31), which the document editor loads into these texts.
    static final int BANK_NAME = 3;
    static final int BANK_ACCOUNT = 4;
    static final int BANK_CODE = 5;

    String getBankName() {
        return texts.get(BANK_NAME);
    }

    String getBankAccount() {
        return texts.get(BANK_ACCOUNT);
    }

    String getBankCode() {
        return texts.get(BANK_CODE);
    }
}
