package unnamed;

/**
 * List of items that the operator list editor edits.
 */
public interface EditableList extends RecordTable {
}
