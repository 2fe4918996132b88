package unnamed;

/**
 * Identifier of a stored object (product, customer, document, lot...), kept as its key text: a
 * database number such as "125", or a composite or text key. An identifier without a key is empty,
 * as that of an object not saved yet.
 */
public final class ConfigScope {

    /**
     * The identifier that stands for all objects of a kind at once (the whole configuration, for
     * instance), not for one stored object.
     */
    public static final ConfigScope ALL = new ConfigScope("*");

    /**
     * Never null, because the constructor turns null into empty text.
     */
    private final String key;

    public ConfigScope(String key) {
        // A null key becomes "", so isEmpty, equals, hashCode and compareTo need no null check.
        this.key = key == null ? "" : key;
    }

    public boolean isEmpty() {
        return key.isEmpty();
    }

    /**
     * Whether it names something: a scope that is not empty.
     */
    public boolean isEnabled() {
        return !isEmpty();
    }

    /** The names the document editor calls isEmpty and compareTo by. */
    public boolean a() {
        return isEmpty();
    }

    public int a(ConfigScope other) throws DataException {
        return compareTo(other);
    }

    /** The name the document editor reads the key text by. */
    public String c() {
        return toString();
    }

    public ConfigScope copy() {
        // The key is an immutable String, so the copy equals the original.
        return new ConfigScope(key);
    }

    /**
     * Orders two identifiers: numeric keys by value, text keys as text.
     *
     * @throws DataException when one key is numeric and the other is not, so the two identifiers
     *                       come from different kinds of objects
     */
    public int compareTo(ConfigScope other) throws DataException {
        // Numeric means an optional minus and digits only. "125" and "-3" are numeric; "", "*"
        // (ALL), "+5" and "1.0" are text.
        boolean numeric = isNumber(key);
        if (numeric != isNumber(other.key)) {
            // Comparing a numeric key with a text key throws. This includes "125" against an empty
            // scope or against ALL.
            throw new DataException("Niezgodne identyfikatory: " + key + ", " + other.key);
        }
        if (numeric) {
            // BigInteger compares keys of any length by value, so "9" < "10", while as text "10" <
            // "9".
            return new java.math.BigInteger(key).compareTo(new java.math.BigInteger(other.key));
        }
        return key.compareTo(other.key);
    }

    private static boolean isNumber(String text) {
        return text.matches("-?\\d+");
    }

    @Override
    public boolean equals(Object other) {
        // Equality is by exact text: "007" and "7" are not equal here, though compareTo returns 0
        // for them.
        return other instanceof ConfigScope && ((ConfigScope) other).key.equals(key);
    }

    @Override
    public int hashCode() {
        // Hashes the same text equals compares, so equal scopes share a hash.
        return key.hashCode();
    }

    /**
     * The key text; empty for an empty identifier.
     */
    @Override
    public String toString() {
        return key;
    }

    /** The key text, as the stocktaking imports read it. */
    public String getKey() {
        return key;
    }
}
