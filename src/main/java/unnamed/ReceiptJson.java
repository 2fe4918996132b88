package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JSON form of records the REST sync server exchanges with the other stations. Each field is
 * a member named by its value's type and its name: X_ text, I_ integer, L_ long integer, N_
 * decimal number, B_ true/false, T_ date and time (yyyyMMdd HH:mm:ss), S_ record (an object),
 * Z_ no value; a list is A plus its elements' letter (AS_ a list of records), an array of objects
 * holding one element each under the letter alone ({"S_": {...}}). Fields are sent under their
 * columns' names as the tables declare them.
 */
public final class ReceiptJson {

	/**
	 * The columns' names as the tables declare them, which the database gives back folded to lower
	 * case; a field is sent under its declared name. Name is not among them: the records put it
	 * under the name the stations read (Name, or name for a set's element).
	 */
	private static final Map<String, String> NAMES = new HashMap<String, String>();

	static {
		for (String name : ("ReceiptId PosId Type IsActive OperatorId PrinterNumber DocNr OperationDate TotalBrutto PrinterStatus "
				+ "ExternalId CustomerId InvoiceId KitchenOrderNo OrderStatus BonEdit IsSent IsUpdated CancelType Comment Creation "
				+ "LastUpdate PosNo ReceiptItemId ProductId ProductType BasePrice Price DiscountType DiscountValue VatRate Quantity "
				+ "TotalNetto TotalDiscount IsStorno IsReturn Barcode PriceMin ExtReceiptItemId FuelCode DescType Ordinal Description "
				+ "ItemIndex Number ShiftId ShiftStatus ShiftStartDate ShiftEndDate CurrencyId OpeningCash ClosingCash UnitNameId "
				+ "VatRateId Value ValidFrom ValidTo Symbol IsTaxFree GroupId ItemCount ProductGroupTreeId ParentGroupId AbbrevName "
				+ "AssortmentId PackageId Price1 Price2 Price3 Price4 KitchenPrinterNumber PriceModifyLevel Pkwiu IsExisable ArticleId "
				+ "Kit LabelPrinted IsSplitPayment FleetCode PurchasePrice GastroSetCount DescCount Barcode_DefaultBarcode "
				+ "ElementProductId GastroSetProductId ProductPrice").split(" ")) {
			// Keyed by the lower-case form, so a name the database folds back maps to its declared
			// spelling, e.g. "receiptid" to "ReceiptId".
			NAMES.put(name.toLowerCase(), name);
		}
	}

	private ReceiptJson() {
	}

	private static String declared(String name) {
		// A name not in the table is sent exactly as given.
		return NAMES.getOrDefault(name, name);
	}

	/**
	 * The JSON object of the record: each field goes under its type letter and declared name, e.g.
	 * an Integer 7 in column receiptid goes out as "I_ReceiptId": 7.
	 */
	public static JSONObject toJson(DataRecord record) {
		JSONObject json = new JSONObject();
		for (Iterator<DataEntry> entries = DataConverter.toStruct(record).entries(); entries.hasNext();) {
			DataEntry entry = entries.next();
			Object value = entry.getValue();
			if (value instanceof DataList) {
				DataList list = (DataList) value;
				// An empty list has no element to take a letter from, so it goes out as AS_.
				// Otherwise the first element's letter stands for every element.
				String letter = list.size() == 0 ? "S" : letter(list.get(0));
				JSONArray array = new JSONArray();
				for (int i = 0; i < list.size(); i++) {
					// Each element is wrapped in its own object, e.g. {"I_": 5}; toRecord reads it
					// back under the same letter.
					array.put(new JSONObject().put(letter + "_", encode(list.get(i))));
				}
				json.put("A" + letter + "_" + declared(entry.getName()), array);
			} else {
				json.put(letter(value) + "_" + declared(entry.getName()), encode(value));
			}
		}
		return json;
	}

	/**
	 * The record of the JSON object.
	 *
	 * @throws DataException a member is not named as above or its value is not of its type
	 */
	public static DataRecord toRecord(JSONObject json) throws DataException {
		DataStruct record = new DataStruct();
		for (String key : json.keySet()) {
			// Split at the first underscore, so a name holding one keeps it:
			// "X_Barcode_DefaultBarcode" gives X and Barcode_DefaultBarcode. Keys with no
			// underscore (-1) or starting with one (0) are refused.
			int mark = key.indexOf('_');
			if (mark < 1) {
				throw new DataException("Nieznane pole: " + key);
			}
			String letter = key.substring(0, mark);
			String name = key.substring(mark + 1);
			if (letter.length() == 2 && letter.charAt(0) == 'A') {
				JSONArray array = json.getJSONArray(key);
				List<DataRecord> records = new ArrayList<DataRecord>();
				// Plain elements go into an array typed BOOLEAN for AB lists and STRING for every
				// other letter.
				DataArray values = new DataArray(letter.charAt(1) == 'B' ? DataType.BOOLEAN : DataType.STRING);
				for (int i = 0; i < array.length(); i++) {
					// An element's key is its letter alone plus underscore, matching how toJson
					// wraps each element.
					Object element = decode(letter.substring(1), array.getJSONObject(i), letter.substring(1) + "_");
					if (element instanceof DataRecord) {
						records.add((DataRecord) element);
					} else {
						values.add(element);
					}
				}
				// Plain values are kept only when no record was read. An empty array becomes an
				// empty record list whatever its letter, and in a mixed list only the records are
				// kept.
				record.put(name, records.isEmpty() && values.size() > 0 ? values : DataConverter.toList(records));
			} else {
				record.put(name, decode(letter, json, key));
			}
		}
		return record;
	}

	/**
	 * Order matters: Integer, Short and Byte before Long, and Long before the Number catch-all
	 * (BigDecimal, Double, Float). An unknown type is sent as X text.
	 */
	private static String letter(Object value) {
		if (value == null) {
			return "Z";
		} else if (value instanceof String) {
			return "X";
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return "I";
		} else if (value instanceof Long) {
			return "L";
		} else if (value instanceof Number) {
			return "N";
		} else if (value instanceof Boolean) {
			return "B";
		} else if (value instanceof Date) {
			return "T";
		} else if (value instanceof DataRecord) {
			return "S";
		}
		return "X";
	}

	private static Object encode(Object value) {
		if (value == null) {
			return JSONObject.NULL;
		} else if (value instanceof Short || value instanceof Byte) {
			// Widened to int so the I_ value reads back through getInt.
			return ((Number) value).intValue();
		} else if (value instanceof Double || value instanceof Float) {
			// BigDecimal.valueOf uses the double's shortest decimal form, so 0.1 goes out as 0.1
			// rather than its binary expansion.
			return BigDecimal.valueOf(((Number) value).doubleValue());
		} else if (value instanceof Date) {
			return Clock.of((Date) value).format();
		} else if (value instanceof DataRecord) {
			return toJson((DataRecord) value);
		} else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
			return value;
		}
		// Matches letter's X fallback: such values come back as strings, not their own type.
		return value.toString();
	}

	private static Object decode(String letter, JSONObject json, String key) throws DataException {
		try {
			switch (letter) {
				case "Z":
					return null;
				case "X":
					return json.getString(key);
				case "I":
					return json.getInt(key);
				case "L":
					return json.getLong(key);
				case "N":
					return json.getBigDecimal(key);
				case "B":
					return json.getBoolean(key);
				case "T":
					return Clock.parse(json.getString(key)).asTimestamp();
				case "S":
					return toRecord(json.getJSONObject(key));
				default:
					throw new DataException("Nieznany typ pola: " + key);
			}
		} catch (DateException ex) {
			throw new DataException(ex.getMessage(), ex);
		}
	}
}
