/*
 * Unit tests of the record classes, run without a database. They cover DataStruct's typed getters
 * and case-insensitive field names, DataArray's element typing, DataConverter's copying, merging
 * and integer conversion, DataFieldUtil's defaults and the ordering of ConfigScope keys. The
 * record helper builds each struct from alternating name and value arguments.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class DataRecordTest {

    /**
     * Arguments alternate name and value. An odd count fails on pairs[i + 1], and a name that is
     * not a String fails on the cast.
     */
    private static DataStruct record(Object... pairs) {
        DataStruct s = new DataStruct();
        for (int i = 0; i < pairs.length; i += 2) {
            s.put((String) pairs[i], pairs[i + 1]);
        }
        return s;
    }

    @Test
    void typedGettersConvertStoredValues() {
        DataStruct r = record("Text", " 42 ", "Dec", new BigDecimal("7.90"), "Flag", Boolean.TRUE,
                "Dbl", 1.25d, "Id", new BigDecimal("125.00"), "Bit", 0, "On", "true",
                "Day", "2024-03-05", "Time", "2024-03-05 10:20:30");
        // The text " 42 " is trimmed to 42, the decimal 7.90 reads as 7, and Boolean.TRUE reads as
        // 1.
        assertEquals(42, r.getInteger("Text"));
        assertEquals(7, r.getInteger("Dec"));
        assertEquals(1, r.getInteger("Flag"));
        assertEquals(new BigDecimal("42"), r.getDecimal("Text"));
        assertEquals(new BigDecimal("1.25"), r.getDecimal("Dbl"));
        // The string form keeps the decimal's scale, so 7.90 does not become 7.9.
        assertEquals("7.90", r.getString("Dec"));
        // The decimal 125.00 gives the scope "125", without its fraction.
        assertEquals(new ConfigScope("125"), r.getScope("Id"));
        assertFalse(r.getBoolean("Bit"));
        assertTrue(r.getBoolean("On"));
        // Text with a date only comes back as a java.sql.Date; text with a time comes back as a
        // Timestamp.
        assertEquals(java.sql.Date.valueOf("2024-03-05"), r.getDate("Day"));
        assertEquals(Timestamp.valueOf("2024-03-05 10:20:30"), r.getDate("Time"));
    }

    @Test
    void namesIgnoreCaseAndNullsStayNull() {
        DataStruct r = record("DocId", 5, "Name", null, "Blank", "  ");
        // Lookups ignore case, and the put under DOCID replaces the DocId value instead of adding
        // a second field.
        assertEquals(5, r.getInteger("docid"));
        r.put("DOCID", 6);
        assertEquals(6, r.getInteger("DocId"));
        // A field holding null exists but has no value. A blank string has a value but no text.
        assertTrue(r.hasField("name"));
        assertFalse(r.hasValue("Name"));
        assertNull(r.getInteger("Name"));
        assertNull(r.getDate("Name"));
        assertTrue(r.hasValue("Blank"));
        assertFalse(r.hasText("Blank"));
    }

    @Test
    void missingOrUnconvertibleFieldsThrow() {
        DataStruct r = record("Text", "abc", "List", "x");
        // A missing field throws rather than reading as null, unlike a field that holds null.
        assertThrows(RecordException.class, () -> r.getValue("Missing"));
        assertThrows(RecordException.class, () -> r.getInteger("Text"));
        assertThrows(RecordException.class, () -> r.getDecimal("Text"));
        assertThrows(RecordException.class, () -> r.getBoolean("Text"));
        assertThrows(RecordException.class, () -> r.getDate("Text"));
        assertThrows(RecordException.class, () -> r.getList("List"));
    }

    @Test
    void typedArraysAndNestedLists() throws DataException {
        DataArray lines = new DataArray(DataType.STRUCT);
        lines.add(record("Qty", 2));
        // A STRUCT array refuses a String, and a STRING array refuses null.
        assertThrows(DataException.class, () -> lines.add("text"));
        assertThrows(DataException.class, () -> new DataArray(DataType.STRING).add(null));
        DataStruct doc = record("DocItems", lines);
        DataList items = doc.getList("DocItems");
        assertEquals(1, items.size());
        assertEquals(2, ((DataRecord) items.get(0)).getInteger("Qty"));
        // toList keeps the same instances, so the first element is the very struct passed in.
        DataList all = DataConverter.toList(Arrays.asList(doc, record()));
        assertEquals(2, all.size());
        assertSame(doc, all.get(0));
    }

    @Test
    void convertersCopyAndMerge() {
        DataStruct base = record("A", 1, "B", 2);
        // toStruct copies, so changing the copy leaves base at A = 1.
        DataStruct copy = DataConverter.toStruct(base);
        copy.put("A", 9);
        assertEquals(1, base.getInteger("A"));
        // Merging matches names regardless of case: b = 3 replaces B = 2, C = 4 is added and A = 1
        // stays, giving 1, 3, 4.
        DataStruct merged = DataConverter.convert(base, record("b", 3, "C", 4));
        assertEquals(Arrays.asList(1, 3, 4),
                Arrays.asList(merged.getInteger("A"), merged.getInteger("B"), merged.getInteger("C")));
        assertEquals(12, DataConverter.toInteger(" 12 "));
        assertEquals(3, DataConverter.toInteger(new BigDecimal("3.0")));
        assertNull(DataConverter.toInteger(null));
        // Unlike the record getters, which throw RecordException, the converter throws
        // NumberFormatException for text that is not a number.
        assertThrows(NumberFormatException.class, () -> DataConverter.toInteger("x"));
    }

    @Test
    void fieldUtilReadsDefaultsForMissingOrNull() {
        DataStruct r = record("Empty", null, "N", "7");
        // Missing and null fields both read as "", 0 or an empty list instead of throwing.
        assertEquals("", DataFieldUtil.getString(r, "Missing"));
        assertEquals("", DataFieldUtil.getString(r, "Empty"));
        assertEquals(0, DataFieldUtil.getInt(r, "Empty"));
        assertEquals(7, DataFieldUtil.getInt(r, "N"));
        assertEquals(0, DataFieldUtil.getList(r, "Missing").size());
    }

    @Test
    void identifiersCompareByKindOfKey() throws DataException {
        // Numeric keys compare as numbers, so "9" comes before "10" where text order would put it
        // after. Letters compare as text, and a numeric key compared with a non-numeric one throws
        // DataException.
        assertTrue(new ConfigScope("9").compareTo(new ConfigScope("10")) < 0);
        assertTrue(new ConfigScope("b").compareTo(new ConfigScope("a")) > 0);
        assertEquals(0, new ConfigScope("5").compareTo(new ConfigScope("5").copy()));
        assertThrows(DataException.class, () -> new ConfigScope("5").compareTo(new ConfigScope("x5")));
        assertTrue(DataConverter.defaultScope().isEmpty());
        assertTrue(new ConfigScope(null).isEmpty());
        assertEquals(new ConfigScope("7").hashCode(), new ConfigScope("7").hashCode());
    }
}
