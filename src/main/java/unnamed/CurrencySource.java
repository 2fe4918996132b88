package unnamed;

/**
 * Currencies that the currency editor edits.
 */
public interface CurrencySource extends RecordTable {
}
