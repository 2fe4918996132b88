package unnamed;

/**
 * Barcode formats that the code format editor edits. The products area implements it.
 */
public interface CodeFormat extends RecordTable {
}
