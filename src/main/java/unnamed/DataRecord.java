package unnamed;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * A record of named fields: a row read from the database, or the data of a document or setting.
 * Field names are matched ignoring case, as database column names are. A record is read-only;
 * {@link DataStruct} is the record that is built field by field.
 * <p>
 * The typed getters return null for a field that holds null and convert other values (numbers
 * held as text, integers held as decimals and the like). Reading a field the record does not have,
 * or a value that does not convert, throws {@link RecordException}.
 */
public class DataRecord {

    /**
     * Names match ignoring case: putting "NIP" over "Nip" replaces the value under the name first
     * used.
     */
    final Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Whether the record has the field, whatever its value (null included).
     */
    public boolean hasField(String name) {
        return values.containsKey(name);
    }

    /** The name the head-office import asks by: whether the record holds the field. */
    public boolean containsKey(String name) {
        return hasField(name);
    }

    /**
     * Whether the record has the field and its value is not null.
     */
    public boolean hasValue(String name) {
        // A missing field and one holding null both give false.
        return values.get(name) != null;
    }

    /**
     * Whether the field holds a value whose text is not blank.
     */
    public boolean hasText(String name) {
        Object value = values.get(name);
        return value != null && value.toString().trim().length() > 0;
    }

    /**
     * The field's value as stored.
     */
    public Object getValue(String name) {
        // A field holding null returns null, while a missing field throws; typed getters rely on
        // this split.
        if (!values.containsKey(name)) {
            throw new RecordException("Brak pola " + name);
        }
        return values.get(name);
    }

    public String getString(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof String) {
            return (String) value;
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent form, e.g. 1E+2 reads as "100".
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }

    public Integer getInteger(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // Fractions are cut off toward zero, e.g. 2.7 gives 2; values beyond the int range
            // wrap.
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            // true reads as 1, false as 0.
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String || value instanceof ConfigScope) {
            try {
                // Text and identifiers are read through their trimmed text, e.g. " 17 " gives 17.
                return Integer.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                throw new RecordException("Pole " + name + " nie jest liczbą całkowitą: " + value, e);
            }
        }
        throw wrongType(name, value, "liczbą całkowitą");
    }

    public BigDecimal getDecimal(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            // Whole numbers convert exactly through long; Double and Float go through their text,
            // so 0.1 gives 0.1, not its binary fraction.
            return BigDecimal.valueOf(((Number) value).longValue());
        }
        if (value instanceof Number || value instanceof String) {
            try {
                return new BigDecimal(value.toString().trim());
            } catch (NumberFormatException e) {
                throw new RecordException("Pole " + name + " nie jest liczbą: " + value, e);
            }
        }
        throw wrongType(name, value, "liczbą");
    }

    /**
     * True for a true flag, a non-zero number or the text "1" or "true".
     */
    public Boolean getBoolean(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // intValue cuts off first, so 0.5 reads as false.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.equals("1") || text.equalsIgnoreCase("true")) {
                return true;
            }
            // Empty text is false; any other text falls through to the wrong-type exception.
            if (text.isEmpty() || text.equals("0") || text.equalsIgnoreCase("false")) {
                return false;
            }
        }
        throw wrongType(name, value, "wartością logiczną");
    }

    /**
     * A date or timestamp; text is read in the JDBC forms yyyy-mm-dd and yyyy-mm-dd hh:mm:ss[.f].
     */
    public Date getDate(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            try {
                // Text of up to 10 characters is read as a date, longer text as a timestamp.
                return text.length() <= 10 ? java.sql.Date.valueOf(text) : Timestamp.valueOf(text);
            } catch (IllegalArgumentException e) {
                throw new RecordException("Pole " + name + " nie jest datą: " + value, e);
            }
        }
        throw wrongType(name, value, "datą");
    }

    /**
     * The identifier the field holds: a stored identifier, or one made from a number or text.
     */
    public ConfigScope getScope(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof ConfigScope) {
            return (ConfigScope) value;
        }
        if (value instanceof BigDecimal) {
            // Trailing zeros are stripped so decimals give the same identifier as integers, e.g.
            // 100.00 gives "100".
            return new ConfigScope(((BigDecimal) value).stripTrailingZeros().toPlainString());
        }
        if (value instanceof Number || value instanceof String) {
            return new ConfigScope(value.toString().trim());
        }
        throw wrongType(name, value, "identyfikatorem");
    }

    /**
     * The record a field holds (a record nested in this one).
     */
    public DataRecord getRecord(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof DataRecord) {
            return (DataRecord) value;
        }
        throw wrongType(name, value, "rekordem");
    }

    public DataList getList(String name) {
        Object value = getValue(name);
        if (value == null || value instanceof DataList) {
            return (DataList) value;
        }
        throw wrongType(name, value, "listą");
    }

    private static RecordException wrongType(String name, Object value, String expected) {
        // Reached only with a non-null value; every getter returns null earlier.
        return new RecordException("Pole " + name + " (" + value.getClass().getSimpleName() + ") nie jest " + expected);
    }

    public DataRecord h(String name) {
        // Same as getRecord.
        return getRecord(name);
    }
}
