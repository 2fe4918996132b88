package unnamed;

/**
 * VAT tables that the VAT table editor edits.
 */
public interface VatTableSource extends RecordTable {
}
