package unnamed;

/**
 * Kind of a configurable value.
 */
public enum ValueType {
    INFO,
    BOOLEAN, // wartość logiczna (true / false)
    NUMBER,
    TEXT, // wartość tekstowa
    LIST,
    DATE
}
